/*
 * Runs SplashActivity's permission check by hand with request code 2. checkAndEnter enters at once
 * when both permissions are held, and otherwise requests them. onPermissionResult then calls
 * enterHomeActivity, showNeverAsk or showDenied on the activity.
 */
package com.evrovan.translator;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class SplashPermissionHelper {
    private static final String[] PERMISSIONS = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE"};

    static void checkAndEnter(SplashActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSIONS)) {
            target.enterHomeActivity();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSIONS, 2);
        }
    }

    static void onPermissionResult(SplashActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            // This must equal the code passed to requestPermissions; other request codes are
            // ignored.
            case 2:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.enterHomeActivity();
                    return;
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSIONS)) {
                    target.showNeverAsk();
                    return;
                } else {
                    target.showDenied();
                    return;
                }
            default:
                return;
        }
    }
}
