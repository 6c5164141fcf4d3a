/*
 * Carries one featured employer for the home page: its name, its logo and its link, all plain
 * strings with no checks.
 */
package cn.calsaza.nativeui.server.resp;

/**
 * 首页名企招聘
 */
public class RecruitEnterpriseResp {

    private String companyName;

    private String companyLogo;

    /**
     * The link is stored and returned unchanged; nothing here checks that it is well formed.
     */
    private String url;

    public String getCompanyName() {
        return companyName;
    }

    public String getCompanyLogo() {
        return companyLogo;
    }

    public String getUrl() {
        return url;
    }
}
