/*
 * Covers the splash screen's handling of refused permissions, the home tabs while offline, the
 * back key, and the home shortcuts that open the translator and camera screens. answer() replays
 * the last permission request as a system result, with 0 for granted and -1 for denied, and
 * started() skips started intents that have no component before checking the target screen.
 * AppStartTest.forgetApp runs after each test.
 */
package com.evrovan.translator.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;

import com.evrovan.translator.AppStartTest;
import com.evrovan.translator.R;
import com.evrovan.translator.SplashActivity;
import com.evrovan.translator.camera.activity.CameraActivity;
import com.evrovan.translator.translate.DialogueTranslatorActivity;
import com.evrovan.translator.translate.TextTranslatorActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowToast;

/** J1's permission answers, J2 home tabs, J4 entry shortcuts. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    @After
    public void after() throws Exception {
        AppStartTest.forgetApp();
    }

    @Test
    public void splashLeadsOnAfterNeverAskAndDeny() {
        // A launch as from a notification, carrying a title and a feed link that the home screen
        // must receive.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class).putExtra("noti_title", "T").putExtra("feed_link", "http://a.example/1");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, push).setup().get();
        // Both permissions are denied and no rationale is to be shown, which brings the toast that
        // points to settings.
        answer(splash, -1, -1);
        assertEquals("您需要在设置中打开相关权限才能正常使用哟~", ShadowToast.getTextOfLatestToast());
        // One second of main-looper time lets the splash's delayed start of home run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("http://a.example/1", started(splash, EntryActivity.class).getStringExtra("feed_link"));
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // With a rationale for phone state, a grant and then a deny give a different toast, and a
        // plain launch passes no notification title.
        shadowOf(splash.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, true);
        answer(splash, 0, -1);
        assertEquals("您关闭了一些权限,需要打开才能正常使用~", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(started(splash, EntryActivity.class).getStringExtra("noti_title"));
    }

    @Test
    public void tabsCollectOfflineAndBack() {
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class).setup().get();
        // The current network info is saved so that it can be restored after the offline check.
        ConnectivityManager cm = entry.getSystemService(ConnectivityManager.class);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        entry.findViewById(R.id.tab_collect).performClick();
        assertEquals(entry.getString(R.string.no_network_alert), ShadowToast.getTextOfLatestToast());
        // While offline, the collection tab refuses: a toast shows and the translate tab stays
        // selected.
        assertTrue(entry.findViewById(R.id.tab_translate).isSelected());
        shadowOf(cm).setActiveNetworkInfo(online);
        entry.findViewById(R.id.tab_collect).performClick();
        assertTrue(entry.findViewById(R.id.collect_login).isShown());
        entry.findViewById(R.id.tab_mine).performClick();
        assertTrue(entry.findViewById(R.id.tv_to_login).isShown());
        // Back on home moves the task to the background instead of finishing the activity.
        entry.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(shadowOf(entry).isTaskMovedToBack());
        assertFalse(entry.isFinishing());
    }

    @Test
    public void shortcutsOpenTheirScreens() {
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class).setup().get();
        entry.findViewById(R.id.home_edit_tv).performClick();
        started(entry, TextTranslatorActivity.class);
        entry.findViewById(R.id.home_voice).performClick();
        // The voice shortcut asks for the microphone first; once that is granted, it opens the
        // text translator with from set to 4.
        assertEquals(Manifest.permission.RECORD_AUDIO, answer(entry, 0));
        assertEquals(4, started(entry, TextTranslatorActivity.class).getBundleExtra("from").getInt("from"));
        entry.findViewById(R.id.home_camera).performClick();
        // The camera shortcut likewise asks for the camera before opening CameraActivity.
        assertEquals(Manifest.permission.CAMERA, answer(entry, 0));
        started(entry, CameraActivity.class);
        // Audio is granted beforehand, so the dialogue shortcut goes straight to its screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        entry.findViewById(R.id.home_dialogue).performClick();
        started(entry, DialogueTranslatorActivity.class);
    }

    /** Answers the last permission request as the system does; returns the first permission asked. */
    private static String answer(Activity asker, int... results) {
        // Builds the same result intent the platform's permission dialog sends, keyed by the
        // request code, so the activity's permission-result handler gets the given results.
        PermissionsRequest asked = shadowOf(asker).getLastRequestedPermission();
        shadowOf(asker).internalCallDispatchActivityResult("@android:requestPermissions:", asked.requestCode, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        return asked.requestedPermissions[0];
    }

    private static Intent started(Activity from, Class<?> screen) {
        Intent next;
        // Skips started intents that have no component; if the queue runs out first, next is null
        // and getComponent throws.
        do {
            next = shadowOf(from).getNextStartedActivity();
        } while (next.getComponent() == null);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }
}
