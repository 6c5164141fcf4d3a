/*
 * Persists app-wide settings and cached server data in the default SharedPreferences file, each
 * value under its own fixed string key. Simple values are stored as booleans, ints, longs or
 * strings. Structured values such as tokens, the app config, the app version, the home popup
 * response and the currency config are serialized with Gson into JSON strings and parsed back on
 * read. Tokens are stored together with the time they were saved, and the staleness checks read
 * that record back. Getters return a default (false, 0, "", "zh-CN" or null) when the key is
 * absent, and most setters do nothing when the context is null.
 */
package app.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.calsaza.business.model.AppConfigModel;
import cn.calsaza.business.model.AppCurrency;
import cn.calsaza.business.model.AppVersion;
import cn.calsaza.nativeui.server.resp.CustomHomePopupWindowResp;

import com.aliyun.svideosdk.common.struct.recorder.CameraType;
import com.google.gson.Gson;

import e0.TokenInfo;
import f0.CurrencyConfig;

public class AppPreferences {

    /**
     * Wraps the token with the current System.currentTimeMillis() value in a TokenInfo and stores
     * it as JSON, overwriting any earlier access token; this stored record is what
     * isAccessTokenStale and getAccessTokenValue read back.
     */
    public static void saveAccessToken(Context context, String accessToken) {
        TokenInfo info = new TokenInfo(accessToken, System.currentTimeMillis());
        String json = new Gson().toJson(info);
        getPreferences(context).edit().putString("AppInfoUtils.requestAccessToken", json).apply();
    }

