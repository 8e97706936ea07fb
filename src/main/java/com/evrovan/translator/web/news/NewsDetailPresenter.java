/*
 * Keeps the state of one news detail page and turns its actions into reports and shares.
 * parseIntent loads the feed fields from the intent extras, reports the open and resets the image
 * and scroll state. recordStartTime and updateMaxScroll collect what release later reports as
 * reading time and depth. Sharing reports the channel, then loadCoverAndShare gets the cover bytes
 * once, from cache, a fallback logo or an asynchronous image load, and doShare builds the share
 * object for the channel and sends it through ShareObjectFactory. Channel 1 is a WeChat session, 2
 * is QQ and 3 is WeChat Moments, as the callers pass them.
 */
package com.evrovan.translator.web.news;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.passport.ShareObjectFactory;
import com.evrovan.passportsdk.IResponseUIListener;
import com.evrovan.passportsdk.share.entity.BaseShareObject;
import com.evrovan.translator.app.analytics.Analytics;
import com.evrovan.translator.base.ImageLoader;
import com.evrovan.translator.utils.BitmapUtils;
import com.evrovan.translator.utils.DrawableBytes;
import com.evrovan.translator.utils.StringCheckUtils;

import org.json.JSONObject;

public class NewsDetailPresenter implements ShareContract.Presenter {
    /**
     * These start empty, so they hold values even before parseIntent runs or when the intent has
     * no extras.
     */
    private String feedLink = "", notiTitle = "", coverImg = "", subTitle = "";
    private long startTime = 0;
    /**
     * imageRequested lets only the first image-load callback share. imageReady means shareImage
     * already holds bytes that later shares reuse.
     */
    private boolean imageRequested = false, imageReady = false;
    private int maxScrollPercent = 0;
    private String feedId = "";
    private byte[] shareImage;
    private ShareContract.View view;
    private ShareContract.DataReporter reporter;

    public NewsDetailPresenter(ShareContract.View view) {
        this.view = view;
        reporter = new NewsDataReporter();
    }

    public void recordStartTime() {
        startTime = System.currentTimeMillis();
    }

    @Override
    public void release() {
        // Reports time since the last recordStartTime and the deepest scroll, but resets neither.
        // The caller must call recordStartTime and parseIntent to start a new feed.
        reporter.reportDuration(startTime, feedId, notiTitle);
        reporter.reportReadProgress(maxScrollPercent, feedId, notiTitle);
    }

    public void shareToQq() {
        reporter.reportQqShare(feedId, notiTitle);
        loadCoverAndShare(2);
    }

    public void shareToWeChat(boolean isShare2Friends) {
        if (isShare2Friends) {
            reporter.reportWechatMomentsShare(feedId, notiTitle);
        } else {
            reporter.reportWechatSessionShare(feedId, notiTitle);
        }
        // Moments maps to channel 3 and a session to channel 1, which doShare turns into the flag
        // of the web object.
        loadCoverAndShare(isShare2Friends ? 3 : 1);
    }

    public void reportReturn() {
        reporter.reportReturn();
    }


    public void parseIntent(Intent intent) {
        if (intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            this.feedLink = bundle.getString("feed_link", "");
            this.notiTitle = bundle.getString("noti_title", "");
            this.coverImg = bundle.getString("cover_img", "");
            boolean fromList = bundle.getBoolean("noti_list");
            if (fromList) {
                // Opened from the list, the subtitle gets two leading blank lines.
                subTitle = "\n\n" + bundle.getString("noti_sub_title", "");
            } else {
                subTitle = bundle.getString("noti_sub_title", "");
            }
            // Unlike the other keys, this one has no default, so a missing "feed_id" gives null.
            feedId = bundle.getString("feed_id");
            //新闻点击量数据报送
            Analytics.trackEvent(feedId);
            reporter.reportOpen(bundle.getString("feed_id"), notiTitle);
            // Cleared so that the next cover load callback is accepted and this feed's cover is
            // shared, not the one of the feed shown before; its scroll depth starts from 0.
            imageRequested = imageReady = false;
            maxScrollPercent = 0;
        }
    }

    public void onShareButtonClick() {
        reporter.reportShareButtonClick(feedId, notiTitle);
    }

    public void onBottomShareClick() {
        reporter.reportShareChannelClick(feedId, notiTitle);
    }

    public void onLoadError() {
        reporter.reportLoadError(feedId, notiTitle);
    }

    public void updateMaxScroll(int percent) {
        // Only ever grows: readings of 30 then 20 leave 30.
        if (maxScrollPercent < percent) {
            maxScrollPercent = percent;
        }
    }

    public void loadCoverAndShare(final int channel) {
        // Once bytes are cached, every later share of this feed, on any channel, reuses them
        // without loading again.
        if (imageReady) {
            doShare(channel, shareImage);
            return;
        }
        // A cover that fails the image-file check is replaced by the bundled logo bytes and shared
        // at once. If coverImg already equals the logo address, it takes the loader path instead.
        if (!StringCheckUtils.isImageFile(coverImg)
                && !coverImg.equals("http://cdn.example/share/logo/120.png")) {
            coverImg = "http://cdn.example/share/logo/120.png";
            shareImage = DrawableBytes.getShareLogoBytes();
            doShare(channel, shareImage);
            imageReady = true;
        } else {
            // The load is asynchronous, so the share happens later, in one of these callbacks.
            ImageLoader.getInstance().loadBitmap(view.getViewAct(), coverImg, new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                    // Only the first ready callback shares. parseIntent clears the flag for the
                    // next feed.
                    if (imageRequested) return;
                    imageRequested = true;
                    shareImage = BitmapUtils.toByteArray(bitmap);
                    doShare(channel, shareImage);
                    imageReady = true;
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    if (!imageRequested) {
                        // The cover address is switched too, so a QQ share, which sends the
                        // address rather than bytes, points at the logo.
                        coverImg = "http://cdn.example/share/logo/120.png";
                        imageRequested = true;
                        shareImage = DrawableBytes.getShareLogoBytes();
                        doShare(channel, shareImage);
                        imageReady = true;
                    }
                    super.onLoadFailed(errorDrawable);
                }
            });
        }
    }

    private void doShare(int channel, byte[] image) {
        // The dialog closes before the share starts.
        view.dismissDialog();
        BaseShareObject shareObj = null;
        switch (channel) {
            case 1:
                shareObj = ShareObjectFactory.createWebObject(false, feedLink, notiTitle, subTitle, image);
                break;
            case 3:
                shareObj = ShareObjectFactory.createWebObject(true, feedLink, notiTitle, subTitle, image);
                break;
            case 2:
                // QQ gets the cover address and the activity, not the image bytes.
                shareObj = ShareObjectFactory.createUrlObject(view.getViewAct(), feedLink, notiTitle, subTitle, coverImg);
                break;
        }
        // Only success gives feedback, a short toast. A failure shows nothing.
        ShareObjectFactory.share(view.getViewAct(), channel, shareObj, new IResponseUIListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                Toast.makeText(view.getViewAct(), "分享成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFail(int code, String msg) {

            }
        });
    }
}
