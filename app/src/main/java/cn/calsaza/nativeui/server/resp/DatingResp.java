/*
 * Read-only holder of a user's avatar URL and a link. No code here assigns either field.
 */
package cn.calsaza.nativeui.server.resp;

/**
 * 首页交友用户
 */
public class DatingResp {

    private String userAvatarUrl;

    private String link;

    public String getUserAvatarUrl() {
        return userAvatarUrl;
    }

    public String getLink() {
        return link;
    }
}
