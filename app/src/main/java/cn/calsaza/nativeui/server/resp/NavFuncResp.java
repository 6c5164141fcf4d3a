/*
 * Holds one category navigation entry: id, display name, icon address and link, all read as plain
 * strings.
 */
package cn.calsaza.nativeui.server.resp;

/**
 * 信息分类导航（分类菜单）
 */
public class NavFuncResp {

    private String id;

    private String name;

    private String iconUrl;

    private String link;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getLink() {
        return link;
    }
}
