/*
 * A horizontal tab made of a name and a small coloured tag after it. setNames fills both and
 * shifts the tag sideways by the given offset. setSelectStatus switches the name between the
 * large, bold, dark selected style and the smaller grey one, and shows the tag only when selected.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.common.DensityUtil;

/**
 * A news tab of the home template 6 in the page: the tab's name and, as a small tag at its end,
 * its description. The selected tab is large and dark, with its tag shown.
 */
public class Home6NewsTabView extends LinearLayout {

    private final TextView nameView;
    private final TextView descView;

    public Home6NewsTabView(Context context) {
        this(context, null);
    }

    public Home6NewsTabView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Home6NewsTabView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = DensityUtil.dp2px(context, 12);
        // Vertical padding is half the horizontal: 12dp at the sides, 6dp above and below.
        setPadding(padding, padding / 2, padding, padding / 2);
        nameView = new TextView(context);
        addView(nameView);
        descView = new TextView(context);
        descView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        descView.setTextColor(0xFFFFFFFF);
        descView.setBackgroundColor(0xFFFF5722);
        descView.setPadding(padding / 3, 0, padding / 3, 0);
        // The tag is raised 10dp, so it sits above the name's baseline like a superscript.
        descView.setTranslationY(-DensityUtil.dp2px(context, 10));
        addView(descView);
        // Every tab starts in the unselected style with its tag hidden.
        setSelectStatus(false);
    }

    /**
     * The name, the description and how far (px, negative) the description tag, laid out after
     * the name, is moved back over it.
     */
    public void setNames(String name, String desc, int descOffset) {
        nameView.setText(name);
        descView.setText(desc);
        // Example: an offset of -20 draws the tag 20px to the left of its laid-out place, over the
        // name's end. Only the drawing moves, not the layout.
        descView.setTranslationX(descOffset);
    }

    public void setSelectStatus(boolean selected) {
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? 18 : 16);
        nameView.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        nameView.setTextColor(selected ? 0xFF333333 : 0xFF999999);
        // INVISIBLE rather than GONE keeps the tag's width in the layout, so only the name's size
        // change alters the tab's width.
        descView.setVisibility(selected ? VISIBLE : INVISIBLE);
    }
}
