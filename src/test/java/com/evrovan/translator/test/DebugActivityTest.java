/*
 * Opens the debug screen after the home screen has booted and checks four things: its push id
 * label, three login buttons that log under tag "aaaa", a seek bar that sets the speech speed, and
 * two play buttons that each produce audio.
 */
package com.evrovan.translator.test;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.widget.SeekBar;

import com.evrovan.talking.IflytekTts;
import com.evrovan.translator.R;
import com.evrovan.translator.Screens;
import com.umeng.message.PushAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class DebugActivityTest extends Screens {
    @Test
    public void showsPushIdLogsInSetsSpeedAndSpeaks() throws Exception {
        entry();
        DebugActivity debug = Robolectric.buildActivity(DebugActivity.class).setup().get();
        assertEquals(PushAgent.getInstance(debug).getRegistrationId(), text(debug, R.id.push_key));
        for (int id : new int[]{R.id.wx_login, R.id.mb_login, R.id.qq_login}) {
            debug.findViewById(id).performClick();
        }
        // Waits for exactly three log lines under the tag, with the third ending in "success".
        waitFor(() -> ShadowLog.getLogsForTag("aaaa").size() == 3 && ShadowLog.getLogsForTag("aaaa").get(2).msg.endsWith("success"));

        SeekBar seekBar = debug.findViewById(R.id.seekBar);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // A down and then an up at the bar's centre move its progress, and the TTS speed must
            // then equal that progress as a string.
            seekBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, seekBar.getWidth() / 2f, seekBar.getHeight() / 2f, 0));
        }
        assertEquals(String.valueOf(seekBar.getProgress()), IflytekTts.getInstance().getSpeed());

        AtomicInteger audio = new AtomicInteger();
        // Counts audio writes; the count is reset before each button, so each button must produce
        // its own output.
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> audio.incrementAndGet());
        for (int id : new int[]{R.id.play_en, R.id.play_zh}) {
            audio.set(0);
            debug.findViewById(id).performClick();
            waitFor(() -> audio.get() > 0);
        }
    }
}
