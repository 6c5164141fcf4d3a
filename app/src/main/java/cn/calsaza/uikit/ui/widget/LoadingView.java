/*
 * Builds an overlay entirely in code: the constructors chain down to the three-argument one, which
 * adds one ProgressBar sized 36dp square and centered in the frame. Marking the frame clickable is
 * what makes it consume taps aimed at the views beneath it while it is visible.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.common.DensityUtil;

/**
 * 加载中：居中的转圈，盖住下面的内容并拦下点击
 */
public class LoadingView extends FrameLayout {

    public LoadingView(@NonNull Context context) {
        this(context, null);
    }

    public LoadingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The size is converted from dp so the spinner keeps the same physical size on every
        // screen density.
        int size = DensityUtil.dp2px(context, 36);
        ProgressBar progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(size, size, Gravity.CENTER));
        // Without this, touches on the empty area would pass through to the views below.
        setClickable(true);
    }
}
