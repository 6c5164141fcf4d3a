package app.provider;

import com.umeng.socialize.PlatformConfig;

import java.util.Map;

import listener.ResultListener;

/**
 * 接收者：把服务端配置的微信、QQ、微博 appId 与密钥交给友盟分享 SDK。
 */
public class UmengConfigProvider {

    /**
     * @param params   "wxAppID"、"wxAppSecret"、"qqAppID"、"qqAppKey"、"weiboAppId"、"weiboAppSecret"
     * @param callback 不使用
     */
    public void init(Map<String, Object> params, ResultListener<Object> callback) {
        if (params == null) {
            return;
        }
        PlatformConfig.setWeixin(text(params, "wxAppID"), text(params, "wxAppSecret"));
        PlatformConfig.setQQZone(text(params, "qqAppID"), text(params, "qqAppKey"));
        PlatformConfig.setSinaWeibo(text(params, "weiboAppId"), text(params, "weiboAppSecret"), "");
    }

    private static String text(Map<String, Object> params, String key) {
        Object value = params.get(key);
        return value == null ? "" : value.toString();
    }
}
