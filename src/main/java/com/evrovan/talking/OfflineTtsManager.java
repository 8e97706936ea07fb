/*
 * Loads the native "ttsoff" library, initialises one TTSPlayer and forwards each of its nine
 * events to a single TtsCallback. The overridden listener methods map one-to-one onto the
 * TtsCallback methods of the same meaning and pass the arguments through unchanged. Each forwarder
 * first checks callback for null, so events fired while no callback is set are dropped. init may
 * succeed only once; a second call throws IllegalStateException instead of being ignored.
 */
package com.evrovan.talking;

import android.content.Context;

import com.evrovan.tts.offline.TTSPlayer;
import com.evrovan.tts.offline.listener.TTSPlayerListener;

public class OfflineTtsManager {
    private static OfflineTtsManager instance;
    /**
     * The receiver of every forwarded player event; while it is null, events are discarded.
     */
    private TtsCallback callback;
    /**
     * Field initialisers run before the constructor body, so the TTSPlayer constructor runs before
     * System.loadLibrary; only player.init comes after the library is loaded.
     */
    private TTSPlayer player = new TTSPlayer();

    private OfflineTtsManager(Context context) {
        // If the library is missing, UnsatisfiedLinkError leaves the constructor, so init(Context)
        // does not assign instance and can be called again.
        System.loadLibrary("ttsoff");
        // The listener is bound to this instance through OfflineTtsManager.this, so forwarding
        // always reads the current value of callback.
        this.player.init(context, new TTSPlayerListener() {
            @Override
            public void onStart() {
                if (OfflineTtsManager.this.callback != null) {
                    OfflineTtsManager.this.callback.onTtsStart();
                }
            }

            @Override
            public void onResume() {
                if (OfflineTtsManager.this.callback != null) {
                    OfflineTtsManager.this.callback.onTtsResume();
                }
            }

            @Override
            public void onPause() {
                if (OfflineTtsManager.this.callback != null) {
                    OfflineTtsManager.this.callback.onTtsPause();
                }
            }

            @Override
            public void onEnd(String taskId) {
                if (OfflineTtsManager.this.callback != null) {
                    OfflineTtsManager.this.callback.onTtsEnd(taskId);
                }
            }

            @Override
            public void onComplete() {
                if (OfflineTtsManager.this.callback != null) {
                    OfflineTtsManager.this.callback.onTtsComplete();
                }
            }

            @Override
            public void onSegSyn(String[] texts, float[] positions, byte[] audio) {
                if (OfflineTtsManager.this.callback != null) {
                    // The same array references arrive at the callback; nothing is copied.
                    OfflineTtsManager.this.callback.onTtsSegSyn(texts, positions, audio);
                }
            }

            @Override
            public void onSynEnd(Float beginPos) {
                if (OfflineTtsManager.this.callback != null) {
                    OfflineTtsManager.this.callback.onTtsSynEnd(beginPos);
                }
            }

            @Override
            public void onSpeakProgress(Float pos) {
                if (OfflineTtsManager.this.callback != null) {
                    OfflineTtsManager.this.callback.onTtsSpeakProgress(pos);
                }
            }

            @Override
            public void onError(int errorCode) {
                if (OfflineTtsManager.this.callback != null) {
                    OfflineTtsManager.this.callback.onTtsError(errorCode);
                }
            }
        });
    }

    public static void init(Context context) {
        // Unlike IflytekTts.init, which ignores repeat calls, a second call here is an error.
        if (instance != null) {
            throw new IllegalStateException("you have already call init(),do not call it again");
        }
        instance = new OfflineTtsManager(context);
    }

    /**
     * Each method mirrors a TTSPlayerListener event, with the same arguments, under a Tts-prefixed
     * name.
     */
    public interface TtsCallback {
        void onTtsComplete();

        void onTtsEnd(String taskId);

        void onTtsError(int errorCode);

        void onTtsPause();

        void onTtsResume();

        void onTtsSegSyn(String[] texts, float[] positions, byte[] audio);

        void onTtsSpeakProgress(Float pos);

        void onTtsStart();

        void onTtsSynEnd(Float beginPos);
    }
}
