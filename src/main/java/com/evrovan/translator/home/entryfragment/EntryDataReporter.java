/*
 * Sends the feed page's statistics. Each reporter call builds one or more logs with the inherited
 * buildLog, buildFullReport or buildLogLine helpers and passes them to reportManager, and some
 * calls also fire Analytics events. A page visit counts a unique visitor at most once per calendar
 * day, tracked in Prefs under "entry_list_uv", and counts a page view on every call. An exposure
 * report joins one header and one line per valid position into a single string.
 */
package com.evrovan.translator.home.entryfragment;

import android.text.format.DateUtils;

import com.evrovan.translator.app.analytics.Analytics;
import com.evrovan.translator.base.Prefs;
import com.evrovan.translator.bean.NewsItem;
import com.evrovan.translator.datareport.BaseDataReporter;

import java.util.HashMap;
import java.util.List;

/**
 * 信息流数据上报逻辑
 */
public class EntryDataReporter extends BaseDataReporter implements EntryListContract.EntryReporter {

    @Override
    public void reportPageVisible() {
        // Holds the time of the last unique-visitor event, and 0 when none has been stored yet.
        long uvTimeStamp = Prefs.getInstance().getLong("entry_list_uv", 0L);
        // A stamp of 0 or one from an earlier day sends the UV event and stores the current time,
        // so later calls on the same day skip it.
        if ((uvTimeStamp == 0 || !DateUtils.isToday(uvTimeStamp))) {
            Analytics.onEvent("sogoutran_feed_UV");
            Prefs.getInstance().putLong("entry_list_uv", System.currentTimeMillis());
        }
        Analytics.onEvent("sogoutran_feed_PV");
        reportManager.report(buildLog("5", "10"));
    }

    @Override
    public void reportDialogueClick() {
        reportManager.report(buildLog("2", "10"));
    }

    @Override
    public void reportEntryClick(boolean isExpanded) {
        if (isExpanded) {
            reportManager.report(buildLog("1", "10"));
        } else {
            reportManager.report(buildLog("1", "11"));
        }
        // Every entry click also sends the "20" log, in addition to the expanded or collapsed one.
        reportManager.report(buildLog("1", "20"));
    }

    @Override
    public void reportVoiceClick(boolean isExpanded) {
        if (isExpanded) {
            reportManager.report(buildLog("3", "10"));
        } else {
            reportManager.report(buildLog("3", "11"));
        }
        // As with entry clicks, voice clicks add the "20" log, while camera clicks below send only
        // the expanded or collapsed log.
        reportManager.report(buildLog("3", "20"));
    }

    @Override
    public void reportCameraClick(boolean isExpanded) {
        if (isExpanded) {
            reportManager.report(buildLog("4", "10"));
        } else {
            reportManager.report(buildLog("4", "11"));
        }
    }

    @Override
    public void reportStayDuration(long stayDuration) {
        HashMap<String, String> map = new HashMap<>();
        // Attribute map sent with the duration value to Analytics.
        map.put("page_alive", "page_alive");
        // Milliseconds become whole seconds. A negative stay, for example from an unset start
        // time, is clamped to 0.
        int duration = (int) (stayDuration / 1000);
        if (duration < 0) {
            duration = 0;
        }
        Analytics.onEventValue("sogoutran_feed_duration", map, duration);
        // This log carries the raw millisecond value, not the clamped seconds, so a stay of -5 ms
        // logs "-5" here while Analytics receives 0.
        reportManager.report(buildFullReport("5", "11", "" + stayDuration));
    }

    @Override
    public void reportExposure(List<Integer> newEntryPositions, List<NewsItem> allEntries) {
        // If either list is null, nothing is reported.
        if (newEntryPositions != null && allEntries != null) {
            String report;

            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < newEntryPositions.size(); i++) {
                // Positions are one-based into allEntries: position 3 reads index 2, and position
                // 0 or one past the list size is skipped.
                int position = newEntryPositions.get(i) - 1;
                if (i == 0) {
                    // The header is added once, on the first position, even if that position is
                    // then skipped.
                    sb.append(getHeader());
                }
                if (position >= 0 && allEntries.size() - 1 >= position) {
                    NewsItem entry = allEntries.get(position);
                    sb.append(buildLogLine("6", "11", entry.getFeedId(), entry.getTitle()));
                }
            }
            report = sb.toString();

            // An empty positions list still reports an empty string.
            reportManager.report(report);
        }
    }
}
