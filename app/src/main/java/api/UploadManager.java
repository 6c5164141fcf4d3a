/*
 * Exposes one public entry point per upload case and routes each to ImageUploader, VideoUploader
 * or AudioUploader with a fixed category string such as "circle", "siteConfig", "dating", "shop"
 * or "tieba". The constructor creates all three uploaders from the same context. Video methods
 * take a file path and choose a strategy by file size: files larger than 2 MiB are sent in chunks
 * read from disk, and smaller ones are read fully into memory and sent in one request. Results and
 * errors pass straight through to the caller's ResultCallback.
 */
package api;

import android.content.Context;

import androidx.annotation.NonNull;

import app.api.UploadApi;
import net.ApiError;
import app.error.ApiErrorResult;
import callback.ResultCallback;
import app.network.BaseApiClient;
import app.progress.ProgressListener;
import files.FileUtil;

import cn.calsaza.nativeui.server.resp.UploadResp;

import java.io.File;
import java.util.List;

import javax.annotation.Nonnull;

import retrofit2.Retrofit;

public class UploadManager extends BaseApiClient {

    public final String tag = UploadManager.class.getSimpleName();

    /**
     * 2 * 1024 * 1024 = 2,097,152 bytes, the size above which the video methods switch to chunked
     * upload. A file of exactly 2,097,152 bytes is still sent whole.
     */
    private final long maxSize = 2 * 1024 * 1024;

    private UploadApi api;

    private ImageUploader imageUploader;

    private VideoUploader videoUploader;

    private AudioUploader audioUploader;

    public UploadManager(@Nonnull Context context) {

        Retrofit retrofit = getRetrofit(context);
        api = retrofit.create(UploadApi.class);
        imageUploader = new ImageUploader(context);
        videoUploader = new VideoUploader(context);
        audioUploader = new AudioUploader(context);
    }

    /**
     * 朋友圈多图上传
     */
    public void uploadCircleImages(@NonNull List<byte[]> bytes, @NonNull ResultCallback<List<UploadResp>, ApiError> callback) {
        imageUploader.uploadImages("circle", "atlas", bytes, callback);
    }

    /**
     * 上传语音
     */
    public void uploadAudio(@NonNull byte[] bytes, @NonNull ResultCallback<UploadResp, ApiError> callback) {

        // The name comes from the current time in milliseconds, so two audio uploads started in
        // the same millisecond get the same name.
        String fileName = "audio_" + System.currentTimeMillis() + ".mp3";

        audioUploader.uploadAudio("siteConfig", fileName, bytes, callback);

    }

    /**
     * 上传图片
     */
    public void uploadSiteImage(@NonNull byte[] bytes, @NonNull ResultCallback<UploadResp, ApiError> callback, ProgressListener listener) {
        // The only image method here that takes a ProgressListener; it goes to
        // uploadImageWithProgress with type "siteConfig" and folder "im".
        imageUploader.uploadImageWithProgress("siteConfig", "im", bytes, callback, listener);
    }

    /**
     * 上传视频,如果文件超过2M，采用分块上传策略
     */
    public void uploadSiteVideo(@NonNull String path, @NonNull ResultCallback<UploadResp, ApiError> callback, ProgressListener listener) {

        File file = new File(path);
        // File.length() returns 0 for a path that does not exist, so a missing file fails the size
        // test and takes the in-memory branch, where a null read is reported as "path is not
        // exist". Example: a 5,242,880-byte file exceeds 2,097,152 and is chunked, while a
        // 1,000,000-byte file is read and sent whole.
        long length = file.length();
        String fileName = "video_" + System.currentTimeMillis() + ".mp4";
        if (length > maxSize) {
            videoUploader.uploadVideoChunks("siteConfig", fileName, path, callback, listener);
        } else {
            // Reads the whole file into memory, which the size check above limits to at most
            // 2,097,152 bytes.
            byte[] bytes = FileUtil.readFileBytes(path);
            if (bytes == null) {
                ApiError apiError = new ApiErrorResult(-1, "path is not exist");
                callback.onFail(apiError);
                return;
            }
            // The listener reaches the single-request path too, where it wraps the request body.
            videoUploader.uploadVideoBytes("siteConfig", fileName, bytes, callback, listener);
        }

    }

