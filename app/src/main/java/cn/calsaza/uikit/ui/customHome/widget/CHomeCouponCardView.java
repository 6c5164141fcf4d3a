/*
 * Binds a coupon card response onto an inflated layout. bindCard sets margins, the title and
 * subtitle, and the background. It then configures the optional more button and rebuilds the
 * horizontal coupon list. The background is either drawn from colour strings or loaded as a remote
 * image. For an image, a Glide preload notifies BgImageListener, which waits for layout through
 * LayoutListener and then posts the real image load on this view's handler. Click handling needs
 * setPossessActivity to have been called; without an activity both click paths do nothing, and in
 * preview mode they only show a hint.
 */
package cn.calsaza.uikit.ui.customHome.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.common.AppPreferences;
import app.common.DensityUtil;
import app.common.DrawableUtils;
import app.common.ImageLoader;
import app.common.PaintFactory;
import app.core.CustomLinkHandler;
import app.res.dimens.ColorRes2;

import handler.WeakHandler;

import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.nativeui.server.resp.CustomHomeCouponCardResp;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.base.BaseBindingView;
import cn.calsaza.uikit.databinding.ViewCustomHomeCouponCardBinding;
import cn.calsaza.uikit.ui.customHome.adapter.CHomeCouponAdapter;
import cn.calsaza.uikit.ui.widget.divider.VerticalDividerItemDecoration;

