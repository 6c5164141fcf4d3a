/*
 * Wraps the Tiny library to compress images into files. Every entry point first calls init, so the
 * shared Tiny instance has the Application before any request. compressFile and saveBitmap are
 * asynchronous and report one path through a ResultListener. compressImages and compressImageUris
 * block on compressSync and return one FileResult per input, in input order. The remaining public
 * methods forward to these under other names.
 */
package app.common;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.zxy.tiny.Tiny;
import com.zxy.tiny.common.FileResult;

import java.util.ArrayList;
import java.util.List;

import listener.ResultListener;

/**
 * 图片压缩（Tiny）：压缩成 JPEG 文件，返回压缩后的文件路径。
 */
public class CompressHelper {

    private CompressHelper() {
    }

    private static void init(Context context) {
        // Runs only while Tiny has no Application yet and the context's application context really
        // is an Application, so repeated calls do nothing.
        if (Tiny.getInstance().getApplication() == null && context != null
                && context.getApplicationContext() instanceof Application) {
            Tiny.getInstance().init((Application) context.getApplicationContext());
        }
    }

    /**
     * 压缩一个文件，完成后在主线程回调压缩后的路径；不能压缩（如视频）时回调原路径
     */
    public static void compressFile(Context context, String path, ResultListener<String> callback) {
        init(context);
        if (TextUtils.isEmpty(path)) {
            // An empty or null path is handed straight back to the callback without starting
            // compression.
            if (callback != null) {
                callback.onResult(path);
            }
            return;
        }
        Tiny.getInstance().source(path).asFile().withOptions(new Tiny.FileCompressOptions())
                .compress((isSuccess, outfile, t) -> {
                    if (callback != null) {
                        // On failure, or when Tiny returns an empty output path, the callback
                        // receives the input path unchanged.
                        callback.onResult(isSuccess && !TextUtils.isEmpty(outfile) ? outfile : path);
                    }
                });
    }

    /**
     * 依次压缩多个文件（在当前线程）；压缩失败的一项为 null
     */
    public static List<FileResult> compressImages(Context context, List<String> paths) {
        init(context);
        List<FileResult> results = new ArrayList<>();
        if (paths == null) {
            return results;
        }
        for (String path : paths) {
            // Each item runs compressSync in turn, so the calling thread waits for every file. An
            // empty path skips Tiny and records null, keeping results aligned with paths by index.
            FileResult result = TextUtils.isEmpty(path) ? null
                    : Tiny.getInstance().source(path).asFile().withOptions(new Tiny.FileCompressOptions()).compressSync();
            // Example: paths ["a.jpg", "", "b.jpg"] where b fails gives [resultA, null, null].
            results.add(result != null && result.success ? result : null);
        }
        return results;
    }

    /**
     * 依次压缩多个 Uri 指向的图片（在当前线程）；压缩失败的一项为 null
     */
    public static List<FileResult> compressImageUris(Context context, List<Uri> uris) {
        init(context);
        List<FileResult> results = new ArrayList<>();
        if (uris == null) {
            return results;
        }
        for (Uri uri : uris) {
            // A null Uri records null without calling Tiny, so the output list has the same length
            // as uris.
            FileResult result = uri == null ? null
                    : Tiny.getInstance().source(uri).asFile().withOptions(new Tiny.FileCompressOptions()).compressSync();
            results.add(result != null && result.success ? result : null);
        }
        return results;
    }

    /**
     * 把图片保存为压缩后的文件，完成后在主线程回调路径；失败时回调空字符串
     */
    public static void saveBitmap(Context context, Bitmap bitmap, ResultListener<String> callback) {
        init(context);
        if (bitmap == null) {
            if (callback != null) {
                callback.onResult("");
            }
            return;
        }
        Tiny.getInstance().source(bitmap).asFile().withOptions(new Tiny.FileCompressOptions())
                .compress((isSuccess, outfile, t) -> {
                    if (callback != null) {
                        // A failed compression or a null output path reports "" rather than null.
                        callback.onResult(isSuccess && outfile != null ? outfile : "");
                    }
                });
    }

    /**
     * 同 {@link #compressImages(Context, List)}
     */
    public static List<FileResult> compressAll(Context context, List<String> paths) {
        return compressImages(context, paths);
    }

    /**
     * 同 {@link #compressImageUris(Context, List)}
     */
    public static List<FileResult> compressSelected(Context context, List<Uri> uris) {
        return compressImageUris(context, uris);
    }

    /**
     * 同 {@link #saveBitmap(Context, Bitmap, ResultListener)}
     */
    public static void compressBitmap(Context context, Bitmap bitmap, ResultListener<String> callback) {
        saveBitmap(context, bitmap, callback);
    }
}
