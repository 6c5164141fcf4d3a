/*
 * Read-only user profile. The raw userType and level ints are not exposed; they are turned into
 * boolean checks instead.
 */
package cn.calsaza.nativeui.server.resp;

/**
 * 用户信息
 */
public class HNUserInfoResp {

    private String userId;

    private String username;

    private String nickname;

    private String photo;

    // 1：个人用户；2：企业用户
    private int userType;

    // 会员等级，0 为非会员
    private int level;

    public String getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPhoto() {
        return photo;
    }

    /**
     * A userType of 0, the default when the value is absent, makes both this and isEnterpriseUser
     * false.
     */
    public boolean isPersonalUser() {
        return userType == 1;
    }

    public boolean isEnterpriseUser() {
        return userType == 2;
    }

    /**
     * Any positive level counts as VIP, so 3 is VIP, while 0 or a negative value is not.
     */
    public boolean isVipUser() {
        return level > 0;
    }
}
