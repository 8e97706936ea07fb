package com.evrovan.translator.bean;

import android.text.TextUtils;

/** A translation with phonetics: source (US phonetic), target (US audio URL), pronunciation
 *  (UK phonetic), audioUrl (UK audio URL). */
public class TranslateOutput {
    private TranslateMeta meta;
    private String source;
    private String target;
    private String pronunciation;
    private String audioUrl;

    public TranslateMeta getMeta() {
        return meta;
    }

    public void setMeta(TranslateMeta meta) {
        this.meta = meta;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public boolean hasTarget() {
        return !TextUtils.isEmpty(target);
    }

    public String getPronunciation() {
        return pronunciation;
    }

    public void setPronunciation(String pronunciation) {
        this.pronunciation = pronunciation;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public boolean hasAudio() {
        return !TextUtils.isEmpty(audioUrl);
    }
}
