/*
 * Holds one page of recruitment positions with paging data; positionList is null when the JSON
 * omits it.
 */
package cn.calsaza.nativeui.server.resp;

import java.util.List;

/**
 * 招聘职位的一页
 */
public class PageRecruitPositionResp {

    private PageInfoResp pageInfo;

    private List<RecruitPositionResp> positionList;

    public PageInfoResp getPageInfo() {
        return pageInfo;
    }

    public List<RecruitPositionResp> getPositionList() {
        return positionList;
    }
}
