/*
 * Stand-in for com.zxy.tiny.Tiny (Tiny image compressor), which no registry serves. Entry point:
 * Tiny.getInstance().source(path | uri | bitmap).asFile().withOptions(options)
 *     .compressSync() or .compress(FileCallback).
 * init(Application) gives the context that reading a content Uri and the default output folder
 * need.
 */
package com.zxy.tiny;

import android.app.Application;
import android.graphics.Bitmap;
import android.net.Uri;

import com.zxy.tiny.core.CompressEngine;

public class Tiny {

    private static final Tiny INSTANCE = new Tiny();

    private Application application;

    private Tiny() {
    }

    public static Tiny getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Application application) {
        this.application = application;
    }

    /** init 传入的 Application，未初始化时为 null */
    public synchronized Application getApplication() {
        return application;
    }

    /** 压缩本地图片文件 */
    public CompressEngine source(String filePath) {
        return new CompressEngine(filePath);
    }

    /** 压缩 Uri 指向的图片（file:// 或 content://） */
    public CompressEngine source(Uri uri) {
        return new CompressEngine(uri);
    }

    /** 压缩内存中的图片 */
    public CompressEngine source(Bitmap bitmap) {
        return new CompressEngine(bitmap);
    }

    /**
     * 压缩到文件的选项
     */
    public static class FileCompressOptions {
        /** JPEG 质量（0-100） */
        public int quality = 76;
        /** 目标大小（KB）：大于 0 时逐步降低质量直到不超过它（质量最低到 10） */
        public float size;
        /** 输出文件路径；为空时在应用的 tiny 目录下生成 */
        public String outfile;
    }
}
