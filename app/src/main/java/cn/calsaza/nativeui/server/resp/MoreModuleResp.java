package cn.calsaza.nativeui.server.resp;

/**
 * 更多菜单中的模块
 */
public class MoreModuleResp {

    private String code;

    private String name;

    private String iconUrl;

    private String url;

    private String title;

    private String description;

    private String logo;

    // 模块以网页打开
    private boolean showH5;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getLogo() {
        return logo;
    }

    public boolean isShowH5() {
        return showH5;
    }
}
