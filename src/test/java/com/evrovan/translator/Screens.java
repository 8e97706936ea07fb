/*
 * Shared helpers for the Robolectric tests: they open screens, step the main looper and undo the
 * static state left behind when every test runs in one JVM. A test opens a screen with entry or
 * open and follows launches with next or copied. It then polls with idle and waitFor, where each
 * round advances main-looper time by 50 ms and sleeps 20 ms of real time so background threads can
 * post results. forgetApp runs after each test of any subclass, since JUnit runs inherited @After
 * methods, so the next test's application rebuilds its singletons.
 */
package com.evrovan.translator;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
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
import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

/** Base of the job tests: the stand-in server, the screens the app opens, the main looper. */
public class Screens {
    /** The stand-in server, a device with QQ and WeChat, the app's first screen. */
    public static ActivityController<EntryActivity> entry() throws Exception {
        // The base URL the app reads uses the port StubServer.start returns.
        System.setProperty("translator.server", "http://127.0.0.1:" + stubserver.StubServer.start(0));
        // Registers two packages with the shadow package manager so the app sees them as
        // installed.
        for (String app : new String[]{"com.tencent.mobileqq", "com.tencent.mm"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = app;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
        // setup() drives the screen through create, start and resume and makes it visible, so the
        // controller holds a shown screen.
        return Robolectric.buildActivity(EntryActivity.class).setup();
    }

    /** Forgets what a process keeps once: Robolectric makes an app a test in one JVM. */
    @After
    public void forgetApp() throws Exception {
        // Class and field-name pairs, read two at a time; each named static field is set to null,
        // and a renamed field makes getDeclaredField throw so the teardown fails.
        Object[] kept = {OfflineTtsManager.class, "instance", DbManager.class, "instance", Prefs.class, "instance",
                Prefs.class, "preferences", EventBus.class, "defaultInstance", PushAgent.class, "instance"};
        for (int i = 0; i < kept.length; i += 2) {
            Field f = ((Class<?>) kept[i]).getDeclaredField((String) kept[i + 1]);
            f.setAccessible(true);
            f.set(null, null);
        }
        // Zeroing lastTime lets the first throttled action of the next test go through at once.
        Field last = com.evrovan.translator.utils.ThrottleUtils.class.getDeclaredField("lastTime");
        last.setAccessible(true);
        last.set(null, 0L);
        // Cleared on the current ReportManager instance so the next test starts with no upload
        // marked in progress.
        Field f = ReportManager.class.getDeclaredField("uploading");
        f.setAccessible(true);
        f.set(ReportManager.getInstance(), false);
    }

    /** The service the app started, created as the system would. */
    public static TranslateService service() {
        // Takes the next service start the application requested off the queue, so a second call
        // sees the following one.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        return Robolectric.buildService(TranslateService.class, intent).create().get();
    }

    /** Copies the text and returns the clipboard popup it opened, or null. */
    public static Intent copied(Activity activity, String text) throws Exception {
        ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("t", text));
        // 600 ms of looper time, 12 rounds, for the app to notice the clip and start its screen.
        idle(600);
        Intent started;
        // Pops started activities, discarding any that aren't CrossingDictActivity; it ends at the
        // first match, or with null once the queue is empty.
        while ((started = shadowOf(activity.getApplication()).getNextStartedActivity()) != null
                && !started.getComponent().getClassName().equals("com.evrovan.translator.crossing.CrossingDictActivity")) {
        }
        return started;
    }

    public static Activity next(Activity from) throws Exception {
        // Builds the activity that from started most recently and that no caller has taken yet.
        return open(shadowOf(from).getNextStartedActivity());
    }

    public static Activity open(Intent intent) throws Exception {
        // The class comes from the intent's component; asSubclass throws ClassCastException if it
        // is not an Activity, and a null intent fails with NullPointerException.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    public static void idle(int ms) throws Exception {
        // Runs one round per started 50 ms: idle(600) is 12 rounds, idle(70) is 2 and idle(0)
        // none.
        for (int i = 0; i < ms; i += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 300 rounds of idle(50), about 15 s of looper time and 6 s of sleep; the final
        // assert fails the test if the condition is still false.
        for (int i = 0; i < 300 && !condition.call(); i++) {
            idle(50);
        }
        assertTrue(condition.call());
    }

    public static String text(Activity activity, int id) {
        // Throws ClassCastException if the view with that id is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static View withText(View root, String text) {
        // Depth-first with the root checked first; contentEquals compares characters, so any
        // CharSequence with the same text matches, and the first match or null is returned.
        View found = root instanceof TextView && text.contentEquals(((TextView) root).getText()) ? root : null;
        for (int i = 0; found == null && root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            found = withText(((ViewGroup) root).getChildAt(i), text);
        }
        return found;
    }
}
