/*
 * Single shared entry point for Glide image loading: a URI straight into a view, a URL decoded
 * into a bitmap target, and a URL into a view with center crop and a placeholder.
 */
package com.evrovan.translator.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.evrovan.translator.R;

public class ImageLoader {

    /**
     * Applied only by loadUrl; the same drawable shows while loading and on failure.
     */
    private RequestOptions requestOptions =
            new RequestOptions()
                    .centerCrop()
                    .placeholder(R.drawable.feed_img_bg)
                    .error(R.drawable.feed_img_bg);

    private static ImageLoader instance;

    private ImageLoader() {

    }

    public static ImageLoader getInstance() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }

    public void loadUri(Context context, ImageView imageView, Uri uri) {
        // No request options here, so no crop or placeholder.
        Glide.with(context).load(uri).into(imageView);
    }

    public void loadBitmap(Context context, String url, SimpleTarget<Bitmap> target) {
        Glide.with(context).asBitmap()
                .load(url)
                .into(target);
    }


    public void loadUrl(Context context, ImageView imageView, String url) {
        Glide.with(context).load(url)
                .apply(requestOptions).into(imageView);
    }

}
