/*
 * Writes JPEG files under camera/translation in the app cache directory and, at most once per ten
 * minutes, deletes that whole directory on an IO thread when its size passes 10 MB. It is one
 * eagerly created instance, and the throttle time is static state shared by all callers.
 */
package com.evrovan.translator.image.saver;

import android.content.Context;
import android.graphics.Bitmap;

import com.evrovan.translator.utils.BitmapUtils;
import com.evrovan.translator.utils.DensityUtils;
import com.evrovan.translator.utils.EventLogger;
import com.evrovan.translator.utils.StorageUtils;

import java.io.File;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Saves bitmaps into the app cache directory and deletes that directory
 * once it grows over 10M.
 */
public class FileBitmapSaver implements BitmapSaver{

    private static String cacheSubDir = "camera" + File.separator + "translation";
    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes.
     */
    private static int maxCacheBytes = 10 * 1024 * 1024;
    private static int cleanIntervalMillis = 10 * 60 * 1000; // 10 minutes.
    /**
     * Starts at 0, so the first cleanCache call always passes the throttle.
     */
    private static long lastCleanTime = 0l;

    private static FileBitmapSaver instance = new FileBitmapSaver();

    private FileBitmapSaver() {
    }

    public static FileBitmapSaver getInstance() {
        return instance;
    }

    /**
     * @return image file path to save.
     */
    private String buildFilePath(Context ctx) {
        // The file name joins the current time in milliseconds, DensityUtils.uniqueSuffix() and a
        // .jpeg extension.
        return ctx.getCacheDir().getAbsolutePath()
                + File.separator
                + cacheSubDir
                + File.separator
                + System.currentTimeMillis()
                + DensityUtils.uniqueSuffix()
                + ".jpeg";
    }

    private void trimCacheDir(String dir, long maxSize) {
        File cacheDir = new File(dir);
        // The whole directory is removed rather than its oldest files, and only when it exists and
        // exceeds maxSize; deletion errors are only printed.
        if (cacheDir.exists() && StorageUtils.getFolderSize(cacheDir) > maxSize) {
            try {
                EventLogger.logPageView("InternalImageDataSource", "ImageCache over 10M, delete the directory");
                StorageUtils.deleteRecursively(cacheDir);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void cleanCache(Context ctx) {
        // Example: a clean at time t blocks further cleans until t + 600,000 ms, so a call at t +
        // 5 minutes returns at once and one at t + 10 minutes runs. lastCleanTime is set before
        // the work is scheduled.
        if (System.currentTimeMillis() - lastCleanTime < cleanIntervalMillis) {
            return;
        }
        lastCleanTime = System.currentTimeMillis();
        // observeOn moves the trim onto the IO scheduler, so the calling thread does not walk the
        // directory.
        Observable.just(ctx.getCacheDir().getAbsolutePath() + File.separator + cacheSubDir)
                .observeOn(Schedulers.io())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        trimCacheDir(s, maxCacheBytes);
                    }
                });
    }

    @Override
    public String saveBitmap(Context ctx, Bitmap bitmap, int quality) {
        String filePath = buildFilePath(ctx);
        BitmapUtils.saveJpeg(
                bitmap,
                filePath,
                quality
        );

        return filePath;
    }
}
