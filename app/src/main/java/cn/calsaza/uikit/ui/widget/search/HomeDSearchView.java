/*
 * Search box built in code: a horizontal, vertically centred row of a fixed-size search icon and a
 * one-line grey hint on a background drawable. Only the hint text can change afterwards, through
 * setHint.
 */
package cn.calsaza.uikit.ui.widget.search;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.common.DensityUtil;
import res.R;

/**
 * The search box of the home template D: a search icon and the hint; the whole box is tapped to
 * open the search page.
 */
public class HomeDSearchView extends LinearLayout {

    private final TextView hintView;

    public HomeDSearchView(Context context) {
        this(context, null);
    }

    public HomeDSearchView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeDSearchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 10dp side padding; half of it, 5dp, also separates the icon from the hint.
        int padding = DensityUtil.dp2px(context, 10);
        setPadding(padding, 0, padding, 0);
        setBackgroundResource(R.drawable.home_search_box_bg);
        ImageView iconView = new ImageView(context);
        iconView.setImageResource(R.drawable.search_box_icon);
        int size = DensityUtil.dp2px(context, 16);
        addView(iconView, new LayoutParams(size, size));
        hintView = new TextView(context);
        hintView.setText(R.string.home_search_hint);
        hintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        hintView.setTextColor(0xFF999999);
        hintView.setSingleLine(true);
        // Zero width with weight 1 gives the hint all the width left after the icon, and
        // single-line keeps it to one row.
        LayoutParams hintParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        hintParams.leftMargin = padding / 2;
        addView(hintView, hintParams);
    }

    public void setHint(String hint) {
        // Null or empty text is ignored, so the default hint from the string resource stays.
        if (!TextUtils.isEmpty(hint)) hintView.setText(hint);
    }
}
