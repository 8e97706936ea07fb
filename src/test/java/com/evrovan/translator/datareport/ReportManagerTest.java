package com.evrovan.translator.datareport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.evrovan.translator.share.ShareDataReporter;
import com.sun.net.httpserver.HttpServer;
import com.wlx.common.net.http.client.HttpClient;
import com.wlx.common.util.ContextHolder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReportManagerTest {
   private HttpServer server;

   @After
   public void stop() {
      server.stop(0);
   }

   @Test
   public void uploadOfflineSendsKeptReportsOnceAndKeepsLaterOnes() throws Exception {
      final LinkedBlockingQueue<String> posts = new LinkedBlockingQueue<>();
      server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
      server.createContext("/pv.gif", exchange -> {
         InputStream in = exchange.getRequestBody();
         ByteArrayOutputStream body = new ByteArrayOutputStream();
         for (int b; (b = in.read()) != -1; ) {
            body.write(b);
         }
         posts.add(exchange.getRequestURI().getQuery() + " " + body.toString("UTF-8"));
         exchange.sendResponseHeaders(200, -1);
         exchange.close();
      });
      server.start();
      System.setProperty(HttpClient.SERVER_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
      Application app = RuntimeEnvironment.getApplication();
      ContextHolder.init(app);

      ShareDataReporter reporter = new ShareDataReporter();
      reporter.reportShareShow();
      reporter.reportShareSuccess();
      ReportManager.getInstance().uploadOffline();
      String first = posts.poll(10, TimeUnit.SECONDS);
      assertTrue(first, first.startsWith("uigs_productid=fanyiapp data="));
      String data = URLDecoder.decode(first.substring(first.indexOf("data=") + 5), "UTF-8");
      assertTrue(data, data.contains("g=4&c=71\n") && data.contains("g=4&c=72\n"));

      reporter.reportShareFail();
      File kept = new File(app.getFilesDir(), "reports");
      for (int i = 0; i < 200 && Files.readAllLines(kept.toPath()).size() > 1; i++) {
         shadowOf(Looper.getMainLooper()).idle();
         Thread.sleep(20);
      }
      ReportManager.getInstance().uploadOffline();
      String second = URLDecoder.decode(posts.poll(10, TimeUnit.SECONDS).split("data=")[1], "UTF-8");
      assertTrue(second, second.contains("g=4&c=73\n"));
      assertFalse(second, second.contains("c=71"));
      assertEquals(1, second.split("g=4").length - 1);
   }
}
