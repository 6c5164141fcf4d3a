/*
 * Each static entry point checks a permission group and either runs the matching KumanChatActivity
 * method at once or asks for the group under its own request code. The activity must forward its
 * permission results to onRequestPermissionsResult, which maps the code back to the group and
 * calls the granted, denied or never-ask-again method. Nothing is stored between the request and
 * the result; the request code alone identifies the group. Codes 20 to 24 therefore must not be
 * reused for other requests in that activity.
 */
package cn.calsaza.uikit.ui.chat;

import android.Manifest;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

/**
 * Runtime permissions of the chat screen: each request asks for its permissions (or runs the
 * action at once when they are held) and routes the result to the screen's granted, denied or
 * never-ask-again method, as CitySelectPermissions does for the city screen.
 */
final class ChatPermissions {

    /**
     * Each code ties one request to its case in onRequestPermissionsResult.
     */
    private static final int REQUEST_SEND_LOCATION = 20;
    private static final int REQUEST_START_RECORD = 21;
    private static final int REQUEST_PICK_EXTERNAL = 22;
    private static final int REQUEST_PICK_MEDIA_IMAGES = 23;
    private static final int REQUEST_SAVE_FILE = 24;

    /**
     * Both location permissions must be held, since hasSelfPermissions is true only when every
     * listed permission is granted.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    private static final String[] RECORD = {Manifest.permission.RECORD_AUDIO};
    private static final String[] EXTERNAL = {Manifest.permission.READ_EXTERNAL_STORAGE};
    private static final String[] MEDIA_IMAGES = {"android.permission.READ_MEDIA_IMAGES"};
    private static final String[] SAVE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private ChatPermissions() {
    }

    static void sendLocation(@NonNull KumanChatActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, LOCATION)) {
            target.sendLocation();
        } else {
            // The result arrives later in the activity's onRequestPermissionsResult, which has to
            // call this class's method for sendLocation to run.
            ActivityCompat.requestPermissions(target, LOCATION, REQUEST_SEND_LOCATION);
        }
    }

    static void startRecord(@NonNull KumanChatActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, RECORD)) {
            target.startRecord();
        } else {
            ActivityCompat.requestPermissions(target, RECORD, REQUEST_START_RECORD);
        }
    }

    static void pickExternal(@NonNull KumanChatActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, EXTERNAL)) {
            target.pickImageLegacy();
        } else {
            ActivityCompat.requestPermissions(target, EXTERNAL, REQUEST_PICK_EXTERNAL);
        }
    }

    static void pickMediaImages(@NonNull KumanChatActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, MEDIA_IMAGES)) {
            target.pickImageAndSend();
        } else {
            ActivityCompat.requestPermissions(target, MEDIA_IMAGES, REQUEST_PICK_MEDIA_IMAGES);
        }
    }

    /**
     * 保存到相册：Android 10 起写公共相册不需要存储权限，直接保存
     */
    static void saveFile(@NonNull KumanChatActivity target) {
        // On older versions the write permission decides; if it is held, saveMedia runs without a
        // request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || PermissionUtils.hasSelfPermissions(target, SAVE)) {
            target.saveMedia();
        } else {
            ActivityCompat.requestPermissions(target, SAVE, REQUEST_SAVE_FILE);
        }
    }

    static void onRequestPermissionsResult(@NonNull KumanChatActivity target, int requestCode, int[] grantResults) {
        // True only when every result is granted. An empty results array, which the platform can
        // deliver for an interrupted request, counts as not granted and falls to the denied
        // branches.
        boolean granted = PermissionUtils.verifyPermissions(grantResults);
        switch (requestCode) {
            case REQUEST_SEND_LOCATION:
                if (granted) {
                    target.sendLocation();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, LOCATION)) {
                    target.onLocationNeverAskAgain();
                } else {
                    target.onLocationDenied();
                }
                break;
            case REQUEST_START_RECORD:
                if (granted) {
                    target.startRecord();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, RECORD)) {
                    target.onRecordNeverAskAgain();
                } else {
                    target.onRecordDenied();
                }
                break;
            case REQUEST_PICK_EXTERNAL:
                if (granted) {
                    target.pickImageLegacy();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, EXTERNAL)) {
                    target.onImagePermissionNeverAskAgain();
                } else {
                    target.onImagePermissionDenied();
                }
                break;
            case REQUEST_PICK_MEDIA_IMAGES:
                if (granted) {
                    target.pickImageAndSend();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, MEDIA_IMAGES)) {
                    target.onMediaImagesNeverAskAgain();
                } else {
                    target.onMediaImagesDenied();
                }
                break;
            case REQUEST_SAVE_FILE:
                if (granted) {
                    target.saveMedia();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, SAVE)) {
                    target.onSaveNeverAskAgain();
                } else {
                    target.onSaveDenied();
                }
                break;
            // Results for codes this class didn't issue are ignored, so the activity can pass
            // every result here.
            default:
                break;
        }
    }
}
