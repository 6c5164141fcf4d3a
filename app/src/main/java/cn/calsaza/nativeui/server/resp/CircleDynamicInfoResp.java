/*
 * Pairs a circle post's id with the URL that opens it, both read-only.
 */
package cn.calsaza.nativeui.server.resp;

/**
 * 圈子动态
 */
public class CircleDynamicInfoResp {

    private String id;

    private String url;

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }
}
