/*
 * Describes one feature entry, either filled from outside or built locally through the
 * constructors. Remote entries carry an icon URL, while a locally built entry may carry a Drawable
 * instead. The icon field is transient and has no setter, so only the Drawable constructor fills
 * it, and Java serialization skips it. Most fields have setters and can change after construction.
 * showFunc has no setter and stays false unless it is filled from outside.
 */
package cn.calsaza.nativeui.server.resp;

import android.graphics.drawable.Drawable;

/**
 * 功能模块（首页模块入口、发布入口、更多菜单中的模块）
 */
public class FuncResp {

    private String id;

    private String code;

    private String name;

    private String iconUrl;

    // 本地图标（例如“全部”入口），不来自服务器
    private transient Drawable icon;

    private String url;

    private String title;

    private String description;

    private String logo;

    // 模块以网页打开
    private boolean showH5;

    // 是否显示
    private boolean showFunc;

    /**
     * Leaves every field at its default: null strings, a null icon and false flags.
     */
    public FuncResp() {
    }

    /**
     * Sets only name, iconUrl and url. A literal null as the second argument is ambiguous with the
     * Drawable overload and needs a cast.
     */
    public FuncResp(String name, String iconUrl, String url) {
        this.name = name;
        this.iconUrl = iconUrl;
        this.url = url;
    }

    /**
     * 使用本地图标的入口
     */
    public FuncResp(String name, Drawable icon, String url) {
        this.name = name;
        this.icon = icon;
        this.url = url;
    }

    /**
     * Same as the three-argument URL form, but also sets id. Note that id comes first, before
     * name.
     */
    public FuncResp(String id, String name, String iconUrl, String url) {
        this.id = id;
        this.name = name;
        this.iconUrl = iconUrl;
        this.url = url;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    /**
     * Null for entries built with an icon URL, since only the Drawable constructor assigns it.
     */
    public Drawable getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    /**
     * Defaults to false, so an entry that has never been set or filled keeps its non-web
     * behaviour.
     */
    public boolean isShowH5() {
        return showH5;
    }

    public void setShowH5(boolean showH5) {
        this.showH5 = showH5;
    }

    /**
     * Defaults to false when absent, so the entry reads as not shown.
     */
    public boolean isShowFunc() {
        return showFunc;
    }
}
