/*
 * Holds one headline item: an id, a title, a type, a cover image link and a target link, each a
 * plain string.
 */
package cn.calsaza.nativeui.server.resp;

/**
 * 首页头条
 */
public class TopNewsResp {

    private String id;

    private String title;

    /**
     * The type is free text, and this class does not check it against any set of values.
     */
    private String type;

    // 封面图
    private String topShowUrl;

    private String url;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getTopShowUrl() {
        return topShowUrl;
    }

    public String getUrl() {
        return url;
    }
}
