/*
 * A text view that shows one of two looks, a background resource plus a text color, chosen by a
 * checked flag read from XML attributes. setChecked stores the flag and repaints at once.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import app.res.dimens.ColorRes2;
import app.res.dimens.StyleableRes;

import app.common.DrawableUtils;

public class CheckView extends AppCompatTextView {
    private int checkBgResId;
    private int uncheckBgResId;
    private int checkTextColor;
    private int uncheckTextColor;
    private boolean checked;

    public CheckView(Context context) {
        this(context, null);
    }


    public CheckView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableRes.CheckView);
        // Missing background attributes default to 0, and setBackgroundResource(0) removes the
        // background.
        checkBgResId = typedArray.getResourceId(StyleableRes.CheckView_checkBgResId, 0);
        uncheckBgResId = typedArray.getResourceId(StyleableRes.CheckView_uncheckBgResId, 0);
        // Both text colors fall back to color_text_default when the attribute is absent.
        checkTextColor = typedArray.getColor(StyleableRes.CheckView_checkTextColor, DrawableUtils.getColor(context, ColorRes2.color_text_default));
        uncheckTextColor = typedArray.getColor(StyleableRes.CheckView_uncheckTextColor, DrawableUtils.getColor(context, ColorRes2.color_text_default));
        checked = typedArray.getBoolean(StyleableRes.CheckView_checked, false);
        typedArray.recycle();

        setBackgroundResource(checked ? checkBgResId : uncheckBgResId);
        setTextColor(checked ? checkTextColor : uncheckTextColor);
    }

    public int getCheckBgResId() {
        return checkBgResId;
    }

    public int getCheckTextColor() {
        return checkTextColor;
    }

    public int getUncheckBgResId() {
        return uncheckBgResId;
    }

    public int getUncheckTextColor() {
        return uncheckTextColor;
    }

    /**
     * The background and color setters only store values. They take effect on the next setChecked
     * call.
     */
    public void setCheckBgResId(int checkBgResId) {
        this.checkBgResId = checkBgResId;
    }

    public void setCheckTextColor(int checkTextColor) {
        this.checkTextColor = checkTextColor;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        setBackgroundResource(this.checked ? checkBgResId : uncheckBgResId);
        setTextColor(this.checked ? checkTextColor : uncheckTextColor);
    }

    @Override
    public void setOnClickListener(@Nullable View.OnClickListener l) {
        super.setOnClickListener(l);
    }

    public void setUncheckBgResId(int uncheckBgResId) {
        this.uncheckBgResId = uncheckBgResId;
    }

    public void setUncheckTextColor(int uncheckTextColor) {
        this.uncheckTextColor = uncheckTextColor;
    }
}
