/*
 * Holds one news list row. newsType picks the row style, and the row carries a single image, an
 * image group, video fields, uploader, view count, pin flag and publish time.
 */
package cn.calsaza.nativeui.server.resp;

import java.util.List;

/**
 * 资讯列表项
 */
public class NewsInfoResp {

    private String id;

    private String title;

    // 标题颜色
    private String color;

    private String imageUrl;

    // 图集
    private List<LifeNewsGroupImgResp> groupImgList;

    // 行样式：10 单图广告、11 图集广告、22 普通、23 图集、24 大图、25 视频
    private int newsType;

    // 发布者
    private String uploader;

    private String url;

    private String videoUrl;

    private String videoDuration;

    private int videoType;

    /**
     * The view count is kept as a string, so non-numeric text from the server passes through
     * unchanged.
     */
    private String viewNum;

    private boolean top;

    // 秒级时间戳
    private String publishDate;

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
     * Returns the raw seconds string; parse it and multiply by 1000 before using it as
     * milliseconds.
     */
    public String getPublishDate() {
        return publishDate;
    }
}
