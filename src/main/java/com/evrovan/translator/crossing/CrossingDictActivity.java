/*
 * Shows a floating popup with the translation of the text passed in the COPY_TEXT extra. onCreate
 * checks the extra, builds a CrossingPresenterImpl, requests the translation and wires clicks; the
 * presenter then calls back into showTranslateText and the voice animation methods. The two sound
 * buttons share one speech engine, and mIsTopPlay records which button started the current
 * playback so showVoiceAnim and stopVoiceAnim drive the matching horn. Copy, detail, back and a
 * touch outside the content act on or close the popup, and onStop halts speech.
 */
package com.evrovan.translator.crossing;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.evrovan.translator.R;
import com.evrovan.translator.base.BaseActivity;
import com.evrovan.translator.base.BasePresenter;
import com.evrovan.translator.bean.TranslateMeta;
import com.evrovan.translator.model.ToggleState;
import com.evrovan.translator.translate.LanguageCodes;
import com.evrovan.translator.utils.ClipboardUtils;
import com.evrovan.translator.utils.EventBusHelper;
import com.wlx.common.util.NetworkUtils;
import com.evrovan.translator.utils.TranslatorNavigator;
import com.evrovan.translator.widgets.HornLoadingWrapperView;
import com.evrovan.translator.widgets.OutTouchViewGroup;

/**
 * 划词翻译浮层，显示传入文本的翻译结果。
 */
