package com.evrovan.translator.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evrovan.translator.base.ResponseHandler;
import com.evrovan.translator.bean.NewsBody;
import com.evrovan.translator.bean.NewsWrapper;
import com.evrovan.translator.bean.ProgressInfo;
import com.evrovan.translator.bean.SortableRecord;
import com.evrovan.translator.bean.TranslateMeta;
import com.evrovan.translator.bean.TranslateOutput;
import com.evrovan.translator.parser.ArticleParser;
import com.evrovan.translator.parser.DictionaryParser;
import com.evrovan.translator.parser.PhoneticParser;
import com.evrovan.translator.parser.ResultParser;
import com.evrovan.translator.parser.TranslateParser;
import com.evrovan.translator.parser.VersionParser;
import com.evrovan.translator.utils.AesCrypto;
import com.evrovan.translator.utils.CollectionJsonUtils;
import com.wlx.common.net.http.client.HttpClient;
import com.wlx.common.net.http.core.HttpResponse;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/**
 * Each request of TranslateApi, built the same way (TranslateApi waits for SogouLoginManager to
 * compile), sent through RequestManager and the HTTP client to the stand-in server and read back
 * through the app's own parsers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ServerApiTest {
   private static final String API = "http://api.translator.example/reventondc/";
   private static String server;

   @BeforeClass
   public static void startServer() throws Exception {
      server = "http://127.0.0.1:" + StubServer.start(0);
      System.setProperty(HttpClient.SERVER_PROPERTY, server);
   }

   @AfterClass
   public static void stopServer() {
      StubServer.stop();
      System.clearProperty(HttpClient.SERVER_PROPERTY);
   }

   private static Map<String, String> params(String user) {
      Map<String, String> p = new HashMap<String, String>();
      p.put("userId", user);
      return p;
   }

   private static HttpClient.Builder post(String endpoint, String user) {
      return RequestManager.getInstance().request(API + endpoint, 1, false, params(user), "test");
   }

   private static String translateForm(String text) throws Exception {
      return "from=auto&text=" + URLEncoder.encode(text, "utf-8") + "&fr=fanyiapp_android_text&pid=板块&uuid=&requestId=1";
   }

   /** The body TranslateApi sends for the .jws calls. */
   private static RequestBody jsonData(String json) throws Exception {
      String aes = URLEncoder.encode(AesCrypto.getInstance().encrypt(json, ""), "utf-8");
      return RequestBody.create(RequestMediaTypes.formMediaType, "jsonData=" + URLEncoder.encode(aes, "utf-8"));
   }

   /** Enqueues, then runs the main looper until the callback has the response. */
   private static <T> HttpResponse<T> call(HttpClient.Builder builder) throws Exception {
      final List<HttpResponse<T>> got = new ArrayList<HttpResponse<T>>();
      builder.enqueue(new ResponseHandler<T>() {
         @Override
         public void onSuccess(HttpResponse<T> response) {
            got.add(response);
         }

         @Override
         public void onError(HttpResponse<T> response) {
            got.add(response);
         }
      });
      for (int i = 0; i < 2000 && got.isEmpty(); i++) {
         Thread.sleep(10);
         shadowOf(Looper.getMainLooper()).idle();
      }
      assertEquals(1, got.size());
      return got.get(0);
   }

   @Test
   public void machineTranslateBothWaysWithPhonetic() throws Exception {
      HttpResponse<TranslateMeta> meta = call(post("machineTranslate", "").content(translateForm("Good morning, world")).parser(new ResultParser()));
      assertTrue(meta.isSuccess());
      assertEquals("早上好，世界", meta.getData().getUrl());
      assertEquals("en", meta.getData().getCode());

      HttpResponse<SortableRecord> rec = call(post("machineTranslate", "").content(translateForm("我爱音乐")).parser(new TranslateParser()));
      assertEquals("I love music", rec.getData().getResult());

      HttpResponse<TranslateOutput> out = call(post("machineTranslate", "").content(translateForm("hello") + "&isReturnPhonetic=on").parser(new PhoneticParser()));
      assertEquals("你好", out.getData().getMeta().getUrl());
      assertEquals("həˈloʊ", out.getData().getSource());
      assertTrue(out.getData().getTarget().startsWith(API + "voice?word=hello"));

      HttpResponse<String> ja = call(RequestManager.getInstance().request("http://translate-api.example/reventondc/multiLangTranslate", 1, false, null, "t")
            .body("from=ja&to=zh-CHS&text=" + URLEncoder.encode("学生", "utf-8")));
      assertEquals("zh-CHS", new JSONObject(ja.getData()).getString("to"));
   }

   @Test
   public void dictionaryEntriesAndSuggestions() throws Exception {
      DictionaryParser parser = new DictionaryParser();
      HttpResponse<String> word = call(post("dictionary", "").content("key=friend&oxford=on").asString());
      List<NewsBody> entries = parser.parseBody(ResponseBody.create(null, word.getData()));
      assertEquals("friend", entries.get(0).getId());
      assertEquals("朋友", parser.getUsuals().get(0).getSentences().get(0).getText());

      HttpResponse<String> chinese = call(post("dictionary", "").content("key=朋友&oxford=on").asString());
      assertEquals("friend", new DictionaryParser().parseBody(ResponseBody.create(null, chinese.getData())).get(0).getId());
      HttpResponse<String> sentence = call(post("dictionary", "").content("key=how are you&oxford=on").asString());
      assertTrue(new DictionaryParser().parseBody(ResponseBody.create(null, sentence.getData())).isEmpty());

      HttpResponse<String> sugg = call(RequestManager.getInstance().get(API + "suggest?query=" + URLEncoder.encode("goo", "utf-8") + "&type=fanyi&ie=utf8&ori=yes&pr=web").asString());
      JSONArray list = new JSONArray(sugg.getData()).getJSONArray(1);
      assertEquals("good morning", list.getString(1));
      assertEquals(4, list.length());
   }

   @Test
   public void feedPagesByCursorWithCovers() throws Exception {
      HttpResponse<NewsWrapper> first = call(post("feed.jws", "").body(jsonData(CollectionJsonUtils.buildListRequest("0", 1, "dev"))).parser(new ArticleParser("")));
      assertEquals(StubServer.PAGE_SIZE, first.getData().getItems().size());
      assertEquals("10", first.getData().getVersion());
      HttpResponse<NewsWrapper> second = call(post("feed.jws", "").body(jsonData(CollectionJsonUtils.buildListRequest(first.getData().getVersion(), 2, "dev"))).parser(new ArticleParser("")));
      assertEquals(11, second.getData().getItems().get(0).getUniqueId());
      assertFalse(first.getData().getItems().get(0).getTitle().equals(second.getData().getItems().get(0).getTitle()));

      HttpResponse<String> cover = call(HttpClient.get(second.getData().getItems().get(0).getCoverImg()));
      assertTrue(cover.isSuccess());
      assertTrue(cover.getData().contains("PNG"));
   }

   @Test
   public void collectionsAreKeptPerUserAndReportsAccepted() throws Exception {
      SortableRecord record = new SortableRecord();
      record.setText("apple");
      record.setDic("苹果");
      record.setStatus(1);
      String collect = CollectionJsonUtils.toCollectionJson(Collections.singletonList(record));
      assertTrue(call(post("reportCollection.jws", "u1").body(jsonData(collect)).asString()).isSuccess());
      HttpResponse<String> mine = call(post("listCollection.jws", "u1").body(jsonData(CollectionJsonUtils.buildQueryJson())).asString());
      assertEquals("苹果", CollectionJsonUtils.parseCollectionJson(mine.getData()).first().getDic());
      HttpResponse<String> other = call(post("listCollection.jws", "u2").body(jsonData(CollectionJsonUtils.buildQueryJson())).asString());
      assertTrue(CollectionJsonUtils.parseCollectionJson(other.getData()).isEmpty());
      record.setStatus(0);
      call(post("reportCollection.jws", "u1").body(jsonData(CollectionJsonUtils.toCollectionJson(Collections.singletonList(record)))).asString());
      mine = call(post("listCollection.jws", "u1").body(jsonData(CollectionJsonUtils.buildQueryJson())).asString());
      assertTrue(CollectionJsonUtils.parseCollectionJson(mine.getData()).isEmpty());

      assertTrue(call(post("reportFeedBack.jws", "").body(jsonData(CollectionJsonUtils.buildSearchJson("more words", "me@x").toString())).asString()).isSuccess());
      assertEquals("more words", StubServer.feedbacks.get(StubServer.feedbacks.size() - 1).getString("content"));
      assertTrue(call(post("reportCorrect.jws", "").body(jsonData(CollectionJsonUtils.buildFeedbackJson("cat", "猫咪", "en", "zh-CHS", "").toString())).asString()).isSuccess());
      assertEquals("猫咪", StubServer.corrections.get(StubServer.corrections.size() - 1).getString("correction"));
      RequestBody pv = RequestBody.create(RequestMediaTypes.formMediaType, "data=" + URLEncoder.encode("5/10", "utf-8"));
      assertTrue(call(RequestManager.getInstance().request("http://stats.example/pv.gif?uigs_productid=fanyiapp", 1, false, null, "").body(pv).asString()).isSuccess());
   }

   @Test
   public void versionCheckAndDownloadWithProgress() throws Exception {
      HttpResponse<ProgressInfo> version = call(RequestManager.getInstance().request(API + "appVersion.jws?type=android", 0, false, null, "v").parser(new VersionParser()));
      ProgressInfo info = version.getData();
      assertEquals(2, info.getCount());
      assertTrue(info.getLabel().endsWith(".apk"));
      final long[] progress = new long[2];
      File apk = new File(System.getProperty("java.io.tmpdir"), "net-test-update.apk");
      HttpResponse<File> file = call(RequestManager.getInstance().get(info.getLabel()).download(apk.getPath(), false, new HttpClient.ProgressListener() {
         @Override
         public void onProgress(long current, long total) {
            progress[0] = current;
            progress[1] = total;
         }
      }));
      shadowOf(Looper.getMainLooper()).idle();
      assertEquals(info.getDuration(), file.getData().length());
      assertEquals(info.getDuration(), progress[0]);
      assertEquals(info.getDuration(), progress[1]);
      apk.delete();
   }

   @Test
   public void ocrReadsTheUploadedPicture() throws Exception {
      BufferedImage image = new BufferedImage(600, 120, BufferedImage.TYPE_INT_RGB);
      Graphics2D g = image.createGraphics();
      g.setColor(Color.WHITE);
      g.fillRect(0, 0, 600, 120);
      g.setColor(Color.BLACK);
      g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 48));
      g.drawString("Hello world", 20, 80);
      ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
      ImageIO.write(image, "jpg", jpeg);
      MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("pic", "x.jpg", RequestBody.create(MediaType.parse("image/jpeg"), jpeg.toByteArray()))
            .addFormDataPart("version", "1").build();
      HttpResponse<String> reply = HttpClient.newRequest("https://ocr.example/reventondc/v5/ocr/json").body(body).build().execute();
      JSONObject json = new JSONObject(reply.getData());
      assertEquals("1", json.getString("success"));
      JSONObject line = json.getJSONArray("result").getJSONObject(0);
      assertEquals("hello world\n", line.getString("content").toLowerCase());
      assertEquals(4, line.getJSONArray("frame").length());
      assertTrue(Float.parseFloat(line.getString("prob")) > 0.75f);
      for (String c : line.getString("textcolor").split(",")) {
         assertTrue(Integer.parseInt(c) < 100);
      }
   }

   @Test
   public void cancelByTagStopsTheRequest() throws Exception {
      try (ServerSocket silent = new ServerSocket(0)) {
         System.setProperty(HttpClient.SERVER_PROPERTY, "http://127.0.0.1:" + silent.getLocalPort());
         final List<Object> heard = new ArrayList<Object>();
         RequestManager.getInstance().request(API + "machineTranslate", 1, false, params(""), "Screen").content(translateForm("hello"))
               .enqueue(new com.wlx.common.net.http.client.RequestCallback<Object>() {
                  @Override
                  public void onResponse(HttpResponse<Object> response) {
                     heard.add(response);
                  }
               });
         Socket socket = silent.accept();
         socket.setSoTimeout(5000);
         RequestManager.getInstance().cancel("Screen");
         byte[] buf = new byte[65536];
         while (socket.getInputStream().read(buf) != -1) {
            // the request, until the client closes the connection
         }
         shadowOf(Looper.getMainLooper()).idle();
         assertTrue(heard.isEmpty());
      } finally {
         System.setProperty(HttpClient.SERVER_PROPERTY, server);
      }
   }

   @Test
   public void serverDownAndBadRequestAreErrors() throws Exception {
      int closedPort;
      try (ServerSocket s = new ServerSocket(0)) {
         closedPort = s.getLocalPort();
      }
      System.setProperty(HttpClient.SERVER_PROPERTY, "http://127.0.0.1:" + closedPort);
      try {
         HttpResponse<TranslateMeta> down = call(post("machineTranslate", "").content(translateForm("hello")).parser(new ResultParser()));
         assertFalse(down.isSuccess());
         assertEquals(-1, down.getCode());
         assertNull(down.getData());
      } finally {
         System.setProperty(HttpClient.SERVER_PROPERTY, server);
      }
      RequestBody garbage = RequestBody.create(RequestMediaTypes.formMediaType, "jsonData=not-aes");
      HttpResponse<NewsWrapper> bad = call(post("feed.jws", "").body(garbage).parser(new ArticleParser("")));
      assertFalse(bad.isSuccess());
      assertEquals(400, bad.getCode());
   }
}
