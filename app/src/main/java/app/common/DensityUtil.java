/*
 * Converts dp to pixels using the display density from the Context's resources. Every integer
 * variant forwards to dp2px, so all of them round identically.
 */
package app.common;

import android.content.Context;

/**
 * 尺寸换算：dp 转 px（按屏幕密度，四舍五入）。
 * <br/>
 * 各调用处使用的方法名不同（dp2px、dpToPx、dip2px、dipToPx、dp、toPx、dpToWidthPx），换算相同。
 */
public class DensityUtil {

    private DensityUtil() {
    }

    /**
     * dp 转 px（浮点，不取整）
     */
    public static float dpToPxFloat(Context context, float dp) {
        // context must be non-null; a null one throws NullPointerException here.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * dp 转 px，四舍五入到整数像素；例如密度 3 时 65dp 为 195px。
     */
    public static int dp2px(Context context, float dp) {
        float px = dpToPxFloat(context, dp);
        // Rounds half away from zero. At density 2.75, 10dp becomes 27.5px and then 28; at density
        // 2, -1.3dp becomes -2.6px and then -3.
        return (int) (px >= 0 ? px + 0.5f : px - 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dp(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int toPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dpToWidthPx(Context context, int dp) {
        return dp2px(context, dp);
    }
}
