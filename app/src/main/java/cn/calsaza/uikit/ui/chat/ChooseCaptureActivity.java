/*
 * Handles capture in two steps. A tap first waits for privacy consent, then for the camera
 * permission (plus audio for video), then asks MediaPicker to open the camera and stores the path
 * that MediaPicker reports through its callback. That path is kept in a field and in the saved
 * state, because the camera runs in another activity and this one may be recreated before the
 * result arrives. onActivityResult returns the path only when the capture succeeded and a path is
 * known; otherwise the screen stays open.
 */
package cn.calsaza.uikit.ui.chat;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import app.common.AppPreferences;
import app.core.MediaPicker;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.databinding.ActivityChooseCaptureBinding;
import permissions.dispatcher.PermissionUtils;

/**
 * Lets the chat take a photo or record a video with the camera app, and returns the file: extras
 * filePath and fileType (1 photo, 2 video), request code 998. The camera waits for privacy consent
 * and the camera permission.
 */
public class ChooseCaptureActivity extends BaseActivity {

    public static final String EXTRA_FILE_PATH = "cn.calsaza.uikit.ui.chat.ChooseCaptureActivity.filePath";
    public static final String EXTRA_FILE_TYPE = "cn.calsaza.uikit.ui.chat.ChooseCaptureActivity.fileType";
    /**
     * Package-private; the chat starts this screen with this code and matches it in its own
     * onActivityResult.
     */
    static final int REQUEST_CAPTURE = 998;

    private static final int TYPE_PHOTO = 1;
    private static final int TYPE_VIDEO = 2;
    /**
     * Codes 31 and 32 are permission requests and 33 and 34 are camera activity requests. capture
     * tells photo from video by the permission code, and onActivityResult by the activity code.
     */
    private static final int REQUEST_CAMERA_PHOTO = 31;
    private static final int REQUEST_CAMERA_VIDEO = 32;
    private static final int REQUEST_TAKE_PHOTO = 33;
    private static final int REQUEST_RECORD_VIDEO = 34;
    private static final String[] PHOTO_PERMISSIONS = {Manifest.permission.CAMERA};
    private static final String[] VIDEO_PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    private static final String STATE_CAPTURE_PATH = "capturePath";

    private String capturePath;

    public static void start(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.startActivityForResult(new Intent(activity, ChooseCaptureActivity.class), REQUEST_CAPTURE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the path stored before recreation, so a camera result that arrives afterwards
        // can still be returned.
        if (savedInstanceState != null) {
            capturePath = savedInstanceState.getString(STATE_CAPTURE_PATH);
        }
        ActivityChooseCaptureBinding binding = ActivityChooseCaptureBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // A tap outside the options or on cancel closes the screen without setting a result, so
        // the caller receives RESULT_CANCELED.
        binding.getRoot().setOnClickListener(v -> finish());
        binding.tvCaptureCancel.setOnClickListener(v -> finish());
        binding.tvTakePhoto.setOnClickListener(v -> afterPrivacy(() -> requestCamera(PHOTO_PERMISSIONS, REQUEST_CAMERA_PHOTO)));
        binding.tvRecordVideo.setOnClickListener(v -> afterPrivacy(() -> requestCamera(VIDEO_PERMISSIONS, REQUEST_CAMERA_VIDEO)));
    }

    private void afterPrivacy(Runnable action) {
        if (AppPreferences.isPrivacyShown(this)) {
            action.run();
        } else {
            // The action is handed to showPrivacy instead of being run now, so the camera is never
            // requested before the privacy step.
            showPrivacy(action::run);
        }
    }

    private void requestCamera(String[] permissions, int requestCode) {
        if (PermissionUtils.hasSelfPermissions(this, permissions)) {
            capture(requestCode);
        } else {
            ActivityCompat.requestPermissions(this, permissions, requestCode);
        }
    }

    private void capture(int permissionRequestCode) {
        // Any code other than REQUEST_CAMERA_PHOTO is treated as video.
        if (permissionRequestCode == REQUEST_CAMERA_PHOTO) {
            MediaPicker.captureImage(this, REQUEST_TAKE_PHOTO, path -> capturePath = path);
        } else {
            MediaPicker.captureVideo(this, REQUEST_RECORD_VIDEO, path -> capturePath = path);
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_CAPTURE_PATH, capturePath);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denial does nothing and the screen stays open, so the user can tap again.
        if ((requestCode == REQUEST_CAMERA_PHOTO || requestCode == REQUEST_CAMERA_VIDEO)
                && PermissionUtils.verifyPermissions(grantResults)) {
            capture(requestCode);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_TAKE_PHOTO && requestCode != REQUEST_RECORD_VIDEO) {
            return;
        }
        // A cancelled capture or a missing path leaves the screen open with no result set.
        if (resultCode != RESULT_OK || TextUtils.isEmpty(capturePath)) {
            return;
        }
        Intent result = new Intent();
        result.putExtra(EXTRA_FILE_PATH, capturePath);
        // Activity code 33 gives fileType 1 (photo); code 34 gives 2 (video).
        result.putExtra(EXTRA_FILE_TYPE, requestCode == REQUEST_TAKE_PHOTO ? TYPE_PHOTO : TYPE_VIDEO);
        setResult(RESULT_OK, result);
        finish();
    }
}
