/*
 * Builds the camera translation presenter together with its data source. An OcrTranslatePresenter
 * is always created. An OfflineDataSource is used only when the handle type is the menu type and
 * the offline dictionary has been copied; if building it throws, a RemoteDataSource is used
 * instead. Every other case gets a RemoteDataSource.
 */
package com.evrovan.translator.camera.ocr;

import android.net.Uri;
import android.util.Log;

import com.evrovan.translator.camera.activity.ShowPicActivity;
import com.evrovan.translator.camera.source.AbstractDataSource;
import com.evrovan.translator.camera.source.OfflineDataSource;
import com.evrovan.translator.camera.source.OfflineDictManager;
import com.evrovan.translator.camera.source.RemoteDataSource;

public class PresenterFactory {
    public static CameraPresenter create(ShowPicActivity activity, Uri uri) {

        activity.getIntent().getIntExtra(ShowPicActivity.KEY_ROTATION_DEGREE, 0);
        int handleType = ShowPicActivity.TRANSLATE_HANDLE_TYPE_TEXT;
        BasePresenter presenter = new OcrTranslatePresenter(activity, uri);
        AbstractDataSource dataSource;
        if (handleType == ShowPicActivity.TRANSLATE_HANDLE_TYPE_MENU && OfflineDictManager.getInstance().isCopied()) {

            try {

                dataSource = new OfflineDataSource(presenter);
            } catch (Exception e) {
                Log.e("PicPresenterFactory", "File not fund,Change Data Source");
                dataSource = new RemoteDataSource(presenter);
            }

        } else {
            dataSource = new RemoteDataSource(presenter);
        }

        // This links both sides: the source was built with the presenter, and the presenter now
        // holds the source.
        presenter.setDataSource(dataSource);
        return presenter;

    }

}
