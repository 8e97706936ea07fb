/*
 * Sends each TranslateApi request through the real HTTP client to a local StubServer, then checks
 * the parsed reply or what the server recorded. The server's base URL is set once in
 * HttpClient.SERVER_PROPERTY. Tests that need a silent or broken server swap that property and
 * restore it in a finally block. Every request hands its result to a Reply, whose await steps the
 * main looper until a callback fires, so a request is always started before its await. Extending
 * Screens supplies waitFor and idle, and resets the application's singletons after each test.
 */
package com.evrovan.translator.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evrovan.translator.Screens;
import com.evrovan.translator.base.ResponseHandler;
import com.evrovan.translator.bean.NewsWrapper;
import com.evrovan.translator.bean.ProgressInfo;
import com.evrovan.translator.bean.SortableRecord;
import com.evrovan.translator.bean.TranslateMeta;
import com.evrovan.translator.bean.TranslateOutput;
import com.evrovan.translator.parser.DictionaryParser;
import com.evrovan.translator.share.SogouLoginManager;
import com.evrovan.translator.utils.CollectionJsonUtils;
import com.sun.net.httpserver.HttpServer;
import com.wlx.common.net.http.client.HttpClient;
import com.wlx.common.net.http.core.HttpResponse;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Collections;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * Each TranslateApi call, made as the app makes it (login state and prefs from the real app), against
 * the stand-in server, its reply read through the parser TranslateApi wires or the app's own.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerApiTest extends Screens {
    /**
     * Base URL of the class's server, kept so tests that point elsewhere can restore it.
     */
    private static String server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = "http://127.0.0.1:" + StubServer.start(0);
        System.setProperty(HttpClient.SERVER_PROPERTY, server);
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    /** Keeps the one reply it hears on the main looper. */
    static class Reply<T> extends ResponseHandler<T> {
        /**
         * Null until a callback fires; success and error both land here, so callers tell them
         * apart with isSuccess or getCode.
         */
        HttpResponse<T> got;

        @Override
        public void onSuccess(HttpResponse<T> response) {
            got = response;
        }

        @Override
        public void onError(HttpResponse<T> response) {
            got = response;
        }

        HttpResponse<T> await() throws Exception {
            // waitFor steps the main looper, where the callbacks arrive, and fails the test if
            // none has come after its rounds.
            waitFor(() -> got != null);
            return got;
        }
    }

    private static void login(String user) {
        // Sets the login flag, then stores the user record; the userid in the JSON decides which
        // user's collection a listing returns.
        SogouLoginManager.getInstance().setWeixinLogin(true);
        SogouLoginManager.getInstance().saveUserInfo("{\"userid\":\"" + user + "\"}");
    }

    @Test
    public void translationsDetailedPlainAndPhonetic() throws Exception {
        Reply<TranslateMeta> meta = new Reply<TranslateMeta>();
        TranslateApi.translateDetailed("Good morning, world", "crossing", "auto", "t", meta);
        // The detailed reply also carries the detected source language, en for this auto request.
        assertEquals("早上好，世界", meta.await().getData().getTranslation());
        assertEquals("en", meta.got.getData().getFrom());

        Reply<SortableRecord> rec = new Reply<SortableRecord>();
        TranslateApi.translateText("我爱音乐", "text", "auto", rec, "t");
        assertEquals("I love music", rec.await().getData().getResult());

        Reply<TranslateOutput> out = new Reply<TranslateOutput>();
        TranslateApi.translatePhonetic("hello", "text", "auto", out, "t");
        assertEquals("你好", out.await().getData().getMeta().getTranslation());
        assertEquals("həˈloʊ", out.got.getData().getUsPhonetic());
        // Only the word query of the audio URL is checked, not its host.
        assertTrue(out.got.getData().getUsAudioUrl().contains("voice?word=hello"));
    }

    @Test
    public void dictionaryEntriesAndSuggestions() throws Exception {
        Reply<String> word = new Reply<String>();
        TranslateApi.queryDictionary("friend", word, "t");
        DictionaryParser parser = new DictionaryParser();
        // The raw string is wrapped in an OkHttp ResponseBody with no media type so
        // DictionaryParser reads it as a network body; getUsuals reads state parseBody left, so it
        // must come after.
        assertEquals("friend", parser.parseBody(ResponseBody.create(null, word.await().getData())).get(0).getWord());
        assertEquals("朋友", parser.getUsuals().get(0).getSentences().get(0).getText());

        Reply<String> sugg = new Reply<String>();
        TranslateApi.querySuggestions("goo", sugg);
        // The suggestion reply is a JSON array whose element 1 holds the list; its second entry is
        // checked.
        assertEquals("good morning", new JSONArray(sugg.await().getData()).getJSONArray(1).getString(1));
    }

    @Test
    public void feedPagesByCursor() throws Exception {
        Reply<NewsWrapper> first = new Reply<NewsWrapper>();
        TranslateApi.loadFeed("0", 1, "dev", first, "t");
        // The first page, at cursor 0, holds PAGE_SIZE items.
        assertEquals(StubServer.PAGE_SIZE, first.await().getData().getItems().size());
        Reply<NewsWrapper> second = new Reply<NewsWrapper>();
        // The first page's version is the cursor for page 2, whose first item must have unique id
        // 11.
        TranslateApi.loadFeed(first.got.getData().getVersion(), 2, "dev", second, "t");
        assertEquals(11, second.await().getData().getItems().get(0).getUniqueId());
    }

    @Test
    public void collectionsKeptForTheLoggedInUserAndReportsAccepted() throws Exception {
        login("u1");
        SortableRecord record = new SortableRecord();
        record.setText("apple");
        record.setDic("苹果");
        record.setStatus(1);
        Reply<String> put = new Reply<String>();
        // One record serialised in the app's collection format; isSuccess shows the server
        // accepted it.
        TranslateApi.reportCollection(CollectionJsonUtils.toCollectionJson(Collections.singletonList(record)), put, "t");
        assertTrue(put.await().isSuccess());
        Reply<String> mine = new Reply<String>();
        TranslateApi.listCollection(CollectionJsonUtils.buildQueryJson(), mine, "t");
        assertEquals("苹果", CollectionJsonUtils.parseCollectionJson(mine.await().getData()).first().getDic());
        // Switching user without clearing anything: u2's listing must come back empty.
        login("u2");
        Reply<String> other = new Reply<String>();
        TranslateApi.listCollection(CollectionJsonUtils.buildQueryJson(), other, "t");
        assertTrue(CollectionJsonUtils.parseCollectionJson(other.await().getData()).isEmpty());

        Reply<String> feedback = new Reply<String>();
        TranslateApi.reportFeedback(CollectionJsonUtils.buildFeedbackJson("more words", "me@x").toString(), feedback, "t");
        assertTrue(feedback.await().isSuccess());
        // StubServer keeps posted feedback and corrections in lists; the last entry is the one
        // just sent.
        assertEquals("more words", StubServer.feedbacks.get(StubServer.feedbacks.size() - 1).getString("content"));
        Reply<String> correct = new Reply<String>();
        TranslateApi.reportCorrect(CollectionJsonUtils.buildCorrectionJson("cat", "猫咪", "en", "zh-CHS", "").toString(), correct, "t");
        assertTrue(correct.await().isSuccess());
        assertEquals("猫咪", StubServer.corrections.get(StubServer.corrections.size() - 1).getString("correction"));
        Reply<String> pv = new Reply<String>();
        // The page-view value goes as a string and must show up in the server's pageViews.
        TranslateApi.reportPageView(pv, "5/10");
        assertTrue(pv.await().isSuccess());
        assertTrue(StubServer.pageViews.contains("5/10"));
    }

    @Test
    public void versionCheckAndDownloadWithProgress() throws Exception {
        Reply<ProgressInfo> version = new Reply<ProgressInfo>();
        TranslateApi.checkAppVersion(version, "v");
        ProgressInfo info = version.await().getData();
        assertEquals(2, info.getVersionCode());
        // A two-slot array the lambda can write: slot 0 holds the current bytes, slot 1 the total.
        final long[] progress = new long[2];
        File apk = new File(System.getProperty("java.io.tmpdir"), "net-test-update.apk");
        Reply<File> file = new Reply<File>();
        TranslateApi.downloadFile(info.getDownloadUrl(), apk.getPath(), false, (current, total) -> {
            progress[0] = current;
            progress[1] = total;
        }, file);
        // The downloaded file's length must equal the size the version check announced.
        assertEquals(info.getSize(), file.await().getData().length());
        // One more round of looper time so progress calls still queued behind the result reach the
        // array before it is checked.
        idle(50);
        assertEquals(info.getSize(), progress[0]);
        assertEquals(info.getSize(), progress[1]);
        apk.delete();
    }

    @Test
    public void cancelByTagStopsTheRequest() throws Exception {
        // A socket that accepts but never answers, so the request stays open until it is
        // cancelled; try-with-resources closes it.
        try (ServerSocket silent = new ServerSocket(0)) {
            System.setProperty(HttpClient.SERVER_PROPERTY, "http://127.0.0.1:" + silent.getLocalPort());
            Reply<SortableRecord> heard = new Reply<SortableRecord>();
            // Tagged Screen, the tag cancelRequest is called with.
            TranslateApi.translateText("hello", "text", "auto", heard, "Screen");
            // accept blocks until the client connects, so the cancel below only runs with the
            // request in flight.
            Socket socket = silent.accept();
            // With a 5 s read timeout, a connection that cancelling never closes makes read throw
            // SocketTimeoutException, so the test fails rather than hanging.
            socket.setSoTimeout(5000);
            TranslateApi.cancelRequest("Screen");
            while (socket.getInputStream().read(new byte[65536]) != -1) {
                // the request, until the client closes the connection
            }
            // Gives any callback a cancelled call might still post time to run; none may arrive.
            idle(100);
            assertNull(heard.got);
        } finally {
            System.setProperty(HttpClient.SERVER_PROPERTY, server);
        }
    }

    @Test
    public void serverDownAndBadReplyAreErrors() throws Exception {
        // Answers every path with status 200 and the 6-byte body <html>, which is not the reply
        // the parser expects.
        HttpServer bad = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        bad.createContext("/", x -> {
            x.sendResponseHeaders(200, 6);
            x.getResponseBody().write("<html>".getBytes());
            x.close();
        });
        bad.start();
        // Port 0 lets the system pick a free port; the bound one is read back.
        int port = bad.getAddress().getPort();
        try {
            System.setProperty(HttpClient.SERVER_PROPERTY, "http://127.0.0.1:" + port);
            Reply<TranslateMeta> garbled = new Reply<TranslateMeta>();
            TranslateApi.translateDetailed("hello", "crossing", "auto", "t", garbled);
            // a garbled reply parses to a meta with nothing set, which the crossing screen shows as its error text
            assertNull(garbled.await().getData().getTranslation());
            // Once stopped, nothing listens on the port, so the next call fails to connect.
            bad.stop(0);
            Reply<TranslateMeta> down = new Reply<TranslateMeta>();
            TranslateApi.translateDetailed("hello", "crossing", "auto", "t", down);
            // The failed connection comes back through onError with code -1 and no data.
            assertEquals(-1, down.await().getCode());
            assertNull(down.got.getData());
        } finally {
            System.setProperty(HttpClient.SERVER_PROPERTY, server);
        }
    }
}
