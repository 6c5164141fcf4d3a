/*
 * Keeps city-related strings in one private SharedPreferences file, opened through the application
 * context so any Context reaches the same store. Every writer uses apply, which updates memory at
 * once and persists in the background. Several public methods only forward to saveCity, putCity,
 * clearAll or getLanguage under other names. Recent cities are held as a single JSON array string,
 * which addRecentCity reads, rebuilds and writes back whole.
 */
package app.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;

import cn.calsaza.nativeui.server.resp.LoginUserInfoResp;

/**
 * 城市缓存（单独的偏好文件 city_cache）：当前城市、按键保存的城市、最近城市、城市名、
 * 站点语言（地区）、登录用户及其城市。
 */
public class CityCacheHelper {

    private static final String FILE = "city_cache";
    private static final String KEY_CITY = "city";
    /**
     * Keyed cities are stored under "city." plus the caller's key, so key "home" becomes
     * "city.home". None of the fixed keys starts with "city.", so keyed entries stay apart from
     * them.
     */
    private static final String KEY_CITY_PREFIX = "city.";
    private static final String KEY_RECENT = "recent_cities";
    private static final String KEY_CITY_NAME = "city_name";
    private static final String KEY_REGION = "region";
    private static final String KEY_USER_CITY = "user_city";
    private static final String KEY_LOGIN_USER = "login_user";
    private static final String KEY_LOGIN_CITY = "login_city";

    /**
     * 最近城市最多保存的个数
     */
    public static final int MAX_RECENT = 10;

    private static final String DEFAULT_LANGUAGE = "zh-CN";

    private CityCacheHelper() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static void saveCity(Context context, String cityJson) {
        if (context == null) {
            return;
        }
        // A null cityJson removes the entry, since SharedPreferences treats putString with null
        // like remove.
        prefs(context).edit().putString(KEY_CITY, cityJson).apply();
    }

    public static void saveCityJson(Context context, String cityJson) {
        saveCity(context, cityJson);
    }

    /**
     * 以 key 再保存一份城市；key 为空时不保存
     */
    public static void putCity(Context context, String key, String cityJson) {
        if (context == null || TextUtils.isEmpty(key)) {
            return;
        }
        prefs(context).edit().putString(KEY_CITY_PREFIX + key, cityJson).apply();
    }

    public static void saveCityByKey(Context context, String key, String cityJson) {
        putCity(context, key, cityJson);
    }

    public static void saveCityForKey(Context context, String key, String cityJson) {
        putCity(context, key, cityJson);
    }

    public static void saveCityJsonWithKey(Context context, String key, String cityJson) {
        putCity(context, key, cityJson);
    }

    /**
     * 加到最近城市的最前面（已有的相同城市先移除），最多保留 {@link #MAX_RECENT} 个
     */
    public static void addRecentCity(Context context, String cityJson) {
        if (context == null || TextUtils.isEmpty(cityJson)) {
            return;
        }
        // Example: stored ["A","B","C"] plus "B" gives ["B","A","C"]. The new entry goes first and
        // its old copy is skipped. Copying stops once MAX_RECENT entries are held, dropping the
        // oldest.
        JSONArray recent = readRecent(context);
        JSONArray updated = new JSONArray();
        updated.put(cityJson);
        for (int i = 0; i < recent.length() && updated.length() < MAX_RECENT; i++) {
            String item = recent.optString(i);
            // Duplicates are matched by exact JSON text, so the same city serialized with a
            // different field order is kept twice.
            if (!cityJson.equals(item)) {
                updated.put(item);
            }
        }
        prefs(context).edit().putString(KEY_RECENT, updated.toString()).apply();
    }

    private static JSONArray readRecent(Context context) {
        String json = prefs(context).getString(KEY_RECENT, "");
        // Missing or unparsable data yields an empty array, so the next addRecentCity overwrites
        // it with a fresh list.
        if (TextUtils.isEmpty(json)) {
            return new JSONArray();
        }
        try {
            return new JSONArray(json);
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    public static void clearAll(Context context) {
        if (context == null) {
            return;
        }
        // Clears every key in the file, including the region and login user, so getLanguage falls
        // back to "zh-CN" afterwards.
        prefs(context).edit().clear().apply();
    }

    public static void clearCityCache(Context context) {
        clearAll(context);
    }

    public static void updateCity(Context context, String cityName) {
        if (context == null) {
            return;
        }
        prefs(context).edit().putString(KEY_CITY_NAME, cityName == null ? "" : cityName).apply();
    }

    /**
     * 用户所在城市：cityName 为空时保持 currentCity
     */
    public static void updateUserCity(Context context, String currentCity, String cityName) {
        if (context == null) {
            return;
        }
        // Example: currentCity "X" with an empty cityName stores "X"; if both are null, "" is
        // stored.
        String city = TextUtils.isEmpty(cityName) ? currentCity : cityName;
        prefs(context).edit().putString(KEY_USER_CITY, city == null ? "" : city).apply();
    }

    /**
     * 记下登录用户（JSON）和登录时的城市
     */
    public static void updateLoginUser(Context context, String currentCity, LoginUserInfoResp user) {
        if (context == null) {
            return;
        }
        // Both keys go into one edit, so the user and the city are written together; a null user
        // stores "" instead of Gson output.
        prefs(context).edit()
                .putString(KEY_LOGIN_USER, user == null ? "" : new Gson().toJson(user))
                .putString(KEY_LOGIN_CITY, currentCity == null ? "" : currentCity)
                .apply();
    }

    /**
     * 站点语言（地区），例如 "zh-CN"
     */
    public static void updateRegion(Context context, String region) {
        if (context == null) {
            return;
        }
        prefs(context).edit().putString(KEY_REGION, region == null ? "" : region).apply();
    }

    /**
     * 站点语言，没有设置时为 "zh-CN"
     */
    public static String getLanguage(Context context) {
        if (context == null) {
            return DEFAULT_LANGUAGE;
        }
        String region = prefs(context).getString(KEY_REGION, "");
        // An empty stored value, such as one written by updateRegion(null), also falls back to the
        // default.
        return TextUtils.isEmpty(region) ? DEFAULT_LANGUAGE : region;
    }

    public static String getSiteLanguage(Context context) {
        return getLanguage(context);
    }
}
