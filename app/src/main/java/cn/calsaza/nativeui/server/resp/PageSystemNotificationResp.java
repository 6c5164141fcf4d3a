/*
 * Holds one page of system notifications with paging data and the total unread count, and exposes
 * the first list entry as the latest notice.
 */
package cn.calsaza.nativeui.server.resp;

import java.util.List;

/**
 * 系统通知的一页
 */
public class PageSystemNotificationResp {

    private PageInfoResp pageInfo;

    // 未读总数
    private int unreadCount;

    private List<SystemNotificationResp> systemNotificationList;

    public PageInfoResp getPageInfo() {
        return pageInfo;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public List<SystemNotificationResp> getSystemNotificationList() {
        return systemNotificationList;
    }

    /**
     * 最新一条通知（列表第一条）；没有通知时为 null
     */
    public SystemNotificationResp getDefaultSystemNotification() {
        if (systemNotificationList == null || systemNotificationList.isEmpty()) {
            return null;
        }
        // Relies on the server listing the newest notice first; no sorting is done here.
        return systemNotificationList.get(0);
    }
}
