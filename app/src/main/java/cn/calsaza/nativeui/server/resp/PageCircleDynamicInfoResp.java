/*
 * Holds one page of circle dynamics and its paging data; dynamicList may be null when the JSON
 * omits it.
 */
package cn.calsaza.nativeui.server.resp;

import java.util.List;

/**
 * 圈子动态的一页
 */
public class PageCircleDynamicInfoResp {

    private PageInfoResp pageInfo;

    private List<CircleDynamicInfoResp> dynamicList;

    public PageInfoResp getPageInfo() {
        return pageInfo;
    }

    public List<CircleDynamicInfoResp> getDynamicList() {
        return dynamicList;
    }
}
