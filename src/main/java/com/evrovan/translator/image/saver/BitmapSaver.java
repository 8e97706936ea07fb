package com.evrovan.translator.image.saver;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Writes the bitmap as JPEG and returns the file path it chose.
 */
public interface BitmapSaver {
    /**
     * @param quality 图片压缩质量
     * @return 图片路径
     */
    String saveBitmap(Context context, Bitmap bitmap, int quality);
}
