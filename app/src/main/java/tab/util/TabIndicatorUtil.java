/*
 * Adjusts the spacing of TabLayout tabs by reading the private slidingTabIndicator field through
 * reflection and replacing each tab view's layout params. Both methods zero each tab's padding and
 * give it new params with wrap-content width, match-parent height and zero weight, so margins set
 * earlier are discarded. Tabs must already be added, since only the strip's current children
 * change. If the field is missing or inaccessible, the exception is printed and the tabs stay as
 * they were.
 */
package tab.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import app.common.DensityUtil;

import com.google.android.material.tabs.TabLayout;

import java.lang.reflect.Field;

/**
 * 通过反射访问 {@code TabLayout} 内部的 {@code slidingTabIndicator}，调整各 tab 的间距。
 */
public class TabIndicatorUtil {
    /** 为每个 tab 设置起始与结束间距（dp），第一个 tab 的起始间距减半。 */
    public static void setTabEdgeSpacing(@NonNull Context context, @NonNull TabLayout tabLayout, float leftDp, float rightDp) {
        Class<?> tabLayoutClass = tabLayout.getClass();
        try {
            // getDeclaredField looks only at the runtime class, so a subclass of TabLayout leads
            // to NoSuchFieldException and no change.
            Field field = tabLayoutClass.getDeclaredField("slidingTabIndicator");
            field.setAccessible(true);
            LinearLayout tabStrip = (LinearLayout) field.get(tabLayout);
            int rightPx = DensityUtil.dp2px(context, rightDp);
            int leftPx = DensityUtil.dp2px(context, leftDp);
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                View tabView = tabStrip.getChildAt(i);
                tabView.setPadding(0, 0, 0, 0);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        0f
                );
                params.setMarginEnd(rightPx);
                // Example: with leftPx 25 the first tab gets a start margin of 12 (12.5 truncated)
                // and every other tab gets 25; all tabs get rightPx at the end.
                params.setMarginStart(i == 0 ? (int) (leftPx / 2f) : leftPx);
                tabView.setLayoutParams(params);
                tabView.invalidate();
            }
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /** 除最后一个 tab 外，为每个 tab 设置结束间距（dp）。 */
    public static void setTabEndSpacing(@NonNull Context context,
                                        @NonNull TabLayout tabLayout,
                                        int rightDp) {

        Class<?> tabLayoutClass = tabLayout.getClass();
        try {
            Field field = tabLayoutClass.getDeclaredField("slidingTabIndicator");
            field.setAccessible(true);
            LinearLayout tabStrip = (LinearLayout) field.get(tabLayout);
            int rightPx = DensityUtil.dp2px(context, rightDp);
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                View tabView = tabStrip.getChildAt(i);
                tabView.setPadding(0, 0, 0, 0);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        0f
                );
                // Example: with 4 tabs, indices 0 to 2 get the end margin and the last tab gets
                // none; start margins stay 0 from the fresh params.
                if (i < tabStrip.getChildCount() - 1) {
                    params.setMarginEnd(rightPx);
                }
                tabView.setLayoutParams(params);
                tabView.invalidate();
            }
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }

}
