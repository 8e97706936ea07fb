// Stand-in for the maker's in-house utility library (com.wlx.common.util): runs the given task once per
// process; later calls do nothing.
package com.wlx.common.util;

public class OnceModule {
    private static boolean done;

    public static synchronized void init(OnceTask task) {
        if (!done) {
            done = true;
            task.run();
        }
    }
}
