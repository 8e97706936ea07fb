// Stand-in for the maker's share glue over its passport SDK (closed; no outside service here): builds
// what is shared, and share() keeps it (lastShared, the channel in lastChannel) and answers success on the main looper.
package com.passport;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.evrovan.passportsdk.IResponseUIListener;
import com.evrovan.passportsdk.share.entity.BaseShareObject;

import org.json.JSONObject;

/**
 * Each create method fills only the BaseShareObject fields its kind uses. share() stores the
 * object and channel in public static fields before posting, so they are readable as soon as it
 * returns.
 */
public class ShareObjectFactory {
    public static BaseShareObject lastShared;
    public static int lastChannel;

    public static BaseShareObject createWebObject(boolean timeline, String url, String title, String desc, byte[] thumb) {
        return new BaseShareObject(timeline, url, title, desc, thumb, null, null);
    }

    public static BaseShareObject createUrlObject(Activity activity, String url, String title, String desc, String imgUrl) {
        return new BaseShareObject(false, url, title, desc, null, null, imgUrl);
    }

    public static BaseShareObject createImageObject(boolean timeline, Bitmap image, byte[] thumb) {
        return new BaseShareObject(timeline, null, null, null, thumb, image, null);
    }

    public static BaseShareObject createImageUrlObject(Activity activity, String imgPath) {
        return new BaseShareObject(false, null, null, null, null, null, imgPath);
    }

    public static void share(Activity activity, final int channel, BaseShareObject object, final IResponseUIListener listener) {
        lastShared = object;
        lastChannel = channel;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    listener.onSuccess(new JSONObject().put("channel", channel));
                } catch (Exception e) {
                    listener.onFail(-1, e.toString());
                }
            }
        });
    }
}
