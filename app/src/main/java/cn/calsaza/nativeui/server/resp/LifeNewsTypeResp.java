/*
 * Read-only news category name, paired with the URL that opens it.
 */
package cn.calsaza.nativeui.server.resp;

/**
 * 首页本地资讯分类
 */
public class LifeNewsTypeResp {

    private String type;

    private String url;

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}
