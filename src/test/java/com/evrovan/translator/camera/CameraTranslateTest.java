/*
 * Drives the camera, gallery and screenshot flows through CameraActivity and ShowPicActivity, with
 * a local StubServer answering the picture translation. print renders lines of text into a JPEG.
 * The gallery path hands the app that file and the PictureCamera shadow hands it the file's bytes,
 * so each test prints before it opens a screen. Media, registered under the media store authority,
 * returns the one row a test inserted for the screenshot detection to read. result steps the main
 * looper until the result screen is ready, and assertTranslated follows its text button to read
 * the recognised and translated texts. setUp resets the shadows and singletons each test touches,
 * and tearDown clears the application-wide state.
 */
package com.evrovan.translator.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovan.talking.OfflineTtsManager;
import com.evrovan.translator.Screens;
import com.evrovan.translator.R;
import com.evrovan.translator.camera.activity.CameraActivity;
import com.evrovan.translator.camera.activity.ShowPicActivity;
import com.evrovan.translator.feature.screenshot.ScreenshotManager;
import com.evrovan.translator.home.EntryActivity;
import com.evrovan.translator.utils.StorageUtils;
import com.evrovan.translator.utils.ThrottleUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/** J20-J23: camera, gallery and screenshot pictures translated by the stand-in server's OCR. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = CameraTranslateTest.PictureCamera.class)
public class CameraTranslateTest {
    /**
     * The printed picture file and its bytes, written by print and read by the camera shadow and
     * by open.
     */
    private static File picture;
    private static byte[] jpeg;

    /** The camera device: its shutter hands over the picture the test printed; busy, it won't open. */
    @Implements(Camera.class)
    public static class PictureCamera extends ShadowCamera {
        /**
         * While set, open throws instead of returning a camera; setUp resets it to false.
         */
        static boolean busy;

        @Implementation
        protected static Camera open(int id) {
            if (busy) {
                throw new RuntimeException("Fail to connect to camera service");
            }
            // Otherwise the stock ShadowCamera opens the camera.
            return ShadowCamera.open(id);
        }

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback picture) {
            // The shutter and raw callbacks are ignored; the JPEG callback gets the printed bytes
            // at once, on the calling thread, with a null camera.
            picture.onPictureTaken(jpeg, null);
        }
    }

    /** The media store: the rows the test inserts, newest first. */
    public static class Media extends ContentProvider {
        /**
         * Only the latest insert is kept; a second insert replaces the first.
         */
        static ContentValues row;

        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            // An empty cursor with the caller's columns when nothing was inserted or the URI is
            // not the external images one.
            MatrixCursor cursor = new MatrixCursor(columns);
            if (row != null && uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
                // Fills the first four requested columns by name, so a query must ask for at least
                // four; a column the row lacks comes back null.
                cursor.addRow(new Object[]{row.get(columns[0]), row.get(columns[1]), row.get(columns[2]), row.get(columns[3])});
            }
            return cursor;
        }
        /**
         * Returns the table URI itself, not a URI for the new row.
         */
        public Uri insert(Uri uri, ContentValues values) { row = values; return uri; }
        public String getType(Uri uri) { return "image/jpeg"; }
        public int delete(Uri uri, String where, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    @Before
    public void setUp() throws Exception {
        // A fresh server for each test; its returned port forms the base URL.
        System.setProperty("translator.server", "http://127.0.0.1:" + StubServer.start(0));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Cleared so each test's screens create a new ScreenshotManager and the throttle starts
        // from zero.
        ReflectionHelpers.setStaticField(ScreenshotManager.class, "instance", null);
        ReflectionHelpers.setStaticField(ThrottleUtils.class, "lastTime", 0L);
        // Drops the row and the busy flag a previous test may have left.
        Media.row = null;
        PictureCamera.busy = false;
        // Registered under MediaStore.AUTHORITY so the app's media queries reach Media.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        // Camera 0 has to be registered before Camera.open(0) can find it.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        Camera camera = Camera.open(0);
        // Lists continuous-picture among camera 0's focus modes, then releases the camera so the
        // screens can open it.
        camera.getParameters().set("focus-mode-values", Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        camera.release();
    }

    /** Android creates the application once a process; these tests create it once a test. */
    @After
    public void tearDown() throws Exception {
        new Screens().forgetApp();
    }

    private static void print(String... lines) throws Exception {
        print(300, lines);
    }

    /** Prints the lines, each the gap below the one before, as the picture the camera and gallery hand over. */
    private static void print(int gap, String... lines) throws Exception {
        // A 720 by 960 white page; each line is drawn at x 60 with its baseline at 300 + gap * i,
        // so the default gap puts two lines at 300 and 600. No lines gives a blank page.
        Bitmap bitmap = Bitmap.createBitmap(720, 960, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(70);
        for (int i = 0; i < lines.length; i++) {
            canvas.drawText(lines[i], 60, 300 + gap * i, paint);
        }
        picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "printed.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // JPEG at quality 95 in the cache dir; the same bytes are read back for the camera
            // shadow.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        jpeg = java.nio.file.Files.readAllBytes(picture.toPath());
    }

    private static void idle() throws InterruptedException {
        // 100 ms of looper time plus 20 ms of real sleep so background work can post back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(20);
    }

    /** Opens the result screen the intent names and waits until it shows its result or error. */
    private static ShowPicActivity result(Intent intent) throws Exception {
        ShowPicActivity screen = Robolectric.buildActivity(ShowPicActivity.class, intent).setup().get();
        // Up to 1500 rounds, 150 s of looper time and 30 s of sleep, until watch_text is visible;
        // the screen is returned either way and the caller's asserts decide.
        for (int i = 0; i < 1500 && screen.findViewById(R.id.watch_text).getVisibility() != View.VISIBLE; i++) {
            idle();
        }
        return screen;
    }

    private static ShowPicActivity open(int from) throws Exception {
        // A host that is only built serves as the context startActivity needs; the launch is read
        // back from its shadow.
        Activity host = Robolectric.buildActivity(Activity.class).get();
        ShowPicActivity.startActivity(host, Uri.fromFile(picture).toString(), from, ShowPicActivity.TRANSLATE_HANDLE_TYPE_TEXT, 0);
        return result(shadowOf(host).getNextStartedActivity());
    }

    private static Bitmap shown(Activity screen) {
        // Throws ClassCastException if the image view's drawable is not a BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.img)).getDrawable()).getBitmap();
    }

    private static void assertTranslated(ShowPicActivity screen) throws Exception {
        View watch = screen.findViewById(R.id.watch_text);
        // The text button starts a further screen whose from bundle carries the recognised text
        // and its translation.
        watch.performClick();
        Intent text = shadowOf(screen).getNextStartedActivity();
        Bundle texts = text.getBundleExtra("from");
        // Newlines between recognised lines are dropped before comparing.
        assertEquals("Good morning Hello world", texts.getString("translator_text").replace("\n", ""));
        assertEquals("早上好你好世界", texts.getString("dic_text"));
        assertEquals(2, texts.getInt("set_type"));
    }

    @Test
    public void photographedTextComesBackTranslatedAndPainted() throws Exception {
        print("Good morning", "Hello world");
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
        camera.findViewById(R.id.img_camera).performClick();
        // The shutter click reaches the shadow's takePicture, and the result screen is started
        // with the printed picture.
        ShowPicActivity screen = result(shadowOf(camera).getNextStartedActivity());
        Bitmap painted = shown(screen);
        ImageView toggle = screen.findViewById(R.id.pic_translate_view);
        // The screen starts with the translated picture shown, marked by the me_open drawable.
        assertEquals(R.drawable.me_open, shadowOf(toggle.getDrawable()).getCreatedFromResId());
        assertTranslated(screen);
        // Lets the launch from the text button settle before the toggle is clicked.
        idle();
        toggle.performClick();
        Bitmap original = shown(screen);
        // The painted bitmap was read before the toggle, so it must differ from the picture shown
        // after it.
        assertFalse(painted.sameAs(original));
        assertEquals(R.drawable.me_close, shadowOf(toggle.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aPictureWithNoTextShowsWhy() throws Exception {
        // A blank page: the error view must show no_found_text and the text button must not be
        // clickable.
        print();
        ShowPicActivity screen = open(ShowPicActivity.ALBUM_TYPE);
        TextView error = screen.findViewById(R.id.camera_error_text_view);
        assertEquals(screen.getString(R.string.no_found_text), error.getText().toString());
        assertFalse(screen.findViewById(R.id.watch_text).isClickable());

        ConnectivityManager network = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the shutter click only shows a toast and starts no screen.
        shadowOf(network).setActiveNetworkInfo(null);
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
        camera.findViewById(R.id.img_camera).performClick();
        idle();
        assertEquals(camera.getString(R.string.no_network_alert), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(camera).getNextStartedActivity());

        PictureCamera.busy = true; // another app holds the camera
        // With the camera busy, setting up the screen already shows the toast and finishes it.
        camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
        assertEquals(camera.getString(R.string.camera_null_error_msg), ShadowToast.getTextOfLatestToast());
        assertTrue(camera.isFinishing());
    }

    @Test
    public void theLinesOfABlockAreTranslatedAsOneText() throws Exception {
        // A gap of 90 puts the baselines 90 px apart against 70 px text, and the two lines must
        // come back joined as one sentence.
        print(90, "We like tea and", "coffee, no milk");
        ShowPicActivity screen = open(ShowPicActivity.ALBUM_TYPE);
        screen.findViewById(R.id.watch_text).performClick();
        Bundle texts = shadowOf(screen).getNextStartedActivity().getBundleExtra("from");
        assertEquals("We like tea and coffee, no milk", texts.getString("translator_text").trim());
        assertTrue(texts.getString("dic_text"), texts.getString("dic_text").contains("茶和咖啡"));
    }

    @Test
    public void wordsTheServerCannotTranslateShowWhy() throws Exception {
        print("Xyzzy plugh", "Qwerty frobnitz");
        // Nonsense words: the error view must show camera_translate_invalid.
        ShowPicActivity screen = open(ShowPicActivity.ALBUM_TYPE);
        TextView error = screen.findViewById(R.id.camera_error_text_view);
        assertEquals(screen.getString(R.string.camera_translate_invalid), error.getText().toString());
    }

    @Test
    public void aGalleryPictureIsTranslated() throws Exception {
        print("Good morning", "Hello world");
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
        camera.findViewById(R.id.img_photo).performClick();
        Intent pick = shadowOf(camera).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The picker result carries the printed file's URI with RESULT_OK.
        shadowOf(camera).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertTranslated(result(shadowOf(camera).getNextStartedActivity()));
    }

    @Test
    public void aFreshScreenshotIsOfferedAndATapTranslatesIt() throws Exception {
        print("Good morning", "Hello world");
        // a photo just taken is no screenshot: not offered (the app's own folder is named after the test)
        File photo = File.createTempFile("photo", ".jpg");
        File screenshot = new File(picture.getParentFile(), "Screenshot_20261218.jpg");
        photo.deleteOnExit();
        java.nio.file.Files.copy(picture.toPath(), photo.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        java.nio.file.Files.copy(picture.toPath(), screenshot.toPath());
        CameraActivity camera = null;
        // The photo comes first, then the screenshot. Each insert replaces Media's row with
        // DATE_TAKEN 5 s ago, and a new CameraActivity gets 20 rounds, 2 s of looper time, to
        // react.
        for (File taken : new File[]{photo, screenshot}) {
            ContentValues row = new ContentValues();
            row.put(MediaStore.Images.ImageColumns.DATA, taken.getPath());
            row.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis() - 5000);
            row.put(MediaStore.Images.ImageColumns.WIDTH, 720);
            row.put(MediaStore.Images.ImageColumns.HEIGHT, 960);
            RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
            camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
            for (int i = 0; i < 20; i++) {
                idle();
            }
            // Only the Screenshot_ file may bring a popup; none has shown before it, so the latest
            // popup is still null after the photo.
            assertEquals(taken == screenshot, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        }
        // Tapping the popup's view starts the result screen from the last CameraActivity.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().performClick();
        assertTranslated(result(shadowOf(camera).getNextStartedActivity()));
    }

    @Test
    public void aScreenLeftWithinHalfASecondOffersNoScreenshot() throws Exception {
        // Each screen is paused right after setup; a fresh ScreenshotManager for each keeps the
        // first screen's state out of the second.
        for (Class<? extends Activity> screen : java.util.Arrays.asList(EntryActivity.class, CameraActivity.class)) {
            ReflectionHelpers.setStaticField(ScreenshotManager.class, "instance", null);
            ContentValues row = new ContentValues();
            row.put(MediaStore.Images.ImageColumns.DATA, "/sdcard/Pictures/Screenshots/Screenshot_1.png");
            row.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis() - 5000);
            RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
            Robolectric.buildActivity(screen).setup().pause();
            for (int i = 0; i < 20; i++) {
                idle();
            }
            // Neither screen may show a popup after 2 s of looper time.
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        }
    }

    @Test
    public void theResultIsSharedAndSavedToTheGallery() throws Exception {
        print("Hello world");
        ShowPicActivity screen = open(ShowPicActivity.CAMERA_TYPE);
        // getPictureDir's parent is created so a plain file can take the folder's path.
        File gallery = StorageUtils.getPictureDir();
        gallery.getParentFile().mkdirs();
        assertTrue(gallery.createNewFile()); // a file where the folder should be: saving fails
        screen.findViewById(R.id.camera_shared_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_share_save_picture).performClick();
        // Waits up to 50 rounds, 5 s of looper time, for any toast.
        for (int i = 0; i < 50 && ShadowToast.getTextOfLatestToast() == null; i++) {
            idle();
        }
        assertEquals(screen.getString(R.string.save_picture_failure), ShadowToast.getTextOfLatestToast());

        // With the file gone the folder can be made, and the save reaches the media scanner.
        assertTrue(gallery.delete());
        screen.findViewById(R.id.camera_shared_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_share_save_picture).performClick();
        for (int i = 0; i < 50 && ShadowMediaScannerConnection.getSavedPaths().isEmpty(); i++) {
            idle();
        }
        File saved = new File(ShadowMediaScannerConnection.getSavedPaths().iterator().next());
        // The scanned path must lie in a folder named picture and the file must not be empty.
        assertEquals("picture", saved.getParentFile().getName());
        assertTrue(saved.length() > 0);
    }

    @Test
    public void theTorchTogglesAndTheControlsTurnWithTheDevice() throws Exception {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // The gravity sensor is added before the screen is set up so the screen can find it.
        Sensor gravity = ShadowSensor.newInstance(Sensor.TYPE_GRAVITY);
        shadowOf(sensors).addSensor(gravity);
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
        // its left side up: 90 degrees, as OrientationEventListener counts
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(gravity, new float[]{-9.8f, 0, 0}).build());
        idle();
        // 400 ms more of looper time before the shutter button's rotation is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // The rotation is brought into 0 to 360, so -90 and 270 both pass, within 1 degree.
        assertEquals(270f, (camera.findViewById(R.id.img_camera).getRotation() + 360) % 360, 1f);
        // the corner marks and the hint are drawn over the framing area
        View frame = camera.findViewById(R.id.camera_rotation_view);
        // The framing view must fill more than half the window's height.
        assertTrue(frame.getHeight() > frame.getRootView().getHeight() / 2);

        ImageView light = camera.findViewById(R.id.img_light);
        // Each click swaps the torch drawable: on first, then back to off.
        light.performClick();
        assertEquals(R.drawable.bt_light_on, shadowOf(light.getDrawable()).getCreatedFromResId());
        light.performClick();
        assertEquals(R.drawable.bt_light_off, shadowOf(light.getDrawable()).getCreatedFromResId());
    }
}
