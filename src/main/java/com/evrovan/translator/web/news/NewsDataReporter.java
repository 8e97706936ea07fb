/*
 * Sends reading and sharing events for news pages through two channels: named Analytics events,
 * and ReportManager reports built by the base class's buildReport or buildFullReport with category
 * "6" and a code per action. Each share and return action stores a timestamp in Prefs under its
 * own key and sends its "_user" event at most once per calendar day, while its "_num" event is
 * sent on every call. Open, duration, read progress and load error send only ReportManager
 * reports, except duration, which also sends a timed Analytics event.
 */
package com.evrovan.translator.web.news;

import android.text.format.DateUtils;

import com.evrovan.translator.app.analytics.Analytics;
import com.evrovan.translator.base.Prefs;
import com.evrovan.translator.datareport.BaseDataReporter;
import com.evrovan.translator.datareport.ReportManager;

import java.util.HashMap;

public class NewsDataReporter extends BaseDataReporter implements ShareContract.DataReporter {
    /**
     * The ReportManager instance is fetched once here and reused for every report.
     */
    private ReportManager reporter;

    public NewsDataReporter() {
        reporter = ReportManager.getInstance();
    }


    @Override
    public void reportQqShare(String feedId, String notiTitle) {
        long lastTime = Prefs.getInstance().getLong("day_qq_share", 0);
        // 0 means no timestamp is stored yet. Example: a value stored yesterday at 23:50 fails
        // isToday today at 00:10, so the user event fires again and the stored time moves to now.
        if (lastTime == 0 || !DateUtils.isToday(lastTime)) {
            Analytics.trackEvent("sogoutran_content_qq_user");
            Prefs.getInstance().putLong2("day_qq_share", System.currentTimeMillis());
        }
        Analytics.trackEvent("sogoutran_content_qq_num");
        reporter.report(buildReport("6", "34", feedId, notiTitle));
    }

    @Override
    public void reportWechatMomentsShare(String feedId, String notiTitle) {
        long lastTime = Prefs.getInstance().getLong("day_wxfriend_share", 0);
        if (lastTime == 0 || !DateUtils.isToday(lastTime)) {
            Analytics.trackEvent("sogoutran_content_fridens_user");
            Prefs.getInstance().putLong2("day_wxfriend_share", System.currentTimeMillis());
        }
        Analytics.trackEvent("sogoutran_content_fridens_num");
        reporter.report(buildReport("6", "33", feedId, notiTitle));
    }

    @Override
    public void reportWechatSessionShare(String feedId, String notiTitle) {
        long lastTime = Prefs.getInstance().getLong("day_wx_share", 0);
        if (lastTime == 0 || !DateUtils.isToday(lastTime)) {
            Analytics.trackEvent("sogoutran_content_wechat_user");
            Prefs.getInstance().putLong2("day_wx_share", System.currentTimeMillis());
        }
        Analytics.trackEvent("sogoutran_content_wechat_num");
        reporter.report(buildReport("6", "32", feedId, notiTitle));
    }

    @Override
    public void reportShareButtonClick(String feedId, String notiTitle) {
        long lastTime = Prefs.getInstance().getLong("day_click_share", 0);
        if (lastTime == 0 || !DateUtils.isToday(lastTime)) {
            Analytics.trackEvent("sogoutran_content_share_button_user");
            Prefs.getInstance().putLong2("day_click_share", System.currentTimeMillis());
        }
        // This and the next method send the report before the count event, while the other methods
        // send the count event first.
        reporter.report(buildReport("6", "30", feedId, notiTitle));
        Analytics.trackEvent("sogoutran_content_share_button_num");

    }

    @Override
    public void reportShareChannelClick(String feedId, String notiTitle) {
        long lastTime = Prefs.getInstance().getLong("day_click_bottom_share", 0);
        if (lastTime == 0 || !DateUtils.isToday(lastTime)) {
            Analytics.trackEvent("sogoutran_content_share_end_user");
            Prefs.getInstance().putLong2("day_click_bottom_share", System.currentTimeMillis());
        }
        reporter.report(buildReport("6", "31", feedId, notiTitle));
        Analytics.trackEvent("sogoutran_content_share_end_num");
    }

    @Override
    public void reportReturn() {
        // Unlike the share methods, a return produces no ReportManager report, only the two
        // Analytics events.
        long lastTime = Prefs.getInstance().getLong("new_return_user", 0);
        if (lastTime == 0 || !DateUtils.isToday(lastTime)) {
            Analytics.trackEvent("sogoutran_content_return_user");
            Prefs.getInstance().putLong2("new_return_user", System.currentTimeMillis());
        }
        Analytics.trackEvent("sogoutran_content_return_num");
    }

    @Override
    public void reportDuration(long startTime, String feedId, String notiTitle) {
        long ms = System.currentTimeMillis() - startTime;
        // Whole seconds: 125000 ms gives 125 s. The full ms value goes into the report.
        int duration = (int) (ms / 1000);
        // Integer division truncates, so 1999 ms counts as 1 s.
        Analytics.trackEventWithValue("sogoutran_content_duration", new HashMap<String, String>(), duration);
        reporter.report(buildFullReport("6", "21", feedId, notiTitle, ms + ""));
    }

    @Override
    public void reportReadProgress(int maxScrollPercent, String feedId, String notiTitle) {
        // The deepest scroll value is sent as text in the extra report field.
        reporter.report(buildReport("6", "22", feedId, notiTitle, maxScrollPercent + ""));
    }

    @Override
    public void reportLoadError(String feedId, String notiTitle) {
        reporter.report(buildReport("6", "23", feedId, notiTitle));
    }

    @Override
    public void reportOpen(String feedId, String notiTitle) {
        // One open sends two reports, with codes "20" and "10".
        reporter.report(buildReport("6", "20", feedId, notiTitle));
        reporter.report(buildReport("6", "10", feedId, notiTitle));
    }
}
