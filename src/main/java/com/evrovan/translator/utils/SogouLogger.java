/*
 * Sends one- and two-argument logging calls at debug, info, warn and error level, with TAG as the
 * default tag, into one seven-argument log method. That method has an empty body, so none of these
 * calls produces output.
 */
package com.evrovan.translator.utils;

import android.util.Log;

public class SogouLogger {

    public static String TAG = "AcmeLog";


    public static void debug(String msg) {
        log(TAG, Log.DEBUG, msg);
    }

    public static void warn(String msg) {
        log(TAG, Log.WARN, msg);
    }

    public static void debug(String tag, String msg) {
        log(tag, Log.DEBUG, msg);
    }

    public static void info(String tag, String msg) {
        log(tag, Log.INFO, msg);
    }

    public static void warn(String tag, String msg) {
        log(tag, Log.WARN, msg);
    }

    public static void error(String tag, String msg) {
        log(tag, Log.ERROR, msg);
    }

    private static void log(String tag, int level, String msg) {
        log(tag, level, msg, true, false, true, false);
    }

    static void log(String tag, int level, String msg, boolean debug, boolean release, boolean needStackTrace, boolean forceCurrentStack) {
    }
}
