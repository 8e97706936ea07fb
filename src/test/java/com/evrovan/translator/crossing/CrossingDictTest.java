package com.evrovan.translator.crossing;

import static com.evrovan.translator.Screens.text;
import static com.evrovan.translator.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.evrovan.translator.R;
import com.evrovan.translator.Screens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class CrossingDictTest {
   @After
   public void forgetApp() throws Exception {
      Screens.forgetApp();
   }

   private final Application app = RuntimeEnvironment.getApplication();
   private final ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);

   private Activity copied(String text) throws Exception {
      clipboard.setPrimaryClip(ClipData.newPlainText("t", text));
      Screens.idle(400);
      Intent started = shadowOf(app).getNextStartedActivity();
      assertEquals(CrossingDictActivity.class.getName(), started.getComponent().getClassName());
      assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NO_HISTORY) != 0);
      return Screens.open(started);
   }

   @Test
   public void copiedTextIsTranslatedSpokenCopiedAndOpenedInTheTranslator() throws Exception {
      Screens.entry();
      Screens.service();
      final Activity popup = copied("apple");
      assertEquals("apple", text(popup, R.id.crossing_text));
      waitFor(() -> text(popup, R.id.crossing_translate_text).equals("苹果"));
      final AtomicInteger audio = new AtomicInteger();
      ShadowAudioTrack.addAudioDataListener((track, data, format) -> audio.addAndGet(data.length));
      popup.findViewById(R.id.crossing_img_sound).performClick();
      waitFor(() -> audio.get() > 0);
      popup.findViewById(R.id.crossing_copy).performClick();
      assertEquals("苹果", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
      assertEquals(popup.getString(R.string.copy_success), ShadowToast.getTextOfLatestToast());
      popup.findViewById(R.id.crossing_detail_content).performClick();
      Intent translator = shadowOf(popup).getNextStartedActivity();
      assertEquals("apple", translator.getBundleExtra("from").getString("translator_text"));
      assertTrue(popup.isFinishing());
   }

   @Test
   public void tapOutsideOrBackClosesThePopupAndAnEmptyCopyClosesAtOnce() throws Exception {
      Screens.entry();
      Screens.service();
      Activity popup = copied("pear");
      long now = SystemClock.uptimeMillis();
      for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
         popup.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, 2, 2, 0));
      }
      assertTrue(popup.isFinishing());
      Screens.idle(600);
      popup = copied("plum");
      popup.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
      popup.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
      assertTrue(popup.isFinishing());
      Activity empty = Robolectric.buildActivity(CrossingDictActivity.class, new Intent(app, CrossingDictActivity.class))
            .setup().pause().stop().destroy().get();
      assertTrue(empty.isFinishing());
   }
}
