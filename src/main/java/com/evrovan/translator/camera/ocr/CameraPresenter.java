package com.evrovan.translator.camera.ocr;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * The controller behind the picture result screen; BasePresenter and OcrTranslatePresenter
 * implement it.
 */
public interface CameraPresenter {

    void toggleImage();

    Bitmap createShareBitmap();

    boolean isJapanese();

    void openTranslatePage();

    void recognize(Uri uri);

    void reportResultAction();

    void setFromAlbum(boolean isFromAlbum);

    boolean isReady();

    void reportShow();

    void reportDuration();

    void reportFinish();
}
