/*
 * Gates the dialogue screen on RECORD_AUDIO. When it is already granted, checkoutPermission runs
 * at once; otherwise the system request is made with code 3. The activity must pass that result to
 * handlePermissionResult, which calls checkoutPermission when PermissionUtils.verifyPermissions
 * accepts the grants and audioDenied when it does not. Other request codes are ignored.
 */
package com.evrovan.translator.translate;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class DialoguePermissions {
  private static final String[] PERMISSIONS =
      new String[] { android.Manifest.permission.RECORD_AUDIO };
  private static final int REQUEST_AUDIO = 3;

  static void checkoutPermissionWithPermissionCheck(DialogueTranslatorActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSIONS)) {
      target.checkoutPermission();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSIONS, REQUEST_AUDIO);
    }
  }

  static void handlePermissionResult( DialogueTranslatorActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_AUDIO:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.checkoutPermission();
        } else {
          target.audioDenied();
        }
        break;
      default:
        break;
    }
  }
}
