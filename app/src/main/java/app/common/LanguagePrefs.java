/*
 * Keeps the JSON dictionary for the selected language in the default SharedPreferences and parses
 * it with Gson on demand to return the site configuration. Every read re-parses the stored string,
 * and a null context yields "" or null instead of touching preferences.
 */
package app.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;

import com.google.gson.Gson;

public class LanguagePrefs {

    public static String getMultiLanguageJson(Context context) {
        if (context == null) {
            return "";
        }
        // Returns "" when nothing has been saved.
        return getPreferences(context).getString("cn.calsaza.function.util.multi_language_json", "");
    }

    /**
     * 獲取當前語言的靜態配置
     */
    public static TextSiteConfigResp getSiteConfig(Context context) {
        if (context == null) {
            return null;
        }
        String multiLanguageJson = getMultiLanguageJson(context);
        // An empty stored string makes Gson return null, so the result is then null rather than an
        // exception.
        MultiLanguageTextResp multiLanguageTextResp = new Gson().fromJson(multiLanguageJson, MultiLanguageTextResp.class);
        TextSiteConfigResp siteConfig = null;
        if (multiLanguageTextResp != null) {
            // The site config can still be null when the stored dictionary has no such section.
            siteConfig = multiLanguageTextResp.getSiteConfig();
        }
        return siteConfig;
    }

    private static SharedPreferences getPreferences(Context context) {
        if (context == null) {
            return null;
        }
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * 保存当前选中的语言对应的多语言字典的json内容
     */
    public static void saveMultiLanguageJson(Context context, String multiLanguageJson) {
        if (context == null) {
            return;
        }
        getPreferences(context)
                .edit()
                .putString("cn.calsaza.function.util.multi_language_json", multiLanguageJson)
                .apply();
    }
}
