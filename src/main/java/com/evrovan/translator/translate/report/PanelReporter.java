/*
 * Records panel events under first code "2": opening, taps, and an item being selected, clicked,
 * shared or dismissed, all through the inherited reportManager. Only the events that carry text
 * pass it on, through buildFullReport or buildReport, and the others use buildLog.
 */
package com.evrovan.translator.translate.report;

import com.evrovan.translator.datareport.BaseDataReporter;

public class PanelReporter extends BaseDataReporter {

    public void reportOpen() {
        // Sent once when the dialogue translator opens.
        reportManager.report(buildLog("2", "20"));
    }

    public void reportPanelOpenWithText(String text) {
        reportManager.report(buildFullReport("2", "21", text));
    }

    public void reportSpeakEnglishClick() {
        reportManager.report(buildLog("2", "30"));
    }

    public void reportPanelTap() {
        reportManager.report(buildLog("2", "31"));
    }

    /**
     * Selection and click send their text with buildReport, whereas opening with text and sharing
     * use buildFullReport.
     */
    public void reportPanelItemSelected(String text) {
        reportManager.report(buildReport("2", "40", text));
    }

    public void reportPanelItemClicked(String text) {
        reportManager.report(buildReport("2", "41", text));
    }


    public void reportPanelItemShared(String text) {
        reportManager.report(buildFullReport("2", "42", text));
    }

    public void reportPanelItemDismissed() {
        reportManager.report(buildLog("2", "43"));
    }

}
