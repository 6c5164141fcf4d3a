/*
 * Supplies a rounded-rectangle outline for a view, covering the view's full current width and
 * height. The corner radius is not stored here; it is read on each call through the
 * FinanceBgImageListener passed in.
 */
package cn.calsaza.uikit.ui.mine.widget;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import app.common.DensityUtil;

class FinanceCardOutline extends ViewOutlineProvider {

    final FinanceBgImageListener listener;

    FinanceCardOutline(FinanceBgImageListener listener) {
        this.listener = listener;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        // The radius is converted from dp to pixels using the owning view's context and the corner
        // radius of the response held by the listener.
        int cornerRadius = DensityUtil.dpToPx(listener.owner.context,
                listener.resp.getLayoutCornerRadius());
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(),
                cornerRadius);
    }
}
