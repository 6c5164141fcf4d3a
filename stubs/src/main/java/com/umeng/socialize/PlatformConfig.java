/*
 * Stand-in for com.umeng.socialize.PlatformConfig of the UMeng share SDK: the app keys of the
 * share platforms, kept as given (no platform is reached with them here).
 */
package com.umeng.socialize;

public class PlatformConfig {

    /**
     * These keys are only stored and nothing here reads them, while in the UMeng SDK they
     * configure the platforms that share and login use.
     */
    private static String weixinAppId;
    private static String weixinAppSecret;
    private static String qqAppId;
    private static String qqAppKey;
    private static String sinaAppKey;
    private static String sinaAppSecret;
    private static String sinaRedirectUrl;

    public static void setWeixin(String appId, String appSecret) {
        weixinAppId = appId;
        weixinAppSecret = appSecret;
    }

    public static void setQQZone(String appId, String appKey) {
        qqAppId = appId;
        qqAppKey = appKey;
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
        sinaAppKey = appKey;
        sinaAppSecret = appSecret;
        sinaRedirectUrl = redirectUrl;
    }
}
