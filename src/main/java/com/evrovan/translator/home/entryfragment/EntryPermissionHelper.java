/*
 * Checks runtime permissions before the voice translator or the camera starts. If the permission
 * is already held, it calls the fragment directly; if not, it makes the fragment request it, with
 * code 0 for audio and 1 for camera. The fragment must pass its permission result to
 * onPermissionResult. That method either proceeds or calls the fragment's denied or never-asked
 * handler, depending on whether a rationale should be shown. For audio, the caller's from value
 * waits in a static pending callback between the request and the result.
 */
package com.evrovan.translator.home.entryfragment;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class EntryPermissionHelper {
    private static final String[] RECORD_AUDIO_PERMISSIONS = new String[]{"android.permission.RECORD_AUDIO"};

    private static final String[] CAMERA_PERMISSIONS = new String[]{"android.permission.CAMERA"};

    /**
     * Static, so it holds one pending audio request: a second request made before the result
     * replaces the first.
     */
    private static GrantableRequest pendingAudioCallback;

    static void requestAudioPermission(EntryFragment target, int from) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), RECORD_AUDIO_PERMISSIONS)) {
            target.goTranslator(from);
        } else {
            // The callback holds the fragment through a WeakReference, so this static field alone
            // does not keep the fragment reachable.
            pendingAudioCallback = new GoTranslatorPermissionCallback(target, from);
            target.requestPermissions(RECORD_AUDIO_PERMISSIONS, 0);
        }
    }

    static void requestCameraPermission(EntryFragment target) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), CAMERA_PERMISSIONS)) {
            target.startCamera();
        } else {
            // The camera needs no saved state, so the result handler calls startCamera directly.
            target.requestPermissions(CAMERA_PERMISSIONS, 1);
        }
    }

    static void onPermissionResult(EntryFragment target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 0:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (pendingAudioCallback != null) {
                        pendingAudioCallback.grant();
                    }
                } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, RECORD_AUDIO_PERMISSIONS)) {
                    target.audioDenied();
                } else {
                    target.audioNerverAsked();
                }
                // Cleared after every audio result, granted or not, so a later result cannot reuse
                // it.
                pendingAudioCallback = null;
                break;
            case 1:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.startCamera();
                } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, CAMERA_PERMISSIONS)) {
                    target.cameraDenied();
                } else {
                    target.cameraNerverAsked();
                }
                break;
        }
    }

    private static final class GoTranslatorPermissionCallback implements GrantableRequest {
        private final WeakReference<EntryFragment> fragmentRef;
        /**
         * The from value given to requestAudioPermission, later passed to goTranslator.
         */
        private final int flag;

        private GoTranslatorPermissionCallback(EntryFragment target, int flag) {
            fragmentRef = new WeakReference<>(target);
            this.flag = flag;
        }

        // Only grant() is invoked by this helper.
        @Override
        public void proceed() {
        }

        @Override
        public void cancel() {
        }

        @Override
        public void grant() {
            // If the fragment has been collected, grant does nothing.
            EntryFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.goTranslator(flag);
            }
        }
    }
}
