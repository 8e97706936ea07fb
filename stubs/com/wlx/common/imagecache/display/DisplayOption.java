// Stand-in for the maker's in-house image cache (com.wlx.common.imagecache): how a loaded image is shown;
// the default shows it as decoded.
package com.wlx.common.imagecache.display;

public class DisplayOption {
    public static DisplayOption create() {
        return new DisplayOption();
    }
}
