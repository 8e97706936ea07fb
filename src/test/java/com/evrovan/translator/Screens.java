package com.evrovan.translator;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrovan.talking.OfflineTtsManager;
import com.evrovan.translator.app.TranslateService;
import com.evrovan.translator.base.Prefs;
import com.evrovan.translator.datareport.ReportManager;
import com.evrovan.translator.db.DbManager;
import com.evrovan.translator.home.EntryActivity;

import com.umeng.message.PushAgent;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

/** Test driver: the stand-in server, the screens the app opens, the main looper with its clock. */
public class Screens {
   /** The stand-in server and the app's first screen. */
   public static ActivityController<EntryActivity> entry() throws Exception {
      System.setProperty("translator.server", "http://127.0.0.1:" + stubserver.StubServer.start(0));
      return Robolectric.buildActivity(EntryActivity.class).setup();
   }

   /** Forgets what a process keeps once (Robolectric makes a new app for each test in one JVM). */
   public static void forgetApp() throws Exception {
      Class<?>[] types = {OfflineTtsManager.class, DbManager.class, Prefs.class, Prefs.class, EventBus.class, PushAgent.class};
      String[] names = {"instance", "instance", "instance", "preferences", "defaultInstance", "instance"};
      for (int i = 0; i < types.length; i++) {
         Field f = types[i].getDeclaredField(names[i]);
         f.setAccessible(true);
         f.set(null, null);
      }
      Field uploading = ReportManager.class.getDeclaredField("uploading");
      uploading.setAccessible(true);
      uploading.set(ReportManager.getInstance(), false);
   }

   /** The service the app started, created as the system would. */
   public static TranslateService service() {
      Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
      return Robolectric.buildService(TranslateService.class, intent).create().get();
   }

   /** Opens the activity that the given one started last. */
   public static Activity next(Activity from) throws Exception {
      return open(shadowOf(from).getNextStartedActivity());
   }

   public static Activity open(Intent intent) throws Exception {
      Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
      return Robolectric.buildActivity(type, intent).setup().get();
   }

   public static void idle(int ms) throws Exception {
      for (int i = 0; i < ms; i += 50) {
         shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
         Thread.sleep(20);
      }
   }

   public static void waitFor(Callable<Boolean> condition) throws Exception {
      for (int i = 0; i < 300 && !condition.call(); i++) {
         idle(50);
      }
      assertTrue(condition.call());
   }

   public static String text(Activity activity, int id) {
      return ((TextView) activity.findViewById(id)).getText().toString();
   }

   /** The view under root that shows the text. */
   public static View withText(View root, String text) {
      if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
         return root;
      }
      for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
         View found = withText(((ViewGroup) root).getChildAt(i), text);
         if (found != null) {
            return found;
         }
      }
      return null;
   }
}
