/*
 * Holds one page of custom home business entries with PageInfoResp paging data; the list is null
 * when absent.
 */
package cn.calsaza.nativeui.server.resp;

import java.util.List;

/**
 * 自定义首页商家列表的一页
 */
public class PageCHomeListBusinessInfoResp {

    private PageInfoResp pageInfo;

    private List<CustomHomeListBusinessInfoResp> infoList;

    public PageInfoResp getPageInfo() {
        return pageInfo;
    }

    public List<CustomHomeListBusinessInfoResp> getInfoList() {
        return infoList;
    }
}
