/*
 * Read-only login result carrying the user id plus the access and refresh tokens. None of them is
 * validated or stored by this class.
 */
package cn.calsaza.nativeui.server.resp;

/**
 * 登录成功后网页传来的用户和令牌
 */
public class LoginUserInfoResp {

    private String userId;

    private String accessToken;

    private String refreshToken;

    public String getUserId() {
        return userId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }
}
