package com.evrovan.translator.utils;

/**
 * @Description: used for throttling click action
 */
public class ThrottleUtils {
    private static long lastTime = 0;

    /**
     * if currentTime - lastTime > 1000, it will be true
     * @return
     */
    public static boolean allowAction() {
        return allowActionAfter(1000);
    }

    /**
     * lastTime is static, so all callers share one window; true at most once per duration ms, and
     * each true call restarts the window.
     */
    public static boolean allowActionAfter(long duration) {
        if (System.currentTimeMillis() - lastTime > duration) {
            lastTime = System.currentTimeMillis();
            return true;
        }
        return false;
    }
}