import com.bumptech.glide.Glide;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class CHomeCouponCardView extends BaseBindingView<ViewCustomHomeCouponCardBinding> {

    private CHomeCouponAdapter couponAdapter;
    private BaseActivity activity;
    /**
     * Package-visible so LayoutListener can post the background load. It is created in onInit, so
     * that must run before a bitmap load completes.
     */
    CardHandler handler;

    public CHomeCouponCardView(@NonNull Context context) {
        super(context);
    }

    public CHomeCouponCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CHomeCouponCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onInit() {
        // Runs on the main looper, so posted work touches the views on the UI thread.
        handler = new CardHandler(Looper.getMainLooper(), this);
    }

    @Override
    public void onRelease() {
        super.onRelease();
    }

    @Override
    protected ViewCustomHomeCouponCardBinding createBinding() {
        return ViewCustomHomeCouponCardBinding.inflate(LayoutInflater.from(context), this, true);
    }

    public void bindCard(CustomHomeCouponCardResp resp) {
        // Without a binding no view exists to update, so the whole bind is skipped.
        if (getBinding() == null) return;

        // 数据为null，隐藏卡片
        if (resp == null) {
            getBinding().layoutCard.setVisibility(GONE);
            return;
        }

        getBinding().layoutCard.setVisibility(VISIBLE);

        // 0. 设置外间距
        float horizontalMargin = resp.getHorizontalMargin();
        float marginTop = resp.getMarginTop();
        // The cast requires the card's parent to supply margin-capable layout params; dp values
        // from the response become pixels.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) getBinding().layoutCard.getLayoutParams();
        marginLayoutParams.leftMargin = DensityUtil.dp2px(context, horizontalMargin);
        marginLayoutParams.rightMargin = DensityUtil.dp2px(context, horizontalMargin);
        marginLayoutParams.topMargin = DensityUtil.dp2px(context, marginTop);
        getBinding().layoutCard.setLayoutParams(marginLayoutParams);

        // 1. 基础配置
        String bgColor = TextUtils.isEmpty(resp.getBgColor()) ? "#ffffff" : resp.getBgColor();
        String borderColor = TextUtils.isEmpty(resp.getBorderColor()) ? "#ffffff" : resp.getBorderColor();
        float borderRadius = resp.getBorderRadius();
        // A null coupon list counts as zero coupons, which also hides the fade overlay.
        int couponCount = resp.getCouponList() == null ? 0 : resp.getCouponList().size();

        // 2. 标题配置
        if (resp.isTitleImage()) {
            getBinding().tvTitle.setVisibility(GONE);
            getBinding().ivTitle.setVisibility(VISIBLE);
            ImageLoader.loadRoundedImage(context, resp.getTitleImage(), 0f, RoundedCornersTransformation.CornerType.ALL,
                    20, -1, getBinding().ivTitle);
        } else {
            getBinding().tvTitle.setVisibility(VISIBLE);
            getBinding().ivTitle.setVisibility(GONE);
            getBinding().tvTitle.setText(TextUtils.isEmpty(resp.getTitleText()) ? "标题" : resp.getTitleText());
            if (!TextUtils.isEmpty(resp.getTitleColor()))
                getBinding().tvTitle.setTextColor(Color.parseColor(resp.getTitleColor()));
        }

        // 3. 副标题配置
        if (TextUtils.isEmpty(resp.getSubTitleText())) {
            getBinding().tvSubtitle.setVisibility(GONE);
        } else {
            getBinding().tvSubtitle.setVisibility(VISIBLE);
            getBinding().tvSubtitle.setText(resp.getSubTitleText());
            if (!TextUtils.isEmpty(resp.getSubTitleColor()))
                getBinding().tvSubtitle.setTextColor(Color.parseColor(resp.getSubTitleColor()));
        }

        // 4. 背景配置
        if (resp.isBgImage()) {
            // With an image, the card background keeps only a 1-wide border and a fill of colour
            // 0, so the image view shows through. The fade view's own gradient is set later by
            // BgImageListener once the bitmap's colour is known.
            getBinding().viewFade.setVisibility(couponCount > 2 ? VISIBLE : GONE);
            getBinding().layoutCard.setBackground(DrawableUtils.createGradientDrawable(
                    context, 0, 1f, Color.parseColor(borderColor), borderRadius));
            // preload() only fetches the bitmap, into no target. The listener's success callback
            // is what triggers sizing and loading the image into ivBg.
            Glide.with(context).asBitmap().load(resp.getBgImage())
                    .listener(new BgImageListener(this, resp, borderRadius, couponCount)).preload();
        } else {
            getBinding().viewFade.setVisibility(couponCount > 2 ? VISIBLE : GONE);
            if (couponCount > 2) {
                getBinding().viewFade.setVisibility(VISIBLE);
                // Without an image, the fade runs from transparent to the card's own background
                // colour.
                getBinding().viewFade.setBackground(
                        DrawableUtils.createOrientedGradientDrawable(
                                context,
                                new int[]{0x00000000, Color.parseColor(bgColor)},
                                GradientDrawable.Orientation.LEFT_RIGHT, 0, 0,
                                0f, 0f, 0f, 0f));
            } else {
                getBinding().viewFade.setVisibility(GONE);
            }

            // Border and fill both come from strings, each already defaulted to white when empty.
            getBinding().layoutCard.setBackground(DrawableUtils.createGradientDrawableFromColorString(
                    context, bgColor, 1f, borderColor, borderRadius));
            getBinding().ivBg.setBackground(DrawableUtils.createGradientDrawable(
                    context, Color.TRANSPARENT, 0f, 0, borderRadius));
        }

        // 5. 更多按钮配置
        if (resp.isShowMore()) {
            getBinding().layoutMore.setVisibility(VISIBLE);
            getBinding().layoutMore.setOnClickListener(v -> onMoreClick(resp, v));
            getBinding().tvMore.setText(resp.getMoreText());
            String moreTextColor = resp.getMoreTextColor();
            if (!TextUtils.isEmpty(moreTextColor)) getBinding().tvMore.setTextColor(Color.parseColor(moreTextColor));
            if (!TextUtils.isEmpty(resp.getMoreBtnBgColor())) {
                // The more button gets a left-to-right gradient from the button colour at 0.8
                // alpha to the solid colour, with all four corners rounded equally.
                getBinding().layoutMore.setBackground(DrawableUtils.createOrientedGradientDrawable(context,
                        new int[]{DrawableUtils.getAlphaColor(0.8f, resp.getMoreBtnBgColor()), Color.parseColor(resp.getMoreBtnBgColor())},
                        GradientDrawable.Orientation.LEFT_RIGHT, 0, 0,
                        12.5f, 12.5f, 12.5f, 12.5f));
            }
            // 箭头配置
            if (resp.isShowMoreArrow()) {
                getBinding().ivMoreArrow.setVisibility(VISIBLE);
                DrawableUtils.setImageViewTintFromString(getBinding().ivMoreArrow, resp.getMoreArrColor());
                // With the arrow shown, the end padding shrinks from 13.5dp to 5.5dp to leave room
                // for the arrow icon.
                getBinding().layoutMore.setPaddingRelative(DensityUtil.dp2px(context, 13.5f), 0, DensityUtil.dp2px(context, 5.5f), 0);
            } else {
                getBinding().ivMoreArrow.setVisibility(GONE);
                getBinding().layoutMore.setPaddingRelative(DensityUtil.dp2px(context, 13.5f), 0, DensityUtil.dp2px(context, 13.5f), 0);
            }
        } else {
            getBinding().layoutMore.setVisibility(GONE);
        }

        // A fresh layout manager and adapter are made on every bind, so no scroll state or items
        // carry over from an earlier response.
        getBinding().rvCoupon.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // Earlier decorations are removed first, so repeated binds keep a single divider.
        VerticalDividerItemDecoration decoration = new VerticalDividerItemDecoration.Builder(context)
                .paint(PaintFactory.createColorResPaint(context, ColorRes2.dividerColor, 7))
                .marginPaint(PaintFactory.createColorResPaint(context, ColorRes2.dividerColor, 10))
                .showLastDivider(true)
                .build();
        while (getBinding().rvCoupon.getItemDecorationCount() > 0) {
            getBinding().rvCoupon.removeItemDecorationAt(0);
        }
        getBinding().rvCoupon.addItemDecoration(decoration);
        couponAdapter = new CHomeCouponAdapter(context, resp);
        getBinding().rvCoupon.setAdapter(couponAdapter);
        // Coupon taps arrive with their row and column, but only the coupon's link is used by
        // onCouponClick.
        couponAdapter.setOnCouponClickListener((row, col, coupon) -> onCouponClick(row, col, coupon));

        couponAdapter.updateData(true, resp.getCouponList());
    }

    private void onMoreClick(CustomHomeCouponCardResp resp, View v) {
        // The binding and fast-click checks come before the activity check, so rapid repeated taps
        // are dropped even once an activity is set.
        if (getBinding() == null || CommonUtil.isFastClick(getBinding().layoutMore)) return;
        if (activity == null) return;

        // Preview mode stops at the hint and never opens the link.
        if (AppPreferences.isPreviewMode(context)) {
            activity.showPreviewHint();
            return;
        }

        CustomLinkHandler.handleLinkForActivity(activity, resp.getMoreLinkInfo(), resp.getMoreLink());
    }

    /**
     * Unlike the more button, coupon taps have no fast-click guard; each tap with an activity set
     * either shows the preview hint or opens the coupon's link.
     */
    private void onCouponClick(int row, int column, CustomHomeCouponCardResp.CouponInfo couponInfo) {
        if (activity != null) {
            if (AppPreferences.isPreviewMode(context)) {
                activity.showPreviewHint();
                return;
            }

            activity.openLoadPage(couponInfo.getLink());
        }
    }

    /**
     * Must be called for clicks to do anything, since both handlers return early while the
     * activity is null.
     */
    public void setPossessActivity(BaseActivity activityContext) {
        activity = activityContext;
    }

    /**
     * Its message hook is empty; the card uses it only to post the background image load from
     * LayoutListener.
     */
    static class CardHandler extends WeakHandler<CHomeCouponCardView> {

        public CardHandler(Looper looper, CHomeCouponCardView ref) {
            super(looper, ref);
        }

        @Override
        protected void onHandleMessage(CHomeCouponCardView ref, Message msg) {

        }
    }
}
