/*
 * Read-only model of one career news item on the home page, holding its title, cover, category,
 * date, view count and link.
 */
package cn.calsaza.nativeui.server.resp;

/**
 * 首页职场资讯
 */
public class CareerNewsResp {

    private String title;

    // 封面图
    private String newsShowUrl;

    // 分类名
    private String type;

    /**
     * The publish date stays text; no date parsing or reformatting happens here.
     */
    private String publishDate;

    // 阅读数
    private String viewNum;

    private String url;

    public String getTitle() {
        return title;
    }

    public String getNewsShowUrl() {
        return newsShowUrl;
    }

    public String getType() {
        return type;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public String getViewNum() {
        return viewNum;
    }

    public String getUrl() {
        return url;
    }
}
