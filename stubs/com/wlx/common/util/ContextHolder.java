// Stand-in for the maker's in-house utility library (com.wlx.common.util): keeps the application context.
package com.wlx.common.util;

import android.content.Context;

public class ContextHolder {
    private static Context context;

    public static void init(Context c) {
        context = c.getApplicationContext() != null ? c.getApplicationContext() : c;
    }

    public static Context get() {
        return context;
    }
}
