/*
 * Shows a member-level tag. bindVipTag sets the title, shows or hides a small round icon, and then
 * colours the tag background and the title text by level. The three constructors only forward to
 * BaseBindingView, which supplies the binding through createBinding. Every bind step is skipped
 * while getBinding() returns null.
 */
package cn.calsaza.uikit.ui.mine.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.calsaza.uikit.base.BaseBindingView;
import cn.calsaza.uikit.databinding.ViewMineMemberVipTagBinding;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import app.res.dimens.DrawableRes2;

import app.common.ImageLoader;
import app.common.DrawableUtils;

/**
 * 用户会员标签
 */
public class MineMemberVipTagView extends BaseBindingView<ViewMineMemberVipTagBinding> {

    public MineMemberVipTagView(@NonNull Context context) {
        super(context);
    }

    public MineMemberVipTagView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MineMemberVipTagView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    public void initView() {

    }

    @Override
    protected ViewMineMemberVipTagBinding createBinding() {
        return ViewMineMemberVipTagBinding.inflate(LayoutInflater.from(context), this, true);
    }

    /**
     * 绑定会员用户标签
     *
     * @param memberLevel 会员等级
     * @param title       标题
     */
    public void bindVipTag(int memberLevel, String title, String iconUrl) {
        // With no binding there are no child views to update, so the call does nothing.
        if (getBinding() == null)
            return;

        getBinding().tvVipTitle.setText(title);
        // Level 0 means no icon, so the image view is set to GONE and iconUrl is not loaded. Any
        // other level, including a negative one, loads iconUrl into a 13×13 rounded image.
        if (memberLevel == 0) {
            getBinding().ivVipIcon.setVisibility(View.GONE);
        } else {
            getBinding().ivVipIcon.setVisibility(View.VISIBLE);
            ImageLoader.loadSizedRoundImage(context, iconUrl, 13, 13, 0, RoundedCornersTransformation.CornerType.ALL, 20, Color.WHITE, getBinding().ivVipIcon);
        }

        // The cast requires bg_mine_vip_tag to resolve to a GradientDrawable; any other drawable
        // type makes it throw ClassCastException.
        GradientDrawable bgTagDrawable = (GradientDrawable) DrawableUtils.getDrawable(context, DrawableRes2.bg_mine_vip_tag);

        // All five palette colours get the same 0.77 alpha factor. The fallback colour below is
        // parsed directly and gets none.
        int orangeColor = DrawableUtils.getAlphaColor(0.77f, "#4f493d");
        int goldColor = DrawableUtils.getAlphaColor(0.77f, "#ffe291");
        int blackColor = DrawableUtils.getAlphaColor(0.77f, "#414a54");
        int purpleColor = DrawableUtils.getAlphaColor(0.77f, "#171615");
        int blueColor = DrawableUtils.getAlphaColor(0.77f, "#ABD6FF");
        // The text colour starts as white and only levels 1 and 2 replace it, so levels 3 to 5 and
        // the fallback keep white text.
        int tagBgColor, tagTextColor = Color.WHITE;
        switch (memberLevel) {
            case 1:
                tagBgColor = blueColor;
                tagTextColor = Color.parseColor("#4581b1");
                break;
            case 2:
                tagBgColor = goldColor;
                tagTextColor = Color.parseColor("#ab7d27");
                break;
            case 3:
                tagBgColor = orangeColor;
                break;
            case 4:
                tagBgColor = blackColor;
                break;
            case 5:
                tagBgColor = purpleColor;
                break;
            // Level 0 and every unlisted level (negative or above 5) share this fallback
            // background. For example, level 7 gets this background with white text.
            case 0:
            default:
                tagBgColor = Color.parseColor("#ff6a7ab5");
                break;
        }
        // The chosen colour replaces the drawable's fill, and the drawable then becomes the
        // background of layoutVipTag.
        bgTagDrawable.setColor(tagBgColor);
        getBinding().layoutVipTag.setBackground(bgTagDrawable);
        getBinding().tvVipTitle.setTextColor(tagTextColor);
    }
}
