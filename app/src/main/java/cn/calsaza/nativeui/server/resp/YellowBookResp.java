/*
 * Holds one directory entry for the home page: a title, a cover image, a type, an address, a phone
 * and a link, all plain strings.
 */
package cn.calsaza.nativeui.server.resp;

/**
 * 首页黄页
 */
public class YellowBookResp {

    private String title;

    // 封面图
    private String yellowBookShowUrl;

    private String type;

    private String address;

    /**
     * This class has no id field, so callers have no id to key on and must use the link or the
     * title.
     */
    private String phone;

    private String url;

    public String getTitle() {
        return title;
    }

    public String getYellowBookShowUrl() {
        return yellowBookShowUrl;
    }

    public String getType() {
        return type;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    public String getUrl() {
        return url;
    }
}
