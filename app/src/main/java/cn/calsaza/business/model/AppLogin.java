/*
 * Each platform block stays a fastjson JSONObject, read by key when needed; a block is null when
 * the config omits that platform.
 */
package cn.calsaza.business.model;

import com.alibaba.fastjson.JSONObject;

/**
 * Third-party login keys of the app config: one object per platform, read by key ("appid",
 * "appkey", "appsecret", "akey", "skey").
 */
public class AppLogin {

    private JSONObject QQ;

    private JSONObject wechat;

    private JSONObject sina;

    public JSONObject getQQ() {
        return QQ;
    }

    public JSONObject getWechat() {
        return wechat;
    }

    public JSONObject getSina() {
        return sina;
    }
}
