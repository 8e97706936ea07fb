package com.evrovan.translator.translate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.evrovan.speech.longasr.main.imple.DictationProcessManager;
import com.evrovan.translator.R;
import com.evrovan.translator.app.TranslateService;
import com.evrovan.translator.bean.SortableRecord;
import com.evrovan.translator.db.DbManager;
import com.evrovan.translator.db.table.CollectDao;
import com.evrovan.translator.db.table.WordHistoryTable;
import com.evrovan.translator.share.SogouLoginEntryActivity;
import com.evrovan.translator.share.SogouLoginManager;
import com.evrovan.translator.utils.TranslatorNavigator;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stubserver.StubServer;

/** The text translator as TranslatorNavigator opens it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class TextTranslatorTest {
   private Application app;
   private Activity home;
   private TextTranslatorActivity a;

   @Before
   public void setUp() throws Exception {
      System.setProperty("translator.server", "http://127.0.0.1:" + StubServer.start(0));
      app = RuntimeEnvironment.getApplication();
      TranslateService service = Robolectric.buildService(TranslateService.class).create().get();
      shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TranslateService.class), service.onBind(null));
      home = Robolectric.buildActivity(Activity.class).setup().get();
   }

   /** The app is created once a process: what it keeps in statics goes before the next test's app. */
   @After
   public void tearDown() throws Exception {
      CollectDao.getInstance().release();
      for (Class<?> c : new Class<?>[]{com.evrovan.talking.OfflineTtsManager.class, DbManager.class, WordHistoryTable.class}) {
         Field field = c.getDeclaredField(c == WordHistoryTable.class ? "wordCache" : "instance");
         field.setAccessible(true);
         field.set(null, null);
      }
      StubServer.stop();
      System.clearProperty(DictationProcessManager.MIC_PROPERTY);
   }

   private TextTranslatorActivity open(int from) throws Exception {
      TranslatorNavigator.openTranslator(home, from, null, null, 1);
      return start(shadowOf(home).getNextStartedActivity());
   }

   private TextTranslatorActivity start(Intent intent) throws Exception {
      a = Robolectric.buildActivity(TextTranslatorActivity.class, intent).setup().get();
      shadowOf(Looper.getMainLooper()).idle();
      return a;
   }

   private static void waitFor(Callable<Boolean> done) throws Exception {
      for (int i = 0; i < 500 && !done.call(); i++) {
         shadowOf(Looper.getMainLooper()).idle();
         Thread.sleep(20);
      }
      assertTrue(done.call());
   }

   private String text(int id) {
      return ((TextView) a.findViewById(id)).getText().toString();
   }

   private boolean shown(int id) {
      return a.findViewById(id).isShown();
   }

   private void waitText(final int id, final String expected) throws Exception {
      waitFor(() -> text(id).equals(expected));
   }

   private void send(String q) throws Exception {
      EditText edit = a.findViewById(R.id.home_second_edit);
      edit.setText(q);
      edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
      waitFor(() -> shown(R.id.ll_bottom_bar));
   }

   private static View find(View v, String text) {
      if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
      for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
         View found = find(((ViewGroup) v).getChildAt(i), text);
         if (found != null) return found;
      }
      return null;
   }

   private static void clickInDialog(String text) {
      find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick();
   }

   @Test
   public void j8TypedTextIsTranslatedAndSendShowsPhonetics() throws Exception {
      open(1);
      ((EditText) a.findViewById(R.id.home_second_edit)).setText("world");
      waitText(R.id.tv_result, "世界");
      send("hello");
      assertEquals("你好", text(R.id.tv_result));
      assertEquals("英/həˈləʊ/", text(R.id.sound_top_pronunciation1));
      assertEquals("英文", text(R.id.str_ch));
   }

   @Test
   public void j8FailedRequestClosesTheDialogAndShowsTheErrorViewThenRetry() throws Exception {
      open(1);
      StubServer.stop();
      EditText edit = a.findViewById(R.id.home_second_edit);
      edit.setText("你好");
      edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
      waitFor(() -> shown(R.id.no_result_404));
      assertFalse(ShadowDialog.getLatestDialog().isShowing());
      System.setProperty("translator.server", "http://127.0.0.1:" + StubServer.start(0));
      a.findViewById(R.id.no_result_404_btn).performClick();
      waitFor(() -> shown(R.id.ll_bottom_bar));
      assertEquals("hello", text(R.id.tv_result).toLowerCase());
   }

   @Test
   public void j9SuggestionTapTranslates() throws Exception {
      open(1);
      ((EditText) a.findViewById(R.id.home_second_edit)).setText("wor");
      waitFor(() -> find(a.findViewById(R.id.rv_suggest), "world") != null);
      ((View) find(a.findViewById(R.id.rv_suggest), "world").getParent()).performClick();
      waitFor(() -> shown(R.id.ll_bottom_bar));
      assertEquals("世界", text(R.id.tv_result));
   }

   @Test
   public void j10HistoryListsRetranslatesDeletesAndClears() throws Exception {
      open(1);
      send("hello");
      send("world");
      a.finish();
      open(1);
      View rows = a.findViewById(R.id.rv_history);
      assertNotNull(find(rows, "你好"));
      ((View) find(rows, "world").getParent().getParent()).findViewById(R.id.btnDelete).performClick();
      assertEquals(1, WordHistoryTable.queryHistory().size());
      ((View) find(rows, "hello").getParent()).performClick();
      waitFor(() -> shown(R.id.ll_bottom_bar));
      assertEquals("你好", text(R.id.tv_result));
      ((EditText) a.findViewById(R.id.home_second_edit)).setText("");
      a.findViewById(R.id.clear_tv).performClick();
      clickInDialog(app.getString(android.R.string.ok));
      assertNull(WordHistoryTable.queryHistory());
   }
}
