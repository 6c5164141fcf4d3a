/*
 * Grabs a cover frame from a local or remote video with MediaMetadataRetriever, returning null on
 * any failure and always releasing the retriever.
 */
package media;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import java.util.HashMap;

/**
 * 取视频的一帧（封面）。
 */
public class BitmapLoader {

    private BitmapLoader() {
    }

    /**
     * 视频第一帧（本地路径或 http(s) 地址）；取不到时返回 null
     */
    public static Bitmap decode(String videoPath) {
        if (TextUtils.isEmpty(videoPath)) {
            return null;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // Remote addresses use the overload that takes a header map, passed empty; everything
            // else is treated as a local path.
            if (videoPath.startsWith("http://") || videoPath.startsWith("https://")) {
                retriever.setDataSource(videoPath, new HashMap<>());
            } else {
                retriever.setDataSource(videoPath);
            }
            // Time 0 with OPTION_CLOSEST_SYNC picks the sync frame nearest the start, which need
            // not be the exact first frame.
            return retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // 释放失败不影响结果
            }
        }
    }

    /**
     * 同 {@link #decode(String)}
     */
    public static Bitmap getFrame(String videoPath) {
        return decode(videoPath);
    }
}
