/*
 * Wraps a single-line TextView in a FrameLayout to show one small rounded info tag, styled in code
 * and hidden when its text is empty; create builds a tag ready to add to a LinearLayout.
 */
package cn.calsaza.uikit.ui.customHome.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import res.IdRes;
import res.LayoutRes2;

import app.common.DrawableUtils;
import app.common.DensityUtil;

/**
 * 主页item里的信息栏彩色子tag
 */
public class CustomHomeListInfoTag extends FrameLayout {

    /**
     * Looked up once in initViews from the inflated layout; all styling is applied to it, not to
     * the frame.
     */
    private TextView tagView;

    public CustomHomeListInfoTag(@NonNull Context context) {
        this(context, null);
    }

    public CustomHomeListInfoTag(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomHomeListInfoTag(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The shorter constructors chain to this one, so inflation and styling run exactly once
        // whichever constructor is used.
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflating with this view as the root attaches the layout, so the returned root is this
        // view and tv_tag is found inside it.
        View root = LayoutInflater.from(context).inflate(LayoutRes2.view_custom_home_list_info_tag, this);
        tagView = root.findViewById(IdRes.tv_tag);
        // Minimum height is 19 dp, with 6 dp of padding at start and end; the background uses a
        // colour string with corner value 3, and the remaining arguments are 0 and an empty
        // string.
        tagView.setMinHeight(DensityUtil.dpToPx(context, 19));
        tagView.setPaddingRelative(DensityUtil.dpToPx(context, 6), 0, DensityUtil.dpToPx(context, 6), 0);
        tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        tagView.setTextColor(Color.parseColor("#FF7D88B3"));
        tagView.setBackground(DrawableUtils.createGradientDrawableFromColorString(context, "#FFF2F5FA", 0, "", 3));
        // Long names stay on one line and end in an ellipsis.
        tagView.setMaxLines(1);
        tagView.setEllipsize(TextUtils.TruncateAt.END);
    }

    public void setTagName(String name) {
        // Null or empty hides the whole tag and keeps the old text; any other name is set and
        // makes the tag visible.
        if(TextUtils.isEmpty(name)) {
            setVisibility(GONE);
        } else {
            tagView.setText(name);
            setVisibility(VISIBLE);
        }
    }

    /**
     * 静态创建
     */
    public static CustomHomeListInfoTag create(@NonNull Context context, String tagName) {
        CustomHomeListInfoTag tag = new CustomHomeListInfoTag(context);
        tag.setTagName(tagName);
        // A 5 dp end gap is set on margin params and copied into LinearLayout.LayoutParams, so the
        // tag expects a LinearLayout parent; width and height stay wrap_content.
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, DensityUtil.dpToPx(context, 5), 0);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(params);
        params2.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params2.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        tag.setLayoutParams(params2);
        return tag;
    }
}
