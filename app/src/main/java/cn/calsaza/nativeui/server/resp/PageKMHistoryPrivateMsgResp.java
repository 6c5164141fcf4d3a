/*
 * Holds one page of private chat history as KumanMessage objects with PageInfoResp paging data;
 * the list may be null.
 */
package cn.calsaza.nativeui.server.resp;

import java.util.List;

import cn.calsaza.nativeui.common.kumanIM.KumanMessage;

/**
 * 私聊历史消息的一页
 */
public class PageKMHistoryPrivateMsgResp {

    private PageInfoResp pageInfo;

    private List<KumanMessage> pageMsgList;

    public PageInfoResp getPageInfo() {
        return pageInfo;
    }

    public List<KumanMessage> getPageMsgList() {
        return pageMsgList;
    }
}
