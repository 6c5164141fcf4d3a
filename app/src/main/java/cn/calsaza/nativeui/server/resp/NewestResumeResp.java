/*
 * Holds one latest resume for the home page: name, avatar, desired position and url, all kept as
 * strings.
 */
package cn.calsaza.nativeui.server.resp;

/**
 * 首页最新简历
 */
public class NewestResumeResp {

    private String name;

    private String avatar;

    // 求职意向
    private String position;

    private String url;

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getPosition() {
        return position;
    }

    public String getUrl() {
        return url;
    }
}
