/*
 * Holds one page of SFCInfoResp entries with paging data; infoList is null when the JSON omits it.
 */
package cn.calsaza.nativeui.server.resp;

import java.util.List;

/**
 * 顺风车信息的一页
 */
public class PageSFCInfoResp {

    private PageInfoResp pageInfo;

    private List<SFCInfoResp> infoList;

    public PageInfoResp getPageInfo() {
        return pageInfo;
    }

    public List<SFCInfoResp> getInfoList() {
        return infoList;
    }
}
