/*
 * Holds one page of general labor job seekers with PageInfoResp paging data; infoList may be null
 * when absent.
 */
package cn.calsaza.nativeui.server.resp;

import java.util.List;

/**
 * 普工求职的一页
 */
public class PageRecruitGeneralLaborJobSearchResp {

    private PageInfoResp pageInfo;

    private List<RecruitGeneralLaborJobSearchResp> infoList;

    public PageInfoResp getPageInfo() {
        return pageInfo;
    }

    public List<RecruitGeneralLaborJobSearchResp> getInfoList() {
        return infoList;
    }
}
