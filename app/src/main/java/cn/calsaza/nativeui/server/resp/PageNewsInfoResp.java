/*
 * Holds one page of news rows with paging data; infoList is null when the JSON omits it.
 */
package cn.calsaza.nativeui.server.resp;

import java.util.List;

/**
 * 资讯列表的一页
 */
public class PageNewsInfoResp {

    private PageInfoResp pageInfo;

    private List<NewsInfoResp> infoList;

    public PageInfoResp getPageInfo() {
        return pageInfo;
    }

    public List<NewsInfoResp> getInfoList() {
        return infoList;
    }
}
