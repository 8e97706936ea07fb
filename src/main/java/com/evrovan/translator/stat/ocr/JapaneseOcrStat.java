package com.evrovan.translator.stat.ocr;

import com.evrovan.translator.app.analytics.Analytics;

/**
 * Counts the Japanese pictures that OCR recognised and the Japanese texts sent to translation.
 */
public class JapaneseOcrStat {

    public void onJapaneseRecognized() {
        Analytics.onEvent("camera_japanese_recognized");
    }

    public void onJapaneseTranslated() {
        Analytics.onEvent("camera_japanese_translated");
    }
}
