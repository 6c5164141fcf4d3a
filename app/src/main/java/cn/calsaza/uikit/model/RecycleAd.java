package cn.calsaza.uikit.model;

import cn.calsaza.nativeui.server.resp.CustomHomeLinkInfoResp;

/**
 * An ad row inside a custom-home list: where it links to.
 */
public class RecycleAd {

    private String link;

    private CustomHomeLinkInfoResp linkInfo;

    public String getLink() {
        return link;
    }

    public CustomHomeLinkInfoResp getLinkInfo() {
        return linkInfo;
    }
}
