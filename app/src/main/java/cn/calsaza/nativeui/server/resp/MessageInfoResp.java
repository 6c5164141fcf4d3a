/*
 * Read-only row of a conversation list. It pairs the current and peer user ids with display data
 * and an unread count. Only unreadCount can change after creation, through its setter, so a row
 * can be updated in place without building a new object.
 */
package cn.calsaza.nativeui.server.resp;

/**
 * 即时通讯会话（好友消息列表的一行）
 */
public class MessageInfoResp {

    // 当前用户
    private String sendUserId;

    // 对方
    private String targetUserId;

    private String nickname;

    private String avatar;

    private String lastMessage;

    /**
     * lastTime is a string, and no time format is enforced here.
     */
    private String lastTime;

    private int unreadCount;

    public String getSendUserId() {
        return sendUserId;
    }

    public String getTargetUserId() {
        return targetUserId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public String getLastTime() {
        return lastTime;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    /**
     * Accepts any int, including negative values, without a range check.
     */
    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }
}
