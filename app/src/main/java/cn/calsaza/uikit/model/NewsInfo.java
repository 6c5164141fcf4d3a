package cn.calsaza.uikit.model;

import android.text.TextUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.common.DateFormatUtil;
import cn.calsaza.nativeui.server.resp.LifeNewsGroupImgResp;
import cn.calsaza.nativeui.server.resp.NewsInfoResp;

/**
 * A news row of a custom-home news list, made from the server's item. The news type is the row
 * layout (10 single-image ad, 11 image-group ad, 22 normal, 23 image group, 24 large image,
 * 25 video); the publish date is kept as the server's Unix time in seconds.
 */
public class NewsInfo {

    private final String id;

    private final String title;

    private final String color;

    private final String imageUrl;

    private final List<LifeNewsGroupImgResp> groupImgList;

    private final int newsType;

    private final String uploader;

    private final String url;

    private final String videoUrl;

    private final String videoDuration;

    private final int videoType;

    private final String viewNum;

    private final boolean top;

    private final String publishDate;

    public NewsInfo(NewsInfoResp resp) {
        this.id = resp.getId();
        this.title = resp.getTitle();
        this.color = resp.getColor();
        this.imageUrl = resp.getImageUrl();
        this.groupImgList = resp.getGroupImgList();
        this.newsType = resp.getNewsType();
        this.uploader = resp.getUploader();
        this.url = resp.getUrl();
        this.videoUrl = resp.getVideoUrl();
        this.videoDuration = resp.getVideoDuration();
        this.videoType = resp.getVideoType();
        this.viewNum = resp.getViewNum();
        this.top = resp.isTop();
        this.publishDate = resp.getPublishDate();
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getColor() {
        return color;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public List<LifeNewsGroupImgResp> getGroupImgList() {
        return groupImgList;
    }

    public int getNewsType() {
        return newsType;
    }

    public String getUploader() {
        return uploader;
    }

    public String getUrl() {
        return url;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getVideoDuration() {
        return videoDuration;
    }

    public int getVideoType() {
        return videoType;
    }

    public String getViewNum() {
        return viewNum;
    }

    public boolean isTop() {
        return top;
    }

    /**
     * Publish date in the site's time zone: "HH:mm" for today, "MM-dd" earlier this year,
     * "yyyy-MM-dd" for other years; an empty or non-numeric time gives "".
     */
    public String getPublishDate(String timeZoneName) {
        if (TextUtils.isEmpty(publishDate) || !TextUtils.isDigitsOnly(publishDate)) {
            return "";
        }
        long millis;
        try {
            millis = Long.parseLong(publishDate) * 1000L;
        } catch (NumberFormatException e) {
            return "";
        }
        Date date = new Date(millis);
        Calendar published = Calendar.getInstance();
        published.setTimeInMillis(millis);
        Calendar now = Calendar.getInstance();
        if (published.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {
            return DateFormatUtil.formatDate(date, "yyyy-MM-dd", timeZoneName);
        }
        if (published.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)) {
            return DateFormatUtil.formatDate(date, "HH:mm", timeZoneName);
        }
        return DateFormatUtil.formatDate(date, "MM-dd", timeZoneName);
    }
}
