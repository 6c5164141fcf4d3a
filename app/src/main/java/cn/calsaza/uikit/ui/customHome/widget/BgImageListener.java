/*
 * Glide listener for the card's background bitmap. On load success it adds a one-shot
 * LayoutListener to the card's content layout, and that listener sizes and fills the background
 * image view. With more than two coupons it also shows the fade view and shades it with a gradient
 * toward the bitmap's dominant colour. Failures get no handling here.
 */
package cn.calsaza.uikit.ui.customHome.widget;

import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import androidx.annotation.Nullable;

import app.common.DrawableUtils;

import cn.calsaza.nativeui.server.resp.CustomHomeCouponCardResp;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

class BgImageListener implements RequestListener<Bitmap> {

    /**
     * The LayoutListener reads this card, response and radius back through these package-visible
     * fields.
     */
    final CHomeCouponCardView cardView;
    final CustomHomeCouponCardResp resp;
    final float borderRadius;
    final int couponCount;

    BgImageListener(CHomeCouponCardView cardView, CustomHomeCouponCardResp resp, float borderRadius, int couponCount) {
        this.cardView = cardView;
        this.resp = resp;
        this.borderRadius = borderRadius;
        this.couponCount = couponCount;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
        // Returning false leaves failure handling to Glide's default behaviour; the card then
        // keeps whatever background bindCard already set.
        return false;
    }

    @Override
    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
        // The image is sized and loaded only after the next layout pass, once the content height
        // is known.
        cardView.getBinding().layoutContent.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(BgImageListener.this));

        // Same threshold as bindCard: the fade overlay is only used when more than two coupons can
        // scroll under it.
        if (couponCount > 2) {
            cardView.getBinding().viewFade.setVisibility(View.VISIBLE);
            DrawableUtils.extractDominantColor(resource, this::applyGradient);
        } else {
            cardView.getBinding().viewFade.setVisibility(View.GONE);
        }

        return false;
    }

    private void applyGradient(Integer color) {
        // The gradient runs left to right from fully transparent to the sampled colour, so coupons
        // near the right edge blend into the image; all corner radii are zero.
        cardView.getBinding().viewFade.setBackground(
                DrawableUtils.createOrientedGradientDrawable(
                        cardView.getContext(),
                        new int[]{0x00000000, color},
                        GradientDrawable.Orientation.LEFT_RIGHT, 0, 0,
                        0f, 0f, 0f, 0f));
    }
}
