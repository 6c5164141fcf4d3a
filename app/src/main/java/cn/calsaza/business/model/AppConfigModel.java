/*
 * Holds the server's app config as parsed by Gson, with read-only getters for every field. Missing
 * booleans read false and missing numbers 0, while missing objects, lists and texts read null, so
 * callers check nested blocks such as currency, guide, login and start-up ad before use. Two
 * getters do work: getPrivacy turns the agreements into one JSON text, and isModuleNative tests
 * the native module list.
 */
package cn.calsaza.business.model;

import com.google.gson.JsonElement;

import java.util.List;

import cn.calsaza.nativeui.server.resp.SiteCityResp;

/**
 * App config from the server (Gson), stored as JSON by AppPreferences: host, home skin, map type,
 * language, currency, login keys, start-up ad, guide pages, privacy texts and the feature switches.
 */
public class AppConfigModel {

    /**
     * 站点地址，如 https://host
     */
    private String basHost;

    /**
     * 首页风格：skin1...skin6、diy，或一个模块编码
     */
    private String homeSkin;

    /**
     * 地图类型：baidu、amap、google、tmap
     */
    private String currentMapType;

    private String language;

    private String timeZoneName;

    /**
     * 会员中心地址
     */
    private String userIndex;

    /**
     * 隐私协议：名称 -> 链接，JSON 对象或其文本
     */
    private JsonElement privacy;

    private String rewardProtocol;

    private String wechatName;

    private String wechatQrImage;

    private String wxMiniProgramId;

    /**
     * 页面置灰：0 不置灰，1 首页，其它值见 BaseActivity
     */
    private int sitePageGrayValue;

    private int shopPageType;

    /**
     * 允许下载的域名
     */
    private List<String> secureDomainList;

    /**
     * 以原生页面打开的模块编码
     */
    private List<String> nativeModules;

    private boolean exitAfterDisagreePrivacy;

    private boolean openOneKeyLogin;

    private boolean openSiteCityLocate;

    /**
     * 审核中
     */
    private boolean review;

    /**
     * 关闭商家入驻
     */
    private boolean turnOffBusiness;

    /**
     * 单城市站点
     */
    private boolean singleSiteCity;

    private SiteCityResp siteCity;

    private AppCurrency appCurrency;

    private AppGuide appGuide;

    private AppLogin appLoginConnect;

    private AppStarted appStarted;

    public String getBasHost() {
        return basHost;
    }

    public String getHomeSkin() {
        return homeSkin;
    }

    public String getCurrentMapType() {
        return currentMapType;
    }

    public String getLanguage() {
        return language;
    }

    public String getTimeZoneName() {
        return timeZoneName;
    }

    public String getUserIndex() {
        return userIndex;
    }

    /**
     * The agreements as JSON object text, whether the server sent the object itself or its text.
     */
    public String getPrivacy() {
        // A JSON null and an absent field both give null. For an object such as {"a":"u"},
        // toString gives that object text; for a string primitive holding the same text,
        // getAsString returns it without the outer quotes, so both forms reach the caller alike.
        if (privacy == null || privacy.isJsonNull()) {
            return null;
        }
        return privacy.isJsonPrimitive() ? privacy.getAsString() : privacy.toString();
    }

    public String getRewardProtocol() {
        return rewardProtocol;
    }

    public String getWechatName() {
        return wechatName;
    }

    public String getWechatQrImage() {
        return wechatQrImage;
    }

    public String getWxMiniProgramId() {
        return wxMiniProgramId;
    }

    public int getSitePageGrayValue() {
        // Reads 0 both when the server sends 0 and when the field is missing, so a missing value
        // means no graying.
        return sitePageGrayValue;
    }

    public int getShopPageType() {
        return shopPageType;
    }

    /**
     * Returns the parsed list itself, not a copy; null when the config has no domain list.
     */
    public List<String> getSecureDomainList() {
        return secureDomainList;
    }

    /**
     * A module opens natively only when its code is in the config's native module list; an empty
     * code or a missing list means the H5 page.
     */
    public boolean isModuleNative(String module) {
        // Each check short-circuits, so a null or empty code and a null list never reach contains;
        // for example "job" with the list ["job","info"] gives true, and "job" with no list gives
        // false.
        return module != null && !module.isEmpty() && nativeModules != null && nativeModules.contains(module);
    }

    public boolean isExitAfterDisagreePrivacy() {
        return exitAfterDisagreePrivacy;
    }

    public boolean isOpenOneKeyLogin() {
        return openOneKeyLogin;
    }

    public boolean isOpenSiteCityLocate() {
        return openSiteCityLocate;
    }

    public boolean isReview() {
        return review;
    }

    public boolean isTurnOffBusiness() {
        return turnOffBusiness;
    }

    public boolean isSingleSiteCity() {
        return singleSiteCity;
    }

    /**
     * Returns the city object, separate from the isSingleSiteCity flag; it is null whenever the
     * config leaves it out, whatever the flag says.
     */
    public SiteCityResp getSingleSiteCity() {
        return siteCity;
    }

    public AppCurrency getAppCurrency() {
        return appCurrency;
    }

    public AppGuide getAppGuide() {
        return appGuide;
    }

    public AppLogin getAppLoginConnect() {
        return appLoginConnect;
    }

    public AppStarted getAppStarted() {
        return appStarted;
    }
}
