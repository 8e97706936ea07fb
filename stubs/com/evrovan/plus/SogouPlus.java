// Stand-in for the maker's analytics SDK (closed; no analytics service here): takes the app's calls.
package com.evrovan.plus;

import android.app.Activity;

public class SogouPlus {
    public static void setAppId(String appId) {
    }

    public static void setChannel(String channel) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}
