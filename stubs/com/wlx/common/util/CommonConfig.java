// Stand-in for the maker's in-house utility library (com.wlx.common.util): sets up the library with the
// app's context (kept in ContextHolder).
package com.wlx.common.util;

import android.content.Context;

public class CommonConfig {
    public static void init(Context context) {
        ContextHolder.init(context);
    }
}
