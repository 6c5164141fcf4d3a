/*
 * Holds one page of classified entries with paging data; infoList is null when the JSON omits it.
 */
package cn.calsaza.nativeui.server.resp;

import java.util.List;

/**
 * 分类信息的一页
 */
public class PageResoldInfoResp {

    private PageInfoResp pageInfo;

    private List<ResoldInfoItemResp> infoList;

    public PageInfoResp getPageInfo() {
        return pageInfo;
    }

    public List<ResoldInfoItemResp> getInfoList() {
        return infoList;
    }
}
