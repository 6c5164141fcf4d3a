/*
 * Small static helpers for files: getFile turns a path into an existing File or null, readBytes
 * builds on it to load a whole file into memory, and deleteFile removes a file or a whole
 * directory tree. Each one reports failure by returning null or false instead of throwing.
 */
package files;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件工具：读取文件内容、取得存在的文件、删除文件。
 */
public class FileUtil {

    private FileUtil() {
    }

    /**
     * 读取文件的全部字节；路径为空、文件不存在或读取失败时返回 null
     */
    public static byte[] readBytes(String path) {
        File file = getFile(path);
        // A path to a directory is rejected here, before any stream is opened.
        if (file == null || !file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file);
             ByteArrayOutputStream out = new ByteArrayOutputStream((int) Math.max(32, file.length()))) {
            byte[] buffer = new byte[8192];
            int read;
            // Copies in 8 KB chunks until read returns -1 at end of stream.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * 同 {@link #readBytes(String)}
     */
    public static byte[] readFileBytes(String path) {
        return readBytes(path);
    }

    /**
     * 路径对应的文件；路径为空或文件不存在时返回 null
     */
    public static File getFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        return file.exists() ? file : null;
    }

    /**
     * 删除文件（目录连同其内容）；文件不存在时也返回 true
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        // Children go first because File.delete fails on a non-empty directory; their results are
        // ignored, so a failed child shows only as this directory's own delete returning false.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        return file.delete();
    }
}
