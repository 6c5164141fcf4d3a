/*
 * Requests the location permissions for SplashActivity and routes the result to its granted,
 * denied or never-ask-again method. The same request code is used both for the request and for
 * filtering results.
 */
package cn.calsaza.uikit.ui.splash;

import android.Manifest;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

/**
 * 开屏权限管理工具
 */
final class SplashPermissionHelper {
    /**
     * 定位权限
     */
    private static final String[] locationPermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * 处理权限请求结果。
     *
     * @param activity    发起权限申请的{@link SplashActivity}实例。
     * @param requestCode 请求码
     * @param grantResult 权限申请结果
     */
    static void handlePermissionResult(@NonNull SplashActivity activity, int requestCode, int[] grantResult) {
        // The code must match the one passed in requestLocationPermission; results for other
        // requests are ignored.
        if (requestCode != 28) {
            return;
        }
        // A denial for which no rationale can be shown is treated as "never ask again", while a
        // denial that still allows a rationale counts as a plain refusal.
        if (PermissionUtils.verifyPermissions(grantResult)) {
            activity.onLocationPermissionGranted();
        } else if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, locationPermissions)) {
            // “永不再提示”选项
            activity.onLocationNeverAskAgain();
        } else {
            // 权限被拒
            activity.onLocationPermissionDenied();
        }
    }

    /**
     * 请求定位权限。
     *
     * @param activity 发起权限申请的{@link SplashActivity}实例。
     */
    static void requestLocationPermission(@NonNull SplashActivity activity) {
        // When both permissions are already held, the granted path runs at once without a system
        // dialog.
        if (PermissionUtils.hasSelfPermissions(activity, locationPermissions)) {
            activity.onLocationPermissionGranted();
        } else {
            ActivityCompat.requestPermissions(activity, locationPermissions, 28);
        }
    }

}
