/*
 * Runs the dialogue translator screen end to end against a local StubServer, with speech input
 * read from a WAV file. speakIntoMic renders words to speech, converts them to 16 kHz mono 16-bit,
 * and points the dictation manager's mic property at that file. setUp starts a fresh server,
 * grants permissions, resets login and auto-play preferences that outlive the application, and
 * adds the bytes of every audio write to played. await advances the main looper and the real clock
 * together, pause gets past the one-second tap throttle, listen runs one spoken turn, and bubble
 * actions go through the long-press popup.
 */
package com.evrovan.translator.translate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.translator.AppStartTest;
import com.evrovan.speech.longasr.main.imple.DictationProcessManager;
import com.evrovan.translator.R;
import com.evrovan.translator.app.TranslateService;
import com.evrovan.translator.base.Prefs;
import com.evrovan.translator.home.EntryActivity;
import com.evrovan.translator.share.SogouLoginEntryActivity;
import com.evrovan.translator.share.SogouLoginManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DialogueTranslatorTest {
    /**
     * TemporaryFolder.newFile throws if the file already exists, so speakIntoMic can run only once
     * per test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A one-element array lets the audio listener lambda add to it; it is never reset, so checks
     * only look for a total above zero.
     */
    private final int[] played = new int[1];

    @Before
    public void setUp() throws Exception {
        System.setProperty("translator.server", "http://127.0.0.1:" + StubServer.start(0));
        shadowOf(app).grantPermissions(android.Manifest.permission.RECORD_AUDIO,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE);
        // Prefs outlives a test's application
        SogouLoginManager.getInstance().setWeixinLogin(false);
        Prefs.getInstance().putBoolean("isAuto", false);
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> played[0] += data.length);
    }

    @After
    public void tearDown() throws Exception {
        AppStartTest.forgetApp();
        // Clearing the mic property keeps a later test from reading a file in a deleted temporary
        // folder.
        StubServer.stop();
        System.clearProperty(DictationProcessManager.MIC_PROPERTY);
    }

    /** Lets the main looper and the real clock run on until the condition holds (at most 30 s). */
    private static void await(Callable<Boolean> condition) throws Exception {
        // At most 300 rounds of 100 ms of looper time plus 100 ms of sleep, so about 30 s of real
        // time; an exception from the condition counts as not yet, for example while a row is not
        // bound.
        for (int i = 0; i < 300 && !holds(condition); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        // Calls the condition directly, so an exception at this point fails the test.
        assertTrue(condition.call());
    }

    private static boolean holds(Callable<Boolean> condition) {
        try {
            return condition.call();
        } catch (Exception e) {
            return false;
        }
    }

    /** Past the app's one-second tap throttle. */
    private static void pause() throws Exception {
        // Waits in real time until 1100 ms have passed, then advances the looper by the same 1100
        // ms, so both clocks are past the throttle.
        final long end = System.currentTimeMillis() + 1100;
        await(() -> System.currentTimeMillis() > end);
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
    }

    private void speakIntoMic(String words) throws Exception {
        File spoken = tmp.newFile("spoken.wav");
        File mic = tmp.newFile("mic.wav");
        // Writes the words as speech to spoken, then resamples that to 16000 Hz, one channel,
        // 16-bit; both commands must exit with 0, so a missing tool fails the test here.
        assertEquals(0, new ProcessBuilder("espeak-ng", "-v", "en-us", "-w", spoken.getPath(), words).start().waitFor());
        assertEquals(0, new ProcessBuilder("sox", spoken.getPath(), "-r", "16000", "-c", "1", "-b", "16", mic.getPath())
                .start().waitFor());
        System.setProperty(DictationProcessManager.MIC_PROPERTY, mic.getPath());
    }

    private static RecyclerView list(Activity a) {
        return (RecyclerView) a.findViewById(R.id.lr_dialogue_item);
    }

    private static View row(Activity a, int i) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so callers
        // wait first or call this inside await.
        return list(a).findViewHolderForAdapterPosition(i).itemView;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first search for the first Button whose text matches exactly; it clicks only that one
     * and reports whether any was found.
     */
    private static boolean clickText(View v, String text) {
        if (v instanceof Button && text.contentEquals(((Button) v).getText())) {
            return v.performClick();
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (clickText(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private View longPress(Activity a, int i) {
        // A long click on the row's bubble opens a popup, and its content view is returned so the
        // caller can pick an action.
        row(a, i).findViewById(R.id.video_rec_item).performLongClick();
        return shadowOf(app).getLatestPopupWindow().getContentView();
    }

    /** Speaks into the mic on the given side and waits for the recognised text. */
    private static String listen(Activity a, int button) throws Exception {
        // The first tap starts listening and shows the prompt for that side's language.
        a.findViewById(button).performClick();
        final TextView heard = (TextView) a.findViewById(R.id.voice_result_tv);
        final String prompt = heard.getText().toString();
        assertEquals(a.getString(button == R.id.speek_en ? R.string.speak_english : R.string.speak_chinese), prompt);
        // The pause keeps the throttle from dropping the tap that follows.
        pause();
        // a tap while only the prompt shows is ignored
        a.findViewById(R.id.iv_speech_search_mik).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_voice_view).getVisibility());
        // Waits until the recognised text replaces the prompt, then pauses so the caller's next
        // tap counts.
        await(() -> !heard.getText().toString().equals(prompt));
        pause();
        return heard.getText().toString();
    }

    @Test
    public void j18SpokenEnglishBecomesABubbleOnItsSideReadAloud() throws Exception {
        // Auto-play is on only for this test; setUp turns it off before every test.
        Prefs.getInstance().putBoolean("isAuto", true);
        speakIntoMic("good morning");
        Activity home = Robolectric.buildActivity(EntryActivity.class).setup().get();
        home.findViewById(R.id.home_dialogue).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        final Activity a = Robolectric.buildActivity(DialogueTranslatorActivity.class, next).setup().get();
        String heard = listen(a, R.id.speek_en);
        assertFalse(heard.trim().isEmpty());
        a.findViewById(R.id.iv_speech_search_mik).performClick();
        // The screen starts with two rows (as j19BubbleActions also waits for), so a count of 3
        // means the new bubble was added, and the child count shows it has been laid out.
        await(() -> list(a).getAdapter().getItemCount() == 3 && list(a).getChildCount() == 3);
        View bubble = row(a, 2);
        assertEquals(heard, text(bubble, R.id.item_key));
        assertFalse(text(bubble, R.id.item_value).isEmpty());
        // The mask keeps only the horizontal gravity bits: an English bubble sits on the right.
        assertEquals(Gravity.RIGHT, ((LinearLayout) bubble).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        assertEquals(View.GONE, a.findViewById(R.id.rl_voice_view).getVisibility());
        // With auto-play on, the result is read aloud without a tap.
        await(() -> played[0] > 0);
    }

    @Test
    public void j18AsksForTheMicrophone() throws Exception {
        shadowOf(app).denyPermissions(android.Manifest.permission.RECORD_AUDIO);
        Activity a = Robolectric.buildActivity(DialogueTranslatorActivity.class).setup().get();
        // The microphone must be the first permission in the request.
        assertEquals(android.Manifest.permission.RECORD_AUDIO, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void j19BubbleActions() throws Exception {
        final Activity a = Robolectric.buildActivity(DialogueTranslatorActivity.class).setup().get();
        Robolectric.setupService(TranslateService.class);
        await(() -> list(a).getChildCount() == 2);
        // replay
        row(a, 0).findViewById(R.id.item_sound).performClick();
        await(() -> played[0] > 0);
        // copy: the clipboard watcher opens no popup for it
        String result = text(row(a, 0), R.id.item_value);
        longPress(a, 0).findViewById(R.id.title_copy).performClick();
        // Advancing the looper one second lets any reaction to the clipboard change run before the
        // check.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(result, clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertNull(shadowOf(app).getNextStartedActivity());
        // edit and re-translate in place
        longPress(a, 1).findViewById(R.id.title_edit).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((TextView) edit.findViewById(R.id.message)).setText("good morning");
        edit.findViewById(R.id.ok_btn).performClick();
        // The edit happens in place: the key takes the new text, the value differs from it, and
        // the count stays 2.
        await(() -> "good morning".equals(text(row(a, 1), R.id.item_key)));
        assertNotEquals("good morning", text(row(a, 1), R.id.item_value));
        assertEquals(2, list(a).getAdapter().getItemCount());
        // collect: logged out asks to log in first
        pause();
        longPress(a, 1).findViewById(R.id.title_collect).performClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(android.R.string.ok));
        // Confirming the dialog while logged out opens the login screen instead of collecting.
        assertEquals(SogouLoginEntryActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        SogouLoginManager.getInstance().setWeixinLogin(true);
        SogouLoginManager.getInstance().saveUserInfo("{\"userid\":\"u1\"}");
        longPress(a, 1).findViewById(R.id.title_collect).performClick();
        await(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // The server stores the collection under the saved userid u1, keyed by the row's text.
        assertTrue(StubServer.collections.get("u1").containsKey("good morning"));
        // delete one, then clear all after confirming
        longPress(a, 0).findViewById(R.id.title_del).performClick();
        // Deleting row 0 leaves one; clearing all after the confirm leaves none and shows the
        // empty view.
        assertEquals(1, list(a).getAdapter().getItemCount());
        a.findViewById(R.id.tab_del).performClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(android.R.string.ok));
        assertEquals(0, list(a).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.no_result_404).getVisibility());
        // back while listening stops it and closes
        speakIntoMic("hello");
        pause();
        a.findViewById(R.id.speek_ch).performClick();
        // Pauses between taps so the throttle lets the back tap through.
        pause();
        a.findViewById(R.id.tab_back).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.rl_voice_view).getVisibility());
        // 600 ms of looper time lets the delayed finish run.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertTrue(a.isFinishing());
    }

    @Test
    public void serverDownTranslateAndCollectSaySo() throws Exception {
        speakIntoMic("good morning");
        SogouLoginManager.getInstance().setWeixinLogin(true);
        SogouLoginManager.getInstance().saveUserInfo("{\"userid\":\"u1\"}");
        final Activity a = Robolectric.buildActivity(DialogueTranslatorActivity.class).setup().get();
        listen(a, R.id.speek_en);
        // The server is stopped after recognition but before the translate tap, so only the
        // requests made after this point fail.
        StubServer.stop();
        a.findViewById(R.id.iv_speech_search_mik).performClick();
        final Dialog loading = ShadowDialog.getLatestDialog();
        // The loading dialog shows at once on the tap and closes when the request fails.
        assertTrue(loading.isShowing());
        await(() -> !loading.isShowing());
        assertEquals(a.getString(R.string.translate_error), ShadowToast.getTextOfLatestToast());
        // A failed translation adds no bubble to the two rows already shown.
        assertEquals(2, list(a).getAdapter().getItemCount());
        longPress(a, 0).findViewById(R.id.title_collect).performClick();
        await(() -> a.getString(R.string.error_net).equals(ShadowToast.getTextOfLatestToast()));
        longPress(a, 0).findViewById(R.id.title_edit).performClick();
        // Confirming the edit without changing the text translates again and fails with the same
        // toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        await(() -> a.getString(R.string.translate_error).equals(ShadowToast.getTextOfLatestToast()));
    }
}
