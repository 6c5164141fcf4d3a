/*
 * Read-only holder of a photo reference and some text for a matchmaker card. No code here assigns
 * either field.
 */
package cn.calsaza.nativeui.server.resp;

/**
 * 首页交友红娘
 */
public class DatingMatcherResp {

    private String photo;

    private String content;

    public String getPhoto() {
        return photo;
    }

    public String getContent() {
        return content;
    }
}
