/*
 * Wraps one iFlytek SpeechSynthesizer in a process-wide singleton. init(Context) must run before
 * getInstance(), which otherwise throws IllegalStateException. The constructor creates the utility
 * and then the synthesizer; if either step throws, the exception is printed and synthesizer stays
 * null, so the null-checked methods do nothing and speak returns -1234. speak stops any current
 * speech and picks a voice for each call: "xiaoyan" when the text contains Chinese, "henry"
 * otherwise.
 */
package com.evrovan.talking;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;
import com.evrovan.translator.utils.StringCheckUtils;

public class IflytekTts {
    private static IflytekTts instance;
    private SpeechSynthesizer synthesizer;
    /**
     * The voice last sent to the synthesizer; it starts as "henry" to match the constructor, so
     * setVoiceName can skip calls that would not change it.
     */
    private String voiceName = "henry";
    /**
     * The init result code is ignored, so a failed synthesizer init is not reported by this class.
     */
    private InitListener initListener = new InitListener() {
        @Override
        public void onInit(int code) {
        }
    };

    private IflytekTts(Context context) {
        try {
            SpeechUtility.createUtility(context.getApplicationContext(), "appid=YOUR_IFLYTEK_APPID");
            this.synthesizer = SpeechSynthesizer.createSynthesizer(context, this.initListener);
            this.synthesizer.setParameter("voice_name", this.voiceName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static IflytekTts getInstance() {
        if (instance == null) {
            throw new IllegalStateException("plz call init() at first");
        }
        return instance;
    }

    public static void init(Context context) {
        // Later calls are ignored, so the Context from the first call is the one that is kept.
        if (instance == null) {
            instance = new IflytekTts(context);
        }
    }

    public IflytekTts setVoiceName(String voiceName) {
        // A null argument throws NullPointerException. Calling with "henry" twice sends the
        // parameter only once. The field changes even when synthesizer is null.
        if (!voiceName.equals(this.voiceName)) {
            this.voiceName = voiceName;
            if (this.synthesizer != null) {
                this.synthesizer.setParameter("voice_name", this.voiceName);
            }
        }
        return this;
    }

    public IflytekTts setSpeed(String speed) {
        if (this.synthesizer != null) {
            // The speed string is passed through without validation, and only when a synthesizer
            // exists.
            this.synthesizer.setParameter("speed", speed);
        }
        return this;
    }

    public String getSpeed() {
        return this.synthesizer.getParameter("speed");
    }

    // Returns -1234 when no synthesizer is available and -1235 for empty text.
    public int speak(String text, SynthesizerCallback callback) {
        int err = -1234;
        if (this.synthesizer != null) {
            // Current speech is stopped before the empty-text check, so even an empty call
            // silences the previous utterance instead of queueing behind it.
            if (this.synthesizer.isSpeaking()) {
                this.synthesizer.stopSpeaking();
            }
            if (TextUtils.isEmpty(text)) {
                err = -1235;
            } else {
                // For example, "hello" selects henry, while any text that
                // StringCheckUtils.containsChinese accepts selects xiaoyan.
                if (!StringCheckUtils.containsChinese(text)) {
                    setVoiceName("henry");
                } else {
                    setVoiceName("xiaoyan");
                }
                // The return code of startSpeaking becomes the result, and the callback receives
                // the synthesis events.
                err = this.synthesizer.startSpeaking(text, callback);
            }
        }
        return err;
    }

    public void stop() {
        if (this.synthesizer != null) {
            this.synthesizer.stopSpeaking();
        }
    }

    public void pause() {
        if (this.synthesizer != null) {
            this.synthesizer.pauseSpeaking();
        }
    }

    /**
     * Adds no methods of its own; callers pass an SynthesizerListener under this class's type.
     */
    public interface SynthesizerCallback extends SynthesizerListener {
    }
}
