/*
 * Keeps one shared instance holding the first caller's context and a main-thread handler.
 * findLatestScreenshot hands the query to AsyncRunner, and queryLatest reads the newest row of the
 * internal and external image tables and keeps the one with the later DATE_TAKEN, with its size.
 * notifyResult then posts the filtering to the main thread. lastPath is the only state carried
 * between calls, and it is read and written only inside that posted task.
 */
package com.evrovan.translator.feature.screenshot;

import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.wlx.common.async.AsyncRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the newest image in the media store and reports it on the main thread, only if it is a
 * screenshot (its path says so), taken under 30 seconds ago and not already reported.
 */
public class ScreenshotManager {
    private static ScreenshotManager instance;
    /**
     * Width and height come from these columns when the cursor has them; otherwise the size is
     * read from the file.
     */
    private static final String[] MEDIA_COLUMNS = {
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DATE_TAKEN,
            MediaStore.Images.ImageColumns.WIDTH,
            MediaStore.Images.ImageColumns.HEIGHT
    };
    /**
     * Matched as lowercase substrings of the whole stored path, so a folder name containing one of
     * them is enough.
     */
    private static final String[] SCREENSHOT_KEYWORDS = {
            "screenshot",
            "screen_shot",
            "screen-shot",
            "screen shot",
            "screencapture",
            "screen_capture",
            "screen-capture",
            "screen capture",
            "screencap",
            "screen_cap",
            "screen-cap",
            "screen cap"
    };

    private Context context;
    private Handler handler;
    private String lastPath = "";
    private final List<String> recentPaths = new ArrayList<>();

    private ScreenshotManager(Context context) {
        this.context = context;
        this.handler = new Handler(Looper.getMainLooper());
    }

    /**
     * A later call with another context still gets the first instance and its original context.
     */
    public static ScreenshotManager getInstance(Context context) {
        if (instance == null) {
            instance = new ScreenshotManager(context);
        }
        return instance;
    }

    public void findLatestScreenshot(final ScreenshotListener listener) {
        // Internal is queried before external, and this order settles ties in queryLatest.
        final List<Uri> uris = new ArrayList<>(2);
        uris.add(MediaStore.Images.Media.INTERNAL_CONTENT_URI);
        uris.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // The media query runs through AsyncRunner; the result is posted back to the main looper.
        AsyncRunner.execute(new Runnable() {
            @Override
            public void run() {
                queryLatest(uris, listener);
            }
        });
    }

    private void queryLatest(List<Uri> uris, ScreenshotListener listener) {
        long latestDate = 0; // 最新图片的拍摄时间，用于保留最新的一张图片
        String latestPath = ""; // 最新一张图片
        int latestWidth = 0;
        int latestHeight = 0;
        for (Uri uri : uris) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri,
                        MEDIA_COLUMNS,
                        null,
                        null,
                        MediaStore.Images.ImageColumns.DATE_ADDED + " desc");
                // A null cursor or an empty table only skips that URI; the other table is still
                // read.
                if (cursor == null) {
                    Log.e("MediaPicManager", "Deviant logic.");
                    continue;
                }
                if (!cursor.moveToFirst()) {
                    Log.d("MediaPicManager", "Cursor no data.");
                    continue;
                }

                int pathColumnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                int dateTakenColumnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN);

                int widthIndex = -1;
                int heightIndex = -1;
                // Below Jelly Bean both indexes stay -1, which sends the size lookup to
                // readImageSize.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    widthIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.WIDTH);
                    heightIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.HEIGHT);
                }


                // Only the first row is used; the DATE_ADDED descending sort makes it that table's
                // newest addition. Example: internal taken at 1000 and external at 5000 gives the
                // external row. Equal times keep the internal row, and a time of 0 or less never
                // beats the starting 0.
                long rowDate = cursor.getLong(dateTakenColumnIndex);
                if (rowDate > latestDate) {
                    latestDate = rowDate;
                    latestPath = cursor.getString(pathColumnIndex);
                    if (widthIndex >= 0 && heightIndex >= 0) {
                        latestWidth = cursor.getInt(widthIndex);
                        latestHeight = cursor.getInt(heightIndex);
                    } else {
                        Point size = readImageSize(latestPath);
                        latestWidth = size.x;
                        latestHeight = size.y;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }

        // This result is delivered on the thread that ran the query, while every other result goes
        // through the main-thread handler.
        if (TextUtils.isEmpty(latestPath)) {
            listener.onNotFound();
            return;
        }
        notifyResult(latestPath, latestDate, latestWidth, latestHeight, listener);
    }

    private void notifyResult(final String latestPath,
                              final long latestDate,
                              final int latestWidth,
                              final int latestHeight,
                              final ScreenshotListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                // DATE_TAKEN is in milliseconds since the epoch. elapsed must be positive, so a
                // future time fails. Integer division then allows up to 29999 ms: 29999 / 1000 =
                // 29 passes, but 30000 / 1000 = 30 fails.
                long elapsed = System.currentTimeMillis() - latestDate;
                // 只上报30秒内拍摄的图片
                boolean dateWithin30seconds = elapsed > 0
                        && elapsed / 1000 < 30;
                if (dateWithin30seconds && isScreenshot(latestPath)) {
                    // lastPath changes only when a report is made. The same file found again gets
                    // onNotFound, while a different newer path is still reported.
                    if (!lastPath.equals(latestPath)) {
                        lastPath = latestPath;
                        listener.onFound(latestPath, latestDate, latestWidth, latestHeight);
                    } else {
                        listener.onNotFound();
                    }
                } else {
                    listener.onNotFound();
                }
            }
        });
    }

    /**
     * A picture is a screenshot when its path names it one, e.g. ".../Screenshots/Screenshot_1.png".
     */
    private static boolean isScreenshot(String path) {
        String lower = path.toLowerCase();
        for (String keyword : SCREENSHOT_KEYWORDS) {
            if (lower.contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    /**
     * inJustDecodeBounds reads only the header and allocates no bitmap; if decoding fails, the
     * platform sets both sizes to -1.
     */
    private Point readImageSize(String filePath) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        return new Point(options.outWidth, options.outHeight);
    }

    /**
     * onFound always arrives on the main thread; onNotFound may arrive on either the main thread
     * or the query thread.
     */
    public interface ScreenshotListener {
        void onFound(String latestPath, long latestDate, int latestWidth, int latestHeight);

        void onNotFound();
    }
}
