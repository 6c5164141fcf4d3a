/*
 * Keeps the user's city in the default SharedPreferences in two separate forms. The first is a
 * Gson-serialized SiteCityResp, backed by separate domain, ID and name keys that the getters read
 * only when no JSON is stored. The second is a raw city string under KEY_CITY, mirrored into an
 * in-memory field and pushed into WebView cookies. Cookie sync reads the stored city and language
 * and writes them through CookieManager on the HostConfig base URL, and also on the given page URL
 * when that URL has a host and lies outside the base URL. The pending-city key lives only in
 * memory.
 */
package app.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.webkit.CookieManager;

import cn.calsaza.business.model.AppConfigModel;
import cn.calsaza.nativeui.server.resp.SiteCityResp;

import com.google.gson.Gson;

import config.HostConfig;

/**
 * Stores the selected city both as a SiteCityResp JSON and as separate domain, ID and name keys.
 * <br/>
 * 当前城市（JSON）、定位城市和待处理城市键的保存，以及网页的城市、语言 Cookie 的同步。
 * <br/>
 * 网页 Cookie：siteCity（当前城市 JSON）和 lang（语言），写在页面地址和站点地址上。
 */
public class CityPrefs {

    /**
     * 获取当前城市域名
     */
    public static String getDomain(Context context) {
        // The JSON copy wins over the separate key: with JSON holding domain "a" and the key
        // holding "b", the result is "a".
        SiteCityResp siteCity = getSiteCity(context);
        SharedPreferences sp = getPreferences(context);
        String sp_domain = sp.getString("app city domain", "");
        String app_domain = "";
        // The separate key is read only when no JSON is stored. If JSON exists but its domain is
        // empty, "" is returned and the saved key is ignored.
        if (siteCity == null) {
            app_domain = sp_domain;
        } else if (!TextUtils.isEmpty(siteCity.getDomain())) {
            app_domain = siteCity.getDomain();
        }
        return app_domain;
    }

    /**
     * 获取当前城市ID
     */
    public static String getCityId(Context context) {
        SiteCityResp siteCity = getSiteCity(context);
        SharedPreferences sp = getPreferences(context);
        // Both a missing key and an empty ID inside stored JSON yield "0", so callers cannot tell
        // "no city" from a city with ID "0".
        String sp_City_Id = sp.getString("app city id", "0");
        String app_city_id = "0";
        if (siteCity == null) {
            app_city_id = sp_City_Id;
        } else if (!TextUtils.isEmpty(siteCity.getCityId())) {
            app_city_id = siteCity.getCityId();
        }
        return app_city_id;
    }

    /**
     * 获取当前城市Name
     */
    public static String getCityName(Context context) {
        SiteCityResp siteCity = getSiteCity(context);
        SharedPreferences sp = getPreferences(context);
        String sp_City_Name = sp.getString("app city name", "");
        String app_getChineseName = "";
        // Same precedence as getDomain: a stored JSON with an empty name gives "" even when the
        // separate name key holds a value.
        if (siteCity == null) {
            app_getChineseName = sp_City_Name;
        } else if (!TextUtils.isEmpty(siteCity.getChineseName())) {
            app_getChineseName = siteCity.getChineseName();
        }
        return app_getChineseName;
    }

    /**
     * 获得当前的城市，可能为null的
     */
    public static SiteCityResp getSiteCity(Context context) {
        SharedPreferences preferences = getPreferences(context);
        if (preferences == null) {
            return null;
        }
        String currentCityJson = preferences.getString("SiteCityUtils.currentCityJson", "");
        // Nothing saved yet, or an empty string saved, both mean "no current city".
        if (TextUtils.isEmpty(currentCityJson)) {
            return null;
        }
        // Malformed stored JSON makes Gson throw here rather than return null.
        return new Gson().fromJson(currentCityJson, SiteCityResp.class);
    }

    /**
     * 获取最后检测时间
     */
    public static long getLastCheckTime(Context context) {
        // Returns 0 when no check time was ever saved.
        return getPreferences(context).getLong("last check city timeMillis", 0);
    }

