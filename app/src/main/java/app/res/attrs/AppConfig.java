/*
 * Hands out API and SDK keys through one shared instance; each getter re-reads its system property
 * on every call, so a property set or changed later is seen by the next call.
 */
package app.res.attrs;

/**
 * 应用的密钥配置（接口 appKey/appToken、一键登录和实人认证的 SDK 密钥、友盟 appKey）。
 * <br/>
 * 各值是设置：系统属性 app.appKey、app.appToken、app.authSdkInfo、app.verifySecret、
 * app.umengAppKey，未设置时为空字符串。
 */
public class AppConfig {

    /**
     * Created eagerly when the class loads; the private constructor keeps it the only instance.
     */
    private static final AppConfig INSTANCE = new AppConfig();

    private AppConfig() {
    }

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    /**
     * Callers can test the result with isEmpty() and need no null check.
     */
    private static String setting(String name) {
        String value = System.getProperty(name);
        return value == null ? "" : value;
    }

    public String getAppKey() {
        return setting("app.appKey");
    }

    public String getAppToken() {
        return setting("app.appToken");
    }

    /**
     * 一键登录 SDK 的密钥
     */
    public String getAuthSdkInfo() {
        return setting("app.authSdkInfo");
    }

    /**
     * 认证 SDK 的密钥
     */
    public String getVerifySecret() {
        return setting("app.verifySecret");
    }

    public String getUmengAppKey() {
        return setting("app.umengAppKey");
    }
}
