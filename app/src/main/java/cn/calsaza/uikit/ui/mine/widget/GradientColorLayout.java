package cn.calsaza.uikit.ui.mine.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Horizontal layout whose background is a colour gradient (member card style 3's brand button:
 * the button colour fading out towards one side).
 */
public class GradientColorLayout extends LinearLayout {

    public GradientColorLayout(@NonNull Context context) {
        super(context);
    }

    public GradientColorLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GradientColorLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param startColor  颜色起点
     * @param endColor    颜色终点
     * @param orientation 渐变方向
     */
    public void setGradientColor(int startColor, int endColor, GradientDrawable.Orientation orientation) {
        setBackground(new GradientDrawable(orientation, new int[]{startColor, endColor}));
    }
}
