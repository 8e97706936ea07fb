package com.evrovan.translator.camera.report;

import com.evrovan.translator.datareport.BaseDataReporter;

/**
 * Reports picture-result events (shown, time to result, finished, per source and mode). Each
 * method sends one log with category "4", except reportOpenTranslate, which sends two.
 */
public class TranslateReporter extends BaseDataReporter {

    public void reportShowFromAlbum() {
        reportManager.report(buildLog("4", "22"));
    }

    public void reportShowMenuType() {
        reportManager.report(buildLog("4", "32"));
    }

    public void reportDurationFromAlbum(String duration) {
        reportManager.report(buildFullReport("4", "25", duration));
    }

    public void reportDurationMenuType(String duration) {
        reportManager.report(buildFullReport("4", "35", duration));
    }

    public void reportFinishFromAlbum() {
        reportManager.report(buildLog("4", "26"));
    }

    public void reportFinishMenuType() {
        reportManager.report(buildLog("4", "36"));
    }

    /**
     * Sends "27" and then "28", so the two always appear together and in that order.
     */
    public void reportOpenTranslate() {
        reportManager.report(buildLog("4", "27"));
        reportDisplayDone();
    }

    private void reportDisplayDone() {
        reportManager.report(buildLog("4", "28"));
    }

    public void reportResultAction() {
        reportManager.report(buildLog("4", "37"));
    }

    public void reportShowTextType() {
        reportManager.report(buildLog("4", "41"));
    }

    public void reportDurationTextType(String duration) {
        reportManager.report(buildFullReport("4", "44", duration));
    }

    public void reportFinishTextType() {
        reportManager.report(buildLog("4", "45"));
    }
}
