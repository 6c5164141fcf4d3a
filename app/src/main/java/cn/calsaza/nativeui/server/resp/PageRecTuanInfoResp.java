/*
 * Holds one page of recommended group-buy commodities with paging data; commodityList is null when
 * absent.
 */
package cn.calsaza.nativeui.server.resp;

import java.util.List;

/**
 * 推荐团购商品的一页
 */
public class PageRecTuanInfoResp {

    private PageInfoResp pageInfo;

    private List<TuanCommodityItemResp> commodityList;

    public PageInfoResp getPageInfo() {
        return pageInfo;
    }

    public List<TuanCommodityItemResp> getCommodityList() {
        return commodityList;
    }
}
