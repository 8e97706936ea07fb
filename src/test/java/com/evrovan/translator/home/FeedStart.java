package com.evrovan.translator.home;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.evrovan.translator.R;
import com.evrovan.translator.SplashActivity;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Test helper: the app's start (splash, then the home screen) with the stand-in server, up to the feed. */
public class FeedStart {
   public static int port;

   public static Activity home() throws Exception {
      port = StubServer.start(0);
      System.setProperty("translator.server", "http://127.0.0.1:" + port);
      shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
      return open(Robolectric.buildActivity(SplashActivity.class).setup().get());
   }

   /** The activity that the splash starts, once its feed list shows. */
   public static Activity open(Activity splash) throws Exception {
      waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
      return show(shadowOf(splash).getNextStartedActivity());
   }

   public static Activity show(Intent intent) throws Exception {
      Activity home = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
      waitFor(() -> list(home).getAdapter() != null && list(home).getChildCount() > 1);
      return home;
   }

   public static RecyclerView list(Activity home) {
      return home.findViewById(R.id.recycleView);
   }

   public static void waitFor(Callable<Boolean> condition) throws Exception {
      for (int i = 0; i < 300 && !condition.call(); i++) {
         shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
         Thread.sleep(20);
      }
      assertTrue(condition.call());
   }
}
