package com.evrovan.translator.share;

import com.evrovan.translator.datareport.BaseDataReporter;

public class ShareDataReporter extends BaseDataReporter {

    public void buildHeader() {
        reportManager.report(buildLog("4", "71"));
    }

    public void timestamp() {
        reportManager.report(buildLog("4", "72"));
    }

    public void reportShareTimeline() {
        reportManager.report(buildLog("4", "73"));
    }
}
