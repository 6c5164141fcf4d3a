/*
 * Builds a dark bar with a white hint text and an orange turn-on button, and shows it over the
 * bottom of an activity's content. show attaches the bar once and keeps the activity that the
 * button uses later. If AppPreferences.isPrivacyShown already holds, the button hides the bar at
 * once. Otherwise it asks the activity to show its privacy dialog and hides the bar from that
 * call's callback.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.common.AppPreferences;
import app.common.DensityUtil;
import cn.calsaza.uikit.base.BaseActivity;
import res.R;

/**
 * 基础模式提示条：用户尚未同意隐私政策时，首页底部导航上方显示“当前为基础模式”，点击“开启完整功能”
 * 再次显示隐私政策；同意后隐藏（页面 onResume 时也会按同意状态隐藏）。
 */
public class TurnOnFullVersionHintView extends LinearLayout {

    /**
     * Set by show, even when null or finishing, and read by the button. While it is null, the
     * button does nothing.
     */
    private BaseActivity activity;

    public TurnOnFullVersionHintView(@NonNull Context context) {
        this(context, null);
    }

    public TurnOnFullVersionHintView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TurnOnFullVersionHintView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.parseColor("#E6333333"));
        int padding = DensityUtil.dp2px(context, 12);
        setPadding(padding, padding / 2, padding, padding / 2);

        TextView hint = new TextView(context);
        hint.setText(R.string.full_version_hint);
        hint.setTextColor(Color.WHITE);
        hint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        addView(hint, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        TextView button = new TextView(context);
        button.setText(R.string.full_version_turn_on);
        button.setTextColor(Color.parseColor("#FFB74D"));
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        button.setPadding(padding, padding / 2, 0, padding / 2);
        button.setOnClickListener(this::onTurnOnClick);
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * 显示在页面底部导航上方；已显示时不重复添加
     */
    public void show(BaseActivity activity) {
        this.activity = activity;
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // A view that already has a parent was added by an earlier show, so only its visibility is
        // restored and it is never added twice.
        if (getParent() == null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            // Lifts the bar 50 dp above the bottom edge of the content area.
            params.bottomMargin = DensityUtil.dp2px(activity, 50);
            activity.addContentView(this, params);
        }
        setVisibility(View.VISIBLE);
    }

    private void onTurnOnClick(View view) {
        if (activity == null) {
            return;
        }
        if (AppPreferences.isPrivacyShown(activity.getApplicationContext())) {
            setVisibility(View.GONE);
            return;
        }
        // The bar stays visible unless the activity runs the callback.
        activity.showPrivacy(() -> setVisibility(View.GONE));
    }
}
