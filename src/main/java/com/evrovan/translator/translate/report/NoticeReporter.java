/*
 * Reports whether a correction was sent or failed by calling the static
 * ReportManager.getInstance(), instead of the inherited reportManager field that the sibling
 * reporters use.
 */
package com.evrovan.translator.translate.report;

import com.evrovan.translator.datareport.BaseDataReporter;
import com.evrovan.translator.datareport.ReportManager;

public class NoticeReporter extends BaseDataReporter {

    public void reportCorrectionSent() {
        ReportManager.getInstance().report(buildLog("1", "54"));
    }


    public void reportCorrectionFailed() {
        ReportManager.getInstance().report(buildLog("1", "55"));
    }

}
