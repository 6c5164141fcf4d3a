/*
 * Requests the fine and coarse location permissions for CitySelectActivity and routes the outcome
 * back to it: locate when granted, onLocationNeverAskAgain when denied with no rationale to show,
 * and onLocationDenied otherwise.
 */
package cn.calsaza.uikit.ui.city;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class CitySelectPermissions {
    private static final String[] LOCATION_PERMISSIONS = new String[] {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};

    static void onRequestPermissionsResult(@NonNull CitySelectActivity target, int requestCode, int[] grantResults) {
        // Request code 8 must match the code passed to requestPermissions below; results for any
        // other code are ignored.
        if (requestCode != 8) {
            return;
        }

        if (PermissionUtils.verifyPermissions(grantResults)) {
            target.locate();
        } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, LOCATION_PERMISSIONS)) {
            target.onLocationNeverAskAgain();
        } else {
            target.onLocationDenied();
        }
    }

    static void requestLocationPermission(@NonNull CitySelectActivity target) {
        String[] permissions = LOCATION_PERMISSIONS;

        // When both permissions are already held, no dialog is shown and locate runs at once.
        if (PermissionUtils.hasSelfPermissions(target, permissions)) {
            target.locate();
        } else {
            ActivityCompat.requestPermissions(target, permissions, 8);
        }
    }
}
