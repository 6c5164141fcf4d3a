/*
 * Describes one tab of the bottom bar with read-only fields. The boolean flag lets a caller pick
 * out the message tab without matching its code or page URL.
 */
package cn.calsaza.nativeui.server.resp;

/**
 * 底部导航的一项
 */
public class BottomNavigationResp {

    // 模块代码，或首页模板代码、user_center 等
    private String code;

    private String name;

    private String iconUrl;

    // 页面地址
    private String pageUrl;

    // 是否为消息页
    private boolean message;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public boolean isMessage() {
        return message;
    }
}
