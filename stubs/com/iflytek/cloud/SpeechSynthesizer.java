// Stand-in for the iFlytek MSC speech synthesizer (closed SDK). Speaks with Debian's espeak-ng: the
// text becomes a WAV file in the cache dir, which is played through AudioTrack. The listener hears
// begin, progress and completion on the main looper. Voices: "henry" = en-us, "xiaoyan" = cmn
// (others go to espeak-ng as they are); "speed" 0..100 (50 = espeak-ng's 175 words a minute).
package com.iflytek.cloud;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {
    private final Map<String, String> params = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final File dir;
    private volatile Task task;

    private SpeechSynthesizer(Context context) {
        dir = context.getCacheDir();
        params.put("voice_name", "xiaoyan");
        params.put("speed", "50");
    }

    public static SpeechSynthesizer createSynthesizer(Context context, final InitListener listener) {
        if (SpeechUtility.utility == null) {
            return null;
        }
        SpeechSynthesizer synthesizer = new SpeechSynthesizer(context);
        if (listener != null) {
            // The listener always gets 0 here, posted to the main looper, because nothing is
            // loaded; the SDK's onInit can hand back a nonzero error code when set-up fails.
            synthesizer.main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(0);
                }
            });
        }
        return synthesizer;
    }

    public synchronized boolean setParameter(String key, String value) {
        params.put(key, value);
        return true;
    }

    public synchronized String getParameter(String key) {
        return params.get(key);
    }

    public boolean isSpeaking() {
        Task t = task;
        return t != null && !t.done && !t.stopped;
    }

    public void stopSpeaking() {
        Task t = task;
        if (t != null) {
            t.stopped = true;
        }
    }

    public void pauseSpeaking() {
        Task t = task;
        if (t != null && !t.done && !t.paused) {
            t.paused = true;
            t.post(new Runnable() {
                @Override
                public void run() {
                    t.listener.onSpeakPaused();
                }
            });
        }
    }

    public synchronized int startSpeaking(String text, SynthesizerListener listener) {
        stopSpeaking();
        String voice = params.get("voice_name");
        voice = "henry".equals(voice) ? "en-us" : "xiaoyan".equals(voice) ? "cmn" : voice;
        int wpm = 80 + Integer.parseInt(params.get("speed")) * 19 / 10;
        task = new Task(text, voice, wpm, listener);
        new Thread(task, "tts").start();
        return 0;
    }

    private class Task implements Runnable {
        final String text;
        final String voice;
        final int wpm;
        final SynthesizerListener listener;
        volatile boolean stopped;
        volatile boolean paused;
        volatile boolean done;

        Task(String text, String voice, int wpm, SynthesizerListener listener) {
            this.text = text;
            this.voice = voice;
            this.wpm = wpm;
            this.listener = listener;
        }

        void post(final Runnable r) {
            if (listener != null) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!stopped) {
                            r.run();
                        }
                    }
                });
            }
        }

        @Override
        public void run() {
            try {
                File wav = File.createTempFile("tts", ".wav", dir);
                Process p = new ProcessBuilder("espeak-ng", "-v", voice, "-s", "" + wpm, "-w", wav.getPath(), "--stdin")
                        .redirectErrorStream(true).start();
                OutputStream in = p.getOutputStream();
                in.write(text.getBytes("UTF-8"));
                in.close();
                String out = readAll(p.getInputStream());
                if (p.waitFor() != 0 || wav.length() <= 44) {
                    throw new Exception("espeak-ng: " + out.trim());
                }
                byte[] data = Files.readAllBytes(wav.toPath());
                int rate = (data[24] & 0xff) | (data[25] & 0xff) << 8 | (data[26] & 0xff) << 16;
                int start = 12;
                while (!new String(data, start, 4, "US-ASCII").equals("data")) {
                    start += 8 + ((data[start + 4] & 0xff) | (data[start + 5] & 0xff) << 8);
                }
                start += 8;
                final int len = text.length();
                post(new Runnable() {
                    @Override
                    public void run() {
                        // Buffer progress comes just once, at 100 and spanning the whole text,
                        // after espeak-ng has written the full WAV; the SDK reports buffering step
                        // by step as it synthesizes.
                        listener.onBufferProgress(100, 0, len, null);
                        listener.onSpeakBegin();
                    }
                });
                int chunk = rate / 5 * 2;
                AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, rate, AudioFormat.CHANNEL_OUT_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, chunk * 2, AudioTrack.MODE_STREAM);
                track.play();
                for (int pos = start; pos < data.length && !stopped; pos += chunk) {
                    while (paused && !stopped) {
                        Thread.sleep(50);
                    }
                    track.write(data, pos, Math.min(chunk, data.length - pos));
                    final int percent = (int) (100L * (Math.min(pos + chunk, data.length) - start) / (data.length - start));
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSpeakProgress(percent, 0, len * percent / 100);
                        }
                    });
                }
                track.stop();
                track.release();
                wav.delete();
                finish(null);
            } catch (Exception e) {
                finish(new SpeechError(20999, e.getMessage()));
            }
        }

        private void finish(final SpeechError error) {
            done = true;
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onCompleted(error);
                }
            });
        }
    }

    private static String readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }
}
