package com.evrovan.translator.datareport;

import android.net.Uri;
import android.os.Build;

import com.evrovan.translator.utils.DensityUtils;

/**
 * Builds the usage reports that ReportManager keeps and uploads. A report is a header line (app
 * version, Android level, time) followed by one line per event, each line a query string of the
 * event's group g, code c, and where given the item id, its title and a value v.
 * buildFullReport and buildReport build the same report.
 */
public class BaseDataReporter {
    protected ReportManager reportManager = ReportManager.getInstance();

    protected String getHeader() {
        return new Uri.Builder()
                .appendQueryParameter("ver", DensityUtils.getVersionName())
                .appendQueryParameter("sdk", String.valueOf(Build.VERSION.SDK_INT))
                .appendQueryParameter("t", String.valueOf(System.currentTimeMillis()))
                .build().getEncodedQuery() + "\n";
    }

    private static String line(String group, String code, String id, String title, String value) {
        Uri.Builder b = new Uri.Builder().appendQueryParameter("g", group).appendQueryParameter("c", code);
        if (id != null && !id.isEmpty()) {
            b.appendQueryParameter("id", id);
        }
        if (title != null && !title.isEmpty()) {
            b.appendQueryParameter("title", title);
        }
        if (value != null && !value.isEmpty()) {
            b.appendQueryParameter("v", value);
        }
        return b.build().getEncodedQuery() + "\n";
    }

    protected String buildLogLine(String group, String code, String id, String title) {
        return line(group, code, id, title, null);
    }

    protected String buildLog(String group, String code) {
        return getHeader() + line(group, code, null, null, null);
    }

    protected String buildReport(String group, String code, String value) {
        return getHeader() + line(group, code, null, null, value);
    }

    protected String buildReport(String group, String code, String id, String title) {
        return getHeader() + line(group, code, id, title, null);
    }

    protected String buildReport(String group, String code, String id, String title, String value) {
        return getHeader() + line(group, code, id, title, value);
    }

    protected String buildFullReport(String group, String code, String value) {
        return buildReport(group, code, value);
    }

    protected String buildFullReport(String group, String code, String id, String title, String value) {
        return buildReport(group, code, id, title, value);
    }
}
