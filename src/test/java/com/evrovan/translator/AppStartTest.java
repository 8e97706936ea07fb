/*
 * Drives a cold start of the app under Robolectric and checks that it reaches the home screen with
 * its feed loaded. The class points the app at a local StubServer through the translator.server
 * property. The test creates the service the application asked for, grants two permissions and
 * sets up the splash screen. One second of looper time lets that screen launch the next one, which
 * is then built from the launch intent. The test waits for feed rows and coloured covers, prints
 * the visible texts and saves a PNG of the window. It then asserts the selected tab, the shown
 * feed and stored news rows, and forgetApp clears process-wide state after each test.
 */
package com.evrovan.translator;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovan.translator.app.SogouApplication;
import com.evrovan.translator.app.TranslateService;
import com.evrovan.translator.db.DbManager;
import com.evrovan.translator.home.EntryActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/** The start, as Android does it: the app, its service, the launcher screen, then the home screen it opens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once for the class; the number StubServer.start returns becomes the port of the
        // base URL the app reads.
        System.setProperty("translator.server", "http://127.0.0.1:" + StubServer.start(0));
    }

    @Test
    public void startShowsHome() throws Exception {
        SogouApplication app = (SogouApplication) RuntimeEnvironment.getApplication();
        // Takes the service start the application requested while Robolectric created it and runs
        // its onCreate before any screen opens.
        Robolectric.buildService(TranslateService.class, shadowOf(app).getNextStartedService()).create();
        // Granted before the splash screen is set up, so its permission checks already pass.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // One second of main-looper time lets the splash screen's delayed launch run; without it
        // getNextStartedActivity below returns null.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        Intent next = shadowOf(splash).getNextStartedActivity();
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class, next).setup().get();
        RecyclerView feed = entry.findViewById(R.id.recycleView);
        // At most 250 rounds of idling plus 20 ms of real sleep, about 5 s, until at least two
        // rows are laid out; rows depend on replies finished off the main thread.
        for (int i = 0; i < 250 && feed.getChildCount() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Screens.waitFor keeps idling and fails the test if the covers never turn coloured.
        Screens.waitFor(() -> coversShown(feed));
        View screen = entry.getWindow().getDecorView();
        print(screen);
        // Native graphics mode makes this a real rendering of the whole window at its own size;
        // the target directory must already exist for the PNG to be written.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(new File("target", "start.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(entry.findViewById(R.id.tab_translate).isSelected());
        assertTrue(feed.isShown());
        // Storing the feed can lag the screen, so up to 100 polls 20 ms apart, about 2 s, before
        // asserting the news_list table has rows.
        for (int i = 0; i < 100 && DbManager.getDefaultOperator().count("news_list") == 0; i++) Thread.sleep(20);
        assertTrue(DbManager.getDefaultOperator().count("news_list") > 0);
    }

    /**
     * Android creates the app once a process; Robolectric once a test, in the same process: the next test's app
     * starts from nothing, as a new process would.
     */
    @After
    public void after() throws Exception {
        forgetApp();
    }

    /**
     * Static so other test classes can call it without an instance; it delegates to
     * Screens.forgetApp.
     */
    public static void forgetApp() throws Exception {
        new Screens().forgetApp();
    }

    /** Each article's cover, fetched from its *.example host: coloured, not the grey placeholder. */
    private static boolean coversShown(RecyclerView feed) {
        // Starts at child 1, so the first row is never checked; a row without a list_img view
        // passes.
        for (int i = 1; i < feed.getChildCount(); i++) {
            ImageView cover = feed.getChildAt(i).findViewById(R.id.list_img);
            if (cover != null && !(cover.getDrawable() instanceof BitmapDrawable && colourful(((BitmapDrawable) cover.getDrawable()).getBitmap()))) {
                return false;
            }
        }
        return true;
    }

    private static boolean colourful(Bitmap bitmap) {
        // Only the centre pixel is sampled: it counts as colour when its channels differ, so (200,
        // 40, 40) passes while any grey such as (128, 128, 128) does not.
        int c = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        return Color.red(c) != Color.green(c) || Color.green(c) != Color.blue(c);
    }

    private static void print(View view) {
        // Depth-first walk that skips a hidden view and its whole subtree, printing each non-empty
        // TextView's text in child order.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) System.out.println(((TextView) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
