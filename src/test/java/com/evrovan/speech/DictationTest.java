/*
 * Robolectric tests that run the dictation manager from start to finish. dictate builds and starts
 * a manager, then polls the main looper until the listener's event log ends in end or an error.
 * The listener writes each callback it cares about into events as a word and keeps the top volume
 * and the last result, so each test checks the callback order with one string.
 */
package com.evrovan.speech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.evrovan.speech.longasr.main.IDictationProcessListener;
import com.evrovan.speech.longasr.main.IDictationProcessManager;
import com.evrovan.speech.longasr.main.imple.DictationProcessManager;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DictationTest {
    /**
     * Gives each test a fresh folder for the generated audio, deleted afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final StringBuilder events = new StringBuilder();
    private double maxVolume;
    private String result = "";

    private final IDictationProcessListener listener = new IDictationProcessListener() {
        public void onBegin() { events.append("begin "); }
        // No trailing space, so a finished log ends in "end", which the loop's pattern matches.
        public void onEnd(int code, Exception ex, long sessionId) { events.append("end"); }
        public void onEndWithoutResult() { events.append("nothing "); }
        public void onError(String msg, int code, int time, Exception ex, boolean release) {
            events.append(release ? "error+release" : "error");
        }
        public void onPartialResult(String text, long ts, int index) { }
        public void onResult(String text, long begin, long end, boolean isLast) {
            if (isLast) {
                result = text;
                events.append("last ");
            }
        }
        public void onRawAudio(short[] samples, long ts) { }
        public void onSilent(boolean timeout) { }
        public void onVolume(double v) { maxVolume = Math.max(maxVolume, v); }
    };

    @After
    public void clearMic() {
        // The microphone file path is a system property, so clearing it after each test keeps it
        // out of the next one, such as the test that expects no file.
        System.clearProperty(DictationProcessManager.MIC_PROPERTY);
    }

    private void dictate() throws Exception {
        IDictationProcessManager manager = DictationProcessManager
                .newBuilder(1L, RuntimeEnvironment.getApplication(), "123").setArea(2).setApiVersion(6040).build();
        manager.registerDictationProcessListener(listener);
        manager.start();
        // Up to 600 rounds of 50 ms, about 30 seconds; idling the main looper runs callbacks
        // posted to it.
        for (int i = 0; i < 600 && !events.toString().matches(".*(end|error.*)$"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void spokenEnglishGivesVolumeThenFinalText() throws Exception {
        File spoken = tmp.newFile("spoken.wav");
        File mic = tmp.newFile("mic.wav");
        // espeak-ng speaks the phrase into a wav file, then sox converts it to 16 kHz, one
        // channel, 16-bit samples; both commands must be installed and exit with 0.
        assertEquals(0, new ProcessBuilder("espeak-ng", "-v", "en-us", "-w", spoken.getPath(),
                "good morning, how are you today").start().waitFor());
        assertEquals(0, new ProcessBuilder("sox", spoken.getPath(), "-r", "16000", "-c", "1", "-b", "16",
                mic.getPath()).start().waitFor());
        System.setProperty(DictationProcessManager.MIC_PROPERTY, mic.getPath());
        dictate();
        assertEquals("begin last end", events.toString());
        assertTrue("volume " + maxVolume, maxVolume > 40);
        assertFalse(result.trim().isEmpty());
    }

    @Test
    public void noMicrophoneFileGivesTheErrorCallback() throws Exception {
        dictate();
        assertEquals("error+release", events.toString());
    }
}
