package com.evrovan.translator.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.e_2;
import com.evrovan.translator.R;

public class ImageLoader {

    /**
     * Applied only by loadUrl; loadUri and loadBitmap load without these options.
     */
    private com.bumptech.glide.e.d requestOptions =
            new com.bumptech.glide.e.d()
                    .f()
                    .a(R.drawable.feed_img_bg)
                    .b(R.drawable.feed_img_bg);

    private static ImageLoader instance;

    private ImageLoader() {

    }

    /**
     * Created lazily on the first call. The lock is taken only while instance is still null.
     */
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
        e_2.b(context).a(uri).a(imageView);
    }

    /**
     * The result goes to the given target instead of an ImageView.
     */
    public void loadBitmap(Context context, String url, com.bumptech.glide.e.a.f<Bitmap> target) {
        e_2.b(context).g()
                .a(url)
                .a(target);
    }


    public void loadUrl(Context context, ImageView imageView, String url) {
        e_2.b(context).a(url)
                .a(requestOptions).a(imageView);
    }

}
