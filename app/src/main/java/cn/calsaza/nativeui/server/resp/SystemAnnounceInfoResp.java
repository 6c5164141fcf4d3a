/*
 * Holds one system notice: a title, content as markup, and a link, each returned exactly as
 * stored.
 */
package cn.calsaza.nativeui.server.resp;

/**
 * 系统公告
 */
public class SystemAnnounceInfoResp {

    private String title;

    // HTML 片段
    private String content;

    private String link;

    public String getTitle() {
        return title;
    }

    /**
     * Returns the raw markup; turning it into styled text is left to the caller.
     */
    public String getContent() {
        return content;
    }

    public String getLink() {
        return link;
    }
}
