/*
 * A vertical tab of a name above a short coloured bar. setSelectStatus makes the name bold and
 * dark and shows the bar for the selected tab, and makes it plain and grey with the bar hidden
 * otherwise.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.common.DensityUtil;

/**
 * A news tab of the home template 6 in the sticky row shown under the title bar once the page is
 * scrolled past its news tabs: the name with a bar under it when selected.
 */
public class Home6StickyNewsTabView extends LinearLayout {

    private final TextView nameView;
    private final View indicator;

    public Home6StickyNewsTabView(Context context) {
        this(context, null);
    }

    public Home6StickyNewsTabView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Home6StickyNewsTabView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        nameView = new TextView(context);
        // Text size stays at 15sp in both states, so selecting a tab changes only weight and
        // colour, not its size.
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        addView(nameView);
        indicator = new View(context);
        indicator.setBackgroundColor(0xFFFF5722);
        // The indicator is a fixed 16dp × 3dp bar, 3dp below the name, whatever the name's width.
        LayoutParams params = new LayoutParams(DensityUtil.dp2px(context, 16), DensityUtil.dp2px(context, 3));
        params.topMargin = DensityUtil.dp2px(context, 3);
        addView(indicator, params);
        setSelectStatus(false);
    }

    public void setTabName(String name) {
        nameView.setText(name);
    }

    public void setSelectStatus(boolean selected) {
        nameView.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        nameView.setTextColor(selected ? 0xFF333333 : 0xFF999999);
        // INVISIBLE keeps the bar's height in the layout, so tabs do not jump when the selection
        // moves.
        indicator.setVisibility(selected ? VISIBLE : INVISIBLE);
    }
}
