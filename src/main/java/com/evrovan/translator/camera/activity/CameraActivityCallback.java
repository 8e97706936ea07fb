package com.evrovan.translator.camera.activity;

import android.graphics.Bitmap;

/**
 * 相机拍照callback
 */

public interface CameraActivityCallback {

    /**
     * @return 预览框可见高度
     */
    int getPreviewVisibleHeight();

    /**
     * Takes an error type (1: the camera cannot be opened), not a resource id.
     */
    void error(int errorType);

    /**
     * 开启或者关闭闪光灯
     */
    void showLight(boolean isOpen);

    /**
     * 开启图片界面
     */
    void startPictureActivity(String path);

    void makeBlurView(Bitmap blurBitmap);

    int getRotation();
}
