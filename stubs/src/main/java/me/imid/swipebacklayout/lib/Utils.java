/*
 * Stand-in for me.imid.swipebacklayout.lib.Utils (SwipeBackLayout), which no registry serves:
 * turns an activity's window translucent so that the activity below shows while it is swiped away.
 */
package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.app.ActivityOptions;
import android.os.Build;

import java.lang.reflect.Method;

public class Utils {

    private Utils() {
    }

    /**
     * 将 Activity 的窗口转为半透明。API 30 起用公开的 Activity.setTranslucent，更早的系统用
     * 隐藏方法 convertToTranslucent；系统不允许时什么也不做。
     */
    public static void convertActivityToTranslucent(Activity activity) {
        try {
            // Unlike the library, which only reflects on hidden methods, this uses
            // Activity.setTranslucent from API 30; the library's convertActivityFromTranslucent is
            // missing here.
            if (Build.VERSION.SDK_INT >= 30) {
                activity.setTranslucent(true);
                return;
            }
            Class<?> listenerClass = null;
            for (Class<?> type : Activity.class.getDeclaredClasses()) {
                if (type.getSimpleName().contains("TranslucentConversionListener")) {
                    listenerClass = type;
                }
            }
            Method convert = Activity.class.getDeclaredMethod("convertToTranslucent", listenerClass, ActivityOptions.class);
            convert.setAccessible(true);
            convert.invoke(activity, null, null);
        } catch (Throwable ignored) {
            // The window stays opaque: the swipe still works, only without the activity below.
        }
    }
}
