/*
 * Checks whether a path names an existing regular file sized from one byte to 50 MB inclusive: a
 * 52,428,800-byte file passes, and one byte more fails.
 */
package common;

import android.text.TextUtils;

import java.io.File;

/**
 * 聊天发送视频的检查。
 */
public class VideoFileUtil {

    /**
     * 可发送视频的最大大小：50MB
     */
    public static final long MAX_VIDEO_BYTES = 50L * 1024 * 1024;

    private VideoFileUtil() {
    }

    /**
     * 文件存在、不为空且不超过 {@link #MAX_VIDEO_BYTES}
     */
    public static boolean isValid(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.length() > 0 && file.length() <= MAX_VIDEO_BYTES;
    }
}
