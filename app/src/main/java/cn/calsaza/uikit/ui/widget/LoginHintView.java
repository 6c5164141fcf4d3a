/*
 * Builds in code a dim backdrop filling the view, with a darker centered box holding a spinner
 * above one text line. Only the text changes afterwards, through setHint. The caller shows and
 * hides the view through its visibility. The constructors chain to the three-argument one.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.common.DensityUtil;

/**
 * 第三方登录进行中的提示：半透明遮罩上的转圈与文字（如“正在登录QQ…”），盖住页面并拦下点击，
 * 登录结束后由页面隐藏
 */
public class LoginHintView extends FrameLayout {

    /**
     * The only child kept in a field, because setHint is the only later change.
     */
    private final TextView hintText;

    public LoginHintView(@NonNull Context context) {
        this(context, null);
    }

    public LoginHintView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoginHintView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // ARGB colors: the backdrop's alpha byte (0x66) is lower than the box's (0xCC), so the box
        // reads darker than the dimmed page.
        setBackgroundColor(Color.parseColor("#66000000"));
        setClickable(true);

        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        int padding = DensityUtil.dp2px(context, 20);
        box.setPadding(padding, padding, padding, padding);
        box.setBackgroundColor(Color.parseColor("#CC000000"));
        // The minimum width stops the box from shrinking to the spinner's width when the text is
        // short or hidden.
        box.setMinimumWidth(DensityUtil.dp2px(context, 120));

        int size = DensityUtil.dp2px(context, 36);
        box.addView(new ProgressBar(context), new LinearLayout.LayoutParams(size, size));

        // Until setHint is called the text view is visible but empty, so its 12dp top margin still
        // adds space under the spinner.
        hintText = new TextView(context);
        hintText.setTextColor(Color.WHITE);
        hintText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.topMargin = DensityUtil.dp2px(context, 12);
        box.addView(hintText, textParams);

        addView(box, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * @param hint 提示文字；为空时只显示转圈
     */
    public void setHint(String hint) {
        hintText.setText(hint);
        // Null or "" sets the view to GONE, which also removes its margin, so the box wraps only
        // the spinner.
        hintText.setVisibility(TextUtils.isEmpty(hint) ? View.GONE : View.VISIBLE);
    }
}
