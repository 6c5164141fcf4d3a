/*
 * Applies the finance card's background image once Glide has loaded it. The drawable becomes the
 * background of the binding's card layout, and the layout is clipped to an outline from
 * FinanceCardOutline, which receives this listener.
 */
package cn.calsaza.uikit.ui.mine.widget;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import cn.calsaza.nativeui.server.resp.MineFinanceCardResp;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Glide callback for the finance card's background image, which MineFinanceCardView only
 * preloads: once loaded it becomes the card's background, clipped to the card's rounded corners by
 * FinanceCardOutline.
 */
class FinanceBgImageListener implements RequestListener<Drawable> {

    /**
     * Package-visible fields, reachable from the FinanceCardOutline that is handed this listener.
     */
    final MineFinanceCardView owner;
    final MineFinanceCardResp resp;

    FinanceBgImageListener(MineFinanceCardView owner, MineFinanceCardResp resp) {
        this.owner = owner;
        this.resp = resp;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        // 加载失败时卡片保持原背景
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        // A view whose binding is gone takes no image.
        if (owner.getBinding() == null) {
            return false;
        }
        owner.getBinding().layoutCard.setBackground(resource);
        owner.getBinding().layoutCard.setOutlineProvider(new FinanceCardOutline(this));
        owner.getBinding().layoutCard.setClipToOutline(true);
        // Returning false lets Glide still deliver the drawable to its target as usual.
        return false;
    }
}
