/*
 * Thin stateless wrappers: each method passes the inherited buildLog result straight to the
 * inherited reportManager. Show and click codes come in pairs per popup: 65 and 66 for the camera
 * popup, 69 and 70 for the result popup. reportAction62 and reportAction63 send the codes in their
 * names.
 */
package com.evrovan.translator.feature.screenshot;

import com.evrovan.translator.datareport.BaseDataReporter;

/**
 * Each method sends one event in group 4 with a fixed code. reportHomePopupShow sends only code
 * 60 and reportHomePopupClick sends only code 61.
 */
public class ScreenshotReporter extends BaseDataReporter {

    public void reportHomePopupShow() {
        reportManager.report(buildLog("4", "60"));
    }

    public void reportHomePopupClick() {
        reportManager.report(buildLog("4", "61"));
    }

    public void reportCameraPopupShow() {
        reportManager.report(buildLog("4", "65"));
    }

    public void reportCameraPopupClick() {
        reportManager.report(buildLog("4", "66"));
    }

    public void reportResultPopupShow() {
        reportManager.report(buildLog("4", "69"));
    }

    public void reportResultPopupClick() {
        reportManager.report(buildLog("4", "70"));
    }

    public void reportAction63() {
        reportManager.report(buildLog("4", "63"));
    }

    public void reportAction62() {
        reportManager.report(buildLog("4", "62"));
    }
}
