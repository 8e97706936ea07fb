/*
 * Home presenter that records first-launch analytics and turns update requests into IntRange
 * events on the event bus. Each public request packs an event code and a state into one IntRange,
 * and ProfileFragment reacts to the one whose start is 97.
 */
package com.evrovan.translator.home;

import com.evrovan.translator.app.analytics.Analytics;
import com.evrovan.translator.base.Prefs;
import com.evrovan.translator.model.IntRange;
import com.evrovan.translator.utils.EventBusHelper;

public class HomePresenter implements HomeContract.Presenter {

    private HomeContract.View view;
    private HomeContract.Model model;

    public HomePresenter(HomeContract.View detailView) {
        view = detailView;
        model = new HomeModel();
        // The flag defaults to true and is then stored as false, so the two analytics events fire
        // only on the first construction after install or data clear.
        boolean first = Prefs.getInstance().getBoolean("is_first_in", true);
        if (first) {
            Analytics.onEvent("sogoutran_crossing_open_count");
            Prefs.getInstance().putBoolean2("is_first_in", false);
            Analytics.onEvent("sogoutran_crossing_only_english_close_count");
        }
    }

    public void checkUpdate() {
        notifyUpdateAvailable();
    }

    /**
     * 通知显示升级小点以及更新文字
     */
    public void notifyUpdateAvailable() {
        postEvent(97, 10);
    }

    /**
     * 状态值为2
     */
    public void requestUpdateCheck() {
        postEvent(99, 2);
    }

    /**
     * Event code goes into start and state into end; for example notifyUpdateAvailable posts start
     * 97, end 10, which ProfileFragment.changeUpdateView uses to show its update views.
     */
    private void postEvent(int what, int state) {
        IntRange m = new IntRange();
        m.start = what;
        m.end = state;
        EventBusHelper.post(m);
    }

    public void onStop() {

    }

    /**
     * 状态值为1
     */
    public void requestDownload() {

       postEvent(99, 1);
    }

    @Override
    public void release() {

    }


}
