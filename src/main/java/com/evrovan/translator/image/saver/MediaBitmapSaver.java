/*
 * Saves bitmaps as JPEG at a path from StorageUtils.createPhotoPath and asks the media scanner to
 * index each written file, reporting the scan result to an optional listener. The two- and
 * three-argument saveBitmap overloads both end in saveBitmapAndScan. The static saveToGallery runs
 * that save on an IO thread with gallery saving on and shows a success or failure toast on the
 * main thread.
 */
package com.evrovan.translator.image.saver;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.media.MediaScannerConnection.OnScanCompletedListener;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.evrovan.translator.R;
import com.evrovan.translator.app.SogouApplication;
import com.evrovan.translator.utils.BitmapUtils;
import com.evrovan.translator.utils.MainThreadExecutor;
import com.evrovan.translator.utils.StorageUtils;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class MediaBitmapSaver implements BitmapSaver {

    private static MediaBitmapSaver instance = new MediaBitmapSaver();

    private MediaBitmapSaver() {
    }

    public static MediaBitmapSaver getInstance() {
        return instance;
    }

    /**
     * 默认不保存到相册
     */
    @Override
    public String saveBitmap(Context context, Bitmap bitmap, int quality) {
        // Keeps the file out of the gallery and passes no scan listener.
        return saveBitmap(context, bitmap, quality, false);
    }

    public String saveBitmap(Context context, Bitmap bitmap, int quality, boolean saveToGallery) {
        return saveBitmapAndScan(context, bitmap, quality, saveToGallery, null);
    }

    /**
     * 保存一张图片，保存成功后通知媒体库扫描该文件。
     *
     * @param saveToGallery           是否保存到相册
     * @param onScanCompletedListener 扫描结束回调，保存失败时以空 Uri 回调
     * @return 图片路径
     */
    public String saveBitmapAndScan(Context context, Bitmap bitmap, int quality, boolean saveToGallery, OnScanCompletedListener onScanCompletedListener) {
        // The path depends on saveToGallery; an empty path throws, which ImageRepository catches
        // to fall back to the cache saver.
        final String imagePath = StorageUtils.createPhotoPath(context, saveToGallery);
        if (TextUtils.isEmpty(imagePath)) {
            throw new NullPointerException("ImagePath is empty");
        }

        // Only a successful write is scanned; a failed write calls the listener right away, on the
        // calling thread, with a null Uri.
        if (BitmapUtils.saveJpeg(bitmap, imagePath, quality)) {

            String[] paths = new String[] {
                imagePath
            };
            String[] mimeTypes = new String[] {
                "image/jpeg"
            };

            // The scanner's listener logs the Uri and forwards the path and Uri to the caller's
            // listener when one was given.
            MediaScannerConnection.scanFile(context, paths, mimeTypes, new OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                    Log.i("testCamera", uri == null ? "Uri is null" : "uri is  " + uri.toString());
                    if (onScanCompletedListener != null) {
                        onScanCompletedListener.onScanCompleted(path, uri);
                    }
                }
            });
        } else {
            if (onScanCompletedListener != null) {
                onScanCompletedListener.onScanCompleted(imagePath, null);
            }
        }
        // The path is returned in both branches, including after a failed write.
        return imagePath;
    }

    /**
     * Empty; ImageRepository.prepare calls it.
     */
    public void prepare(Context ctx) {

    }

    public static void saveToGallery(final Bitmap bitmap) {
        // Uses the application context, so no activity has to be passed in or held.
        final Context context = SogouApplication.getInstance();
        // subscribeOn puts the save on the IO scheduler and observeOn moves the toasts onto the
        // main thread scheduler; nothing is ever emitted through onNext.
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                // Saves at quality 50 into the gallery; the subscriber finishes from inside the
                // scan callback, so the toast waits for the scan and not just the write.
                MediaBitmapSaver.getInstance().saveBitmapAndScan(context, bitmap, 50, true, new OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String s, Uri uri) {
                        // A null or empty Uri means the write or the scan failed: the failure toast.
                        // (observeOn takes a null error for completion, so one is made.)
                        if (uri == null || TextUtils.isEmpty(uri.toString())) {
                            subscriber.onError(new java.io.IOException("not saved: " + s));
                        } else {
                            subscriber.onCompleted();
                        }

                    }
                });
            }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(MainThreadExecutor.getScheduler())
        .subscribe(new Observer<Object>() {
            @Override
            public void onNext(Object o) {
            }

            @Override
            public void onError(Throwable throwable) {
                Toast.makeText(context, R.string.save_picture_failure, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCompleted() {
                Toast.makeText(context, R.string.save_picture_success, Toast.LENGTH_LONG).show();
            }
        });
    }
}
