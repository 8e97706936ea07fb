/*
 * Contract between the news detail screen and its presenter and reporter. The presenter uses View
 * to close the share dialog and to get the activity for loading images, sharing and showing
 * toasts, and sends every event through DataReporter. Presenter adds nothing to BasePresenter.
 */
package com.evrovan.translator.web.news;

import android.app.Activity;

import com.evrovan.translator.base.BasePresenter;

public interface ShareContract {
    interface Presenter extends BasePresenter {

    }

    interface DataReporter {
        void reportQqShare(String feedId, String notiTitle);

        void reportWechatMomentsShare(String feedId, String notiTitle);

        void reportWechatSessionShare(String feedId, String notiTitle);

        void reportShareButtonClick(String feedId, String notiTitle);

        void reportShareChannelClick(String feedId, String notiTitle);

        void reportReturn();

        /**
         * startTime is a System.currentTimeMillis value. The implementation reports the time
         * elapsed since then.
         */
        void reportDuration(long startTime, String feedId, String notiTitle);

        void reportReadProgress(int maxScrollPercent, String feedId, String notiTitle);

        void reportLoadError(String feedId, String notiTitle);

        void reportOpen(String feedId, String notiTitle);

    }

    interface View {
        /**
         * Called by the presenter before each share.
         */
        void dismissDialog();

        Activity getViewAct();
    }

}
