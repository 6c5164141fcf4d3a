/*
 * Shared by all message models. Each subclass constructor sets the type, and ChatAdapter switches
 * on it to choose a view block and a cast. Only status can change after construction: it starts as
 * SUCCESS, and ChatAdapter moves sent rows to LOADING and later to their final state.
 */
package cn.calsaza.uikit.ui.chat.model;

/**
 * Base of a chat row's content: what kind of message it is, the avatar shown beside it and its
 * sending state.
 */
public abstract class ChatContent {

    /**
     * 消息内容类型
     */
    public enum ContentType {
        TEXT,
        IMAGE,
        VOICE,
        VIDEO,
        LOCATION,
        LINK,
        REC_FRIEND,
        APPLY
    }

    /**
     * 消息发送状态
     */
    public enum MsgStatus {
        LOADING,
        SUCCESS,
        FAILED
    }

    private final ContentType type;

    private final String avatar;

    private MsgStatus status = MsgStatus.SUCCESS;

    protected ChatContent(ContentType type, String avatar) {
        this.type = type;
        this.avatar = avatar;
    }

    public ContentType getType() {
        return type;
    }

    public String getAvatar() {
        return avatar;
    }

    public MsgStatus getStatus() {
        return status;
    }

    public void setStatus(MsgStatus status) {
        this.status = status;
    }
}
