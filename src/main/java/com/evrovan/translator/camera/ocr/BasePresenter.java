/*
 * Shared base for presenters of the picture translation screen. It keeps the source and translated
 * bitmaps, the screen view and a data source. It gives subclasses helpers to JPEG-encode a bitmap
 * and post it as multipart form data with app and device fields. toggleImage switches the view
 * between the two bitmaps, and createShareBitmap renders the translated bitmap into a share
 * layout. The data source is attached after construction through setDataSource.
 */
package com.evrovan.translator.camera.ocr;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.evrovan.translator.R;
import com.evrovan.translator.app.SogouApplication;
import com.evrovan.translator.camera.activity.ShowPicView;
import com.evrovan.translator.camera.source.DataSource;
import com.evrovan.translator.camera.source.DataSourceListener;
import com.evrovan.translator.camera.trace.CameraTrace;
import com.evrovan.translator.utils.BitmapUtils;
import com.evrovan.translator.utils.DeviceIdUtils;
import com.wlx.common.image.ImageUtils;
import com.wlx.common.net.http.client.RequestCallback;
import com.wlx.common.net.http.client.HttpClient;
import com.wlx.common.net.http.core.HttpResponse;

import okhttp3.Headers;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.MediaType;

public abstract class BasePresenter implements CameraPresenter, DataSourceListener {
    String tag = getClass().getSimpleName();
    Uri imageUri;
    Bitmap sourceBitmap;
    Bitmap translatedBitmap;
    ShowPicView activity;
    DataSource dataSource;

    /**
     * Set just before each upload is sent, so subclasses can measure elapsed time from it.
     */
    protected long startTime = 0;

    int mode = 1;
    /**
     * Starts true and is flipped only when toggleImage actually shows a bitmap.
     */
    private boolean showingSource = true;
    boolean ready = false;

    /**
     * Index 0 to 3, read by getDegrees. Any nonzero value counts as rotated.
     */
    protected int orientation = 0;

    private int degrees;

    public BasePresenter(ShowPicView activity, Uri imageUri) {
        this.activity = activity;
        this.imageUri = imageUri;
    }

    HttpResponse<String> uploadImage(String url, byte[] data) {
        // With no callback, the request runs on the calling thread.
        return uploadImage(url, data, null);
    }

    HttpResponse<String> uploadImage(String url, byte[] data, RequestCallback listener) {

        // The image part is named "pic" and gets a generated file name ending in .jpg. The same
        // name is passed to CameraTrace so that traces can refer to the uploaded picture.
        RequestBody body = RequestBody.create(MediaType.parse("image/jpeg"), data);

        String imageName = makeFileName();
        MultipartBody multipartBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addPart(Headers.of("Content-Disposition", "form-data;name=\"pic\";filename=\"" + imageName + ".jpg\""), body)
                .addFormDataPart("version", String.valueOf(SogouApplication.VERSION_CODE))
                .addFormDataPart("appNum", String.valueOf(SogouApplication.VERSION_NAME))
                .addFormDataPart("channel_type", "10002")
                .addFormDataPart("device_model", Build.MODEL)
                .addFormDataPart("sys_version", Build.VERSION.RELEASE)
                .build();
        CameraTrace.getInstance().setPictureName(imageName);
        HttpClient.Builder request = HttpClient.newRequest(url).context(activity.getContext()).body(multipartBody);
        HttpResponse<String> retString = null;
        startTime = System.currentTimeMillis();
        // Without a callback the request executes and its response is returned. With a callback it
        // is enqueued, this method returns null, and the result goes to the callback.
        if (listener == null) {
            retString = request.build().execute();
        } else {
            request.build().enqueue(listener);
        }
        return retString;
    }

    byte[] compressToJpeg(Bitmap bitmap) {
        // Quality 100 is the highest JPEG setting.
        return ImageUtils.compress(bitmap, Bitmap.CompressFormat.JPEG, 100);
    }

    boolean hasRotation() {
        return orientation != 0;
    }

    @Override
    public void toggleImage() {
        // While the flag is true, the source bitmap is shown with false and the flag clears.
        // Otherwise the translated bitmap is shown with true, but only if it exists and is not
        // recycled. If it is missing or recycled, nothing changes and the flag stays false.
        if (showingSource) {
            activity.showTranslatedView(false, null, sourceBitmap);
        } else if (translatedBitmap != null && !translatedBitmap.isRecycled()) {
            activity.showTranslatedView(true, null, translatedBitmap);
        } else {
            return;
        }
        showingSource = !showingSource;
    }

    private String makeFileName() {
        // Concatenates the current time in milliseconds, the Android id text and the suffix "st".
        return System.currentTimeMillis() + DeviceIdUtils.getAndroidIdText() + "st";
    }

    public void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    // Maps the orientation index (0..3) to degrees; other values keep the last result.
    public int getDegrees() {
        switch (orientation) {
            case 0:
                degrees = 0;
                break;
            case 1:
                degrees = 90;
                break;
            case 2:
                degrees = 180;
                break;
            case 3:
                degrees = 270;
                break;
        }
        return degrees;
    }

    @Override
    public Bitmap createShareBitmap() {
        // Inflated without a parent so it can be drawn off screen. If there is no usable
        // translated bitmap, the layout's own image content is rendered instead.
        View shareView = LayoutInflater.from(activity.getContext()).inflate(R.layout.camera_share_view, null, false);
        if (translatedBitmap != null && !translatedBitmap.isRecycled()) {
            ((ImageView) shareView.findViewById(R.id.camera_shared_img)).setImageBitmap(translatedBitmap);
        }
        return BitmapUtils.viewToBitmap(shareView);
    }
}
