/*
 * Parsed start-up ad settings with read-only getters. A missing time reads 0, which by the class
 * rule means no ad, while missing ids, image and link read null.
 */
package cn.calsaza.business.model;

/**
 * Start-up (splash) ad of the app config: a third-party ad when both ad ids are set, otherwise
 * the platform's own image ad. A time of 0 shows no ad.
 */
public class AppStarted {

    /**
     * 广告图片
     */
    private String src;

    /**
     * 广告链接
     */
    private String link;

    /**
     * 展示时长（秒），0 不展示
     */
    private int time;

    private String splashAdAppId;

    private String splashAdPositionId;

    public String getSrc() {
        return src;
    }

    public String getLink() {
        return link;
    }

    public int getTime() {
        return time;
    }

    public String getSplashAdAppId() {
        return splashAdAppId;
    }

    public String getSplashAdPositionId() {
        return splashAdPositionId;
    }
}
