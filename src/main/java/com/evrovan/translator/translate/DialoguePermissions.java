package com.evrovan.translator.translate;

import permissions.dispatcher.PermissionUtils;

final class DialoguePermissions {
  private static final String[] PERMISSIONS =
      new String[] { android.Manifest.permission.RECORD_AUDIO };
  private static final int REQUEST_AUDIO = 3;

  /**
   * Only REQUEST_AUDIO is handled and other codes are ignored. Granted continues to
   * checkoutPermission; anything else goes to audioDenied.
   */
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
