/*
 * Produces a blurred, downscaled copy of a bitmap with the RenderScript blur intrinsic, using
 * radius 25 and scale 0.25 by default. The bitmap is shrunk first, then blurred from one
 * allocation into another and copied back. All RenderScript objects are then destroyed, and the
 * elapsed time is logged as an event.
 */
package com.evrovan.translator.camera.image;

import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import com.evrovan.translator.app.SogouApplication;
import com.evrovan.translator.utils.EventLogger;

public class BitmapBlur {


    public static Bitmap blur(Bitmap original) {
        return blur(original, 25, 0.25f);
    }

    /**
     * Returns a blurred, scaled copy; on failure the original bitmap is returned.
     */
    public static Bitmap blur(Bitmap original, int radius, float scaleRatio) {
        Bitmap result = original;
        try {
            long start = System.currentTimeMillis();
            RenderScript renderScript = RenderScript.create(SogouApplication.getInstance());
            int captureWidth = original.getWidth();
            int captureHeight = original.getHeight();
            // Example: 1080x1920 at 0.25 gives 270x480. Callers get this smaller bitmap on success
            // but the full-size original on failure.
            int width = Math.round(captureWidth * scaleRatio);
            int height = Math.round(captureHeight * scaleRatio);

            // Shrinking before the blur cuts the number of pixels the intrinsic has to process.
            Bitmap input = Bitmap.createScaledBitmap(original, width, height, false);
            Bitmap blurred = Bitmap.createBitmap(input);
            Allocation tmpIn = Allocation.createFromBitmap(renderScript, input);
            Allocation tmpOut = Allocation.createTyped(renderScript, tmpIn.getType());
            ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(renderScript, tmpIn.getElement());
            blurScript.setInput(tmpIn);
            // The intrinsic accepts radii above 0 up to 25; other values throw, and the catch
            // below then makes the method return the original.
            blurScript.setRadius(radius);
            blurScript.forEach(tmpOut);
            tmpOut.copyTo(blurred);
            tmpIn.destroy();
            tmpOut.destroy();
            blurScript.destroy();
            renderScript.destroy();
            EventLogger.logPageView("renderscript", "costs: " + (System.currentTimeMillis() - start));
            result = blurred;
        } catch (Throwable t) {
            t.printStackTrace();
        }


        return result;
    }

}
