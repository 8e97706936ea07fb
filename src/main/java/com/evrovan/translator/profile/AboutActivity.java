/*
 * Shows the app's about screen with the installed version name, links to the version, user
 * agreement and privacy pages, and an in-place update control. The UpdateTextView carries a
 * numeric status; its listener starts or stops the spinning loading image. The status changes in
 * three ways: from the startup check in initView, from taps in onClick, and from IntRange events
 * received in checkedUpdate. The screen sends requests as IntRange posts through sendUpdateEvent.
 * mIsHaveApk is shared by these paths and decides whether a tap installs a downloaded package or
 * asks for a check.
 */
package com.evrovan.translator.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evrovan.translator.R;
import com.evrovan.translator.base.BaseActivity;
import com.evrovan.translator.base.Prefs;
import com.evrovan.translator.model.IntRange;
import com.evrovan.translator.utils.ApkUtils;
import com.evrovan.translator.utils.DensityUtils;
import com.evrovan.translator.utils.EventBusHelper;
import com.evrovan.translator.utils.StorageUtils;
import com.wlx.common.util.NetworkUtils;
import com.evrovan.translator.web.outter.GeneralWebViewActivity;
import com.evrovan.translator.widgets.UpdateTextView;

import java.io.File;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    View backBtn;
    View mVersionView;
    RelativeLayout mUpdateView;
    RelativeLayout mPrivateView;
    TextView mVersionTextView;
    ImageView mUpdateLoadingView;
    /**
     * Becomes true when a stored download is newer than the installed build and its file exists,
     * or when checkedUpdate receives end code 12. From then on an update tap installs the package
     * instead of checking.
     */
    boolean mIsHaveApk = false;
    /**
     * Created lazily by startLoading and reused for every later spin.
     */
    Animation mRotateAnimation;
    RelativeLayout mUserProtocolView;
    UpdateTextView mUpdateTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initView();
    }


    @Override
    protected boolean isNeedEventBus() {
        return true;
    }

    private void initView() {
        mVersionView = findViewById(R.id.version_rl);
        mUpdateView = findViewById(R.id.rl_setting_update);
        mPrivateView = findViewById(R.id.rl_setting_private_protocol);
        mPrivateView.setOnClickListener(this);
        mUpdateView.setOnClickListener(this);
        mVersionView.setOnClickListener(this);
        backBtn = findViewById(R.id.iv_btn_back);
        backBtn.setOnClickListener(this);

        mUpdateLoadingView = findViewById(R.id.about_update_img);
        mVersionTextView = findViewById(R.id.version_tv);
        mVersionTextView.setText(DensityUtils.getVersionName());
        mUserProtocolView = findViewById(R.id.rl_setting_user_agreement);
        mUserProtocolView.setOnClickListener(this);

        mUpdateTextView = findViewById(R.id.tv_update);
        mUpdateTextView.setOnClickListener(this);

        // Statuses for checking and downloading start the spinner; idle, error, done and failed
        // stop it. The spinner therefore follows the status alone.
        mUpdateTextView.setChangeListener(new UpdateTextView.UpdateStatusListener() {
            @Override
            public void onStatusIdle() {
                stopLoading();
            }

            @Override
            public void onStatusError() {
                stopLoading();
            }

            @Override
            public void onStatusChecking() {
                startLoading();
            }

            @Override
            public void onStatusDownloading() {
                startLoading();
            }

            @Override
            public void onStatusDone() {
                stopLoading();
            }

            @Override
            public void onStatusFailed() {
                stopLoading();
            }
        });

        // A stored code of 0 means no download was recorded. For example, with a stored 120, an
        // installed build of 115 and a file at the APK path, the control goes straight to status
        // 5. With a stored 115, or with no file, the network branch runs instead.
        int code = Prefs.getInstance().getInt("DOWNLOAD_VERISON_CODE", 0);
        if (code != 0 && code > DensityUtils.getVersionCode() && StorageUtils.isRegularFile(ApkUtils.getApkPath(this))) {
            mUpdateTextView.setStatus(5);
            mIsHaveApk = true;
        } else if (NetworkUtils.isNetworkAvailable(this)) {
            // Status 1 makes onClick ignore taps until an event from the update flow moves the
            // status on.
            mUpdateTextView.setStatus(1);
            sendUpdateEvent(99, 2);
        } else {
            // Offline, the status is left untouched, so a later tap goes through the same network
            // check again.
            Toast.makeText(this, R.string.error_net, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Checking and downloading can both call this in a row. The getAnimation null check keeps a
     * running spin from restarting.
     */
    private void startLoading() {
        if (mRotateAnimation == null) {
            mRotateAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_update_loading);
            mRotateAnimation.setInterpolator(new LinearInterpolator());
        }

        if (mUpdateLoadingView.getAnimation() == null) {
            mUpdateLoadingView.setVisibility(View.VISIBLE);
            mUpdateLoadingView.startAnimation(mRotateAnimation);
        }
    }

    /**
     * Clearing the animation lets the next startLoading see null and start the spin again.
     */
    private void stopLoading() {
        mUpdateLoadingView.clearAnimation();
        mUpdateLoadingView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {

        int viewId = v.getId();
        if (viewId == R.id.version_rl) {
            Intent i = new Intent(AboutActivity.this,VersionActivity.class);
            startActivity(i);
        } else if (viewId == R.id.iv_btn_back) {
            this.finish();
        } else if (viewId == R.id.rl_setting_user_agreement) {
            Intent i = new Intent(AboutActivity.this, UserAgreementActivity.class);
            startActivity(i);
        } else if (viewId == R.id.rl_setting_update || viewId == R.id.tv_update) {
            // Taps do nothing while the status is 1, 3 or 6.
            int status = mUpdateTextView.getCurrentStatus();
            if (status == 1
                    || status == 3
                    || status == 6) {
                return;
            }

            // A stored package takes priority even when offline. The status is set to 5, the (98,
            // 14) request is posted, and the file at ApkUtils' path is handed to the installer.
            if (mIsHaveApk) {
                mUpdateTextView.setStatus(5);
                sendUpdateEvent(98, 14);
                ApkUtils.installApk(this, new File(ApkUtils.getApkPath(this)));
            } else if (NetworkUtils.isNetworkAvailable(this)) {

                // Only status 2 leads to an action: it moves to status 3 and posts (99, 1) and
                // then (98, 14). Every other status falls through with no effect.
                switch (mUpdateTextView.getCurrentStatus()) {
                    case 2:
                        mUpdateTextView.setStatus(3);
                        sendUpdateEvent(99, 1);
                        sendUpdateEvent(98, 14);
                        break;
                    default:
                        break;

                }
            } else {
                Toast.makeText(this, R.string.error_net, Toast.LENGTH_SHORT).show();
            }
        } else if (R.id.rl_setting_private_protocol == viewId) {
            GeneralWebViewActivity.jumpGeneralWebView(this, "http://privacy.example/private.html");
        }
    }


    /**
     * Delivered on the main thread, so it can change views directly. Only start values 98 and 96
     * are handled. End codes map as 3 to status 3, 10 to 2, 11 to 6 with a retry toast, 12 to 5,
     * and 13 to 4; any other code is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void checkedUpdate(IntRange range) {
        if (range.start == 98 || range.start == 96) {
            switch (range.end) {
                case 3:
                    mUpdateTextView.setStatus(3);
                    break;

                case 10:
                    mUpdateTextView.setStatus(2);
                    break;

                case 11:
                    mUpdateTextView.setStatus(6);
                    Toast.makeText(this, R.string.new_version_download_error_again, Toast.LENGTH_SHORT).show();

                    break;
                case 12:
                    // Setting the flag here sends the next tap down the install branch of onClick.
                    mIsHaveApk = true;
                    mUpdateTextView.setStatus(5);

                    break;

                case 13:
                    mUpdateTextView.setStatus(4);
                    break;

                default:
                    break;

            }
        }
    }


    /**
     * checkedUpdate filters on start and switches on end, so both values must match what the
     * receiving side expects.
     */
    private void sendUpdateEvent(int start, int end) {

        IntRange range = new IntRange();
        range.start = start;
        range.end = end;
        EventBusHelper.post(range);
    }


}
