/*
 * Static helpers that decode, turn, render, save and shrink Bitmaps. Decoding opens a content Uri
 * twice, first for the bounds alone and then for the sampled pixels. The render helpers size a new
 * ARGB_8888 bitmap and draw a view, a text Layout or a drawable into it. The saving and byte
 * helpers go through Bitmap.compress.
 */
package com.evrovan.translator.utils;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Layout;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BitmapUtils {

    /**
     * Decodes the picture, sampled down by powers of two while it stays at least targetHeight
     * tall (no sampling when targetHeight is 0 or less). Null when it can't be read.
     */
    public static Bitmap decodeUri(Uri uri, int targetHeight, ContentResolver resolver) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
        // allocated, so the sample size can be chosen before the real decode.
        options.inJustDecodeBounds = true;
        decode(resolver, uri, options);
        int sample = 1;
        // Doubles while the next halving still reaches targetHeight: for 4000 px with target 900
        // it goes to 2 (2000), then 4 (1000), and stops before 8 (500), so the result is about
        // 1000 px tall.
        while (targetHeight > 0 && options.outHeight / (sample * 2) >= targetHeight) {
            sample *= 2;
        }
        // The same options object is reused, so bounds-only must be switched off or the second
        // decode would return no pixels.
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return decode(resolver, uri, options);
    }

    private static Bitmap decode(ContentResolver resolver, Uri uri, BitmapFactory.Options options) throws IOException {
        InputStream in = resolver.openInputStream(uri);
        // A provider that gives no stream yields a null bitmap instead of an exception.
        if (in == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    public static void recycle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    public static Bitmap rotate(int degrees, Bitmap bitmap) {
        // Any multiple of 360, including 0 and -360, returns the very same bitmap, so a caller
        // must not recycle the source assuming it got a copy.
        if (bitmap == null || degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Returns a new bitmap sized to the turned bounds, for example 3000 x 4000 from a 4000 x
        // 3000 source at 90 degrees; the source is left for the caller to recycle.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Draws a view that is not attached to a window: it is measured at its own size first.
     */
    public static Bitmap viewToBitmap(View view) {
        // UNSPECIFIED lets the view take the size it asks for; the max(1, ...) guards below keep
        // createBitmap from being called with a zero side.
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(unspecified, unspecified);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getMeasuredWidth()),
                Math.max(1, view.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static Bitmap createBitmapFromLayout(Layout layout) {
        // The layout's width and height set the bitmap size, and the layout is drawn from its
        // top-left corner.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, layout.getWidth()), Math.max(1, layout.getHeight()),
                Bitmap.Config.ARGB_8888);
        layout.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static boolean saveBitmap(Bitmap bitmap, Bitmap.CompressFormat format, String path, int quality) {
        if (bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        File file = new File(path);
        File dir = file.getParentFile();
        // Missing parent directories are created first; if the file still cannot be opened, the
        // stream throws and false is returned.
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality only affects lossy formats; PNG ignores it.
            return bitmap.compress(format, quality, out);
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static boolean saveJpeg(Bitmap bitmap, String path, int quality) {
        return saveBitmap(bitmap, Bitmap.CompressFormat.JPEG, path, quality);
    }

    public static byte[] toByteArray(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Always JPEG at quality 100, so any transparency is lost.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }

    /**
     * A thumbnail no larger than maxWidth x maxHeight, keeping the picture's shape, as JPEG bytes.
     */
    public static byte[] compressToBytes(Bitmap bitmap, int maxWidth, int maxHeight) {
        // The scale is capped at 1 so small pictures are not enlarged: 4000 x 3000 into 800 x 800
        // takes min(0.2, 0.267) = 0.2 and gives an 800 x 600 thumbnail.
        float scale = Math.min(1f, Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight()));
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        byte[] bytes = toByteArray(thumb);
        // createScaledBitmap can return the source itself when the size is unchanged, so only a
        // new bitmap is recycled here.
        if (thumb != bitmap) {
            thumb.recycle();
        }
        return bytes;
    }

    /**
     * Renders the drawable into a width x height picture; its intrinsic size is that many pixels.
     */
    public static Drawable resizeDrawable(Drawable drawable, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(new Canvas(bitmap));
        // DENSITY_NONE stops BitmapDrawable from rescaling for the screen density, which is why
        // the intrinsic size equals width and height.
        bitmap.setDensity(Bitmap.DENSITY_NONE);
        return new BitmapDrawable(null, bitmap);
    }
}
