/*
 * Describes a video message; every field except coverBitmap is set at construction. ChatAdapter
 * shows coverBitmap when it is present and otherwise loads the poster. It shows videoTime only
 * when it is above zero, and passes the URL and coverBitmap to onVideoClick.
 */
package cn.calsaza.uikit.ui.chat.model;

import android.graphics.Bitmap;

/**
 * A video message row: the video, its poster, length in seconds and a local cover frame.
 */
public class VideoItem extends ChatContent {

    private final String videoUrl;

    private final String poster;

    private final int videoTime;

    private final boolean playing;

    private Bitmap coverBitmap;

    public VideoItem(String videoUrl, String poster, int videoTime, String avatar, boolean playing) {
        super(ContentType.VIDEO, avatar);
        this.videoUrl = videoUrl;
        this.poster = poster;
        this.videoTime = videoTime;
        this.playing = playing;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public int getVideoTime() {
        return videoTime;
    }

    public void setCoverBitmap(Bitmap coverBitmap) {
        this.coverBitmap = coverBitmap;
    }

    public String getPoster() {
        return poster;
    }

    public Bitmap getCoverBitmap() {
        return coverBitmap;
    }
}