    /**
     * Resolves the default preferences through the application context, so callers reach the same
     * file whatever Context they pass; returns null for a null context, which the guarded methods
     * turn into a no-op or a default value.
     */
    private static SharedPreferences getPreferences(Context context) {
        if(context == null) return null;
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    /**
     * Clearing writes new TokenInfo records holding a null token instead of removing the keys, so
     * the stored JSON is never empty afterwards and the get...Info readers still parse a record,
     * stamped with the clearing time.
     */
    public static void clearAccessTokens(Context context) {
        saveAccessToken(context,null);
        saveRefreshToken(context, null);
    }

    public static void saveRefreshToken(Context context, String refreshToken) {
        TokenInfo info = new TokenInfo(refreshToken, System.currentTimeMillis());
        String json = new Gson().toJson(info);
        getPreferences(context).edit().putString("AppInfoUtils.requestRefreshToken", json).apply();
    }

    /**
     * Returns "" only when no refresh token record has ever been saved; otherwise it returns
     * whatever token the parsed record holds.
     */
    public static String getRefreshTokenValue(Context context) {
        TokenInfo tokenInfo = getRefreshTokenInfo(context);
        return tokenInfo == null ? "" : tokenInfo.getToken();
    }

    public static String getAccessTokenValue(Context context) {
        TokenInfo tokenInfo = getAccessTokenInfo(context);
        return tokenInfo == null ? "" : tokenInfo.getToken();
    }

    /**
     * Reports stale only when a record exists and TokenInfo.isExpired accepts the limit, where
     * 6840000 ms is 114 minutes; with no saved record the result is false, so a missing token has
     * to be detected through the token value instead.
     */
    public static boolean isAccessTokenStale(Context context) {
        TokenInfo tokenInfo = getAccessTokenInfo(context);
        return tokenInfo != null
                && tokenInfo.isExpired(
                /* expired after 6840000 ms (1.9 hours)*/
                 6840000L);
    }

    /**
     * 2592000000 ms is 30 × 24 × 3600 × 1000, i.e. 30 days; as with the access token, a missing
     * record yields false rather than stale.
     */
    public static boolean isRefreshTokenStale(Context context) {
        TokenInfo tokenInfo = getRefreshTokenInfo(context);
        return tokenInfo != null
                && tokenInfo.isExpired(
                /* expired after a month*/ 2592000000L);
    }

    public static void setShowPrivacyFlag(Context context, boolean showPrivacy) {
        if(context == null) {
            return;
        }
        SharedPreferences preferences = getPreferences(context);
        if(preferences != null) {
            preferences.edit().putBoolean("AppInfoUtils.spIsShowPrivacy", showPrivacy).apply();
        }
    }

    public static void setDeviceUniqueValue(Context context, String uniqueValue) {
        if(context == null) {
            return;
        }
        SharedPreferences preferences = getPreferences(context);
        if(preferences != null) {
            preferences.edit().putString("AppInfoUtils.spDeviceUniqueValue", uniqueValue).apply();
        }
    }

    /**
     * Reads and parses the stored config JSON on every call, and returns false when no config has
     * been saved; isNativeModuleEnabledIn avoids the repeated parse when a config is already at
     * hand.
     */
    public static boolean isNativeModuleEnabled(Context context, String moduleTag) {
        if (context == null) {
            return false;
        }
        AppConfigModel config = getAppConfig(context);
        return config != null && config.isModuleNative(moduleTag);
    }

    /**
     * Same check against a caller-supplied config; the context is only tested for null and is not
     * otherwise used.
     */
    public static boolean isNativeModuleEnabledIn(Context context, String moduleTag, AppConfigModel config) {
        if (context == null) {
            return false;
        }
        return config != null && config.isModuleNative(moduleTag);
    }

    public static void setH5Language(Context context, String language) {
        if(context == null) {
            return;
        }
        SharedPreferences preferences = getPreferences(context);
        if(preferences != null)
            preferences.edit().putString("AppInfoUtils.h5language", language).apply();
    }

    public static void setMallRedirectPageType(Context context, int mallRedirectPageType) {
        if(context == null) {
            return;
        }
        SharedPreferences preferences = getPreferences(context);
        if(preferences != null)
            preferences.edit().putInt("AppInfoUtils.mallRedirectToPageType", mallRedirectPageType).apply();
    }

    /**
     * Stores the enum ordinal, so the saved number only has meaning against the constant order of
     * the video SDK's CameraType; getRecordCameraType decodes it.
     */
    public static void setRecordCameraType(Context context, CameraType type) {
        if(context == null) {
            return;
        }
        SharedPreferences preferences = getPreferences(context);
        if(preferences != null)
            preferences.edit().putInt("AppInfoUtils.recordCameraType", type.ordinal()).apply();
    }

    /**
     * Defaults to false when the flag has never been written or the context is null.
     */
    public static boolean isOnForeground(Context context) {
        if(context == null) {
            return false;
        }
        SharedPreferences preferences = getPreferences(context);
        return preferences != null && preferences.getBoolean("AppUtils.isOnForeground", false);
    }

    public static void setOnForeground(Context context, boolean isOnForeground) {
        if(context == null) {
            return;
        }
        SharedPreferences preferences = getPreferences(context);
        if(preferences != null)
            preferences.edit().putBoolean("AppUtils.isOnForeground", isOnForeground).apply();
    }

    public static boolean isPreviewMode(Context context) {
        return getPreferences(context).getBoolean("AppInfoUtils.isPreviewMode", false);
    }

    public static void setPreviewMode(Context context, boolean isPreviewMode) {
        if(context == null) {
            return;
        }
        SharedPreferences preferences = getPreferences(context);
        if(preferences != null) {
            preferences.edit().putBoolean("AppInfoUtils.isPreviewMode", isPreviewMode).apply();
        }
    }

    /**
     * Serializes the whole response with Gson; getHomePopupConfig parses it back under the same
     * key.
     */
    public static void saveHomePopupConfig(Context context, CustomHomePopupWindowResp resp) {
        if(context == null) {
            return;
        }
        SharedPreferences preferences = getPreferences(context);
        if(preferences != null) {
            String json = new Gson().toJson(resp);
            preferences.edit().putString("AppInfoUtils.CustomHomePopupWindowResp", json).apply();
        }
    }

    /**
     * Treats a null response as having the flag unset, then compares the two flags. Example: old
     * null and cur showing with day count gives false == true, so the result is false; two nulls
     * give true.
     */
    public static boolean hasSameShowFlag(CustomHomePopupWindowResp old,
                                          CustomHomePopupWindowResp cur) {
        return (old != null && old.isShowWithDayCount())
                == (cur != null && cur.isShowWithDayCount());
    }

    public static void saveAppVersion(Context context, AppVersion appVersion) {
        if(context == null) {
            return;
        }

        SharedPreferences preferences = getPreferences(context);
        if(preferences != null) {
            String json = new Gson().toJson(appVersion);
            preferences.edit().putString("AppUtils.appVersion", json).apply();
        }
    }

    /**
     * Gson returns null for a null JSON string, so this yields null when no version has been
     * saved.
     */
    public static AppVersion getAppVersion(Context context) {
        if(context == null) {
            return null;
        }

        String json = null;
        SharedPreferences preferences = getPreferences(context);
        if(preferences != null) {
            json =  preferences.getString("AppUtils.appVersion", null);
        }

        return new Gson().fromJson(json, AppVersion.class);
    }

    public static int getScreenWidth(Context context) {
        return getPreferences(context).getInt("AppInfoUtils.screenWidth", 0);
    }

    public static void setLanguage(Context context, String language) {
        if(context == null) {
            return;
        }
        SharedPreferences preferences = getPreferences(context);
        if(preferences != null) {
            preferences.edit().putString("language", language).apply();
        }
    }

    /**
     * Copies code, name, rate, short name and symbol from the AppCurrency into a CurrencyConfig
     * before serializing, so only those five fields are persisted, with the symbol taken from
     * getSymbolName. A null currency leaves the stored config unchanged, and the key "currency
     * config" must match the one in getCurrencyConfig exactly.
     */
    public static void saveCurrencyConfig(Context context, AppCurrency currency) {
        if(currency == null) {
            return;
        }
        CurrencyConfig currencyConfig = new CurrencyConfig();
        currencyConfig.setCode(currency.getCode());
        currencyConfig.setName(currency.getName());
        currencyConfig.setRate(currency.getRate());
        currencyConfig.setShortName(currency.getShortName());
        currencyConfig.setSymbol(currency.getSymbolName());
        Gson gson = new Gson();
        String json = gson.toJson(currencyConfig);
        SharedPreferences sp = getPreferences(context);
        if (sp == null) return;
        sp.edit().putString("currency config", json).apply();
    }

    public static void setVersionName(Context context, String versionName) {
        if(context == null) {
            return;
        }
        SharedPreferences preferences = getPreferences(context);
        if(preferences != null) {
            preferences.edit().putString("AppInfoUtils.spVersionName", versionName).apply();
        }
    }

    /**
     * The last-user, last-city, last-base-URL and last-language pairs below read back "" (or
     * "zh-CN" for the language) when never set.
     */
    public static void setLastUser(Context context, String userId) {
        getPreferences(context).edit().putString("AppInfoUtils.requestLastUser", userId).apply();
    }

    public static String getLastUser(Context context) {
        return getPreferences(context).getString("AppInfoUtils.requestLastUser", "");
    }

    public static void setLastCity(Context context, String city) {
        getPreferences(context).edit().putString("AppInfoUtils.requestLastCity", city).apply();
    }

    public static String getLastCity(Context context) {
        return getPreferences(context).getString("AppInfoUtils.requestLastCity", "");
    }

    public static void setLastBaseUrl(Context context, String url) {
        getPreferences(context).edit().putString("AppInfoUtils.requestLastBaseUrl", url).apply();
    }

    public static String getLastBaseUrl(Context context) {
        return getPreferences(context).getString("AppInfoUtils.requestLastBaseUrl", "");
    }

    public static void setLastLanguage(Context context, String language) {
        getPreferences(context).edit().putString("AppInfoUtils.requestLastLanguage", language).apply();
    }

    public static String getLastLanguage(Context context) {
        return getPreferences(context).getString("AppInfoUtils.requestLastLanguage", "zh-CN");
    }

    /**
     * Stores the current wall-clock time in milliseconds; getLastCloseNotificationTime returns 0
     * until this has been called once, so 0 means never closed.
     */
    public static void markNotificationClosed(Context context) {
        if(context == null) {
            return;
        }
        SharedPreferences preferences = getPreferences(context);
        if(preferences != null) {
            preferences.edit().putLong("AppInfoUtils.lastCloseNotificationTimestamp",
                    System.currentTimeMillis()).apply();
        }
    }

    public static long getLastCloseNotificationTime(Context context) {
        if(context == null) {
            return 0;
        }
        SharedPreferences preferences = getPreferences(context);
        if(preferences != null) {
            return preferences.getLong("AppInfoUtils.lastCloseNotificationTimestamp", 0);
        }
        return 0;
    }

    public static void markSysAnnounceSeen(Context context) {
        if(context == null) {
            return;
        }
        SharedPreferences preferences = getPreferences(context);
        if(preferences != null) {
            preferences.edit().putLong("AppInfoUtils.lastSeeSysAnnounceTimeMillis",
                    System.currentTimeMillis()).apply();
        }
    }

    /**
     * Returns 0 when markSysAnnounceSeen has never run, otherwise the millisecond timestamp it
     * recorded.
     */
    public static long getLastSeeSysAnnounceTime(Context context) {
        return getPreferences(context).getLong("AppInfoUtils.lastSeeSysAnnounceTimeMillis", 0);
    }

    public static boolean isPrivacyShown(Context context) {
        if(context == null) {
            return false;
        }
        SharedPreferences preferences = getPreferences(context);
        return preferences != null
                && preferences.getBoolean("AppInfoUtils.spIsShowPrivacy", false);
    }

    public static String getDeviceUniqueValue(Context context) {
        if(context == null) {
            return "";
        }
        SharedPreferences preferences = getPreferences(context);
        if(preferences != null)
            return preferences.getString("AppInfoUtils.spDeviceUniqueValue", "");
        return "";
    }

    /**
     * Reads the JSON written by saveAccessToken; an absent key yields "" and so null, without
     * handing empty input to Gson.
     */
    private static TokenInfo getAccessTokenInfo(Context context) {
        SharedPreferences preferences = getPreferences(context);
        if(preferences == null) return null;
        String json = preferences.getString("AppInfoUtils.requestAccessToken", "");
        return TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, TokenInfo.class);
    }

