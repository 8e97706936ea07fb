/*
 * Each of the three methods sends one log through the inherited reportManager, built by buildLog
 * from a fixed pair of codes.
 */
package com.evrovan.translator.share;

import com.evrovan.translator.datareport.BaseDataReporter;

public class ShareDataReporter extends BaseDataReporter {

    public void reportShareShow() {
        reportManager.report(buildLog("4", "71"));
    }

    public void reportShareSuccess() {
        reportManager.report(buildLog("4", "72"));
    }

    public void reportShareFail() {
        reportManager.report(buildLog("4", "73"));
    }
}
