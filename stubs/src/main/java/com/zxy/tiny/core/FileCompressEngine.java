/*
 * Stand-in for com.zxy.tiny.core.FileCompressEngine (Tiny image compressor), which no registry
 * serves. Compresses one image to a JPEG file: decodes it scaled down so that its longer side is at
 * most MAX_SIDE pixels, turns it upright by its EXIF orientation, and writes it at the options'
 * quality (lowered step by step while the file is larger than the options' size).
 */
package com.zxy.tiny.core;

import android.app.Application;
import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.FileCallback;
import com.zxy.tiny.common.FileResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class FileCompressEngine {

    /** 压缩后图片较长边的最大像素 */
    private static final int MAX_SIDE = 1920;
    private static final int MIN_QUALITY = 10;
    private static final int QUALITY_STEP = 6;

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static final AtomicInteger COUNTER = new AtomicInteger();

    private final Object source;
    private Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();

    FileCompressEngine(Object source) {
        this.source = source;
    }

    public FileCompressEngine withOptions(Tiny.FileCompressOptions options) {
        if (options != null) {
            this.options = options;
        }
        return this;
    }

    /** 在后台线程压缩，结果在主线程回调 */
    public void compress(FileCallback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            FileResult result = compressSync();
            if (callback != null) {
                main.post(() -> callback.callback(result.success, result.outfile, result.throwable));
            }
        });
    }

    /** 在当前线程压缩 */
    public FileResult compressSync() {
        FileResult result = new FileResult();
        try {
            Bitmap bitmap = decode();
            File out = outputFile();
            writeJpeg(bitmap, out);
            result.success = true;
            result.outfile = out.getPath();
        } catch (Exception | OutOfMemoryError e) {
            result.success = false;
            result.throwable = e;
        }
        return result;
    }

    private Bitmap decode() throws IOException {
        if (source instanceof Bitmap) {
            return scaleDown((Bitmap) source);
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = open()) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("not an image: " + source);
        }
        BitmapFactory.Options decode = new BitmapFactory.Options();
        int longer = Math.max(bounds.outWidth, bounds.outHeight);
        decode.inSampleSize = 1;
        while (longer / (decode.inSampleSize * 2) >= MAX_SIDE) {
            decode.inSampleSize *= 2;
        }
        Bitmap bitmap;
        try (InputStream in = open()) {
            bitmap = BitmapFactory.decodeStream(in, null, decode);
        }
        if (bitmap == null) {
            throw new IOException("cannot decode: " + source);
        }
        int degrees;
        try (InputStream in = open()) {
            degrees = rotationOf(new ExifInterface(in));
        } catch (IOException | RuntimeException e) {
            degrees = 0;
        }
        bitmap = scaleDown(bitmap);
        if (degrees != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return bitmap;
    }

    /**
     * Only a path String or a Uri can be read here; any other source Tiny accepts, such as a File,
     * a byte array or a resource id, fails the cast to Uri, and compressSync reports it as a
     * failed result.
     */
    private InputStream open() throws IOException {
        if (source instanceof String) {
            return new FileInputStream((String) source);
        }
        Uri uri = (Uri) source;
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) && uri.getPath() != null) {
            return new FileInputStream(uri.getPath());
        }
        Application application = Tiny.getInstance().getApplication();
        if (application == null) {
            throw new IOException("Tiny.init was not called: cannot read " + uri);
        }
        InputStream in = application.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("cannot open " + uri);
        }
        return in;
    }

    private static int rotationOf(ExifInterface exif) {
        switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    private static Bitmap scaleDown(Bitmap bitmap) {
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longer <= MAX_SIDE) {
            return bitmap;
        }
        float scale = MAX_SIDE / (float) longer;
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    private File outputFile() throws IOException {
        if (options.outfile != null && !options.outfile.isEmpty()) {
            File out = new File(options.outfile);
            File parent = out.getParentFile();
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                throw new IOException("cannot create " + parent);
            }
            return out;
        }
        Application application = Tiny.getInstance().getApplication();
        if (application == null) {
            throw new IOException("Tiny.init was not called and no outfile was given");
        }
        File dir = application.getExternalFilesDir("tiny");
        if (dir == null) {
            dir = new File(application.getCacheDir(), "tiny");
        }
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        return new File(dir, "tiny-" + System.currentTimeMillis() + "-" + COUNTER.incrementAndGet() + ".jpg");
    }

    private void writeJpeg(Bitmap bitmap, File out) throws IOException {
        int quality = Math.max(MIN_QUALITY, Math.min(100, options.quality));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        long limit = (long) (options.size * 1024);
        while (limit > 0 && bytes.size() > limit && quality > MIN_QUALITY) {
            quality = Math.max(MIN_QUALITY, quality - QUALITY_STEP);
            bytes.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        }
        try (OutputStream os = new FileOutputStream(out)) {
            bytes.writeTo(os);
        }
    }
}
