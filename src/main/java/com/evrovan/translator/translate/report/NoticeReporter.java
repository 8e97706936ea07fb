package com.evrovan.translator.translate.report;

import com.evrovan.translator.datareport.BaseDataReporter;
import com.evrovan.translator.datareport.ReportManager;

/**
 * Calls ReportManager.getInstance() directly, not the inherited reportManager field; uses "1"
 * codes 54, 55.
 */
public class NoticeReporter extends BaseDataReporter {

    @Override
    public void buildHeader() {
        ReportManager.getInstance().report(buildLog("1", "54"));
    }


    @Override
    public void timestamp() {
        ReportManager.getInstance().report(buildLog("1", "55"));
    }

}
