/*
 * Login chooser screen. It reads the from_type extra passed by gotoSogouLoginEntryFromBottom,
 * shows three provider entries and two agreement links, and hands a tapped provider to the login
 * manager singleton along with that value. A LoginListener is registered in onCreate and removed
 * in onDestroy; on success it sets RESULT_OK and closes the screen. The back button and the back
 * key both post a LoginCancelEvent on the default EventBus before closing. Provider taps are
 * ignored without network, or when they come within a second of the previous accepted tap.
 */
package com.evrovan.translator.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evrovan.passportsdk.IResponseUIListener;
import com.evrovan.passportsdk.LoginManagerFactory;
import com.evrovan.translator.R;
import com.evrovan.translator.app.SogouApplication;
import com.evrovan.translator.base.BaseActivity;
import com.evrovan.translator.profile.UserAgreementActivity;
import com.evrovan.translator.utils.SogouLogger;
import com.evrovan.translator.web.outter.GeneralWebViewActivity;
import com.wlx.common.util.KeyboardUtils;
import com.wlx.common.util.NetworkUtils;

import org.json.JSONObject;

public class SogouLoginEntryActivity extends BaseActivity implements View.OnClickListener {
    private TextView title;
    private TextView btnBack;
    private long lastClickTime;
    private TextView authOvertimeAlert;
    private LinearLayout mTelLoginView;
    private LinearLayout mWeixinLoginView;
    private LinearLayout mQQLoginView;
    private TextView mUserTextView;
    private TextView mPrivateTextView;
    /**
     * The from_type extra, or -1 when absent. Values 0 and 1 pick the slide-right exit in
     * finishMyActivity, and 0 also gates the expired-auth alert.
     */
    private int mLoginfrom;
    private SogouLoginManager.LoginListener mLoginListener;

    /**
     * Posted on EventBus when the user leaves without logging in; it carries no data.
     */
    public class LoginCancelEvent {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sogou_login);

        Intent intent = getIntent();
        mLoginfrom = intent.getIntExtra("from_type", -1);
        // A missing extra is only logged, and the screen still opens with -1.
        if (mLoginfrom == -1) {
            SogouLogger.error(TAG, "onCreate mLoginType==null");
        }
        initViews();

        // The alert shows only for from_type 0 when the stored flag says logged in but the cookie
        // check fails; INVISIBLE keeps the alert's layout space.
        if (mLoginfrom == 0 && SogouLoginManager.getInstance().isWeixinLogin() && !SogouLoginManager.getInstance().hasValidCookie(this)) {
            authOvertimeAlert.setVisibility(View.VISIBLE);
        } else {
            authOvertimeAlert.setVisibility(View.INVISIBLE);
        }
        // The listener is kept in a field so onDestroy can remove the same object from the
        // singleton, which otherwise would keep holding this activity.
        SogouLoginManager.getInstance().addListener(mLoginListener = new SogouLoginManager.LoginListener() {
            @Override
            public void onLoginSucceeded(UserInfo info) {
                SogouLogger.debug(TAG, "login onSuccess");
                // Hands the launching intent back as the result data.
                setResult(Activity.RESULT_OK, getIntent());
                finishWith2BottomAnim();
            }

            @Override
            public void onLoginFailed(int errCode, String msg) {
            }
        });


    }

    @Override
    protected void onDestroy() {
        // Pairs with the addListener call in onCreate.
        SogouLoginManager.getInstance().removeListener(mLoginListener);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        KeyboardUtils.hideSoftInput(SogouApplication.getInstance(), getCurrentFocus(), 300L);
    }

    /**
     * fromType serves as both the extra and the request code, so the caller's onActivityResult
     * sees it as requestCode. Any Exception or Error while starting is printed and swallowed.
     */
    public static void gotoSogouLoginEntryFromBottom(Activity activity, int fromType) {
        try {
            Intent intent = new Intent(activity, SogouLoginEntryActivity.class);
            intent.putExtra("from_type", fromType);
            activity.startActivityForResult(intent, fromType);
        } catch (Exception | Error ignore) {
            ignore.printStackTrace();
        }
    }

    private void initViews() {
        authOvertimeAlert = (TextView) findViewById(R.id.auth_overtime_alert);
        title = (TextView) findViewById(R.id.title_tv);
        title.setText(getString(R.string.select_login_type));
        btnBack = (TextView) findViewById(R.id.back_btn);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                org.greenrobot.eventbus.EventBus.getDefault().post(new LoginCancelEvent());
                finishMyActivity();
            }
        });

        mTelLoginView = (LinearLayout) findViewById(R.id.login_tel);
        mTelLoginView.setOnClickListener(this);
        mWeixinLoginView = (LinearLayout) findViewById(R.id.login_weixin);
        mWeixinLoginView.setOnClickListener(this);
        mQQLoginView = (LinearLayout) findViewById(R.id.login_qq);
        mQQLoginView.setOnClickListener(this);
        mPrivateTextView = (TextView) findViewById(R.id.setting_item_private_protocol);
        mUserTextView = (TextView) findViewById(R.id.setting_item_user_protocol);
        mUserTextView.setOnClickListener(this);
        mPrivateTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The agreement links open without network or double-click checks; only the three provider
        // entries go through both.
        if (v.getId() == R.id.setting_item_private_protocol) {
            GeneralWebViewActivity.jumpGeneralWebView(this, "http://corp.translator.example/private.html");
        } else if (v.getId() == R.id.setting_item_user_protocol) {
            startActivity(new Intent(SogouLoginEntryActivity.this, UserAgreementActivity.class));
        } else {
            if (NetworkUtils.isNetworkAvailable(this)) {
                if (!isFastDoubleClick()) {
                    switch (v.getId()) {
                        case R.id.login_qq:
                            SogouLoginManager.getInstance().login(this, LoginManagerFactory.ProviderType.QQ, mLoginfrom);
                            break;
                        case R.id.login_weixin:
                            SogouLoginManager.getInstance().login(this, LoginManagerFactory.ProviderType.WECHAT, mLoginfrom);
                            break;
                        case R.id.login_tel:
                            SogouLoginManager.getInstance().login(this, LoginManagerFactory.ProviderType.SOGOU, mLoginfrom);
                            break;
                    }
                }
            } else {
                Toast.makeText(this, getString(R.string.no_network_alert), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Returns true when this call comes less than 1000 ms after the last accepted one, and leaves
     * lastClickTime unchanged, so the window counts from the accepted tap. Example: taps at 0, 400
     * and 1200 ms; 400 is rejected (difference 400) and 1200 is accepted (difference 1200). A
     * difference of zero or less counts as a new tap.
     */
    public boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 1000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    private void finishMyActivity() {
        // from_type 0 or 1 leaves to the right; any other value, including -1, leaves downward.
        if (mLoginfrom == 0 || mLoginfrom == 1) {
            finishWith2RightAnim();
        } else {
            finishWith2BottomAnim();
        }
    }

    @Override
    protected boolean onBackKeyDown() {
        org.greenrobot.eventbus.EventBus.getDefault().post(new LoginCancelEvent());
        finishMyActivity();
        return true;
    }


    private void notifySignIn(String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        sendBroadcast(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            // Every result goes to LoginManagerFactory with a listener that ignores both outcomes;
            // this screen learns of success through mLoginListener instead. Exceptions are printed
            // and swallowed.
            LoginManagerFactory.onActivityResultData(requestCode, resultCode, data, new IResponseUIListener() {
                @Override
                public void onFail(int errCode, String errMsg) {
                }

                @Override
                public void onSuccess(JSONObject respObj) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
