package com.evrovan.translator.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.Layout;

/** Bitmap helpers. */
public class BitmapUtils {

   /** Draws a text layout into a transparent bitmap of the layout's size (at least 1x1). */
   public static Bitmap createBitmapFromLayout(Layout layout) {
      Bitmap bitmap = Bitmap.createBitmap(Math.max(1, layout.getWidth()), Math.max(1, layout.getHeight()), Bitmap.Config.ARGB_8888);
      layout.draw(new Canvas(bitmap));
      return bitmap;
   }
}
