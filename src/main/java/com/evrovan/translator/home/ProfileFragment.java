/*
 * Profile screen fragment that shows login state, update hints and a settings red dot, and routes
 * taps to the settings, feedback, about and login screens. createRootViewDone runs initView, which
 * finds the views and draws the user from SogouLoginManager. It then registers a LoginReceiver on
 * the application context, which redraws the user after a login-feedback broadcast. Update hints
 * come from the DOWNLOAD_TIP_SHOW preference when the view is built and from IntRange events with
 * start 97 on the main thread. onResume rereads the red-dot preference each time, and onDestroy
 * undoes both the receiver and the event-bus registration.
 */
package com.evrovan.translator.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evrovan.translator.R;
import com.evrovan.translator.app.SogouApplication;
import com.evrovan.translator.base.BaseFragment;
import com.evrovan.translator.base.BasePresenter;
import com.evrovan.translator.base.Prefs;
import com.evrovan.translator.db.table.CollectDao;
import com.evrovan.translator.model.IntRange;
import com.evrovan.translator.profile.AboutActivity;
import com.evrovan.translator.profile.CrossingSettingActivity;
import com.evrovan.translator.profile.FeedbackActivity;
import com.evrovan.translator.profile.TranslatorSettingActivity;
import com.evrovan.translator.share.SogouLoginEntryActivity;
import com.evrovan.translator.share.SogouLoginManager;
import com.evrovan.translator.share.UserInfo;
import com.evrovan.translator.widgets.dlg.CustomAlertDialog;
import com.evrovan.translator.widgets.dlg.DefaultDialogCallback;
import com.wlx.common.imagecache.ImageLoader;
import com.wlx.common.imagecache.display.DisplayOption;
import com.wlx.common.imagecache.target.RecyclingImageView;
import com.wlx.common.util.NetworkUtils;

