/*
 * Read-only image path with an optional link, representing one element of a news gallery.
 */
package cn.calsaza.nativeui.server.resp;

/**
 * 资讯图集中的一张图片
 */
public class LifeNewsGroupImgResp {

    private String path;

    private String link;

    public String getPath() {
        return path;
    }

    public String getLink() {
        return link;
    }
}
