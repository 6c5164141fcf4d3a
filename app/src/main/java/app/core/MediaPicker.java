/*
 * Starts system pickers and camera captures for images and videos, with results returning to the
 * calling activity's onActivityResult under the caller's request code. Gallery picking tries
 * ACTION_PICK on external images and falls back to a GET_CONTENT request when no app handles it.
 * Capture first creates an empty temp file under the app cache and exposes it through a
 * FileProvider URI as the camera's output. It then reports the file's absolute path to the
 * callback before launching the camera, so the caller holds the path when the result arrives.
 * Every public method does nothing for a null or destroyed activity.
 */
package app.core;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import cn.calsaza.function.util.Logger;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;

import app.common.DateFormatUtil;

import listener.ResultListener;

public class MediaPicker {

    /**
     * Returns null for a null or destroyed activity. The file name is JPEG_, a yyyyMMdd_HHmmss
     * timestamp and an underscore, and createTempFile appends digits that keep names unique even
     * within the same second.
     */
    private static File createImageFile(Activity activity) throws IOException {
        if (activity == null || activity.isDestroyed()) return null;

        // Create an image file name
        String timeStamp = DateFormatUtil.formatDate(activity.getBaseContext(), new Date(), "yyyyMMdd_HHmmss");
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = new File(activity.getCacheDir().getPath() + File.separator + "capture" + File.separator + "image");
        if (!storageDir.exists())
            storageDir.mkdirs();

        File image = File.createTempFile(imageFileName,  /* prefix */".jpg",         /* suffix */storageDir      /* directory */);

        if (!image.exists())
            image.createNewFile();

        return image;
    }

    /**
     * Same as createImageFile, but with the VIDEO_ prefix, the .mp4 suffix and the capture/video
     * directory.
     */
    private static File createVideoFile(Activity activity) throws IOException {
        if (activity == null || activity.isDestroyed()) return null;

        // Create a video file name
        String timeStamp = DateFormatUtil.formatDate(activity.getBaseContext(), new Date(), "yyyyMMdd_HHmmss");
        String videoFileName = "VIDEO_" + timeStamp + "_";
        File storageDir = new File(activity.getCacheDir().getPath() + File.separator + "capture" + File.separator + "video");
        if (!storageDir.exists())
            storageDir.mkdirs();

        File video = File.createTempFile(videoFileName,  /* prefix */".mp4",         /* suffix */storageDir      /* directory */);

        if (!video.exists())
            video.createNewFile();

        return video;
    }

    // pick an image from gallery
    public static void openImagePicker(Activity activity, int requestCode) {
        if (activity == null || activity.isDestroyed()) return;

        Intent pickIntent = new Intent(Intent.ACTION_PICK, (MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
        // Checks for a handler first, because startActivityForResult throws
        // ActivityNotFoundException when no activity can take the intent.
        List<ResolveInfo> activities = activity.getPackageManager().queryIntentActivities(pickIntent, PackageManager.MATCH_DEFAULT_ONLY);
        if (activities == null || activities.isEmpty()) {
            pickImage(activity, requestCode);
            return;
        }

        activity.startActivityForResult(pickIntent, requestCode);
    }

    public static void pickImage(Activity activity, int requestCode) {
        if (activity == null || activity.isDestroyed()) return;

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");

        activity.startActivityForResult(intent, requestCode);
    }

    public static void pickVideo(Activity activity, int requestCode) {
        if (activity == null || activity.isDestroyed()) return;

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("video/*");

        activity.startActivityForResult(intent, requestCode);
    }

    // capture a photo
    public static void captureImage(Activity activity, int requestCode, ResultListener<String> onImagePathCallback) {
        if (activity == null || activity.isDestroyed()) return;

        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File photoFile = null;
        try {
            photoFile = createImageFile(activity);
            // A null file means the activity is gone, so nothing is launched and the callback is
            // not called.
            if (photoFile == null) return;
            
        } catch (IOException ex) {
            // Error occurred while creating the File
            ex.printStackTrace();
        }
        // After an IOException photoFile stays null, and the method ends without launching
        // anything or calling back.
        if (photoFile != null) {
            // This authority must match a FileProvider declared in the manifest. getUriForFile
            // throws IllegalArgumentException when it is not found or when the file lies outside
            // that provider's configured paths.
            String authority = activity.getPackageName() + ".fileprovider";
            Logger.i("authority=" + authority);
            Uri photoURI = FileProvider.getUriForFile(activity, authority, photoFile);
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            // The path is reported before the camera starts because, with EXTRA_OUTPUT set, the
            // camera writes into this file, and the caller reads it from the stored path.
            if (onImagePathCallback != null)
                onImagePathCallback.onResult(photoFile.getAbsolutePath());
            activity.startActivityForResult(captureIntent, requestCode);
        }
    }

    public static void captureVideo(Activity activity, int requestCode, ResultListener<String> onVideoPathCallback) {
        if (activity == null || activity.isDestroyed()) return;

        Intent captureIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        File videoFile = null;
        try {
            videoFile = createVideoFile(activity);
        } catch (IOException ex) {
            // Error occurred while creating the File
            ex.printStackTrace();
        }
        if (videoFile != null) {
            String authority = activity.getPackageName() + ".fileprovider";
            Logger.i("CommonUtil, authority=" + authority);
            Uri photoURI = FileProvider.getUriForFile(activity, authority, videoFile);
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            // Quality 1 requests high-quality video; 0 would request low quality.
            captureIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            if (onVideoPathCallback != null)
                onVideoPathCallback.onResult(videoFile.getAbsolutePath());
            activity.startActivityForResult(captureIntent, requestCode);
        }
    }
}