    /**
     * Uses the passed context directly, while prefs() below uses the application context; both
     * resolve to the same default preferences file.
     */
    private static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean isSingleSiteCity(Context context) {
        AppConfigModel appConfig = AppPreferences.getAppConfig(context);
        // False when no app config has been stored.
        return appConfig != null && appConfig.isSingleSiteCity();
    }

    /**
     * 保存选择的城市 domain
     */
    public static void saveDomain(Context context, String domain) {
        // apply() writes to disk asynchronously, but later reads in this process already see the
        // new value.
        getPreferences(context).edit().putString("app city domain", domain).apply();
    }

    /**
     * 保存选择的城市 CityId
     */
    public static void saveCityId(Context context, String cityId) {
        getPreferences(context).edit().putString("app city id", cityId).apply();
    }

    /**
     * 保存选择的城市 CityName
     */
    public static void saveCityName(Context context, String cityName) {
        getPreferences(context).edit().putString("app city name", cityName).apply();
    }

    /**
     * 保存当前的城市
     */
    public static void saveSiteCity(Context context, SiteCityResp siteCityResp) {
        // Null arguments are ignored, so this method cannot clear the stored JSON.
        if (context == null || siteCityResp == null) return;
        SharedPreferences preferences = getPreferences(context);
        if (preferences == null) {
            return;
        }
        String siteCityJson = new Gson().toJson(siteCityResp);
        preferences.edit()
                .putString("SiteCityUtils.currentCityJson", siteCityJson)
                .apply();
    }

    /**
     * 保存最后检测时间
     */
    public static void saveLastCheckTime(Context context, long lastCheckTimeMillis) {
        getPreferences(context)
                .edit()
                .putLong("last check city timeMillis", lastCheckTimeMillis)
                .apply();
    }

    private static final String KEY_CITY = "CityPrefs2.city";
    private static final String KEY_LOCATION_CITY = "CityPrefs2.locationCity";
    private static final String KEY_CURRENT_URL = "CityPrefs2.currentUrl";
    private static final String KEY_LANGUAGE = "language";

    /**
     * 定位城市在 CityCacheHelper 中的键
     */
    public static final String LOCATED_CITY_KEY = "located_city";

    private static final String COOKIE_CITY = "siteCity";
    private static final String COOKIE_LANGUAGE = "lang";

    /**
     * 本进程中最近保存的城市
     */
    private static volatile String currentCity;
    /**
     * 待处理城市的键：城市确定后以它为键再存一份，然后清除
     */
    private static volatile String cityKey;

    private CityPrefs() {
    }

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    // ------------------------------------------------------------------ 城市

    /**
     * 保存当前城市
     */
    public static void saveCity(Context context, String city) {
        // The in-memory copy is updated before the context check, so getCurrentCity reflects the
        // value even when nothing could be persisted.
        currentCity = city;
        if (context == null) {
            return;
        }
        // Null removes the key instead of storing it, so getCookie then falls back to "".
        if (city == null) {
            prefs(context).edit().remove(KEY_CITY).apply();
        } else {
            prefs(context).edit().putString(KEY_CITY, city).apply();
        }
    }

    public static void saveCityJson(Context context, String cityJson) {
        // Plain alias of saveCity; the JSON string is stored as-is under KEY_CITY.
        saveCity(context, cityJson);
    }

    /**
     * 本进程中最近保存的城市，没有时为空字符串
     */
    public static String getCurrentCity() {
        return currentCity == null ? "" : currentCity;
    }

    public static void clearCity(Context context) {
        // Goes through saveCity so that both the in-memory copy and the stored key are cleared.
        saveCity(context, null);
    }

    public static void clearCityJson(Context context) {
        clearCity(context);
    }

    /**
     * 保存定位得到的城市；null 清除
     */
    public static void saveLocationCity(Context context, String city) {
        // Unlike saveCity, no in-memory copy is kept; the value exists only in preferences.
        if (context == null) {
            return;
        }
        if (city == null) {
            prefs(context).edit().remove(KEY_LOCATION_CITY).apply();
        } else {
            prefs(context).edit().putString(KEY_LOCATION_CITY, city).apply();
        }
    }

