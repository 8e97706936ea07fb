// Stand-in for the maker's in-house utility library (com.wlx.common.util): work that OnceModule runs
// once per process; nothing by default.
package com.wlx.common.util;

public abstract class OnceTask {
    public void run() {
    }
}
