/*
 * Calls that the picture screen provides for recognition: loading, result and error states,
 * swapping the displayed image, and reading layout height, context and lifecycle state.
 */
package com.evrovan.translator.camera.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

/**
 * 需要和界面交互的方法
 */

public interface ShowPicView {

    void showLoading();

    void showResult();

    void showErr(int res);

    void setImageBitmap(Bitmap bitmap);

    void showTranslatedView(boolean isShow, Uri url, Bitmap bitmap);

    int getImageHeight();

    ContentResolver getContentResolver();

    Context getContext();

    boolean isFinishOrDestroy();
}
