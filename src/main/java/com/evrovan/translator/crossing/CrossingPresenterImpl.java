/*
 * Requests a translation through TranslateApi and hands the result to the view, drives speech
 * through the shared IflytekTts instance, and forwards tracking calls to a CrossingTracker it
 * creates itself. One speech callback object is reused for every speakText call and turns speech
 * start and completion into view animation calls.
 */
package com.evrovan.translator.crossing;

import android.os.Bundle;
import android.text.TextUtils;

import com.iflytek.cloud.SpeechError;
import com.evrovan.talking.IflytekTts;
import com.evrovan.translator.api.TranslateApi;
import com.evrovan.translator.bean.TranslateMeta;
import com.wlx.common.net.http.core.HttpResponse;
import com.wlx.common.net.http.core.ResponseCallback;

public class CrossingPresenterImpl implements CrossingContract.CrossingPresenter {

    private CrossingContract.CrossingView view;
    private CrossingContract.Tracker tracker;

    /**
     * onSpeakBegin starts the view's horn animation and counts an audio play; onCompleted stops
     * the animation whether or not an error is passed; the other callbacks do nothing.
     */
    private IflytekTts.SynthesizerCallback speechCallback = new IflytekTts.SynthesizerCallback() {

        @Override public void onSpeakBegin() {
            view.showVoiceAnim();
            tracker.trackAudio();
        }

        @Override public void onBufferProgress(int percent, int beginPos, int endPos, String info) {

        }

        @Override public void onSpeakPaused() {

        }

        @Override public void onSpeakResumed() {

        }

        @Override public void onSpeakProgress(int percent, int beginPos, int endPos) {

        }

        @Override public void onCompleted(SpeechError error) {
            view.stopVoiceAnim();
        }

        @Override public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

        }
    };


    public CrossingPresenterImpl(CrossingContract.CrossingView view) {
        this.view = view;
        this.tracker = new CrossingTracker();
    }

    public void trackPageOpen(){
        tracker.trackPageOpen();
    }

    /**
     * Cancels pending requests by the same tag requestTranslation sends.
     */
    @Override public void release() {
        TranslateApi.cancelRequest(CrossingDictActivity.class.getSimpleName());
    }

    public void requestTranslation(String srcText) {
        // The request is tagged with the activity's simple name so release can cancel it; every
        // response reaches the view through showTranslateText.
        TranslateApi.translateDetailed(srcText, "crossing",
                "auto", CrossingDictActivity.class.getSimpleName(),
                new ResponseCallback<TranslateMeta>() {

                    @Override public void onResponse(HttpResponse<TranslateMeta> result) {
                        TranslateMeta meta = result.getBody();
                        // A null body or an empty translation becomes an empty TranslateMeta, so the
                        // view always gets a non-null object and shows its error text.
                        if (meta != null && !TextUtils.isEmpty(meta.getTranslation())) {
                            view.showTranslateText(meta);
                        }else {
                            view.showTranslateText(new TranslateMeta());
                        }
                    }
                });
    }

    public void stopSpeaking(){
        // Stops the shared IflytekTts instance; the activity calls this from onStop.
        IflytekTts.getInstance().stop();
    }

    public void speakText(String text){
        // Every call passes the same callback, so the view itself must know which horn to animate,
        // which CrossingDictActivity does with mIsTopPlay.
        IflytekTts.getInstance().speak(text, speechCallback);
    }

    public void trackCopy(){
        tracker.trackCopy();
    }

    public void trackDetail(){
        tracker.trackDetail();
    }
}
