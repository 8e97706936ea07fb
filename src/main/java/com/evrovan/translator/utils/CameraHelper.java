package com.evrovan.translator.utils;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.view.Surface;

import java.util.List;

/**
 * Camera sizes and orientation: the size that best fits the view, the preview turn that matches
 * the display, and the turn that makes a taken picture upright.
 */
public class CameraHelper {
    private static final CameraHelper INSTANCE = new CameraHelper();
    private int displayDegrees;

    public static CameraHelper getInstance() {
        return INSTANCE;
    }

    /**
     * The size whose shape is nearest the view's (camera sizes are landscape, so the view's long
     * side is matched with their width), then the one nearest the view's long side.
     */
    public Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int viewWidth, int viewHeight) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        int longSide = Math.max(viewWidth, viewHeight);
        int shortSide = Math.max(1, Math.min(viewWidth, viewHeight));
        double target = (double) longSide / shortSide;
        Camera.Size best = null;
        double bestRatioDiff = Double.MAX_VALUE;
        int bestSizeDiff = Integer.MAX_VALUE;
        for (Camera.Size size : sizes) {
            double ratioDiff = Math.abs((double) size.width / Math.max(1, size.height) - target);
            int sizeDiff = Math.abs(size.width - longSide);
            if (ratioDiff < bestRatioDiff - 0.01 || (Math.abs(ratioDiff - bestRatioDiff) <= 0.01 && sizeDiff < bestSizeDiff)) {
                best = size;
                bestRatioDiff = ratioDiff;
                bestSizeDiff = sizeDiff;
            }
        }
        return best;
    }

    /**
     * Turns the preview to match the display (rotation as Surface.ROTATION_*) and returns the
     * degrees the preview was turned by.
     */
    public int setDisplayOrientation(int displayRotation, int cameraId, Camera camera) {
        switch (displayRotation) {
            case Surface.ROTATION_90:
                displayDegrees = 90;
                break;
            case Surface.ROTATION_180:
                displayDegrees = 180;
                break;
            case Surface.ROTATION_270:
                displayDegrees = 270;
                break;
            default:
                displayDegrees = 0;
                break;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (360 - (info.orientation + displayDegrees) % 360) % 360;
        } else {
            result = (info.orientation - displayDegrees + 360) % 360;
        }
        camera.setDisplayOrientation(result);
        return result;
    }

    /**
     * Turns a picture taken in the sensor's orientation upright for the display last set.
     */
    public Bitmap correctBitmapOrientation(int cameraId, Bitmap bitmap) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            degrees = (info.orientation + displayDegrees) % 360;
        } else {
            degrees = (info.orientation - displayDegrees + 360) % 360;
        }
        return BitmapUtils.rotate(degrees, bitmap);
    }
}
