// Stand-in for the maker's in-house utility library (com.wlx.common.util): facts about the running system.
package com.wlx.common.util;

import android.os.Build;

public class SystemInfo {
    /** Whether ActivityThread keeps its instance in the static field sCurrentActivityThread. */
    public static boolean hasCurrentActivityThread() {
        try {
            Class.forName("android.app.ActivityThread").getDeclaredField("sCurrentActivityThread");
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Enough heap (64 MB or more) for 4-byte pixels. */
    public static boolean supportsHighQualityBitmaps() {
        return Runtime.getRuntime().maxMemory() >= 64L * 1024 * 1024;
    }

    public static boolean hasGingerbread() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }
}
