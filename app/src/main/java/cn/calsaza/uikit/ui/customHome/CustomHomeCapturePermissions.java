/*
 * Handles the camera permission for CustomHomeCaptureChooseActivity. requestCameraPermission
 * either reports a grant at once or asks the system with request code 9. The activity then
 * forwards the result to onRequestPermissionsResult, which picks one of three callbacks.
 */
package cn.calsaza.uikit.ui.customHome;

import android.Manifest;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class CustomHomeCapturePermissions {
    private static final String[] CAMERA_PERMISSIONS = new String[]{Manifest.permission.CAMERA};


    static void onRequestPermissionsResult(@NonNull CustomHomeCaptureChooseActivity target, int requestCode, int[] grantResults) {
        if (requestCode != 9) {
            return;
        }
        if (PermissionUtils.verifyPermissions(grantResults)) {
            target.onCameraPermissionGranted();
        } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, CAMERA_PERMISSIONS)) {
            target.onCameraNeverAskAgain();
        } else {
            target.onCameraPermissionDenied();
        }
    }


    static void requestCameraPermission(@NonNull CustomHomeCaptureChooseActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, CAMERA_PERMISSIONS)) {
            target.onCameraPermissionGranted();
        } else {
            ActivityCompat.requestPermissions(target, CAMERA_PERMISSIONS, 9);
        }
    }
}
