/*
 * Makes the status bar transparent and lets content draw beneath it, with flags chosen by Android
 * version, and on API 23 and later picks dark or light status-bar icons. setActivityStatusBar and
 * setWindowTransparent both delegate to setWindowStatusBar, the latter with isLighttext true.
 */
package app.core;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;

/**
 * 状态栏帮助类
 */
public class StatusBarHelper {

    /**
     * 设置Activity状态栏
     *
     * @param activity 目标activity
     */
    public static void setActivityStatusBar(Activity activity, boolean isLighttext) {
        if (activity != null && !activity.isDestroyed()) {
            setWindowStatusBar(activity.getWindow(), isLighttext);
        }
    }

    public static void setWindowTransparent(Window window) {
        setWindowStatusBar(window, true);
    }

    public static void setWindowStatusBar(Window window, boolean isLighttext) {
        if (window == null) {
            return;
        }
        int sdk_int = Build.VERSION.SDK_INT;

        // Set FLAG_TRANSLUCENT_STATUS
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        //  Setting SYSTEM_UI_FLAG_LAYOUT_STABLE to show ui  at the same position in case of status bar was dismissed.
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        // From API 21 the translucent flag added above is cleared, and the bar background is drawn
        // in a transparent color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }

        // Use LIGHT_STATUS_BAR under app control for Android 23 or later
        if (sdk_int >= Build.VERSION_CODES.M) {
            // These calls replace the visibility set earlier, so on API 23 and later LAYOUT_STABLE
            // is dropped and only LAYOUT_FULLSCREEN stays, with or without LIGHT_STATUS_BAR.
            if (isLighttext) {
                // 浅色状态栏，状态栏文字为深色
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            } else {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        }

        // Below Android 7.0, set FLAG_TRANSLUCENT_STATUS again
        if (sdk_int < Build.VERSION_CODES.N) {
            // On API 21 to 23 this adds FLAG_TRANSLUCENT_STATUS back after it was cleared above,
            // so those versions end with the translucent flag set as well as the transparent
            // color.
            WindowManager.LayoutParams localLayoutParams = window.getAttributes();
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | localLayoutParams.flags);
            window.setAttributes(localLayoutParams);
        }

        if (sdk_int >= Build.VERSION_CODES.N) {
            try {
                // A hidden framework field is set by reflection so the semi-transparent status bar
                // color becomes transparent; if the class or field is absent, the exception is
                // printed and the other settings still hold.
                Class clazz = Class.forName("com.android.internal.policy.DecorView");
                Field field = clazz.getDeclaredField("mSemiTransparentStatusBarColor");
                field.setAccessible(true);
                field.setInt(window.getDecorView(), Color.TRANSPARENT);  //改为透明
            } catch (ClassNotFoundException | IllegalAccessException | NoSuchFieldException e) {
                e.printStackTrace();
            }
        }
    }
}
