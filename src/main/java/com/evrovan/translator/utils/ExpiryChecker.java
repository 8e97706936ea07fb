package com.evrovan.translator.utils;

/**
 * A saved time is expired once three days have passed since it; 0 (never saved) is expired.
 */
public class ExpiryChecker {
    static final long WINDOW_MILLIS = 3L * 24 * 60 * 60 * 1000;

    public static boolean isExpired(long savedMillis) {
        return System.currentTimeMillis() - savedMillis >= WINDOW_MILLIS;
    }
}
