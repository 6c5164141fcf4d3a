/*
 * Builds a one-line pill label: a FrameLayout that wraps a single TextView with a fixed 21dp
 * height, a light background and blue-grey 12sp text, cut off with an ellipsis. The create factory
 * sets the text and gives the tag LinearLayout params with a 4dp end gap, for placing tags in a
 * row. An empty tag hides the whole view, and the colour setters ignore empty strings.
 */
package cn.calsaza.uikit.ui.customHome.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.common.DensityUtil;
import app.common.DrawableUtils;

/**
 * 自定义首页 - 普工招聘 - 标签
 */
public class CHomeGeneralLaborRecruitmentTag extends FrameLayout {

    private Context context;
    private TextView tagView;

    /**
     * The text is set before the layout params, so a tag created with an empty string starts out
     * GONE.
     */
    public static CHomeGeneralLaborRecruitmentTag create(@NonNull Context context, String tag) {
        CHomeGeneralLaborRecruitmentTag tagView = new CHomeGeneralLaborRecruitmentTag(context);
        tagView.setGeneralLaborRecruitmentTag(tag);
        ViewGroup.MarginLayoutParams mlp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mlp.setMargins(0, 0, DensityUtil.dp2px(context, 4), 0);
        // LinearLayout params copied from the MarginLayoutParams keep its 4dp right margin.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mlp);
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        tagView.setLayoutParams(layoutParams);

        return tagView;
    }

    public CHomeGeneralLaborRecruitmentTag(@NonNull Context context) {
        // All constructors chain to the three-argument one, which stores the context and builds
        // the child TextView.
        this(context, null);
    }

    public CHomeGeneralLaborRecruitmentTag(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CHomeGeneralLaborRecruitmentTag(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {
        tagView = new TextView(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dp2px(context, 21));
        tagView.setLayoutParams(layoutParams);
        tagView.setBackground(DrawableUtils.createGradientDrawableFromColorString(context, "#FFF0F6FF", 0, "", 4));
        tagView.setGravity(Gravity.CENTER);
        tagView.setMaxLines(1);
        tagView.setEllipsize(TextUtils.TruncateAt.END);
        tagView.setTextColor(Color.parseColor("#FF5977B3"));
        tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        // Relative padding puts 8dp at the start and end, following the layout direction.
        tagView.setPaddingRelative(DensityUtil.dp2px(context, 8), 0, DensityUtil.dp2px(context, 8), 0);
        addView(tagView);
    }

    public void setTagBgColor(String color) {
        if (!TextUtils.isEmpty(color)) {
            // The same helper is used as in initView, but with 2 instead of 4 as its last
            // argument, so changing the colour also changes that setting.
            tagView.setBackground(DrawableUtils.createGradientDrawableFromColorString(context, color, 0, "", 2));
        }
    }

    public void setTagTextColor(String color) {
        if (!TextUtils.isEmpty(color)) {
            // Only null or empty strings are skipped. A malformed colour string makes
            // Color.parseColor throw IllegalArgumentException.
            tagView.setTextColor(Color.parseColor(color));
        }
    }

    public void setGeneralLaborRecruitmentTag(String tag) {
        // Null or empty hides the tag and leaves the old text in place. A later non-empty tag
        // makes it visible again, so the view can be reused.
        if (TextUtils.isEmpty(tag)) {
            setVisibility(GONE);
            return;
        }

        setVisibility(VISIBLE);
        tagView.setText(tag);
    }

}
