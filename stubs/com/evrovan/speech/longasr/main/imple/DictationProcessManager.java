// Stand-in for the maker's long-dictation ASR SDK (closed). The microphone is a 16 kHz mono 16-bit
// WAV file named by the system property translator.mic.wav, heard in real time in 100 ms frames
// (onRawAudio, and onVolume 0..100: the frame's RMS level in dB). When the file ends or stop() is
// called, the audio heard so far goes to Debian's pocketsphinx (pocketsphinx_continuous, en-us model,
// the only one Debian ships, for either area). Each utterance it finds comes word by word as partial
// results, then as a result (the last one with isLast), then onEnd; no words: onEndWithoutResult.
// No file, or one it can't hear: onError. Callbacks come on the main looper until release().
package com.evrovan.speech.longasr.main.imple;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.evrovan.speech.longasr.main.IDictationProcessListener;
import com.evrovan.speech.longasr.main.IDictationProcessManager;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * start launches one worker thread, and any later call only clears the pause flag; pause, stop and
 * release just set volatile flags that the worker checks between frames, and a paused worker
 * sleeps in 50 ms steps. The worker walks the file's chunks to the data chunk, posts each frame's
 * samples and level, and collects the audio for recognize, which is skipped after release. post
 * queues calls on the main handler and checks released at delivery, so calls queued before release
 * are dropped. recognize pairs each output line of words with the time span that the following
 * lines set (seconds times 1000) and removes empty utterances. Any exception becomes onError with
 * code -1.
 */
public class DictationProcessManager implements IDictationProcessManager {
    public static final String MIC_PROPERTY = "translator.mic.wav";
    private final List<IDictationProcessListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final long sessionId;
    private final Context context;
    private Thread worker;
    private volatile boolean paused;
    private volatile boolean stopped;
    private volatile boolean released;

    private DictationProcessManager(long sessionId, Context context) {
        this.sessionId = sessionId;
        this.context = context;
    }

    public static Builder newBuilder(long sessionId, Context context, String key) {
        return new Builder(sessionId, context);
    }

    public static class Builder {
        private final long sessionId;
        private final Context context;

        Builder(long sessionId, Context context) {
            this.sessionId = sessionId;
            this.context = context;
        }

        public Builder setArea(int area) {
            return this;
        }

        public Builder setApiVersion(int version) {
            return this;
        }

        public DictationProcessManager build() {
            return new DictationProcessManager(sessionId, context);
        }
    }

    @Override
    public void registerDictationProcessListener(IDictationProcessListener listener) {
        listeners.add(listener);
    }

    @Override
    public void unRegisterDictationProcessListener(IDictationProcessListener listener) {
        listeners.remove(listener);
    }

    @Override
    public synchronized void start() {
        paused = false;
        if (worker == null) {
            worker = new Thread(this::listen, "dictation");
            worker.start();
        }
    }

    @Override
    public void pause() {
        paused = true;
    }

    @Override
    public void stop() {
        stopped = true;
    }

    @Override
    public void release() {
        released = true;
        stopped = true;
    }

    private void post(final Consumer<IDictationProcessListener> call) {
        main.post(() -> {
            for (IDictationProcessListener l : listeners) {
                if (!released) {
                    call.accept(l);
                }
            }
        });
    }

    private void listen() {
        long begin = System.currentTimeMillis();
        String path = System.getProperty(MIC_PROPERTY);
        try {
            if (path == null) {
                throw new IllegalStateException("no microphone: " + MIC_PROPERTY + " names no file");
            }
            byte[] wav = Files.readAllBytes(new File(path).toPath());
            int start = 12;
            while (!new String(wav, start, 4, "US-ASCII").equals("data")) {
                start += 8 + ((wav[start + 4] & 0xff) | (wav[start + 5] & 0xff) << 8);
            }
            if (wav[22] != 1 || wav[24] != (byte) 0x80 || wav[25] != 0x3e || wav[34] != 16) {
                throw new IllegalArgumentException(path + " is not 16 kHz mono 16-bit");
            }
            post(IDictationProcessListener::onBegin);
            ByteArrayOutputStream heard = new ByteArrayOutputStream();
            for (int pos = start + 8; pos + 1 < wav.length && !stopped; pos += 3200) {
                while (paused && !stopped) {
                    Thread.sleep(50);
                }
                int n = Math.min(3200, wav.length - pos) / 2;
                final short[] frame = new short[n];
                double sum = 0;
                for (int i = 0; i < n; i++) {
                    frame[i] = (short) ((wav[pos + 2 * i] & 0xff) | wav[pos + 2 * i + 1] << 8);
                    sum += (double) frame[i] * frame[i];
                }
                heard.write(wav, pos, 2 * n);
                final long ts = System.currentTimeMillis();
                final double volume = Math.min(100, Math.max(0, 10 * Math.log10(sum / n)));
                post(l -> {
                    l.onRawAudio(frame, ts);
                    l.onVolume(volume);
                });
                Thread.sleep(100);
            }
            if (!released) {
                recognize(heard.toByteArray());
            }
        } catch (final Exception e) {
            final int spent = (int) (System.currentTimeMillis() - begin);
            post(l -> l.onError(e.getMessage(), -1, spent, e, true));
        }
    }

    private void recognize(byte[] pcm) throws Exception {
        File raw = File.createTempFile("dictation", ".raw", context.getCacheDir());
        try (FileOutputStream out = new FileOutputStream(raw)) {
            out.write(pcm);
        }
        Process p = new ProcessBuilder("pocketsphinx_continuous", "-infile", raw.getPath(), "-time", "yes",
                "-logfn", "/dev/null").start();
        List<String> utterances = new ArrayList<>();
        List<long[]> spans = new ArrayList<>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream(), "UTF-8"));
        for (String line; (line = reader.readLine()) != null; ) {
            String[] t = line.trim().split(" ");
            if (t.length == 4 && t[1].matches("[0-9.]+") && !utterances.isEmpty()) {
                long[] span = spans.get(spans.size() - 1);
                span[0] = Math.min(span[0], (long) (Double.parseDouble(t[1]) * 1000));
                span[1] = (long) (Double.parseDouble(t[2]) * 1000);
            } else {
                // an utterance's words; an empty line when nothing was said
                utterances.add(line.trim());
                spans.add(new long[] {Long.MAX_VALUE, 0});
            }
        }
        int code = p.waitFor();
        raw.delete();
        if (code != 0) {
            throw new IllegalStateException("pocketsphinx_continuous exited with " + code);
        }
        for (int u; (u = utterances.indexOf("")) >= 0; ) {
            utterances.remove(u);
            spans.remove(u);
        }
        for (int u = 0; u < utterances.size(); u++) {
            final String text = utterances.get(u);
            final int index = u;
            final long[] span = spans.get(u);
            final boolean last = u == utterances.size() - 1;
            String[] words = text.split(" ");
            for (int w = 1; w <= words.length; w++) {
                final String partial = String.join(" ", Arrays.copyOf(words, w));
                post(l -> l.onPartialResult(partial, System.currentTimeMillis(), index));
            }
            post(l -> l.onResult(text, span[0], span[1], last));
        }
        if (utterances.isEmpty()) {
            post(IDictationProcessListener::onEndWithoutResult);
        }
        post(l -> l.onEnd(0, null, sessionId));
    }
}
