/*
 * Records crossing popup events through Analytics and EventLogger. Page opens and detail clicks
 * also count a user event at most once per day, gated by a timestamp stored in Prefs under a
 * separate key for each.
 */
package com.evrovan.translator.crossing;

import android.text.format.DateUtils;

import com.evrovan.translator.app.analytics.Analytics;
import com.evrovan.translator.base.Prefs;
import com.evrovan.translator.utils.EventLogger;

public class CrossingTracker implements CrossingContract.Tracker{

    private static final String TAG = CrossingTracker.class.getSimpleName();

    /**
     * Millisecond timestamp of the last counted page-open user event; 0 means none has been
     * counted yet.
     */
    private static final String KEY_CROSSING_DAY_TIME = "IS_CRSSOING_DAY_TIME";

    private static final String KEY_CROSSING_DETAIL_DAY_TIME = "IS_CRSSOING_DETAIL_DAY_TIME";

    @Override
    public void trackPageOpen() {
        // 每天首次打开时额外统计一次用户数
        long time = Prefs.getInstance().getLong(KEY_CROSSING_DAY_TIME, 0L);
        // Example: the stored time is from yesterday, so isToday fails, the user event fires and
        // now is saved; a second open the same day reaches only the two counts below.
        if (time == 0L || !DateUtils.isToday(time)) {
            Analytics.countEvent("sogoutran_crossing_open_page_user_count");
            Prefs.getInstance()
                    .putLong(KEY_CROSSING_DAY_TIME, System.currentTimeMillis());
            EventLogger.logEvent("MobStatistics", "打开浮层用户");
        }
        Analytics.countEvent("sogoutran_crossing_open_page_count");
        EventLogger.logEvent("MobStatistics", "打开浮层");
    }

    @Override public void trackAudio() {
        Analytics.countEvent("sogoutran_crossing_audio_count");
        EventLogger.logEvent("MobStatistics", "点击语音");
    }

    @Override public void trackCopy() {
        Analytics.countEvent("sogoutran_crossing_copy_count");
        EventLogger.logEvent("MobStatistics", "点击复制");
    }

    @Override public void trackDetail() {
        // Same daily gate as trackPageOpen, with its own key so the two flags reset independently.
        long time = Prefs.getInstance().getLong(KEY_CROSSING_DETAIL_DAY_TIME, 0L);
        if (time == 0L || !DateUtils.isToday(time)) {
            Analytics.countEvent("sogoutran_crossing_enter_translate__user_count");
            Prefs.getInstance()
                    .putLong(KEY_CROSSING_DETAIL_DAY_TIME, System.currentTimeMillis());
            EventLogger.logEvent("MobStatistics", "点击详细释义用户");
        }
        Analytics.countEvent("sogoutran_crossing_detail_count");
        EventLogger.logEvent("MobStatistics", "点击详细释义");
    }
}
