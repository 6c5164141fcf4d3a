/*
 * Load-more footer built in code rather than inflated: a horizontal, centred row of a small
 * progress circle and a grey label. Callers switch it between its two states with setNoMoreData,
 * and it starts out loading.
 */
package cn.calsaza.uikit.ui.widget.footer;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.common.DensityUtil;
import res.R;

/**
 * 下拉刷新布局的“加载更多”footer：加载中显示进度圈和“正在加载”，没有更多数据时只显示“没有更多了”。
 */
public class LoadingFooter extends LinearLayout {

    private final ProgressBar progressBar;
    private final TextView textView;

    public LoadingFooter(Context context) {
        this(context, null);
    }

    public LoadingFooter(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int padding = DensityUtil.dp2px(context, 12);
        setPadding(0, padding, 0, padding);

        progressBar = new ProgressBar(context);
        // The circle is a fixed 16dp square with a 6dp gap before the text, so it does not stretch
        // to the row's height.
        int size = DensityUtil.dp2px(context, 16);
        LayoutParams progressParams = new LayoutParams(size, size);
        progressParams.rightMargin = DensityUtil.dp2px(context, 6);
        addView(progressBar, progressParams);

        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setTextColor(0xFF999999);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Starts in the loading state, so a footer shown before any call already has the circle
        // and loading text.
        setNoMoreData(false);
    }

    /**
     * @param noMoreData true：没有更多数据；false：可以继续加载
     */
    public void setNoMoreData(boolean noMoreData) {
        // GONE rather than INVISIBLE, so the circle's space and margin collapse and the no-more
        // text sits alone in the centre.
        progressBar.setVisibility(noMoreData ? GONE : VISIBLE);
        textView.setText(noMoreData ? R.string.custom_home_footer_no_more : R.string.custom_home_footer_loading);
    }
}
