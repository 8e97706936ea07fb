/*
 * Robolectric tests that drive TextTranslatorActivity through typing, suggestions, history, the
 * dictionary detail pager, speech output, voice input, language swap, copy, full screen,
 * correction reports, collecting and sharing, with StubServer answering the network calls. setUp
 * grants the microphone permission, takes the home activity from entry() and gives bindService the
 * binder of the TranslateService from service(), so the screen's binding reaches that service.
 * Each test opens the screen through open or start, which store it in a. Every helper such as
 * text, shown, waitText and send reads a, so they work only after that. tearDown clears static
 * caches by reflection so that one test's state does not reach the next.
 */
package com.evrovan.translator.translate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.evrovan.speech.longasr.main.imple.DictationProcessManager;
import com.evrovan.translator.R;
import com.evrovan.translator.Screens;
import com.evrovan.translator.app.TranslateService;
import com.evrovan.translator.bean.SortableRecord;
import com.evrovan.translator.db.DbManager;
import com.evrovan.translator.db.table.CollectDao;
import com.evrovan.translator.db.table.WordHistoryTable;
import com.evrovan.translator.share.SogouLoginEntryActivity;
import com.evrovan.translator.utils.TranslatorNavigator;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stubserver.StubServer;

/** J8-J17, J29: the text translator as the home screen (or TranslatorNavigator) opens it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class TextTranslatorTest extends Screens {
    private Application app;
    /**
     * Set in setUp for every test; the shortcuts clicked by open and the navigator call in j17
     * start their intents from here.
     */
    private Activity home;
    /**
     * Assigned by start, and directly in j11RecreatedScreenKeepsOneDetailPage; the view helpers
     * read it, so calling them before a screen is open throws NullPointerException.
     */
    private TextTranslatorActivity a;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Granted up front, before any screen exists, for the voice-input tests.
        shadowOf(app).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        home = entry().get();
        // the app's own service, bound as the system binds it
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TranslateService.class), service().onBind(null));
    }

    /** Besides what Screens forgets: the history cache, the speech engine, the collect cache. */
    @After
    public void tearDown() throws Exception {
        // The CollectDao singleton is released so that words collected in j16 are not seen by
        // later tests.
        CollectDao.getInstance().release();
        // Static fields set to null so that no cached history or speech engine from this test is
        // seen by the next one.
        forget(WordHistoryTable.class, "wordCache", null);
        forget(com.evrovan.talking.IflytekTts.class, "instance", null);
        // The j13 tests point this property at a temporary WAV file; clearing it leaves later
        // tests with no microphone file.
        System.clearProperty(DictationProcessManager.MIC_PROPERTY);
    }

    /**
     * Writes a static field, private ones included; with a null target, Field.set on an instance
     * field throws NullPointerException, and a wrong name throws NoSuchFieldException, which fails
     * the teardown.
     */
    private static void forget(Class<?> c, String name, Object value) throws Exception {
        Field field = c.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** From the home screen's typing (1) or voice (4) shortcut. */
    private TextTranslatorActivity open(int from) throws Exception {
        // Only 4 picks the voice shortcut; any other value, such as the 1 the tests pass, picks
        // the typing field.
        home.findViewById(from == 4 ? R.id.home_voice : R.id.home_edit_tv).performClick();
        // The click only records the intent on the home shadow; getNextStartedActivity takes it
        // from there, and start then launches it.
        return start(shadowOf(home).getNextStartedActivity());
    }

    private TextTranslatorActivity start(Intent intent) throws Exception {
        // The activity built by Screens.open is kept in a so that every helper below reads the
        // current screen.
        return a = (TextTranslatorActivity) open(intent);
    }

    private String text(int id) {
        return text(a, id);
    }

    private boolean shown(int id) {
        // isShown is true only when the view and all of its ancestors are visible.
        return a.findViewById(id).isShown();
    }

    private void waitText(final int id, final String expected) throws Exception {
        // Exact match, so a result with extra text or spaces keeps the wait going.
        waitFor(() -> text(id).equals(expected));
    }

    /**
     * Types q, waits for the live translation to replace the old result, then presses Send and
     * waits for the bottom bar; q must translate to something other than the result already shown,
     * or the first wait never sees a change.
     */
    private void send(String q) throws Exception {
        EditText edit = a.findViewById(R.id.home_second_edit);
        // Captured before setText, because the live translation may replace the result as soon as
        // the text changes.
        final String before = text(R.id.tv_result);
        edit.setText(q);
        // the translation as typed comes first, then Send
        waitFor(() -> !text(R.id.tv_result).equals(before));
        // The same editor action that the keyboard's Send key delivers.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // The bottom bar is the sign that the sent text has been translated.
        waitFor(() -> shown(R.id.ll_bottom_bar));
    }

    private static View find(View v, String text) {
        // Gives null when no view under v has the text, which the waitFor conditions below rely
        // on.
        return withText(v, text);
    }

    private static void clickInDialog(String text) {
        // Throws NullPointerException if no dialog has been shown or if the dialog has no view
        // with that text.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick();
    }

    /**
     * The first wait ensures the live translation ("world" gives 世界) has arrived, so that send's
     * change check starts from a known result.
     */
    @Test
    public void j8TypedTextIsTranslatedAndSendShowsPhonetics() throws Exception {
        open(1);
        ((EditText) a.findViewById(R.id.home_second_edit)).setText("world");
        waitText(R.id.tv_result, "世界");
        send("hello");
        assertEquals("你好", text(R.id.tv_result));
        // The phonetics and the source-language label appear only after Send.
        assertEquals("英/həˈləʊ/", text(R.id.sound_top_pronunciation1));
        assertEquals("英文", text(R.id.str_ch));
    }

    @Test
    public void j8FailedRequestClosesTheDialogAndShowsTheErrorViewThenRetry() throws Exception {
        // The server is stopped after the screen is open, so it is the Send request itself that
        // fails.
        open(1);
        StubServer.stop();
        EditText edit = a.findViewById(R.id.home_second_edit);
        edit.setText("你好");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // The 404 view replaces the result, and the progress dialog must already be closed.
        waitFor(() -> shown(R.id.no_result_404));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The server is restarted, and the app is sent to the port that start returns.
        System.setProperty("translator.server", "http://127.0.0.1:" + StubServer.start(0));
        // Retry resends the same 你好.
        a.findViewById(R.id.no_result_404_btn).performClick();
        waitFor(() -> shown(R.id.ll_bottom_bar));
        // Lower-cased so that either "Hello" or "hello" passes.
        assertEquals("hello", text(R.id.tv_result).toLowerCase());
    }

    @Test
    public void j9SuggestionTapTranslates() throws Exception {
        // "wor" is short enough that world is offered as a suggestion.
        open(1);
        ((EditText) a.findViewById(R.id.home_second_edit)).setText("wor");
        // the suggestion, and the translation as typed, come before the tap
        waitFor(() -> find(a.findViewById(R.id.rv_suggest), "world") != null && !text(R.id.tv_result).isEmpty());
        ((View) find(a.findViewById(R.id.rv_suggest), "world").getParent()).performClick();
        // Tapping the suggestion's parent row replaces the input, so the result becomes 世界.
        waitText(R.id.tv_result, "世界");
        assertTrue(shown(R.id.ll_bottom_bar));
    }

    /**
     * Two words are sent, the screen is closed and reopened so the history list shows both, one
     * row is deleted, another is tapped to translate again, and then everything is cleared.
     */
    @Test
    public void j10HistoryListsRetranslatesDeletesAndClears() throws Exception {
        open(1);
        send("hello");
        send("world");
        // A new screen is opened, so the rows come from the stored history and not from the screen
        // that added them.
        a.finish();
        open(1);
        View rows = a.findViewById(R.id.rv_history);
        assertNotNull(find(rows, "你好"));
        ((View) find(rows, "world").getParent().getParent()).findViewById(R.id.btnDelete).performClick();
        // Two entries minus the deleted "world" leaves one.
        assertEquals(1, WordHistoryTable.queryHistory().size());
        ((View) find(rows, "hello").getParent()).performClick();
        // A history tap translates at once, with no Send.
        waitFor(() -> shown(R.id.ll_bottom_bar));
        assertEquals("你好", text(R.id.tv_result));
        ((EditText) a.findViewById(R.id.home_second_edit)).setText("");
        a.findViewById(R.id.clear_tv).performClick();
        // Clearing asks for confirmation, and only OK in that dialog deletes.
        clickInDialog(app.getString(android.R.string.ok));
        // After a full clear, queryHistory gives null, not an empty list.
        assertNull(WordHistoryTable.queryHistory());
    }

    private static Object field(Object o, String name) throws Exception {
        // getDeclaredField looks only at the object's own runtime class, so a field declared in a
        // superclass throws NoSuchFieldException.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private int horn(int id) throws Exception {
        // j12 expects 1 right after a tap, 0 once speaking has ended, and 2 for the pronunciation
        // button once its media is playing.
        return (Integer) field(a.findViewById(id), "mState");
    }

    /**
     * The detail pager gets the word's tab and its sections: the usual meanings list has a height,
     * 短语 opens when tapped, and 释义 closes when tapped.
     */
    @Test
    public void j11DictionaryDetailShowsTheWordAndItsSections() throws Exception {
        open(1);
        // the first word looked up in the screen
        send("night");
        waitFor(() -> find(a.findViewById(R.id.translate_view_pager), "释义") != null);
        View pager = a.findViewById(R.id.translate_view_pager);
        assertTrue(pager.isShown());
        assertNotNull(find(pager.findViewById(R.id.detail_tabs), "night"));
        // Time is advanced before the list is measured so that layout has run; a height of 0 would
        // mean the list is still collapsed.
        idle(100);
        assertTrue(a.findViewById(R.id.list_usual).getHeight() > 0);
        assertNotNull(find(a.findViewById(R.id.list_usual), "夜晚/夜"));
        View phrases = find(pager, "短语");
        phrases.performClick();
        // The longer 400 ms step gives the 短语 section time to open before its content is measured.
        idle(400);
        // Child 2 of the section header's parent is the section body; a height greater than 0
        // means it has opened.
        assertTrue(((ViewGroup) phrases.getParent()).getChildAt(2).getHeight() > 0);
        View meanings = find(pager, "释义");
        meanings.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // 释义 started open (the meanings list had a height), so a tap closes it and leaves
        // mIsExpand false.
        assertEquals(false, field(meanings.getParent(), "mIsExpand"));
    }

    @Test
    public void j11RecreatedScreenKeepsOneDetailPage() throws Exception {
        home.findViewById(R.id.home_edit_tv).performClick();
        // Built through a controller rather than start, so the same screen can be recreated below.
        ActivityController<TextTranslatorActivity> screen = Robolectric.buildActivity(TextTranslatorActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        a = screen.get();
        send("night");
        waitFor(() -> find(a.findViewById(R.id.translate_view_pager), "释义") != null);
        // recreate rebuilds the activity from its saved state, and a is updated because the
        // helpers read it.
        a = screen.recreate().get();
        // Exactly one child fragment means the restored page was not added a second time.
        assertEquals(1, a.getSupportFragmentManager().findFragmentById(R.id.translate_view_pager).getChildFragmentManager().getFragments().size());
        // the next word looked up gets its own page, not the one saved before the screen was recreated
        send("hello");
        View pager = a.findViewById(R.id.translate_view_pager);
        // The new word's tab and sections must show in the pager of the recreated screen.
        waitFor(() -> find(pager, "hello") != null && find(pager, "释义") != null);
    }

    @Test
    public void j12SpeaksTheResultAndPlaysTheUkPronunciationThroughTheService() throws Exception {
        open(1);
        send("hello");
        final int[] played = {0};
        // Adds up the bytes written to any AudioTrack, so played[0] > 0 means speech output really
        // happened.
        ShadowAudioTrack.OnAudioDataWrittenListener speaker = (track, data, format) -> played[0] += data.length;
        ShadowAudioTrack.addAudioDataListener(speaker);
        a.findViewById(R.id.voice_btn).performClick();
        // The state changes at once on the click, before any audio.
        assertEquals(1, horn(R.id.voice_btn));
        waitFor(() -> played[0] > 0 && horn(R.id.voice_btn) == 0);
        // The listener is static in ShadowAudioTrack, so it is removed before it can count audio
        // in later tests.
        ShadowAudioTrack.removeAudioDataListener(speaker);
        // Robolectric's media player plays only data sources that have MediaInfo registered: here
        // 3000 ms long, with no preparation delay, for the UK pronunciation URL of hello.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://api.translator.example/reventondc/voice?word=hello&accent=uk"),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        a.findViewById(R.id.sound_top_own1).performClick();
        waitFor(() -> horn(R.id.sound_top_own1) == 2);
    }

    /**
     * espeak-ng speaks "good morning" into a WAV file, and sox turns that into 16 kHz mono 16-bit;
     * the manager reads that file as the microphone through MIC_PROPERTY.
     */
    @Test
    public void j13VoiceInputIsRecognisedAndTranslated() throws Exception {
        File spoken = File.createTempFile("spoken", ".wav");
        File mic = File.createTempFile("mic", ".wav");
        spoken.deleteOnExit();
        mic.deleteOnExit();
        // A non-zero exit fails the test; if the tool is not installed, start throws an
        // IOException instead.
        assertEquals(0, new ProcessBuilder("espeak-ng", "-v", "en-us", "-w", spoken.getPath(), "good morning").start().waitFor());
        assertEquals(0, new ProcessBuilder("sox", spoken.getPath(), "-r", "16000", "-c", "1", "-b", "16", mic.getPath()).start().waitFor());
        System.setProperty(DictationProcessManager.MIC_PROPERTY, mic.getPath());
        // 4 opens the screen through the home voice shortcut.
        open(4);
        a.findViewById(R.id.voice_im).performClick();
        assertTrue(shown(R.id.voiceBar));
        waitFor(() -> !text(R.id.tv_result).isEmpty());
        // Only lower-case words and spaces are required, because recognition need not return
        // exactly "good morning".
        assertTrue(text(R.id.home_second_edit).matches("[a-z ]+"));
        // This mic button sends the recognised text, and the bottom bar then shows its
        // translation.
        a.findViewById(R.id.iv_speech_search_mik).performClick();
        waitFor(() -> shown(R.id.ll_bottom_bar));
    }

    @Test
    public void j13SilenceGivesNoText() throws Exception {
        File mic = File.createTempFile("silence", ".wav");
        mic.deleteOnExit();
        // sox's null input trimmed to one second gives a file of pure silence.
        assertEquals(0, new ProcessBuilder("sox", "-n", "-r", "16000", "-c", "1", "-b", "16", mic.getPath(), "trim", "0", "1").start().waitFor());
        System.setProperty(DictationProcessManager.MIC_PROPERTY, mic.getPath());
        open(4);
        a.findViewById(R.id.voice_im).performClick();
        // "dictation" is the name of the manager's worker thread, so this waits until recognition
        // has ended.
        waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("dictation")));
        // Callbacks that the thread posted to the main looper run only when it is idled.
        idle(100);
        assertEquals("", text(R.id.home_second_edit));
    }

    /**
     * After the swap the source label reads 中文; then world is translated and copied, no popup
     * opens within a second, and full screen shows the same result.
     */
    @Test
    public void j14SwapCopyWithoutThePopupAndFullScreen() throws Exception {
        open(1);
        send("hello");
        a.findViewById(R.id.title_translate_change).performClick();
        waitText(R.id.str_ch, "中文");
        waitText(R.id.tv_result, "hello");
        send("world");
        waitText(R.id.tv_result, "世界");
        a.findViewById(R.id.copy_btn).performClick();
        // The clipboard holds exactly the translated text.
        assertEquals("世界", ((ClipboardManager) app.getSystemService(ClipboardManager.class)).getPrimaryClip().getItemAt(0).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // Nothing was started through the application within a second of copying.
        assertNull(shadowOf(app).getNextStartedActivity());
        a.findViewById(R.id.set_full_screen).performClick();
        // The full-screen intent is launched by hand, because Robolectric only records it.
        Activity full = Robolectric.buildActivity(FullActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        assertEquals("世界", ((TextView) full.findViewById(R.id.result_tv)).getText().toString());
    }

    /**
     * The report intent is used twice: the first screen is cancelled, and the second sends a
     * correction that StubServer records as JSON.
     */
    @Test
    public void j15ReportAWrongTranslationAndCancel() throws Exception {
        open(1);
        send("good");
        a.findViewById(R.id.feedback).performClick();
        Intent report = shadowOf(a).getNextStartedActivity();
        Activity cancel = Robolectric.buildActivity(RecorrectActivity.class, report).setup().get();
        // feedback_btn cancels and closes the screen without sending.
        cancel.findViewById(R.id.feedback_btn).performClick();
        assertTrue(cancel.isFinishing());
        final Activity r = Robolectric.buildActivity(RecorrectActivity.class, report).setup().get();
        ((EditText) r.findViewById(R.id.feedback_idea_et)).setText("很好");
        r.findViewById(R.id.feedback_btn_commit).performClick();
        // The screen closes only after submitting, so the server record is checked after that.
        waitFor(() -> r.isFinishing());
        // corrections.get(0) is the first and only report, since the cancelled screen sent
        // nothing.
        assertEquals("很好", StubServer.corrections.get(0).getString("correction"));
        assertEquals("good", StubServer.corrections.get(0).getString("text"));
    }

    /**
     * Collecting while signed out asks to log in, and the word is collected once the login result
     * comes back; a second tap removes it locally at once and then on the server.
     */
    @Test
    public void j16CollectAsksToLogInThenCollectsAndUncollectsAtOnce() throws Exception {
        open(1);
        // This tap comes before any word is translated; the checks below still expect exactly one
        // collected entry.
        a.findViewById(R.id.text_collection).performClick();
        send("hello");
        a.findViewById(R.id.text_collection).performClick();
        clickInDialog(app.getString(android.R.string.ok));
        // The login screen is started for a result, which is why receiveResult can hand that
        // result back below.
        Intent login = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(SogouLoginEntryActivity.class.getName(), login.getComponent().getClassName());
        final Activity l = Robolectric.buildActivity(SogouLoginEntryActivity.class, login).setup().get();
        // login_tel finishes the login screen, and the wait confirms that it closed.
        l.findViewById(R.id.login_tel).performClick();
        waitFor(() -> l.isFinishing());
        // The login result is delivered to the translator screen, which then collects the pending
        // word.
        shadowOf(a).receiveResult(login, Activity.RESULT_OK, null);
        assertTrue(CollectDao.getInstance().isCollected("hello"));
        // One row in the local table translate_collect for the single collected word.
        assertEquals(1, DbManager.getDefaultOperator().count("translate_collect"));
        // Syncing is asynchronous: StubServer holds one map of collections, and it must come to
        // contain hello.
        waitFor(() -> StubServer.collections.size() == 1 && StubServer.collections.values().iterator().next().containsKey("hello"));
        a.findViewById(R.id.text_collection).performClick();
        // Removal is checked right after the tap, with no wait, while the server side is awaited.
        assertFalse(CollectDao.getInstance().isCollected("hello"));
        waitFor(() -> StubServer.collections.values().iterator().next().isEmpty());
    }

    @Test
    public void j17OpensAnAlreadyTranslatedText() throws Exception {
        // A record that already carries its translation and is marked collected, as navigation
        // from a stored list would pass it.
        SortableRecord record = new SortableRecord();
        record.setText("world");
        record.setDic("世界");
        record.setTransFrom("en");
        record.setTransTo("zh-CHS");
        record.setCollected(true);
        TranslatorNavigator.openTranslator(home, record);
        start(shadowOf(home).getNextStartedActivity());
        // Checked right after start, without waiting for the network.
        assertEquals("world", text(R.id.home_second_edit));
        assertEquals("世界", text(R.id.tv_result));
        assertEquals("英文", text(R.id.str_ch));
        // The dictionary detail for the record's word still loads afterwards.
        waitFor(() -> find(a.findViewById(R.id.translate_view_pager), "释义") != null);
    }

    @Test
    public void j17ANewIntentWithoutItsBundleKeepsTheScreen() throws Exception {
        open(1);
        ((EditText) a.findViewById(R.id.home_second_edit)).setText("world");
        waitText(R.id.tv_result, "世界");
        // A plain intent without the record's extras must not reset the typed text.
        a.onNewIntent(new Intent(app, TextTranslatorActivity.class));
        assertEquals("world", text(R.id.home_second_edit));
    }

    @Test
    public void j29SharesTheTranslationToQq() throws Exception {
        open(1);
        send("hello");
        a.findViewById(R.id.share_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_share_qq).performClick();
        // Sharing ends with the success toast, which may come after the click returns, hence the
        // wait.
        waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
    }
}
