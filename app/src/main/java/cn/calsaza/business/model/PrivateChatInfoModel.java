/*
 * Mutable bean that fastjson fills through its setters; both ids stay text and read null when the
 * request leaves them out.
 */
package cn.calsaza.business.model;

/**
 * JS "invokePrivateChat" request (fastjson): the sending user and the user to chat with.
 */
public class PrivateChatInfoModel {

    private String sendId;

    private String targetId;

    public String getSendId() {
        return sendId;
    }

    public void setSendId(String sendId) {
        this.sendId = sendId;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }
}
