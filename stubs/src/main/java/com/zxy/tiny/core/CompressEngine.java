/*
 * Stand-in for com.zxy.tiny.core.CompressEngine (Tiny image compressor), which no registry serves:
 * holds the image source given to Tiny.source(...) and chooses the output.
 */
package com.zxy.tiny.core;

public class CompressEngine {

    final Object source;

    public CompressEngine(Object source) {
        this.source = source;
    }

    /** 压缩为 JPEG 文件 */
    public FileCompressEngine asFile() {
        // Tiny's engine also offers asBitmap; this stub does not.
        return new FileCompressEngine(source);
    }
}
