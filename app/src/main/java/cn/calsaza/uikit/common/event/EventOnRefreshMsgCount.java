/*
 * Carries one int count, fixed at construction, that subscribers read through getMsgCount.
 */
package cn.calsaza.uikit.common.event;

/**
 * EventBus event: the number of unread messages changed.
 */
public class EventOnRefreshMsgCount {

    private final int msgCount;

    public EventOnRefreshMsgCount(int msgCount) {
        this.msgCount = msgCount;
    }

    public int getMsgCount() {
        return msgCount;
    }
}
