/*
 * Read-only pair of access and refresh tokens returned after a refresh. Neither token is checked
 * here.
 */
package cn.calsaza.nativeui.server.resp;

/**
 * 刷新后的登录令牌
 */
public class LoginTokenResp {

    private String accessToken;

    private String refreshToken;

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }
}