    /**
     * 朋友圈单图上传
     */
    public void uploadCircleImage(@NonNull byte[] bytes, @NonNull ResultCallback<UploadResp, ApiError> callback) {
        imageUploader.uploadImage("circle", "atlas", bytes, callback);
    }

    /**
     * 朋友圈视频上传,如果文件超过2M，采用分块上传策略
     */
    public void uploadCircleVideo(@NonNull String path, @NonNull ResultCallback<UploadResp, ApiError> callback) {

        File file = new File(path);
        long length = file.length();
        String fileName = "video_" + System.currentTimeMillis() + ".mp4";
        if (length > maxSize) {
            // No progress listener is passed for circle videos, on either branch.
            videoUploader.uploadVideoChunks("circle", fileName, path, callback, null);
        } else {
            byte[] bytes = FileUtil.readFileBytes(path);
            if (bytes == null) {
                ApiError apiError = new ApiErrorResult(-1, "path is not exist");
                callback.onFail(apiError);
                return;
            }
            videoUploader.uploadVideoBytes("circle", fileName, bytes, callback, null);
        }

    }
    /**
     * 上传婚恋语音
     */
    public void uploadTiebaAudio(String type,@NonNull byte[] bytes, @NonNull ResultCallback<UploadResp, ApiError> callback) {

        // The name depends only on type and not on the time, so repeated uploads with the same
        // type use the same file name.
        String fileName = "datingAuthVideo_" + type + ".mp3";

        audioUploader.uploadAudio("tieba", fileName, bytes, callback);

    }

    /**
     * 婚恋视频身份验证上传,如果文件超过2M，采用分块上传策略
     */
    public void uploadDatingAuthVideo(String type,@NonNull String path, @NonNull ResultCallback<UploadResp, ApiError> callback) {

        File file = new File(path);
        long length = file.length();
        // As with the audio name above, this name is fixed per type, unlike the timestamped name
        // in uploadDatingVideo, which goes to the same "dating" category.
        String fileName = "datingAuthVideo_" + type + ".mp4";
        if (length > maxSize) {
            videoUploader.uploadVideoChunks("dating", fileName, path, callback, null);
        } else {
            byte[] bytes = FileUtil.readFileBytes(path);
            if (bytes == null) {
                ApiError apiError = new ApiErrorResult(-1, "path is not exist");
                callback.onFail(apiError);
                return;
            }
            videoUploader.uploadVideoBytes("dating", fileName, bytes, callback, null);
        }

    }

    /**
     * 婚恋信息图片上传
     */
    public void uploadDatingImage(@NonNull byte[] bytes, @NonNull ResultCallback<UploadResp, ApiError> callback) {
        imageUploader.uploadImage("dating", "atlas", bytes, callback);
    }

    /**
     * 婚恋信息视频上传,如果文件超过2M，采用分块上传策略
     */
    public void uploadDatingVideo(@NonNull String path, @NonNull ResultCallback<UploadResp, ApiError> callback) {

        File file = new File(path);
        long length = file.length();
        String fileName = "video_" + System.currentTimeMillis() + ".mp4";
        if (length > maxSize) {
            videoUploader.uploadVideoChunks("dating", fileName, path, callback, null);
        } else {
            byte[] bytes = FileUtil.readFileBytes(path);
            if (bytes == null) {
                ApiError apiError = new ApiErrorResult(-1, "path is not exist");
                callback.onFail(apiError);
                return;
            }
            videoUploader.uploadVideoBytes("dating", fileName, bytes, callback, null);
        }

    }

    /**
     * 商城图片上传
     */
    public void uploadShopImage(@NonNull byte[] bytes, @NonNull ResultCallback<UploadResp, ApiError> callback) {
        imageUploader.uploadImage("shop", "atlas", bytes, callback);
    }

}
