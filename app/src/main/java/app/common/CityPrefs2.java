package app.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.webkit.CookieManager;

import config.HostConfig;

/**
 * 当前城市（JSON）、定位城市和待处理城市键的保存，以及网页的城市、语言 Cookie 的同步。
 * <br/>
 * 网页 Cookie：siteCity（当前城市 JSON）和 lang（语言），写在页面地址和站点地址上。
 */
public class CityPrefs2 {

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

    private CityPrefs2() {
    }

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    // ------------------------------------------------------------------ 城市

    /**
     * 保存当前城市
     */
    public static void saveCity(Context context, String city) {
        currentCity = city;
        if (context == null) {
            return;
        }
        if (city == null) {
            prefs(context).edit().remove(KEY_CITY).apply();
        } else {
            prefs(context).edit().putString(KEY_CITY, city).apply();
        }
    }

    public static void saveCityJson(Context context, String cityJson) {
        saveCity(context, cityJson);
    }

    /**
     * 本进程中最近保存的城市，没有时为空字符串
     */
    public static String getCurrentCity() {
        return currentCity == null ? "" : currentCity;
    }

    public static void clearCity(Context context) {
        saveCity(context, null);
    }

    public static void clearCityJson(Context context) {
        clearCity(context);
    }

    /**
     * 保存定位得到的城市；null 清除
     */
    public static void saveLocationCity(Context context, String city) {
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
        cityKey = key;
    }

    /**
     * 设置待处理城市的键（null 清除）
     */
    public static void clearPendingCity(Context context, String key) {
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
        return COOKIE_CITY + "=" + city + "; " + COOKIE_LANGUAGE + "=" + language;
    }

    /**
     * 记下当前页面地址并为它同步 Cookie
     */
    public static void setCurrentUrl(Context context, String url) {
        if (context == null) {
            return;
        }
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
        setCookie(prefs(context).getString(KEY_CURRENT_URL, ""), COOKIE_LANGUAGE, language == null ? "" : language);
    }

    public static void syncLanguageCookie(Context context, String language) {
        syncLanguage(context, language);
    }

    private static void setCookie(String url, String name, String value) {
        CookieManager manager = CookieManager.getInstance();
        String cookie = name + "=" + (value == null ? "" : value) + "; path=/";
        String site = HostConfig.getInstance().getBaseUrl();
        manager.setCookie(site, cookie);
        if (!TextUtils.isEmpty(url) && Uri.parse(url).getHost() != null && !url.startsWith(site)) {
            manager.setCookie(url, cookie);
        }
        manager.flush();
    }
}
