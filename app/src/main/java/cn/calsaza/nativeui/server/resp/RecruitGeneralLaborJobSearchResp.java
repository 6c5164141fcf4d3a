/*
 * Holds one general-labor job seeker: an id, the wanted position in title, a name, a phone and a
 * link, each returned unchanged.
 */
package cn.calsaza.nativeui.server.resp;

/**
 * 普工求职信息
 */
public class RecruitGeneralLaborJobSearchResp {

    private String id;

    // 求职意向
    private String title;

    private String username;

    /**
     * The phone is a string, so formatting and leading zeros reach the caller untouched.
     */
    private String phone;

    private String url;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUsername() {
        return username;
    }

    public String getPhone() {
        return phone;
    }

    public String getUrl() {
        return url;
    }
}
