/*
 * Holds one page of forum posts as PostResp items with paging data; the list may be null.
 */
package cn.calsaza.nativeui.server.resp;

import java.util.List;

/**
 * 帖子列表的一页
 */
public class PagePostInfoResp {

    private PageInfoResp pageInfo;

    private List<PostResp> infoList;

    public PageInfoResp getPageInfo() {
        return pageInfo;
    }

    public List<PostResp> getInfoList() {
        return infoList;
    }
}
