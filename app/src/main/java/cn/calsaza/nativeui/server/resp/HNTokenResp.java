/*
 * Read-only connection details for instant messaging: a token, the server address to connect to
 * and an access key id. Nothing here assigns or checks them.
 */
package cn.calsaza.nativeui.server.resp;

/**
 * 即时通讯的连接令牌
 */
public class HNTokenResp {

    private String token;

    // 连接地址
    private String server;

    private String accessKeyId;

    public String getToken() {
        return token;
    }

    public String getServer() {
        return server;
    }

    public String getAccessKeyId() {
        return accessKeyId;
    }
}
