/*
 * Holds one general-labor hiring post: an id, the position in title, a contact name, a phone and a
 * link.
 */
package cn.calsaza.nativeui.server.resp;

/**
 * 普工招聘信息
 */
public class RecruitGeneralLaborRecruitmentResp {

    private String id;

    // 招聘岗位
    private String title;

    /**
     * The contact is held in contactUsername, while the job seeker class uses username, so the two
     * types do not share field names.
     */
    private String contactUsername;

    private String phone;

    private String url;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContactUsername() {
        return contactUsername;
    }

    public String getPhone() {
        return phone;
    }

    public String getUrl() {
        return url;
    }
}
