/*
 * Wraps a TranslateMeta together with US and UK phonetics and audio URLs. Whether each accent has
 * audio is decided from its URL alone.
 */
package com.evrovan.translator.bean;

import android.text.TextUtils;

/** A translation with phonetics: the US and UK phonetic and the audio URL of each. */
public class TranslateOutput {
    /**
     * The translation itself; this class does not read it.
     */
    private TranslateMeta meta;
    private String usPhonetic;
    private String usAudioUrl;
    private String ukPhonetic;
    private String ukAudioUrl;

    public TranslateMeta getMeta() {
        return meta;
    }

    public void setMeta(TranslateMeta meta) {
        this.meta = meta;
    }

    public String getUsPhonetic() {
        return usPhonetic;
    }

    public void setUsPhonetic(String usPhonetic) {
        this.usPhonetic = usPhonetic;
    }

    public String getUsAudioUrl() {
        return usAudioUrl;
    }

    public void setUsAudioUrl(String usAudioUrl) {
        this.usAudioUrl = usAudioUrl;
    }

    public boolean hasUsAudio() {
        // True only when the URL is non-null and non-empty; a phonetic with no URL still gives
        // false.
        return !TextUtils.isEmpty(usAudioUrl);
    }

    public String getUkPhonetic() {
        return ukPhonetic;
    }

    public void setUkPhonetic(String ukPhonetic) {
        this.ukPhonetic = ukPhonetic;
    }

    public String getUkAudioUrl() {
        return ukAudioUrl;
    }

    public void setUkAudioUrl(String ukAudioUrl) {
        this.ukAudioUrl = ukAudioUrl;
    }

    public boolean hasUkAudio() {
        return !TextUtils.isEmpty(ukAudioUrl);
    }
}
