/*
 * Holds media data parsed from a message's content JSON. Field names match the keys KumanMsgKit
 * writes: audioUrl, audioTime, turl and poster. For images, audioUrl holds the full uploaded file
 * and turl the thumbnail. Only the cover bitmap has a setter. It is transient, so Gson skips it
 * and it stays null after parsing.
 */
package cn.calsaza.nativeui.common.kumanIM;

import android.graphics.Bitmap;

/**
 * Content of an image, voice or video message: the file URL with its length in seconds, the
 * thumbnail URL, the video poster, and the cover frame of a video sent from this device.
 */
public class FileContent {

    private String audioUrl;

    private int audioTime;

    private String turl;

    private String poster;

    private transient Bitmap videoCoverBitmap;

    public String getAudioUrl() {
        return audioUrl;
    }

    public int getAudioTime() {
        return audioTime;
    }

    public String getTurl() {
        return turl;
    }

    public String getPoster() {
        return poster;
    }

    public Bitmap getVideoCoverBitmap() {
        return videoCoverBitmap;
    }

    public void setVideoCoverBitmap(Bitmap videoCoverBitmap) {
        this.videoCoverBitmap = videoCoverBitmap;
    }
}
