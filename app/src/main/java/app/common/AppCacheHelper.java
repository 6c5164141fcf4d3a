/*
 * Measures and empties the app's internal and external cache directories. getCacheSize walks both
 * trees with sizeOf and formats the byte total. clearCache deletes each directory's children
 * through FileUtil but keeps the directories themselves. A null context gives "0B" or does
 * nothing.
 */
package app.common;

import android.content.Context;

import java.io.File;
import java.util.Locale;

import files.FileUtil;

/**
 * 应用缓存（内部与外部缓存目录）的大小与清理。
 */
public class AppCacheHelper {

    private AppCacheHelper() {
    }

    /**
     * 缓存大小的文字，例如 "0B"、"12.5KB"、"3.2MB"
     */
    public static String getCacheSize(Context context) {
        if (context == null) {
            return formatSize(0);
        }
        // getExternalCacheDir can be null when external storage is unavailable; sizeOf counts a
        // null or missing directory as 0.
        long size = sizeOf(context.getCacheDir()) + sizeOf(context.getExternalCacheDir());
        return formatSize(size);
    }

    /**
     * 删除缓存目录中的全部内容（目录本身保留）
     */
    public static void clearCache(Context context) {
        if (context == null) {
            return;
        }
        clearDir(context.getCacheDir());
        clearDir(context.getExternalCacheDir());
    }

    /**
     * Picks the largest unit that stays below 1024 and prints one decimal with Locale.US, so the
     * separator is always a dot. Examples: 1023 gives "1023B", 1536 gives "1.5KB", 5242880 gives
     * "5.0MB".
     */
    static String formatSize(long bytes) {
        if (bytes < 1024) {
            return bytes + "B";
        }
        double kb = bytes / 1024.0;
        if (kb < 1024) {
            return String.format(Locale.US, "%.1fKB", kb);
        }
        double mb = kb / 1024.0;
        if (mb < 1024) {
            return String.format(Locale.US, "%.1fMB", mb);
        }
        return String.format(Locale.US, "%.1fGB", mb / 1024.0);
    }

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null for a directory it cannot read, which then adds 0 to the total.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    private static void clearDir(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                FileUtil.deleteFile(child);
            }
        }
    }
}
