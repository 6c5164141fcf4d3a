/*
 * Read-only local news item with a title, an image URL, a category string and a target URL. Any of
 * these may be null.
 */
package cn.calsaza.nativeui.server.resp;

/**
 * 首页本地资讯
 */
public class LifeNewsResp {

    private String title;

    private String imageUrl;

    private String type;

    private String url;

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}