public class CrossingDictActivity extends BaseActivity implements View.OnClickListener,
        CrossingContract.CrossingView {

    /**
     * Intent extra key for the selected text; a missing or empty value makes onCreate finish the
     * activity.
     */
    public static final String COPY_TEXT = "crossing_copy_text";
    private HornLoadingWrapperView mTopSoundView;
    private HornLoadingWrapperView mBottomSoundView;
    private TextView mCopyView;
    private TextView mErrorView;
    private OutTouchViewGroup mFatherView;
    private CharSequence mSelectText = "";
    private TextView mCrossingTextView;
    private TextView mTranslateTextView;
    private TextView mDetailView;
    /**
     * True when the top horn (source text) started the latest playback, false for the bottom horn
     * (translation); the presenter's speech callbacks reach the view through methods that read it.
     */
    private boolean mIsTopPlay = false;
    private CrossingPresenterImpl mPresenter;
    /**
     * Set only when a non-empty translation arrives; it stays null after a failure, so the detail
     * action then skips opening the translator.
     */
    private TranslateMeta mTranslateBean;

    @Override public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.crossing_img_bottom_sound) {
            // stopVoiceAnim runs before mIsTopPlay changes so it stops the horn of the previous
            // playback; flipping the flag first would leave that horn animating.
            stopVoiceAnim();
            mBottomSoundView.startLoading();
            mIsTopPlay = false;
            // Speaks the translated text; the presenter's speech callback later starts this horn's
            // play animation through showVoiceAnim.
            mPresenter.speakText(mTranslateTextView.getText().toString());
        } else if (i == R.id.crossing_copy) {
            copyClipboard();
            mPresenter.trackCopy();
        } else if (i == R.id.crossing_img_sound) {
            stopVoiceAnim();
            mTopSoundView.startLoading();
            mIsTopPlay = true;
            mPresenter.speakText(mCrossingTextView.getText().toString());
        } else if (i == R.id.crossing_detail_content) {
            // Without a successful translation the translator page is not opened, but the click is
            // still tracked and the popup still closes.
            if (mTranslateBean != null) {
                TranslatorNavigator.openTranslator(this, 5,
                        mTranslateBean.getText(), mTranslateBean.getTranslation(),
                        LanguageCodes.getReverseTranslateType(mTranslateBean.getFrom()));
            }
            mPresenter.trackDetail();
            finish();
        }else if (R.id.crossing_back == i){
            finish();
        }
    }

    /**
     * CrossingPresenterImpl never passes null here. A meta with an empty translation means failure
     * and shows the error string.
     */
    @Override public void showTranslateText(TranslateMeta meta) {
        if (!TextUtils.isEmpty(meta.getTranslation())) {
            mTranslateTextView.setText(meta.getTranslation());
            this.mTranslateBean = meta;
        } else {
            mTranslateTextView.setText(R.string.translate_error);
        }
    }

    /**
     * Hides the translation wrapper and shows the error text; onCreate calls it when no network is
     * available, yet still sends the translation request.
     */
    private void showErrorView() {
        mErrorView = (TextView) findViewById(R.id.error_text);
        mErrorView.setVisibility(View.VISIBLE);
        findViewById(R.id.crossing_wrapper).setVisibility(View.GONE);
    }

    @Override public void showVoiceAnim() {
        // Stops the other horn first so only the one that started playback animates.
        if (mIsTopPlay) {
            mBottomSoundView.stopPlay();
            mTopSoundView.startPlay();
        } else {
            mTopSoundView.stopPlay();
            mBottomSoundView.startPlay();
        }
    }

    @Override public void stopVoiceAnim() {
        if (mIsTopPlay) {
            mTopSoundView.stopPlay();
        } else {
            mBottomSoundView.stopPlay();
        }
    }

    private void copyClipboard() {
        // A disabled ToggleState keeps the clipboard watcher from opening a popup for this copy.
        ToggleState ts = new ToggleState();
        ts.enabled = false;
        EventBusHelper.post(ts);
        // Copies the trimmed translation, so surrounding whitespace shown in the view is not
        // copied.
        ClipboardUtils.copyText(this, mTranslateTextView.getText().toString().trim());
        Toast.makeText(this, R.string.copy_success, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns null when onCreate finished early before creating the presenter.
     */
    @Override protected BasePresenter getBasePrensenter() {
        return mPresenter;
    }

    /**
     * Same string CrossingPresenterImpl uses as the tag for translateDetailed and cancelRequest.
     */
    @Override protected String getCancleTag() {
        return CrossingDictActivity.class.getSimpleName();
    }

    @Override protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_crossing);
        // A transparent window background lets the popup float over whatever is beneath it.
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        mCrossingTextView = (TextView) findViewById(R.id.crossing_text);
        mTranslateTextView = (TextView) findViewById(R.id.crossing_translate_text);
        mCopyView = (TextView) findViewById(R.id.crossing_copy);
        mDetailView = (TextView) findViewById(R.id.crossing_detail_content);
        findViewById(R.id.crossing_back).setOnClickListener(this);
        mTopSoundView = (HornLoadingWrapperView) findViewById(R.id.crossing_img_sound);
        mBottomSoundView = (HornLoadingWrapperView) findViewById(R.id.crossing_img_bottom_sound);
        mFatherView = (OutTouchViewGroup) findViewById(R.id.crossing_father);
        final Intent intent = getIntent();

        // An absent intent or an empty COPY_TEXT extra finishes at once; mPresenter then stays
        // null, which onStop checks for.
        if (intent == null) {
            finish();
        } else {
            mSelectText = intent.getCharSequenceExtra(COPY_TEXT);
            if (mSelectText == null || TextUtils.isEmpty(mSelectText.toString())) {
                finish();
            } else {
                mCrossingTextView.setText(mSelectText.toString());
                mPresenter = new CrossingPresenterImpl(this);
                // Offline, the error view replaces the content and the page-open event is not
                // tracked; the translation request below is issued in both cases.
                if (!NetworkUtils.isNetworkAvailable(this)) {
                    showErrorView();
                } else {
                    mPresenter.trackPageOpen();
                }
                mBottomSoundView.setOnClickListener(this);
                mTopSoundView.setOnClickListener(this);
                mCopyView.setOnClickListener(this);
                mDetailView.setOnClickListener(this);
                mPresenter.requestTranslation(mSelectText.toString());
                // A touch outside the content group closes the popup.
                mFatherView.setOutClickListener(new OutTouchViewGroup.OutClickListener() {
                    @Override public void onOutClick(View view) {
                        finish();
                    }
                });
            }
        }
    }

    @Override protected void onStop() {
        super.onStop();
        // mPresenter is null when onCreate finished early, so speech is stopped only when a
        // presenter exists; the horn animation stop runs either way.
        if (mPresenter != null) {
            mPresenter.stopSpeaking();
        }
        stopVoiceAnim();
    }
}
