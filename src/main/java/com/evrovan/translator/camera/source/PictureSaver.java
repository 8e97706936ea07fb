/*
 * Builds timestamped JPEG paths under the app's pictures files directory and saves bitmaps there
 * at quality 100.
 */
package com.evrovan.translator.camera.source;

import android.graphics.Bitmap;
import android.os.Environment;

import com.evrovan.translator.app.SogouApplication;
import com.evrovan.translator.utils.BitmapUtils;
import com.evrovan.translator.utils.StorageUtils;

import java.io.File;

public class PictureSaver {

    /**
     * 保存bitmap
     */
    public void save(Bitmap bitmap, String path) {
        BitmapUtils.saveBitmap(bitmap, Bitmap.CompressFormat.JPEG, path, 100);
    }

    /**
     * 获取当前图片路径
     */
    public String newPicturePath() {
        // The file name is the current millisecond time, so two calls in the same millisecond
        // return the same path.
        String filePath = StorageUtils.getFilesDirPath(SogouApplication.getInstance(),
                Environment.DIRECTORY_PICTURES) + File.separator + System.currentTimeMillis() + ".jpg";
        return filePath;
    }

}
