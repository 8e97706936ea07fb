/*
 * Chooses where a bitmap is saved, through MediaBitmapSaver when external storage is mounted and
 * through FileBitmapSaver otherwise, then logs the resulting path. The lazily built singleton
 * wraps both saver singletons.
 */
package com.evrovan.translator.image.saver;

import android.content.Context;
import android.graphics.Bitmap;

import com.evrovan.translator.utils.EventLogger;
import com.evrovan.translator.utils.StorageUtils;

/**
 * An aggregate BitmapSaver that delegates to FileBitmapSaver or MediaBitmapSaver.
 */
public class ImageRepository implements BitmapSaver {

    private static ImageRepository instance = null;

    private final FileBitmapSaver fileSaver;
    private final MediaBitmapSaver mediaSaver;

    private ImageRepository(FileBitmapSaver fileBitmapSaver, MediaBitmapSaver mediaBitmapSaver) {
        fileSaver = fileBitmapSaver;
        mediaSaver = mediaBitmapSaver;
    }

    synchronized public static ImageRepository getInstance() {
        if (instance == null) {
            instance = new ImageRepository(FileBitmapSaver.getInstance(), MediaBitmapSaver.getInstance());
        }
        return instance;
    }

    @Override
    public String saveBitmap(Context ctx, Bitmap bitmap, int quality) {
        String path = null;
        // Any exception from the media saver, including the NullPointerException it throws for an
        // empty photo path, falls back to the cache-directory saver.
        if (StorageUtils.isExternalStorageMounted()) {
            try {
                path = mediaSaver.saveBitmap(ctx, bitmap, quality);
            } catch (Exception e) {
                e.printStackTrace();
                path = fileSaver.saveBitmap(ctx, bitmap, quality);
            }
        } else {
            path = fileSaver.saveBitmap(ctx, bitmap, quality);
        }
        EventLogger.logEvent("ImageRepository", "path is : ", path, "");
        return path;
    }

    /**
     * 准备两个存储，并清理缓存。
     */
    public void prepare(Context ctx) {
        // The media saver's prepare does nothing; cache cleanup is throttled inside
        // FileBitmapSaver.
        mediaSaver.prepare(ctx);
        fileSaver.cleanCache(ctx);
    }
}
