/*
 * Holds one page of the group-buy ranking with paging data; rankTuanList is null when absent.
 */
package cn.calsaza.nativeui.server.resp;

import java.util.List;

/**
 * 团购排行的一页
 */
public class PageRankTuanInfoResp {

    private PageInfoResp pageInfo;

    private List<TuanCommodityItemResp> rankTuanList;

    public PageInfoResp getPageInfo() {
        return pageInfo;
    }

    public List<TuanCommodityItemResp> getRankTuanList() {
        return rankTuanList;
    }
}
