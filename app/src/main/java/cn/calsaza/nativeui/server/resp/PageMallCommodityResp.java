/*
 * Holds one page of mall commodities and its paging data; pageCommodityList is null when the JSON
 * leaves it out.
 */
package cn.calsaza.nativeui.server.resp;

import java.util.List;

/**
 * 商品列表的一页
 */
public class PageMallCommodityResp {

    private PageInfoResp pageInfo;

    private List<MallCommodityItemResp> pageCommodityList;

    public PageInfoResp getPageInfo() {
        return pageInfo;
    }

    public List<MallCommodityItemResp> getPageCommodityList() {
        return pageCommodityList;
    }
}
