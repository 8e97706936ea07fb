package com.evrovan.translator.camera.report;

import com.evrovan.translator.datareport.BaseDataReporter;

/**
 * Reports translation-page events. Each method sends one log with category "4", except
 * reportDisplayStart, which sends two.
 */
public class TranslateReporter extends BaseDataReporter {

    public void buildHeader() {
        reportManager.report(buildLog("4", "22"));
    }

    public void timestamp() {
        reportManager.report(buildLog("4", "32"));
    }

    public void reportLanguageSelect(String source) {
        reportManager.report(buildFullReport("4", "25", source));
    }

    public void reportTargetSelect(String target) {
        reportManager.report(buildFullReport("4", "35", target));
    }

    public void reportTranslateStart() {
        reportManager.report(buildLog("4", "26"));
    }

    public void reportTranslateEnd() {
        reportManager.report(buildLog("4", "36"));
    }

    /**
     * Sends display-start "27" and then display-done "28", so the two always appear together and
     * in that order.
     */
    public void reportDisplayStart() {
        reportManager.report(buildLog("4", "27"));
        reportDisplayDone();
    }

    private void reportDisplayDone() {
        reportManager.report(buildLog("4", "28"));
    }

    public void reportSpeakStart() {
        reportManager.report(buildLog("4", "37"));
    }

    public void reportSpeakEnd() {
        reportManager.report(buildLog("4", "41"));
    }

    public void reportCopy(String source) {
        reportManager.report(buildFullReport("4", "44", source));
    }

    public void reportShare() {
        reportManager.report(buildLog("4", "45"));
    }
}