import java.lang.reflect.Field;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProfileFragment extends BaseFragment implements
        View.OnClickListener {

    private View mLayoutView;
    private RecyclingImageView mImgProfileLogo;
    private RecyclingImageView mImgProfileLogoSurround;
    private TextView mTxtProfileName;
    private TextView mUpdateTextView;
    private ImageView mSettingUpgradeDot;
    private IntentFilter mIntentFilter;
    /**
     * Registered on the application context rather than the activity, so it stays registered until
     * onDestroy removes it.
     */
    private LoginReceiver myReceiver;
    private ImageView mUpgradeLogView;
    private TextView mTvToLogin;
    /**
     * Public action string that other code can broadcast; it is added to the filter, but
     * LoginReceiver only acts on the login-feedback action.
     */
    public static final String BROAD_CAST_REFRESH_ACTIVITY_ACITION = "android.intent.action.REFRESH_HOT_ACTIVITY";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected boolean isNeedBusEvent() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so a change to the red-dot preference made elsewhere shows up when
        // the user returns to this screen.
        checkShowRedDot();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeUpdateView(IntRange msg) {
        if (msg.start == 97) {
            setUpdateViewVisible(true);
        }
    }

    @Override
    protected void createRootViewDone(LayoutInflater inflater,
            @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // mRootView comes from BaseFragment; initView must run after this assignment because every
        // findViewById goes through mLayoutView.
        mLayoutView = mRootView;
        initView();
        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("android.intent.action.broad_cast_login_feedback");
        mIntentFilter.addAction(BROAD_CAST_REFRESH_ACTIVITY_ACITION);
        myReceiver = new LoginReceiver();
        SogouApplication.getInstance().registerReceiver(myReceiver, mIntentFilter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_profile;
    }

    @Override
    protected BasePresenter getPresenter() {
        return null;
    }

    /**
     * The null check covers onResume arriving before initView has found the dot; the preference
     * defaults to false, so the dot stays hidden until something stores true.
     */
    private void checkShowRedDot() {
        if(mSettingUpgradeDot!=null) {
            if (Prefs.getInstance().getBoolean("profile_frag_setting_show_red", false)) {
                mSettingUpgradeDot.setVisibility(View.VISIBLE);
            } else {
                mSettingUpgradeDot.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * When logged in but getUserInfo returns null, only the surround ring is shown and the name
     * and login prompt keep their previous state. The logged-out branch cancels any pending avatar
     * load before clearing it, so a late load cannot put the old avatar back, and it only toggles
     * the text views while attached to an activity.
     */
    private void updateUserUI(boolean isLogin) {
        if (isLogin) {
            mImgProfileLogoSurround.setVisibility(View.VISIBLE);
            if (SogouLoginManager.getInstance().getUserInfo() != null) {
                String imageLogoUrl = SogouLoginManager.getInstance().getUserInfo().getLogoUrl();
                showUserImageLogo(mImgProfileLogo, imageLogoUrl);

                mTxtProfileName.setText(SogouLoginManager.getInstance().getUserInfo().getNickName());
                mTvToLogin.setVisibility(View.GONE);
            }
        } else {
            ImageLoader.cancel(mImgProfileLogo);
            mImgProfileLogoSurround.setVisibility(View.INVISIBLE);
            mImgProfileLogo.setImageDrawable(null);
            mImgProfileLogo.setBackgroundResource(R.drawable.user_selecter);
            if (getActivity() != null) {
                mTvToLogin.setVisibility(View.VISIBLE);
                mTxtProfileName.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Null, empty and the literal text "null" all count as no avatar and get the default drawable;
     * any other URL loads through ImageLoader with a placeholder shown until it arrives.
     */
    private void showUserImageLogo(RecyclingImageView recyImgView, String imageUrl) {
        if (imageUrl == null || "".equals(imageUrl) || "null".equals(imageUrl)) {
            ImageLoader.cancel(recyImgView);
            recyImgView.setImageDrawable(null);
            recyImgView.setBackgroundResource(R.drawable.uesr_p_ic04);
        } else {
            if (recyImgView != null) {
                ImageLoader
                        .load(imageUrl)
                        .placeholder(R.drawable.user_p_ic01)
                        .option(DisplayOption.create())
                        .into(recyImgView);
            }
        }
    }

    @Override
    public void onDestroy() {
        // unregisterReceiver throws if the receiver is not registered; nulling myReceiver prevents
        // a second attempt, and the catch keeps super.onDestroy running even if unregistering
        // fails.
        try {
            if (myReceiver != null) {
                SogouApplication.getInstance().unregisterReceiver(myReceiver);
                myReceiver = null;
            }
            EventBus.getDefault().unregister(this);
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    /**
     * Inner class, so it reaches the fragment's views directly; it must be unregistered in
     * onDestroy or it keeps the fragment alive.
     */
    class LoginReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the login-feedback action is handled; the refresh action falls through without
            // any effect.
            if (intent != null && intent.getAction().equals("android.intent.action.broad_cast_login_feedback")) {
                UserInfo info = SogouLoginManager.getInstance().getUserInfo();

                // A WeChat login with no user info changes nothing. Any other state is treated as
                // logged out: the UI is reset and CollectDao is released.
                if (SogouLoginManager.getInstance().isWeixinLogin()) {
                    if (info != null) {
                        String nickName = info.getNickName();
                        String imageLogoUrl = info.getAvatarUrl();
                        updateUserUIFromNet(nickName, imageLogoUrl);
                        mTvToLogin.setVisibility(View.GONE);
                        mTxtProfileName.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    updateUserUI(false);
                    CollectDao.getInstance().release();
                }
            }

        }
    }
    /**
     * Unlike updateUserUI, it takes the nickname and avatar URL as arguments; LoginReceiver passes
     * the avatar URL from getAvatarUrl, not getLogoUrl.
     */
    private void updateUserUIFromNet(String nickName, String imageLogoUrl) {
        mImgProfileLogoSurround.setVisibility(View.VISIBLE);
        showUserImageLogo(mImgProfileLogo, imageLogoUrl);
        mTxtProfileName.setText(nickName);
    }

    private void initView() {
        mUpgradeLogView = (ImageView) mLayoutView.findViewById(R.id.entry_update_logo);
        mImgProfileLogo = (RecyclingImageView) mLayoutView.findViewById(R.id.im_profile_logo);
        mImgProfileLogoSurround = (RecyclingImageView) mLayoutView.findViewById(R.id.img_icon_surround);
        mTxtProfileName = (TextView) mLayoutView.findViewById(R.id.tv_profile_name);
        mTvToLogin = (TextView) mLayoutView.findViewById(R.id.tv_to_login);
        mTvToLogin.setText(getString(R.string.click_to_login));
        mTvToLogin.setOnClickListener(this);
        mUpdateTextView = (TextView) mLayoutView.findViewById(R.id.tv_new_version);
        // mUpgradeLogView and mUpdateTextView are both found above this line; setUpdateViewVisible
        // would fail on a null view if this check ran earlier.
        if (Prefs.getInstance().getBoolean("DOWNLOAD_TIP_SHOW", false))
            setUpdateViewVisible(true);
        mSettingUpgradeDot = (ImageView) mLayoutView.findViewById(R.id.im_setting_button_upgrade);
        mImgProfileLogo.setOnClickListener(this);
        mLayoutView.findViewById(R.id.rl_fav).setOnClickListener(this);
        mLayoutView.findViewById(R.id.rl_feedback).setOnClickListener(this);
        mLayoutView.findViewById(R.id.rl_settings).setOnClickListener(this);
        mLayoutView.findViewById(R.id.rl_crossing).setOnClickListener(this);

        // Draws the first user state from the stored login; later changes arrive through
        // LoginReceiver or the logout dialog.
        if (SogouLoginManager.getInstance().isWeixinLogin()) {
            updateUserUI(true);
        } else {
            updateUserUI(false);
        }
    }

    private void setUpdateViewVisible(boolean visible) {
        if (visible) {
            mUpdateTextView.setVisibility(View.VISIBLE);
            mUpgradeLogView.setVisibility(View.VISIBLE);
        } else {
            mUpdateTextView.setVisibility(View.GONE);
            mUpgradeLogView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // The avatar and the login text both lead to login(), which decides between signing in and
        // logging out.
        final int id = view.getId();
        if (id == R.id.rl_fav) {
            startActivity(new Intent(getActivity(), TranslatorSettingActivity.class));
        } else if (id == R.id.rl_feedback) {
            startActivity(new Intent(getActivity(), FeedbackActivity.class));
        } else if (R.id.rl_settings == id) {
            startActivity(new Intent(getActivity(), AboutActivity.class));
        } else if (R.id.im_profile_logo == id){
            login();
        } else if (R.id.tv_to_login == id) {
            login();
        } else if (R.id.rl_crossing == id) {
            startActivity(new Intent(getActivity(), CrossingSettingActivity.class));
        }
    }

    /**
     * With no network, only a toast appears, even for a logged-in user who wants to log out.
     * Otherwise a logged-out user opens the login entry screen with argument 1, and a logged-in
     * user gets the logout dialog.
     */
    private void login() {
        if (NetworkUtils.isConnected(getActivity())) {
            if (!SogouLoginManager.getInstance().isWeixinLogin()) {
                SogouLoginEntryActivity.gotoSogouLoginEntryFromBottom(getActivity(), 1);
            } else {
                showLoginOutDialog();
            }
        } else {
            Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
        }
    }
    private void showLoginOutDialog() {
        // Only confirm is overridden; cancel keeps the DefaultDialogCallback behaviour and leaves
        // the login state as it is.
        final CustomAlertDialog dialog = new CustomAlertDialog(getActivity());
        dialog.setMessage(R.string.if_login_out);
        dialog.setTitle(R.string.logout);
        dialog.setBtnResId(R.string.exit, R.string.cancel);
        dialog.setDialogCallback(new DefaultDialogCallback() {

            @Override
            public void onConfirm(String code) {
                // Logs out first so that updateUserUI(false) draws the logged-out state.
                mImgProfileLogoSurround.setVisibility(View.INVISIBLE);
                SogouLoginManager.getInstance().logout(getActivity());
                updateUserUI(false);
            }
        });
        dialog.show();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Uses reflection to set the support Fragment's private mChildFragmentManager to null
        // after detaching. If the field is missing or cannot be accessed, the exception is
        // rethrown as a RuntimeException.
        try {
            Field childFragmentManager = Fragment.class
                    .getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
