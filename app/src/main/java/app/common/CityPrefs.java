package app.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import cn.calsaza.business.model.AppConfigModel;
import cn.calsaza.nativeui.server.resp.SiteCityResp;

import com.google.gson.Gson;

/**
 * Stores the selected city both as a SiteCityResp JSON and as separate domain, ID and name keys.
 */
public class CityPrefs {

    /**
     * 获取当前城市域名
     */
    public static String getDomain(Context context) {
        // If a saved city JSON exists it takes priority. The separate domain key is used only when
        // there is no JSON.
        SiteCityResp siteCity = getSiteCity(context);
        SharedPreferences sp = getPreferences(context);
        String sp_domain = sp.getString("app city domain", "");
        String app_domain = "";
        // When a city exists but has an empty domain, the result is "", and the saved key is not
        // used as a fallback.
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
        // Follows the same priority as getDomain, and uses "0" as the default when nothing is
        // found.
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
        // The name is taken from the city's Chinese name field, with the same priority rule.
        String sp_City_Name = sp.getString("app city name", "");
        String app_getChineseName = "";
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
        if (TextUtils.isEmpty(currentCityJson)) {
            return null;
        }
        // Malformed JSON makes Gson throw here. It does not return null.
        return new Gson().fromJson(currentCityJson, SiteCityResp.class);
    }

    /**
     * 获取最后检测时间
     */
    public static long getLastCheckTime(Context context) {
        // 0 means no check has been saved. A null Context throws here because getPreferences does
        // not check for null.
        return getPreferences(context).getLong("last check city timeMillis", 0);
    }

    private static SharedPreferences getPreferences(Context context) {
        // Unlike the other prefs classes, this does not check for a null Context. Only getSiteCity
        // and saveSiteCity guard against one.
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean isSingleSiteCity(Context context) {
        AppConfigModel appConfig = AppPreferences.getAppConfig(context);
        // A missing app config counts as not a single-site city.
        return appConfig != null && appConfig.isSingleSiteCity();
    }

    /**
     * 保存选择的城市 domain
     */
    public static void saveDomain(Context context, String domain) {
        // This writes only the separate key. getDomain still prefers a domain from a saved city
        // JSON.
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
        // A null city is ignored, so saving null does not clear the city saved earlier.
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

}
