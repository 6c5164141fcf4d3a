/*
 * Holds one page of general labor recruitment posts with PageInfoResp paging data; infoList may be
 * null when absent.
 */
package cn.calsaza.nativeui.server.resp;

import java.util.List;

/**
 * 普工招聘的一页
 */
public class PageRecruitGeneralLaborRecruitmentResp {

    private PageInfoResp pageInfo;

    private List<RecruitGeneralLaborRecruitmentResp> infoList;

    public PageInfoResp getPageInfo() {
        return pageInfo;
    }

    public List<RecruitGeneralLaborRecruitmentResp> getInfoList() {
        return infoList;
    }
}
