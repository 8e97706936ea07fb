package com.evrovan.translator.api;

import android.os.Build;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the API classes: the parameters every request carries (platform and system version),
 * sent in the query string.
 */
public class BaseApi {
   protected static Map<String, String> commonParams() {
      Map<String, String> params = new HashMap<String, String>();
      params.put("platform", "android");
      params.put("sys_version", String.valueOf(Build.VERSION.SDK_INT));
      return params;
   }
}
