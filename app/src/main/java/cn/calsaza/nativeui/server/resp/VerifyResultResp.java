/*
 * Holds only the user id returned by an identity check.
 */
package cn.calsaza.nativeui.server.resp;

/**
 * 身份验证（一键登录等）结果中的用户
 */
public class VerifyResultResp {

    private String userId;

    public String getUserId() {
        return userId;
    }
}