    public static void saveLocatedCity(Context context, String city) {
        saveLocationCity(context, city);
    }

    /**
     * 定位城市的缓存键
     */
    public static String cacheKey() {
        return LOCATED_CITY_KEY;
    }

    /**
     * 待处理城市的键，没有时为 null
     */
    public static String getCityKey() {
        return cityKey;
    }

    public static void setCityKey(Context context, String key) {
        // The context is not used; the key lives only in this volatile field and is lost when the
        // process restarts.
        cityKey = key;
    }

    /**
     * 设置待处理城市的键（null 清除）
     */
    public static void clearPendingCity(Context context, String key) {
        // Has the same effect as setCityKey; passing null is how the pending key is cleared.
        cityKey = key;
    }

    // ------------------------------------------------------------------ Cookie

    /**
     * 接口请求带的 Cookie
     */
    public static String getCookie(Context context) {
        if (context == null) {
            return "";
        }
        SharedPreferences sp = prefs(context);
        String city = sp.getString(KEY_CITY, "");
        String language = sp.getString(KEY_LANGUAGE, "zh-CN");
        // With city "X" and no saved language, this returns "siteCity=X; lang=zh-CN"; with no city
        // it returns "siteCity=; lang=zh-CN".
        return COOKIE_CITY + "=" + city + "; " + COOKIE_LANGUAGE + "=" + language;
    }

    /**
     * 记下当前页面地址并为它同步 Cookie
     */
    public static void setCurrentUrl(Context context, String url) {
        if (context == null) {
            return;
        }
        // The URL is saved first so that a later syncLanguage targets the same page; null is
        // stored as "".
        prefs(context).edit().putString(KEY_CURRENT_URL, url == null ? "" : url).apply();
        syncCookies(context, url);
    }

    /**
     * 把城市和语言 Cookie 写到页面地址和站点地址上
     */
    public static void syncCookies(Context context, String url) {
        if (context == null) {
            return;
        }
        SharedPreferences sp = prefs(context);
        // Each cookie goes through setCookie on its own, so the base URL, page URL and flush are
        // handled twice per sync.
        setCookie(url, COOKIE_CITY, sp.getString(KEY_CITY, ""));
        setCookie(url, COOKIE_LANGUAGE, sp.getString(KEY_LANGUAGE, "zh-CN"));
    }

    public static void syncPageCookies(Context context, String url) {
        syncCookies(context, url);
    }

    public static void syncUrlCookie(Context context, String url) {
        syncCookies(context, url);
    }

    /**
     * 把语言 Cookie 写到当前页面地址和站点地址上
     */
    public static void syncLanguage(Context context, String language) {
        if (context == null) {
            return;
        }
        // Targets the URL last passed to setCurrentUrl; when none was saved, only the base URL
        // gets the cookie. The language is not persisted here, so getCookie and syncCookies still
        // read the stored value.
        setCookie(prefs(context).getString(KEY_CURRENT_URL, ""), COOKIE_LANGUAGE, language == null ? "" : language);
    }

    public static void syncLanguageCookie(Context context, String language) {
        syncLanguage(context, language);
    }

    private static void setCookie(String url, String name, String value) {
        CookieManager manager = CookieManager.getInstance();
        // Builds, for example, "lang=en; path=/"; the root path makes the cookie apply to every
        // path on the host.
        String cookie = name + "=" + (value == null ? "" : value) + "; path=/";
        String site = HostConfig.getInstance().getBaseUrl();
        manager.setCookie(site, cookie);
        // The second write is skipped for an empty URL, one without a parsable host, or one under
        // the base URL, which the first write already covers.
        if (!TextUtils.isEmpty(url) && Uri.parse(url).getHost() != null && !url.startsWith(site)) {
            manager.setCookie(url, cookie);
        }
        // Persists the cookie store right away instead of waiting for CookieManager's own sync.
        manager.flush();
    }
}
