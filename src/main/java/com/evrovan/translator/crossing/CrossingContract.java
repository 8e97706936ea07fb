/*
 * The presenter pushes translation results and speech-animation start and stop into CrossingView,
 * and Tracker names the analytics events the crossing popup records.
 */
package com.evrovan.translator.crossing;

import android.support.annotation.Nullable;

import com.evrovan.translator.base.BasePresenter;
import com.evrovan.translator.bean.TranslateMeta;

public interface CrossingContract {

    interface CrossingView{
        void showTranslateText(@Nullable TranslateMeta meta);
        void showVoiceAnim();
        void stopVoiceAnim();
    }

    interface CrossingPresenter extends BasePresenter {
    }

    interface Tracker{
        void trackPageOpen();
        void trackAudio();
        void trackCopy();
        void trackDetail();
    }
}
