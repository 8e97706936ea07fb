package com.evrovan.translator.api;

import android.os.Build;

import com.evrovan.translator.share.SogouLoginManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the API classes: the parameters every request carries in its query string (platform,
 * system version, and the logged-in user, "" when logged out, which the collection calls need).
 */
public class BaseApi {
    protected static Map<String, String> commonParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("platform", "android");
        params.put("sys_version", String.valueOf(Build.VERSION.SDK_INT));
        params.put("userId", SogouLoginManager.getInstance().getUserId());
        return params;
    }
}
