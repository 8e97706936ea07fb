package com.evrovan.translator.test;

import static com.evrovan.translator.Screens.text;
import static com.evrovan.translator.Screens.waitFor;
import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.evrovan.talking.IflytekTts;
import com.evrovan.translator.R;
import com.evrovan.translator.Screens;
import com.umeng.message.PushAgent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class DebugActivityTest {
   @After
   public void forgetApp() throws Exception {
      Screens.forgetApp();
   }

   @Test
   public void showsPushIdLogsInSetsSpeedAndSpeaks() throws Exception {
      Screens.entry();
      final DebugActivity debug = Robolectric.buildActivity(DebugActivity.class).setup().get();
      assertEquals(PushAgent.getInstance(debug).getRegistrationId(), text(debug, R.id.push_key));
      for (int id : new int[]{R.id.wx_login, R.id.mb_login, R.id.qq_login}) {
         debug.findViewById(id).performClick();
      }
      waitFor(() -> ShadowLog.getLogsForTag("aaaa").size() == 3);
      assertEquals("qq=success", ShadowLog.getLogsForTag("aaaa").get(2).msg);

      SeekBar seekBar = debug.findViewById(R.id.seekBar);
      long now = SystemClock.uptimeMillis();
      float y = seekBar.getHeight() / 2f;
      seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, seekBar.getWidth() / 2f, y, 0));
      seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, seekBar.getWidth() / 2f, y, 0));
      assertEquals("当前语速：" + seekBar.getProgress(), text(debug, R.id.speed));
      assertEquals(String.valueOf(seekBar.getProgress()), IflytekTts.getInstance().getSpeed());

      final AtomicInteger audio = new AtomicInteger();
      ShadowAudioTrack.addAudioDataListener((track, data, format) -> audio.incrementAndGet());
      for (int id : new int[]{R.id.play_en, R.id.play_zh}) {
         audio.set(0);
         debug.findViewById(id).performClick();
         waitFor(() -> audio.get() > 0);
      }
   }
}
