/*
 * Unlike the read-only content classes beside it, this friend-request holder is mutable: each
 * field has both a getter and a setter, so callers can fill or change it.
 */
package cn.calsaza.nativeui.common.kumanIM;

/**
 * A private friend-request message (fastjson from the history): the request text, the sender
 * and the time it was sent.
 */
public class PrivateApplyMsg {

    private String content;

    private String sendId;

    /**
     * The time is kept as text; no parsing or format check happens here.
     */
    private String time;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSendId() {
        return sendId;
    }

    public void setSendId(String sendId) {
        this.sendId = sendId;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
