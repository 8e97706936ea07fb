/*
 * Checks the app's update flow against a local StubServer, which offers a newer version: the home
 * screen shows a bar that ignore hides, and a download started from either the about screen or the
 * home bar is refused; a matching version code shows no bar. The server's address goes into a
 * system property once for the class. Each test then creates the translate service from the intent
 * the application queued at startup, and clears app state afterwards so the next test boots fresh.
 * Checks poll in loops that run main-looper work and also let real time pass, because the network
 * replies take real time.
 */
package com.evrovan.translator.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import com.evrovan.translator.AppStartTest;
import com.evrovan.translator.R;
import com.evrovan.translator.app.TranslateService;
import com.evrovan.translator.profile.AboutActivity;
import com.evrovan.translator.utils.ApkUtils;
import com.evrovan.translator.widgets.UpdateTextView;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** J7: the version check (the stand-in server offers version 2), its bar, ignore, and the download's checks. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    /**
     * Application under test, fetched again before each test.
     */
    private Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        // Set before any screen or service reads it, so every request in this class goes to the
        // local server; 0 is passed to start and its return value becomes the URL's port.
        System.setProperty("translator.server", "http://127.0.0.1:" + StubServer.start(0));
    }

    @Before
    public void startService() {
        app = RuntimeEnvironment.getApplication();
        // Creates the service from the start intent the application queued while booting, as the
        // system would, so the screens built next can use it.
        Robolectric.buildService(TranslateService.class, shadowOf(app).getNextStartedService()).create();
    }

    @After
    public void after() throws Exception {
        // Resets app-wide state so the next test's application boots from scratch.
        AppStartTest.forgetApp();
    }

    @Test
    public void newerVersionShowsBarAndWrongFileIsRefused() throws Exception {
        EntryActivity home = Robolectric.buildActivity(EntryActivity.class).setup().get();
        View bar = home.findViewById(R.id.ll_new_version);
        // At most 250 rounds of idle(), each sleeping 20 ms, so about 5 s plus looper work; the
        // assertion that follows fails the test if the bar never appears.
        for (int i = 0; i < 250 && bar.getVisibility() != View.VISIBLE; i++) idle();
        assertEquals(View.VISIBLE, bar.getVisibility());
        home.findViewById(R.id.tv_version_ignore).performClick();
        assertEquals(View.GONE, bar.getVisibility());

        UpdateTextView status = Robolectric.buildActivity(AboutActivity.class).setup().get().findViewById(R.id.tv_update);
        // The click waits for status 2 and goes to the status view's parent, not to the view
        // itself.
        for (int i = 0; i < 250 && status.getCurrentStatus() != 2; i++) idle();
        ((View) status.getParent()).performClick();
        // Leaves the loop as soon as the status is no longer 3, so the next assertion sees the
        // first status reached after it.
        for (int i = 0; i < 250 && status.getCurrentStatus() == 3; i++) idle();
        // the stand-in serves an archive that is not this app's package: refused, deleted, not installed
        assertEquals(6, status.getCurrentStatus());
        assertFalse(new File(ApkUtils.getDownloadPath(app)).exists());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void homeDownloadOfAWrongFileSaysItFailed() throws Exception {
        EntryActivity home = Robolectric.buildActivity(EntryActivity.class).setup().get();
        View bar = home.findViewById(R.id.ll_new_version);
        for (int i = 0; i < 250 && bar.getVisibility() != View.VISIBLE; i++) idle();
        home.findViewById(R.id.tv_version_donwload).performClick();
        String failed = home.getString(R.string.new_version_download_error);
        // Compares on every round, because a toast from an earlier step can be the latest one at
        // first.
        for (int i = 0; i < 250 && !failed.equals(ShadowToast.getTextOfLatestToast()); i++) idle();
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sameVersionShowsNoBar() throws Exception {
        // Sets the installed package's version code before any screen starts, so the check
        // compares equal values.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
        EntryActivity home = Robolectric.buildActivity(EntryActivity.class).setup().get();
        UpdateTextView status = Robolectric.buildActivity(AboutActivity.class).setup().get().findViewById(R.id.tv_update);
        for (int i = 0; i < 250 && status.getCurrentStatus() != 4; i++) idle();
        // One more idle after status 4 lets any late change to the home bar land before the bar is
        // asserted hidden.
        idle();
        assertEquals(4, status.getCurrentStatus());
        assertEquals(View.GONE, home.findViewById(R.id.ll_new_version).getVisibility());
    }

    /**
     * One polling step: runs every main-looper task that is due, then sleeps 20 ms so other
     * threads can progress.
     */
    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(20);
    }
}
