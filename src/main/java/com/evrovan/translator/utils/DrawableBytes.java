/*
 * Decodes an app drawable resource to a bitmap and re-encodes it as PNG bytes, with a shortcut for
 * the app logo.
 */
package com.evrovan.translator.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evrovan.translator.R;
import com.wlx.common.util.ContextHolder;

import java.io.ByteArrayOutputStream;

/**
 * A drawable of the app as PNG bytes, the form share thumbnails take.
 */
public class DrawableBytes {

    public static byte[] getDrawableBytes(int drawableRes) {
        Bitmap bitmap = BitmapFactory.decodeResource(ContextHolder.get().getResources(), drawableRes);
        // decodeResource gives null for a resource it cannot decode as a bitmap, such as a shape
        // drawable, and callers then get null.
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    public static byte[] getShareLogoBytes() {
        return getDrawableBytes(R.drawable.applogo);
    }
}
