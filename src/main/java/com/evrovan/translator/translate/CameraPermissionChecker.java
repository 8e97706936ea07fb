package com.evrovan.translator.translate;

import android.hardware.Camera;

/**
 * Below API 23 there is no runtime permission to ask: the camera is usable when it opens.
 */
public class CameraPermissionChecker {

    public static boolean isCameraAvailable() {
        Camera camera = null;
        try {
            camera = Camera.open();
            return camera != null;
        } catch (RuntimeException e) {
            return false;
        } finally {
            if (camera != null) {
                camera.release();
            }
        }
    }
}
