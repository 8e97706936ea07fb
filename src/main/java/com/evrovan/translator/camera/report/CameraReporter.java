/*
 * Sends camera-page events through the shared ReportManager, each under category "4": open, flash
 * and gallery clicks as plain logs, and a duration as a full report.
 */
package com.evrovan.translator.camera.report;

import com.evrovan.translator.datareport.BaseDataReporter;
import com.evrovan.translator.datareport.ReportManager;

public class CameraReporter extends BaseDataReporter {

    private ReportManager reporter = ReportManager.getInstance();

    public void reportOpen() {
        reporter.report(buildLog("4", "20"));
    }

    public void reportDuration(String duration) {
        reporter.report(buildFullReport("4", "21", duration));
    }

    public void reportFlashClick() {
        reporter.report(buildLog("4", "29"));
    }

    public void reportGalleryClick() {
        reporter.report(buildLog("4", "40"));
    }

}
