/*
 * Stand-in for com.zxy.tiny.common.FileResult (Tiny image compressor), which no registry serves:
 * the result of compressing one image to a file.
 */
package com.zxy.tiny.common;

public class FileResult {
    /** 是否压缩成功 */
    public boolean success;
    /** 压缩后的文件路径，失败时为 null */
    public String outfile;
    /** 失败的原因，成功时为 null */
    public Throwable throwable;
}
