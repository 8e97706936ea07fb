package com.evrovan.translator.utils;

import android.content.Context;

import com.wlx.common.util.ContextHolder;

import java.io.File;

public class StoragePaths {

    /**
     * The app's image cache on external storage, or in its internal cache when there is none.
     */
    public static String getImageCacheDir() {
        Context context = ContextHolder.get();
        File base = context.getExternalCacheDir();
        if (base == null) {
            base = context.getCacheDir();
        }
        File dir = new File(base, "image");
        dir.mkdirs();
        return dir.getPath();
    }
}
