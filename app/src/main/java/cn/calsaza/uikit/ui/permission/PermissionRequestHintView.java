package cn.calsaza.uikit.ui.permission;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.common.DensityUtil;
import cn.calsaza.uikit.base.BaseActivity;

/**
 * 申请权限时在页面顶部显示的说明（为什么需要该权限）：系统权限弹窗出现时由
 * {@link #attach(BaseActivity)} 加到页面上，得到结果后 {@link #dismiss()} 移除
 */
public class PermissionRequestHintView extends LinearLayout {

    private final TextView titleText;
    private final TextView contentText;

    public PermissionRequestHintView(@NonNull BaseActivity activity) {
        super(activity);
        setOrientation(VERTICAL);
        int padding = DensityUtil.dp2px(activity, 14);
        setPadding(padding, padding, padding, padding);
        setBackgroundColor(Color.WHITE);
        setElevation(DensityUtil.dp2px(activity, 4));

        titleText = new TextView(activity);
        titleText.setTextColor(Color.parseColor("#333333"));
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        titleText.getPaint().setFakeBoldText(true);
        addView(titleText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        contentText = new TextView(activity);
        contentText.setTextColor(Color.parseColor("#666666"));
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = DensityUtil.dp2px(activity, 6);
        addView(contentText, params);
    }

    /**
     * @param title   标题（申请的权限）
     * @param content 说明（用途）
     */
    public void setHints(String title, String content) {
        titleText.setText(title);
        titleText.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        contentText.setText(content);
        contentText.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
    }

    /**
     * 显示在页面顶部（状态栏下方）；已显示时不重复添加
     */
    public void attach(BaseActivity activity) {
        if (activity == null || activity.isFinishing() || getParent() != null) {
            return;
        }
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP);
        int margin = DensityUtil.dp2px(activity, 10);
        params.leftMargin = margin;
        params.rightMargin = margin;
        params.topMargin = activity.getStatusBarHeight() + margin;
        content.addView(this, params);
    }

    /**
     * 从页面移除
     */
    public void dismiss() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }
}
