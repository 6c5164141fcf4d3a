/*
 * One-shot layout callback for the image background. It runs after the card's content has been
 * measured and makes the background image view taller than the content. It then queues the rounded
 * image load on the card's handler. All state comes through the BgImageListener it was built with.
 */
package cn.calsaza.uikit.ui.customHome.widget;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import app.common.DensityUtil;
import app.common.ImageLoader;

import cn.calsaza.nativeui.server.resp.CustomHomeCouponCardResp;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final BgImageListener listener;

    LayoutListener(BgImageListener bgImageListener) {
        listener = bgImageListener;
    }

    @Override
    public void onGlobalLayout() {
        // The listener unregisters itself first, so later layout passes do not resize the view or
        // load the image again.
        listener.cardView.getBinding().layoutContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);

        ViewGroup.LayoutParams lp = listener.cardView.getBinding().ivBg.getLayoutParams();
        // The image extends 70dp past the content. For content 300 px tall at a density of 2, the
        // height is 440 px.
        lp.height = listener.cardView.getBinding().layoutContent.getHeight() + DensityUtil.dp2px(listener.cardView.getContext(), 70);
        listener.cardView.getBinding().ivBg.setLayoutParams(lp);

        // Posting delays the load until after the new height has been applied by layout.
        listener.cardView.handler.post(() -> applyBackground(listener.resp, listener.borderRadius));
    }

    private void applyBackground(CustomHomeCouponCardResp resp, float borderRadius) {
        ImageLoader.loadRoundedImage(listener.cardView.getContext(), resp.getBgImage(), borderRadius,
                RoundedCornersTransformation.CornerType.ALL, 22,
                -1, listener.cardView.getBinding().ivBg);
    }
}