    private static TokenInfo getRefreshTokenInfo(Context context) {
        SharedPreferences preferences = getPreferences(context);
        if(preferences == null) return null;
        String json = preferences.getString("AppInfoUtils.requestRefreshToken", "");
        return TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, TokenInfo.class);
    }

    /**
     * Returns an empty AppConfigModel only when no preferences can be obtained, but null when
     * preferences exist and no config has been saved, so callers here check for null.
     */
    public static AppConfigModel getAppConfig(@NonNull Context context) {
        SharedPreferences preferences = getPreferences(context);
        if(preferences == null) return new AppConfigModel();
        String json = preferences.getString("AppInfoUtils.appConfigJson", "");
        if(TextUtils.isEmpty(json)) {
            return null;
        }
        return new Gson().fromJson(json, AppConfigModel.class);
    }

    /**
     * Falls back to 0 when no config has been saved.
     */
    public static int getShopPageType(Context context) {
        AppConfigModel config = getAppConfig(context);
        return config == null ? 0 : config.getShopPageType();
    }

    public static void saveAppConfig(Context context, AppConfigModel config) {
        if (context == null || config == null) {
            return;
        }
        SharedPreferences preferences = getPreferences(context);
        if (preferences == null) return;
        String json = new Gson().toJson(config);
        preferences.edit().putString("AppInfoUtils.appConfigJson", json).apply();
    }

    public static int getMallRedirectPageType(Context context) {
        return getPreferences(context).getInt("AppInfoUtils.mallRedirectToPageType", 0);
    }

    /**
     * 会员中心金融卡片的排列方式：0 为网格，大于 0 为横向列表
     */
    public static int getFinanceLayoutMode(Context context) {
        return getPreferences(context).getInt("AppInfoUtils.financeLayoutMode", 0);
    }

    /**
     * Defaults to BACK when unset, and any stored ordinal other than FRONT's also maps to BACK, so
     * only these two values come back.
     */
    public static CameraType getRecordCameraType(Context context) {
        SharedPreferences preferences = getPreferences(context);
        int index = preferences.getInt("AppInfoUtils.recordCameraType", CameraType.BACK.ordinal());
        if(CameraType.FRONT.ordinal() == index) {
            return CameraType.FRONT;
        } else {
            return CameraType.BACK;
        }
    }

    /**
     * Non-positive widths are ignored, so a previously saved width is kept and getScreenWidth
     * returns 0 only before the first positive width is stored.
     */
    public static void setScreenWidth(Context context, int screenWidth) {
        if(context == null) {
            return;
        }
        SharedPreferences preferences = getPreferences(context);
        if(preferences != null) {
            if(screenWidth > 0) {
                preferences.edit().putInt("AppInfoUtils.screenWidth", screenWidth).apply();
            }
        }
    }

    /**
     * Parses the JSON written by saveCurrencyConfig; returns null when the key is absent or empty.
     */
    public static CurrencyConfig getCurrencyConfig(Context context) {
        SharedPreferences sp = getPreferences(context);
        if (sp == null) return null;
        String json = sp.getString("currency config", null);
        Gson gson = new Gson();
        return TextUtils.isEmpty(json) ? null : gson.fromJson(json, CurrencyConfig.class);
    }

    public static CustomHomePopupWindowResp getHomePopupConfig(Context context) {
        SharedPreferences sp = getPreferences(context);
        String json = sp.getString("AppInfoUtils.CustomHomePopupWindowResp", null);
        return TextUtils.isEmpty(json)
                ? null
                : new Gson().fromJson(json, CustomHomePopupWindowResp.class);
    }

    /**
     * Every fallback path, including a null context, returns "zh-CN", matching the default of
     * getLastLanguage.
     */
    public static String getLanguage(Context context) {
        if(context == null) {
            return "zh-CN";
        }
        SharedPreferences preferences = getPreferences(context);
        if(preferences != null)
            return preferences.getString("language", "zh-CN");
        return "zh-CN";
    }

    public static String getH5Language(Context context) {
        if(context == null) {
            return "";
        }
        SharedPreferences preferences = getPreferences(context);
        if(preferences != null)
            return preferences.getString("AppInfoUtils.h5language", "");
        return "";
    }

    public static String getVersionName(Context context) {
        if(context == null) {
            return "";
        }
        SharedPreferences preferences = getPreferences(context);
        if(preferences != null) {
            return preferences.getString("AppInfoUtils.spVersionName", "");
        }
        return "";
    }
}
