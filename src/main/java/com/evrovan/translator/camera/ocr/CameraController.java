/*
 * Drives the legacy android.hardware.Camera for a capture screen. The constructor registers a
 * surface callback. open then starts the back camera, sets continuous focus when the device offers
 * it, picks preview and picture sizes for the view, sets the display rotation and starts the
 * preview on the surface. takePicture decodes the shot, fixes its orientation, scales it to the
 * view width, crops it to the visible preview, saves it and passes a file URI to the listener. A
 * one-shot preview callback turns a single frame into a blurred, rotated bitmap. release frees the
 * camera and also runs when the surface is destroyed; a null camera field means no camera is held.
 */
package com.evrovan.translator.camera.ocr;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.net.Uri;
import android.view.SurfaceHolder;

import com.evrovan.translator.app.SogouApplication;
import com.evrovan.translator.camera.activity.CameraActivityCallback;
import com.evrovan.translator.camera.image.BitmapBlur;
import com.evrovan.translator.camera.trace.CameraTrace;
import com.evrovan.translator.image.saver.ImageRepository;
import com.evrovan.translator.utils.CameraHelper;
import com.wlx.common.image.ImageUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class CameraController {
    private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {

        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            if (camera != null) {
                camera.stopPreview();
                startPreview(holder);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // The callback is unregistered first, so it does not act on a surface that has gone,
            // and then the camera is freed.
            holder.removeCallback(this);
            release();
        }
    };

    private Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            // Clearing the callback on the first frame means only a single frame is handled.
            CameraController.this.camera.setPreviewCallback(null);
            Camera.Parameters parameters = camera.getParameters();
            int width = parameters.getPreviewSize().width;
            int height = parameters.getPreviewSize().height;

            // The raw frame is wrapped using the preview format and size from the current
            // parameters. It is then compressed to a JPEG at quality 60 so that BitmapFactory can
            // decode it.
            YuvImage yuv = new YuvImage(data, parameters.getPreviewFormat(), width,
                    height, null);

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            yuv.compressToJpeg(new Rect(0, 0, width, height), 60, out);

            byte[] jpeg = out.toByteArray();

            BitmapFactory.Options option = new BitmapFactory.Options();
            option.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap blurBitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, option);
            blurBitmap = BitmapBlur.blur(blurBitmap);
            int h = blurBitmap.getHeight();
            int w = blurBitmap.getWidth();
            Matrix matrix = new Matrix();
            // Rotated by the display rotation from configure, so the blurred image matches the
            // orientation of the on-screen preview.
            matrix.preRotate(displayRotation);
            blurBitmap = Bitmap.createBitmap(blurBitmap, 0, 0, w, h, matrix, true);
            listener.makeBlurView(blurBitmap);

        }
    };

    private CameraActivityCallback listener;
    private Camera camera;
    /**
     * Fixed to the back camera and also passed to the orientation helpers.
     */
    private int cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
    /**
     * Rotation returned by CameraHelper in configure, used to turn preview frames upright.
     */
    private int displayRotation;

    private boolean flashOn = false;

    private int viewWidth;
    private int viewHeight;
    /**
     * Portrait height that matches the picture aspect ratio at the view width. It is set in
     * configure.
     */
    private int pictureHeight;

    public CameraController(CameraActivityCallback listener, SurfaceHolder holder, int width, int height) {
        this.listener = listener;
        this.viewWidth = width;
        this.viewHeight = height;
        holder.addCallback(surfaceCallback);
    }

    public void open(SurfaceHolder holder) {
        try {
            // Does nothing if a camera is already held, so repeated calls reuse it.
            if (camera == null) {
                // A null camera or an exception (another app holds it) reports listener.error(1).
                camera = Camera.open(cameraId);
                if (camera == null)
                    listener.error(1);
                else {
                    holder.addCallback(surfaceCallback);
                    configure(camera);
                    startPreview(holder);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.error(1);
        }
    }

    private void startPreview(SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void configure(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        // Continuous-picture focus is set only when the device lists it; otherwise the default
        // mode stays.
        if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        listener.getPreviewVisibleHeight();
        // The preview size and the picture size are both chosen by the same helper against the
        // view size.
        Camera.Size preSize = CameraHelper.getInstance().getOptimalPreviewSize(
                parameters.getSupportedPreviewSizes(), viewWidth, viewHeight);
        parameters.setPreviewSize(preSize.width, preSize.height);
        Camera.Size picSize = CameraHelper.getInstance().getOptimalPreviewSize(
                parameters.getSupportedPictureSizes(), viewWidth, viewHeight);
        parameters.setPictureSize(picSize.width, picSize.height);
        camera.setParameters(parameters);
        // Camera sizes are landscape, so multiplying by width over height gives the portrait
        // height. For example, a view width of 1080 with a 1920x1080 picture gives 1080 * 1920 /
        // 1080 = 1920. Multiplying before dividing keeps the integer division from losing
        // precision.
        pictureHeight = viewWidth * picSize.width / picSize.height;
        displayRotation = CameraHelper.getInstance().setDisplayOrientation(listener.getRotation(), cameraId, this.camera);
    }

    public void takePicture() {
        try {
            if (camera != null) {
                CameraTrace.getInstance().setStartShootTime(System.currentTimeMillis());
                // Only the JPEG callback is given; the shutter and raw callbacks are null.
                camera.takePicture(null, null, new Camera.PictureCallback() {

                    @Override
                    public void onPictureTaken(byte[] data, Camera camera) {
                        Bitmap bitmap;
                        // The decoded size is bounded by the view width and picture height. The
                        // orientation is then corrected, and the result is scaled to exactly that
                        // size.
                        bitmap = ImageUtils.decode(data, viewWidth, pictureHeight);
                        Bitmap correctImage = CameraHelper.getInstance().correctBitmapOrientation(cameraId, bitmap);
                        correctImage = Bitmap.createScaledBitmap(correctImage, viewWidth, pictureHeight, true);
                        Bitmap shotBmp = cropToPreview(correctImage);
                        String savedPath = ImageRepository.getInstance().saveBitmap(SogouApplication.getInstance(), shotBmp, 100);
                        Uri picUri = Uri.parse(savedPath);
                        File imageFile = new File(picUri + "");
                        String path = Uri.fromFile(imageFile).toString();
                        // The decoded and cropped bitmaps are freed once the image is saved. The
                        // listener receives the path, not a bitmap.
                        if (bitmap != null && !bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                        if(!shotBmp.isRecycled()){
                            shotBmp.recycle();
                        }
                        listener.startPictureActivity(path);
                        CameraTrace.getInstance().setEndShootTime(System.currentTimeMillis());

                    }

                    private Bitmap cropToPreview(Bitmap correctImage) {
                        int width = correctImage.getWidth();
                        int height = correctImage.getHeight();
                        // Keeps the top-left region, no larger than the view width and the visible
                        // preview height. For example, a 1080x1920 image with a visible height of
                        // 1500 becomes 1080x1500.
                        if (viewWidth <= width) {
                            width = viewWidth;
                        }
                        int visibleHeight = listener.getPreviewVisibleHeight();
                        if (visibleHeight <= height) {
                            height = visibleHeight;
                        }
                        return Bitmap.createBitmap(correctImage, 0, 0, width, height);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failure while starting the capture reports error code 1, as open does.
            listener.error(1);
        }
    }

    public void release() {
        if (camera != null) {
            // The preview callback is cleared before stopping, so no frame arrives during release.
            // Setting the field to null lets open acquire a camera again.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void stopPreview() {
        if (camera != null) {
            camera.stopPreview();
        }
    }

    public void toggleFlash() {
        if (camera != null) {
            Camera.Parameters parameter = camera.getParameters();
            // TORCH keeps the light on continuously. The flag flips only after the parameters are
            // applied, and then the listener is told the new state.
            parameter.setFlashMode(flashOn ? Camera.Parameters.FLASH_MODE_OFF : Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(parameter);
            flashOn = !flashOn;
            listener.showLight(flashOn);
        }
    }
}
