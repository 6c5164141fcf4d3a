/*
 * A white, centred column of three texts built in code (title, description and retry hint), shown
 * when a page fails to load. The page sets its own click listener on the whole view to retry.
 * setConfig may later replace the title with a site text.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.common.DensityUtil;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import res.R;

/**
 * 断网（页面加载失败）提示：标题、说明和“点击重试”。整个视图可点击，由页面设置重试的点击监听
 */
public class OfflineView extends LinearLayout {

    private final TextView titleText;
    private final TextView descText;
    private final TextView retryText;

    public OfflineView(@NonNull Context context) {
        this(context, null);
    }

    public OfflineView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OfflineView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.WHITE);
        // Clickable from the start, so taps on the white area are consumed here instead of
        // reaching the page below, even before a retry listener is set.
        setClickable(true);

        // The order of these calls sets the vertical order, and each top margin is the gap to the
        // text above, in dp.
        titleText = addText(context, context.getString(R.string.offline_title), 17, "#333333", 0);
        descText = addText(context, context.getString(R.string.offline_desc), 14, "#999999", 10);
        retryText = addText(context, context.getString(R.string.offline_retry), 15, "#3377FF", 24);
    }

    private TextView addText(Context context, String text, int sizeSp, String color, int topMarginDp) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        view.setTextColor(Color.parseColor(color));
        view.setGravity(Gravity.CENTER);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The margin is given in dp and converted to px here, so the gaps scale with screen
        // density.
        params.topMargin = DensityUtil.dp2px(context, topMarginDp);
        addView(view, params);
        return view;
    }

    /**
     * 使用站点文案：有“提示”文字时作为标题
     */
    public void setConfig(TextSiteConfigResp config) {
        if (config == null) {
            return;
        }
        // An empty tip keeps the default title, and a null config leaves everything unchanged.
        if (!TextUtils.isEmpty(config.getTextTips())) {
            titleText.setText(config.getTextTips());
        }
    }
}
