/*
 * Shows a follow card for a public account on the designer home page, styled from
 * CustomHomePublicAccountCardResp. The card is either a single custom image or a default layout of
 * icon, title, hint and button. bindCard lays out and styles the card and sets its click listener.
 * A tap shows a MinePublicAccountCodeDialogFragment, or the preview hint in preview mode, but only
 * once setPossessActivity has supplied the activity.
 */
package cn.calsaza.uikit.ui.customHome.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.nativeui.server.resp.CustomHomePublicAccountCardResp;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.base.BaseBindingView;
import cn.calsaza.uikit.databinding.ViewPublicAccountCardBinding;
import cn.calsaza.uikit.ui.mine.dialog.MinePublicAccountCodeDialogFragment;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import app.common.AppPreferences;
import app.common.DensityUtil;
import app.common.DrawableUtils;
import app.common.ImageLoader;

/**
 * 描述：设计器 页头-关注公众号卡片
 */
public class CHomePublicAccountCardView extends BaseBindingView<ViewPublicAccountCardBinding> {

    private BaseActivity activity;

    public CHomePublicAccountCardView(@NonNull Context context) {
        super(context);
    }

    public CHomePublicAccountCardView(@NonNull Context context, @Nullable AttributeSet set) {
        super(context, set);
    }

    public CHomePublicAccountCardView(@NonNull Context context, @Nullable AttributeSet set, int defStyleAttr) {
        super(context, set, defStyleAttr);
    }

    @Override
    public void initView() {

    }

    @Override
    protected ViewPublicAccountCardBinding createBinding() {
        return ViewPublicAccountCardBinding.inflate(LayoutInflater.from(context), this, true);
    }


    public void bindCard(CustomHomePublicAccountCardResp info) {
        final ViewPublicAccountCardBinding binding = getBinding();
        if (binding == null) return;
        // Null data hides the root view; a later non-null bind shows it again.
        if (info == null) {
            binding.getRoot().setVisibility(GONE);
            return;
        }
        binding.getRoot().setVisibility(VISIBLE);
        //布局样式，圆角，水平布局，顶部布局
        ViewGroup.MarginLayoutParams topMarginParams = (ViewGroup.MarginLayoutParams) binding.layoutCard.getLayoutParams();
        topMarginParams.topMargin = DensityUtil.dpToPx(context,info.getLayoutMarginTop());
        topMarginParams.leftMargin = DensityUtil.dpToPx(context,info.getLayoutHorizontalMargin());
        topMarginParams.rightMargin = DensityUtil.dpToPx(context,info.getLayoutHorizontalMargin());
        // The card always gets a white background whose corner radius comes from the layout data.
        GradientDrawable shape = DrawableUtils.createGradientDrawableFromColorString(context
                , "#ffffff", 0, null, info.getLayoutCornerRadius());
        binding.layoutCard.setBackground(shape);
        // Custom mode shows only the designer image and hides the default layout; the else branch
        // does the reverse.
        if (info.isCustomized()) {//自定义
            binding.layoutDefault.setVisibility(GONE);
            binding.ivCustomized.setVisibility(VISIBLE);
            ImageLoader.loadRoundedImage(context,info.getCustomizedImage()
                    ,info.getLayoutCornerRadius(), RoundedCornersTransformation.CornerType.ALL,22,-1,binding.ivCustomized);
            float height = info.getLayoutCustomizedHeight();
            // A height of 0 or less leaves the image's existing height.
            if (height > 0) {
                ViewGroup.LayoutParams params = binding.ivCustomized.getLayoutParams();
                params.height = DensityUtil.dpToPx(context, height);
            }
        } else {
            binding.ivCustomized.setVisibility(GONE);
            binding.layoutDefault.setVisibility(VISIBLE);
            binding.ivIcon.setVisibility(info.isShowIcon()?VISIBLE:GONE);
            ImageLoader.loadIconImage(context, info.getIcon()
                    , 40, 40, 5, RoundedCornersTransformation.CornerType.ALL,20,-1, binding.ivIcon);
            binding.tvTitle.setText(info.getTitle());
            String tColor = info.getTitleColor();
            // An empty color string keeps the current text color. Color.parseColor throws
            // IllegalArgumentException for a string it cannot parse.
            if (!TextUtils.isEmpty(tColor)) {
                binding.tvTitle.setTextColor(Color.parseColor(tColor));
            }
            binding.tvHint.setText(info.getHint());
            String hColor = info.getHintColor();
            if (!TextUtils.isEmpty(hColor)) {
                binding.tvHint.setTextColor(Color.parseColor(hColor));
            }
            String bColor = info.getBtnColor();
            if (!TextUtils.isEmpty(bColor)) {
                // The button text uses the same color string passed to its background drawable.
                // With no button color, both keep their previous look.
                GradientDrawable bgGd = DrawableUtils.createGradientDrawableFromColorString(context
                        , "", 0.5f, bColor, 4);
                binding.tvButton.setBackground(bgGd);
                binding.tvButton.setTextColor(Color.parseColor(bColor));
            }
        }
        // Set on every bind, replacing the previous listener; the handler reads no card data.
        binding.layoutCard.setOnClickListener(this::onCardClick);
    }

    /**
     * Checks run in order: fast-click guard, then the activity check, then preview mode, which
     * decides between the hint and the dialog.
     */
    private void onCardClick(View v) {
        if (getBinding() == null) return;
        if (CommonUtil.isFastClick(getBinding().layoutCard)) return;
        if (activity == null) return;
        if (AppPreferences.isPreviewMode(context)) {
            activity.showPreviewHint();
        } else {
            MinePublicAccountCodeDialogFragment dialog = MinePublicAccountCodeDialogFragment.newInstance();
            // commitAllowingStateLoss lets the dialog be added even after the activity has saved
            // its state, where commit would throw. The tag is an empty string.
            activity.getSupportFragmentManager().beginTransaction().add(dialog, "").commitAllowingStateLoss();
        }
    }

    public void setPossessActivity(BaseActivity activity) {
        this.activity = activity;
    }
}
