/*
 * Builds a single-line text chip inside a FrameLayout. Every constructor ends in the
 * three-argument one, which stores the context and creates the inner TextView with a fixed height,
 * padding, text style and background, so the setters work right after construction. create() wraps
 * construction, sets the text and attaches LinearLayout params with a 5dp end margin, which spaces
 * chips placed side by side in a row. Empty text hides the whole chip rather than showing an empty
 * pill.
 */
package cn.calsaza.uikit.ui.customHome.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.common.DensityUtil;
import app.common.DrawableUtils;

public class CHomeRecruitPositionTag extends FrameLayout {

    /**
     * Created in initView from the constructor, so the setters below assume construction has
     * finished.
     */
    private TextView tagView;
    /**
     * Kept so setTagBgColor can rebuild the background drawable, which needs a Context.
     */
    private Context context;

    public CHomeRecruitPositionTag(@NonNull Context context) {
        this(context, null);
    }

    public static CHomeRecruitPositionTag create(@NonNull Context context, String text) {
        CHomeRecruitPositionTag tag = new CHomeRecruitPositionTag(context);
        tag.setRecruitPositionTag(text);
        // 用在 LinearLayout 中，View 是单独的存在
        MarginLayoutParams marginLayoutParams = new MarginLayoutParams(-2, -2);
        marginLayoutParams.setMargins(0, 0, DensityUtil.dp2px(context, 5), 0);
        // Passing the MarginLayoutParams into the LinearLayout.LayoutParams constructor carries
        // the 5dp end margin over.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(marginLayoutParams);
        layoutParams.height = -2;
        layoutParams.width = -2;
        tag.setLayoutParams(layoutParams);
        return tag;
    }

    private void initView(Context context) {
        this.tagView = new TextView(context);
        FrameLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, DensityUtil.dp2px(context, 20));
        this.tagView.setLayoutParams(layoutParams);
        this.tagView.setBackground(DrawableUtils.createGradientDrawableFromColorString(context, "#FFF5F5FA", 0, "",2));
        this.tagView.setGravity(Gravity.CENTER);
        this.tagView.setMaxLines(1);
        this.tagView.setEllipsize(TextUtils.TruncateAt.END);
        this.tagView.setTextColor(Color.parseColor("#FF7A8199"));
        this.tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        this.tagView.setPaddingRelative(DensityUtil.dp2px(context, 8.5f), 0, DensityUtil.dp2px(context, 8.5f), 0);
        addView(this.tagView);
    }

    public void setRecruitPositionTag(String tag) {
        // TextUtils.isEmpty is true for both null and "", and GONE makes the chip take no space in
        // its row.
        if (TextUtils.isEmpty(tag)) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            this.tagView.setText(tag);
        }
    }

    public void setTagBgColor(String color) {
        // A null or empty colour keeps the current background; otherwise the background is rebuilt
        // with the same helper and arguments as initView, and only the colour string changes.
        if (!TextUtils.isEmpty(color)) {
            this.tagView.setBackground(DrawableUtils.createGradientDrawableFromColorString(context, color, 0, "", 2));
        }
    }

    public void setTagTextColor(String color) {
        if (!TextUtils.isEmpty(color)) {
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
            // callers must pass a valid colour.
            this.tagView.setTextColor(Color.parseColor(color));
        }
    }

    public CHomeRecruitPositionTag(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CHomeRecruitPositionTag(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The context is stored before initView runs, so it is ready for any later setter.
        this.context = context;
        initView(context);
    }
}
