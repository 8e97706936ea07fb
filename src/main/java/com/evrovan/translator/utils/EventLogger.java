package com.evrovan.translator.utils;

import android.text.TextUtils;
import android.util.Log;

/**
 * Writes the app's event and action traces to the log under the caller's tag.
 */
public class EventLogger {

    public static void logEvent(String tag, String... messages) {
        Log.i(tag, TextUtils.join(" ", messages));
    }

    public static void logAction(String tag, String message) {
        logEvent(tag, message);
    }

    public static void logPageView(String tag, String message) {
        logEvent(tag, message);
    }
}
