package app.core;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * 首页皮肤（启动配置的 homeSkin，如 "skin1"…"skin6"、"diy"）的保存与读取，以及首页标签的位置。
 */
public class AppUtil {

    private static final String KEY_HOME_SKIN = "AppUtil.homeSkin";

    private AppUtil() {
    }

    public static void saveHomeSkin(Context context, String homeSkin) {
        if (context == null) {
            return;
        }
        PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext())
                .edit().putString(KEY_HOME_SKIN, homeSkin == null ? "" : homeSkin).apply();
    }

    /**
     * 保存的首页皮肤，未保存时为空字符串
     */
    public static String getHomeSkin(Context context) {
        if (context == null) {
            return "";
        }
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext())
                .getString(KEY_HOME_SKIN, "");
    }

    public static String getSkin(Context context) {
        return getHomeSkin(context);
    }

    /**
     * 站点首页（皮肤），与 {@link #getHomeSkin(Context)} 相同
     */
    public static String getSiteId(Context context) {
        return getHomeSkin(context);
    }

    /**
     * 首页在底部导航中的位置：第一个标签
     */
    public static int getHomeTabIndex(Context context) {
        return 0;
    }
}
