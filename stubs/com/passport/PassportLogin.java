// Stand-in for the maker's sign-in glue over its passport SDK (closed; sign-in services are not rebuilt).
// Signs in at once with a local account for the chosen provider (1 = QQ, 2 = WeChat, 3 = phone),
// answered on the main looper with the fields the app reads (the avatar is a picture on the stand-in
// server); the session's logout forgets it.
package com.passport;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.evrovan.passportsdk.ILoginManager;
import com.evrovan.passportsdk.IResponseUIListener;
import com.evrovan.passportsdk.PassportConstant;

import org.json.JSONObject;

import java.util.UUID;

public class PassportLogin {
    private static final String[] PROVIDERS = {null, "qq", "wechat", "sogou"};
    private static JSONObject account;

    public static ILoginManager login(Activity activity, final int type, final IResponseUIListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (type < 1 || type >= PROVIDERS.length) {
                    listener.onFail(PassportConstant.ERR_CODE_LOGIN_SENT_FAILED, "unknown provider " + type);
                    return;
                }
                try {
                    listener.onSuccess(new JSONObject(signIn(PROVIDERS[type]).toString()));
                } catch (Exception e) {
                    listener.onFail(PassportConstant.ERR_CODE_LOGIN_SENT_FAILED, e.toString());
                }
            }
        });
        return new ILoginManager() {
            @Override
            public void logout() {
                synchronized (PassportLogin.class) {
                    account = null;
                }
            }
        };
    }

    private static synchronized JSONObject signIn(String provider) throws Exception {
        if (account == null || !provider.equals(account.optString("accouttype"))) {
            String avatar = "http://cdn.translator.example/cover/" + provider.length() + ".png";
            account = new JSONObject()
                    .put("userid", provider + "@local")
                    .put("sgid", UUID.randomUUID().toString())
                    .put("gender", "0")
                    .put("tiny_avatar", avatar)
                    .put("mid_avatar", avatar)
                    .put("large_avatar", avatar)
                    .put("uniqname", "local " + provider + " user")
                    .put("accouttype", provider);
        }
        return account;
    }
}
