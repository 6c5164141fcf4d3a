/*
 * Share data with a constructor for the four content fields; the platform has no setter, so only
 * parsing sets it, and it stays null for objects built with the constructor.
 */
package cn.calsaza.business.model;

/**
 * What to share (Gson from the page's "appShare" data, or built by a list): title, description,
 * link, image, and the platform to share to ("all", "weixin", "timeline", "qq", "qzone", "weibo";
 * empty means the share panel).
 */
public class ShareInfoModel {

    private String title;

    private String description;

    private String url;

    private String imgUrl;

    private String platform;

    public ShareInfoModel(String title, String description, String url, String imgUrl) {
        this.title = title;
        this.description = description;
        this.url = url;
        this.imgUrl = imgUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getPlatform() {
        return platform;
    }
}
