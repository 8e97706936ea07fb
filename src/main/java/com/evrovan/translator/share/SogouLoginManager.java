/*
 * Process-wide login state: a lazily created singleton that starts a provider login and stores the
 * returned user JSON and a logged-in flag in Prefs. It keeps a parsed UserInfo in a static cache
 * and sends results to registered LoginListeners, broadcasts and EventBus. A login flows from
 * login to startPassportLogin to the passport callback. On success that callback saves the flag
 * and JSON, broadcasts, notifies listeners and writes cookies; on failure it notifies listeners,
 * posts a failed IndexedFlag and drops the passport manager. getUserInfo reads Prefs on each call,
 * and logout clears the flag, cookies and cache.
 */
package com.evrovan.translator.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import com.passport.PassportLogin;
import com.evrovan.passportsdk.ILoginManager;
import com.evrovan.passportsdk.IResponseUIListener;
import com.evrovan.passportsdk.LoginManagerFactory;
import com.evrovan.passportsdk.PassportConstant;
import com.evrovan.translator.R;
import com.evrovan.translator.base.Prefs;
import com.evrovan.translator.model.IndexedFlag;
import com.evrovan.translator.utils.DensityUtils;
import com.evrovan.translator.utils.TaskExecutor;
import com.evrovan.translator.widgets.webview.CookieUtils;
import com.wlx.common.util.CryptoUtils;
import com.wlx.common.util.KeyboardUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class SogouLoginManager {

    /**
     * Created together with the instance. add and remove synchronize on the singleton, while the
     * notify methods loop over a copy.
     */
    private ArrayList<LoginListener> listeners;
    private ILoginManager loginManager;

    /**
     * synchronized makes first creation happen once across threads; the listener list and a reset
     * cache are set up in the same step.
     */
    public static synchronized SogouLoginManager getInstance() {
        if (instance == null) {
            instance = new SogouLoginManager();
            instance.listeners = new ArrayList<LoginListener>();
            cachedUserInfo = null;
        }
        return instance;
    }

    private static SogouLoginManager instance;
    /**
     * Name of the provider from the last login call, read back by the success callback; a second
     * login before the first returns overwrites it.
     */
    private String loginType;
    /**
     * Static cache of the parsed user JSON: filled by getUserInfo, replaced by saveUserInfo,
     * cleared by logout.
     */
    private static UserInfo cachedUserInfo = null;

    public interface LoginListener {
        void onLoginSucceeded(UserInfo info);

        void onLoginFailed(int errCode, String msg);
    }

    /**
     * Compares the enum's toString case-insensitively. QQ and WECHAT require their app to be
     * installed, otherwise only a toast appears; the remaining provider starts directly, and any
     * other type does nothing. loginType is recorded before these checks, even when no login
     * starts.
     */
    public void login(final Context context, LoginManagerFactory.ProviderType type, int fromType) {
        loginType = type.name();
        if (type.toString().equalsIgnoreCase("qq")) {
            if (!isQqInstalled(context)) {
                Toast.makeText(context, "为保证登录体验，请安装QQ客户端或更换登录方式", Toast.LENGTH_SHORT).show();
            } else {
                startPassportLogin(context, toLoginType(type), fromType);
            }
        } else if (type.toString().equalsIgnoreCase("wechat")) {
            if (!isWechatInstalled(context)) {
                Toast.makeText(context, "为保证登录体验，请安装微信客户端或更换登录方式", Toast.LENGTH_SHORT).show();
            } else {
                startPassportLogin(context, toLoginType(type), fromType);
            }
        } else if (type.toString().equalsIgnoreCase("sogou")) {
            startPassportLogin(context, toLoginType(type), fromType);
        }
    }

    /**
     * Maps QQ to 1, WECHAT to 2, SOGOU to 3 and anything else to 0; these ints are what
     * PassportLogin.login receives.
     */
    private int toLoginType(LoginManagerFactory.ProviderType type) {
        int loginType = 0;
        if (type.equals(LoginManagerFactory.ProviderType.QQ)) {
            loginType = 1;
        } else if (type.equals(LoginManagerFactory.ProviderType.WECHAT)) {
            loginType = 2;
        } else if (type.equals(LoginManagerFactory.ProviderType.SOGOU)) {
            loginType = 3;
        }
        return loginType;
    }

    /**
     * Success is announced three ways: a result broadcast carrying from_type, a generic feedback
     * broadcast, and an IndexedFlag(from, true) on EventBus, which the failure path mirrors with
     * false.
     */
    private void sendLoginSuccessBroadcast(Context context, int mLoginfrom) {
        Intent intent = new Intent();
        intent.putExtra("from_type", mLoginfrom);
        intent.setAction("action_login_result_succ");
        context.sendBroadcast(intent);
        Intent intent2 = new Intent("android.intent.action.broad_cast_login_feedback");
        context.sendBroadcast(intent2);

        org.greenrobot.eventbus.EventBus.getDefault().post(new IndexedFlag(mLoginfrom, true));
    }

    private void sendLogoutBroadcast(Context context) {
        Intent intent = new Intent();
        intent.setAction("action_logout_result");
        context.sendBroadcast(intent);
        Intent intent2 = new Intent("android.intent.action.broad_cast_login_feedback");
        context.sendBroadcast(intent2);
    }

    /**
     * Only an Activity context starts a login; any other context gets the wait toast and nothing
     * else. The returned manager is kept so that failure or logout can call its logout.
     */
    private void startPassportLogin(final Context context, int loginType, final int mLoginfrom) {
        Toast.makeText(context, context.getString(R.string.please_wait), Toast.LENGTH_SHORT).show();
        if (context instanceof Activity) {
            loginManager = PassportLogin.login((Activity) context, loginType, new IResponseUIListener() {
                @Override
                public void onSuccess(JSONObject obj) {
                    Toast.makeText(context, context.getString(R.string.login_succeed), Toast.LENGTH_SHORT).show();
                    // The is_weixin_login flag is set for every provider. getUserInfo returns null
                    // without it, so it has to be written before the getUserInfo call below.
                    setWeixinLogin(true);
                    saveUserInfo(obj.toString());
                    saveLoginType(SogouLoginManager.this.loginType);
                    UserInfo userInfo = getUserInfo();
                    sendLoginSuccessBroadcast(context, mLoginfrom);
                    notifyLoginSuccess(userInfo);
                    checkLoginType(SogouLoginManager.this.loginType);
                    // The cookies come from getUserId, so they can only be set after saveUserInfo;
                    // an empty userid writes none.
                    syncCookies(true);

                    // 登录之后隐藏软键盘
                    Handler handler = new Handler(Looper.getMainLooper());
                    // After 200 ms on the main looper, hides the keyboard of the activity that
                    // started the login.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (context instanceof Activity) {
                                KeyboardUtils.hideSoftInput((Activity) context);
                            }
                        }
                    }, 200);

                    // For from_type 0, a missing sgid cookie, or one containing null, right after
                    // syncing shows a retry toast; the login still counts as done.
                    if (mLoginfrom == 0 && !hasValidCookie(context)) {
                        Toast.makeText(context, "设置cookie失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFail(int errCode, String errMsg) {
                    if (errCode == PassportConstant.ERR_CODE_NOT_INSTALL) {
                        Toast.makeText(context, context.getString(R.string.weixin_no_install_alert), Toast.LENGTH_SHORT).show();
                    } else if (errCode == PassportConstant.ERR_CODE_LOGIN_SENT_FAILED) {
                        Toast.makeText(context, context.getString(R.string.login_fail), Toast.LENGTH_SHORT).show();
                    } else if (errCode == PassportConstant.ERR_CODE_WEIXIN_NOT_SUPPORT_SSO) {
                        Toast.makeText(context, context.getString(R.string.login_weixin_no_support), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, context.getString(R.string.login_failed), Toast.LENGTH_SHORT).show();
                    }
                    notifyLoginFailed(errCode, errMsg);
                    org.greenrobot.eventbus.EventBus.getDefault().post(new IndexedFlag(mLoginfrom, false));
                    // Clearing the reference keeps a later logout from calling this manager's
                    // logout a second time.
                    if (loginManager != null) {
                        loginManager.logout();
                        loginManager = null;
                    }

                    // 登录失败之后隐藏软键盘
                    new TaskExecutor(new Runnable() {
                        @Override
                        public void run() {
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (context instanceof Activity) {
                                        KeyboardUtils.hideSoftInput((Activity) context);
                                    }
                                }
                            }, 200);
                        }
                    }).execute();
                }
            });
        }
    }

    private void saveLoginType(String loginType) {
        Prefs.getInstance().putString2("sogou_login_type", loginType);
    }

    public boolean isWeixinLogin() {
        return Prefs.getInstance().getBoolean("is_weixin_login", false);
    }

    /**
     * Clears the cache, the access token pref and the login flag, announces logout, then removes
     * cookies. The stored user JSON stays, but getUserInfo ignores it once the flag is false.
     */
    public void logout(Context context) {
        cachedUserInfo = null;
        Prefs.getInstance().putString2("comment_access_token", "");
        Prefs.getInstance().putBoolean2("is_weixin_login", false);
        sendLogoutBroadcast(context);
        Toast.makeText(context, "退出成功", Toast.LENGTH_SHORT).show();
        syncCookies(false);
        if (loginManager != null) {
            loginManager.logout();
            loginManager = null;
        }
    }

    public void setWeixinLogin(boolean isWeixinLogin) {
        Prefs.getInstance().putBoolean2("is_weixin_login", isWeixinLogin);
    }

    public void saveUserInfo(String userInfo) {
        Prefs.getInstance().putString2("weixin_user_info", userInfo);
        cachedUserInfo = parseUserInfo(userInfo);
    }

    /**
     * Returns null unless the flag is true and the stored JSON is non-empty; in that case it
     * parses once and then serves the cache. When either is missing, the cache is cleared as well.
     */
    public UserInfo getUserInfo() {
        boolean isWeixinLogin = Prefs.getInstance().getBoolean("is_weixin_login", false);
        String userInfoString = Prefs.getInstance().getString("weixin_user_info", "");
        UserInfo userInfo = null;
        if (isWeixinLogin && !TextUtils.isEmpty(userInfoString)) {
            if (cachedUserInfo == null) {
                cachedUserInfo = parseUserInfo(userInfoString);
            }
            userInfo = cachedUserInfo;
        } else {
            cachedUserInfo = null;
        }
        return userInfo;
    }

    /**
     * Empty input returns null. Malformed JSON still returns the UserInfo created before parsing,
     * with no fields set, because the exception is caught after construction. Keys that are
     * missing become empty strings through optString.
     */
    private static UserInfo parseUserInfo(String userInfoString) {
        UserInfo userInfo = null;
        if (!TextUtils.isEmpty(userInfoString)) {
            try {
                userInfo = new UserInfo();
                JSONObject json = new JSONObject(userInfoString);
                userInfo.setUserId(json.optString("userid"));
                userInfo.setSgid(json.optString("sgid"));
                userInfo.setGender(json.optString("gender"));
                userInfo.setTinyAvatar(json.optString("tiny_avatar"));
                userInfo.setMidAvatar(json.optString("mid_avatar"));
                userInfo.setLargeAvatar(json.optString("large_avatar"));
                userInfo.setUniqname(json.optString("uniqname"));
                userInfo.setAccountType(json.optString("accouttype"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return userInfo;
    }

    /**
     * Returns the empty string when getUserInfo gives null.
     */
    public String getUserId() {
        String userId = "";
        UserInfo userInfo = getUserInfo();
        if (userInfo != null) {
            userId = userInfo.getUserId();
        }
        return userId;
    }

    public String getAvatarUrl() {
        String userAvatar = "";
        UserInfo userInfo = getUserInfo();
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getTinyAvatar())) {
            userAvatar = userInfo.getTinyAvatar();
        }
        return userAvatar;
    }

    /**
     * The domain's cookie string counts as valid if it contains "sgid=" and no ';'-separated part
     * holds both "sgid" and "null". For example, "a=1; sgid=null" gives false and "sgid=abc" gives
     * true. If anything throws, the catch falls through to return true.
     */
    public boolean hasValidCookie(Context context) {
        try {
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            String cookieStr = cookieManager.getCookie(".translator.example");
            if (cookieStr == null || !cookieStr.contains("sgid=")) {
                return false;
            } else {
                String[] cookie = cookieStr.split(";");
                for (int i = 0; i < cookie.length; i++) {
                    if (cookie[i].contains("sgid") && cookie[i].contains("null")) {
                        return false;
                    }
                }
            }
        } catch (Throwable error) {
            error.printStackTrace();
        }
        return true;

    }

    /**
     * For logout, removes the account cookies on both domains and returns false. For login, sets
     * sgid to the user id and olystr to a CryptoUtils digest of the id plus a fixed suffix,
     * returning true only when the id was non-empty.
     */
    public boolean syncCookies(boolean isLogin) {
        if (!isLogin) {
            CookieUtils.removeCookie(".translator.example", "/", "sgid");
            CookieUtils.removeCookie(".translator.example", "/", "olystr");
            CookieUtils.removeCookie(".translator.example", "/", "wapsogou_qq_nickname");
            CookieUtils.removeCookie(".translator.example", "/", "wapsogou_qq_headimg");
            CookieUtils.removeCookie(".translator.example", "/", "w_userid");
            CookieUtils.removeCookie(".duiba.com.cn", "/", "wdata3");
            return false;
        } else {
            String userId = getUserId();
            if (!TextUtils.isEmpty(userId)) {
                CookieUtils.setCookie(".translator.example", "/", "sgid", userId);
                CookieUtils.setCookie(".translator.example", "/", "olystr", CryptoUtils.digest(userId + "SALT_PLACEHOLDER"));
                return true;
            }
            return false;
        }
    }

    public void addListener(LoginListener ll) {
        synchronized (this) {
            // null and already-registered listeners are skipped, so adding the same listener twice
            // still gives one callback.
            if (ll == null) return;
            synchronized (this) {
                if (listeners != null && listeners.contains(ll) == false)
                    listeners.add(ll);

            }
        }
    }

    public void removeListener(LoginListener ll) {
        synchronized (this) {
            if (listeners != null) {
                listeners.remove(ll);
            }
        }
    }

    public void notifyLoginSuccess(UserInfo info) {
        // A null info suppresses success callbacks. Looping over a copy lets a callback add or
        // remove listeners without breaking the iteration.
        if (info == null) return;
        if (listeners != null) {
            ArrayList<LoginListener> arrll = new ArrayList<LoginListener>(listeners);
            for (int i = 0; i < arrll.size(); i++) {
                arrll.get(i).onLoginSucceeded(info);
            }
        }
    }

    public void notifyLoginFailed(int errCode, String msg) {
        if (listeners != null) {
            ArrayList<LoginListener> arrll = new ArrayList<LoginListener>(listeners);
            for (int i = 0; i < arrll.size(); i++) {
                arrll.get(i).onLoginFailed(errCode, msg);
            }
        }
    }

    public void checkLoginType(String loginType) {
        if (loginType.equalsIgnoreCase("qq") || loginType.equalsIgnoreCase("sogou") || !loginType.equalsIgnoreCase("wechat")) {
        }
    }

    /**
     * Both install checks just delegate to DensityUtils.
     */
    public boolean isQqInstalled(Context context) {
        return DensityUtils.isQqInstalled(context);
    }

    public boolean isWechatInstalled(Context context) {
        return DensityUtils.isWechatInstalled(context);
    }

}
