/*
 * Reads the system property on each call, returning an empty string when it is unset.
 */
package cn.calsaza;

import android.content.Context;

/**
 * 微信开放平台配置：AppID 是设置（系统属性 app.wxAppId），未设置时为空字符串。
 */
public class WeChatConfig {

    private WeChatConfig() {
    }

    public static String getWxAppId(Context context) {
        String value = System.getProperty("app.wxAppId");
        return value == null ? "" : value;
    }
}
