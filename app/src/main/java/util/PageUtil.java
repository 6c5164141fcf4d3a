/*
 * Stores the display's current width in pixels into AppPreferences; a null context stores nothing.
 */
package util;

import android.content.Context;

import app.common.AppPreferences;

/**
 * 页面初始化：记下屏幕宽度（页面布局按它计算，BaseActivity 在第一次布局前读取）。
 */
public class PageUtil {

    private PageUtil() {
    }

    public static void init(Context context) {
        if (context == null) {
            return;
        }
        AppPreferences.setScreenWidth(context, context.getResources().getDisplayMetrics().widthPixels);
    }
}
