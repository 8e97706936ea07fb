// Stand-in for the maker's in-house image cache (com.wlx.common.imagecache): the loader's settings.
package com.wlx.common.imagecache;

import android.graphics.Bitmap;

public class ImageLoaderConfig {
    float memoryCacheRatio = 0.25f;
    Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
    String diskCacheDir;
    int diskCacheSize = 10 * 1024 * 1024;

    /** Share of the heap the memory cache may hold. */
    public void setMemoryCacheRatio(float ratio) {
        memoryCacheRatio = ratio;
    }

    public void setBitmapConfig(Bitmap.Config config) {
        bitmapConfig = config;
    }

    public void setDiskCacheDir(String dir) {
        diskCacheDir = dir;
    }

    public void setDiskCacheSize(int bytes) {
        diskCacheSize = bytes;
    }
}
