/*
 * Robolectric test that speaks a phrase through IflytekTts and checks both the callback order and
 * that audio reached the shadow AudioTrack. The listener counts loud samples written to any
 * AudioTrack. The callback logs begin, 100% progress and completion as words, and the test polls
 * the main looper until the log ends in done.
 */
package com.evrovan.talking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.iflytek.cloud.SpeechError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioTrack;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IflytekTtsTest {
    @Test
    public void speakPlaysSynthesizedSpeechThenCompletes() throws Exception {
        final int[] loud = new int[1];
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
            for (int i = 0; i + 1 < data.length; i += 2) {
                // Bytes are read as little-endian 16-bit PCM: the low byte is masked to unsigned
                // and the high byte is shifted keeping its sign. For example 0xE8, 0x03 give 1000,
                // which is not counted because only values above 1000 are.
                if (Math.abs((short) ((data[i] & 0xff) | data[i + 1] << 8)) > 1000) {
                    loud[0]++;
                }
            }
        });
        final StringBuilder events = new StringBuilder();
        final SpeechError[] error = {null};
        IflytekTts.init(RuntimeEnvironment.getApplication());
        IflytekTts.getInstance().setSpeed("50");
        int code = IflytekTts.getInstance().speak("good morning", new IflytekTts.SynthesizerCallback() {
            public void onSpeakBegin() { events.append("begin "); }
            public void onBufferProgress(int percent, int begin, int end, String info) { }
            public void onSpeakPaused() { }
            public void onSpeakResumed() { }
            public void onSpeakProgress(int percent, int begin, int end) {
                if (percent == 100) events.append("100% ");
            }
            public void onCompleted(SpeechError e) { error[0] = e; events.append("done"); }
            public void onEvent(int type, int a, int b, Bundle obj) { }
        });
        assertEquals(0, code);
        // Up to 400 rounds of 50 ms, about 20 seconds.
        for (int i = 0; i < 400 && !events.toString().endsWith("done"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(error[0]);
        assertEquals("begin 100% done", events.toString());
        assertTrue("speech samples played: " + loud[0], loud[0] > 2000);
    }
}
