/*
 * Holds one ad row of a list. Its root FrameLayout is the only container for the native template
 * ad view handed in at bind time, and the holder keeps no other state.
 */
package cn.calsaza.uikit.ui.expressAd;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.uikit.databinding.ViewExpressAdBinding;

import com.qq.e.ads.nativ.NativeExpressADView;

/**
 * 列表中的广告行：把一个原生模板广告控件放进自己的容器里。
 */
public class ExpressAdHolder extends RecyclerView.ViewHolder {

    private final FrameLayout container;

    public ExpressAdHolder(@NonNull ViewExpressAdBinding binding) {
        super(binding.getRoot());
        container = binding.getRoot();
    }

    /**
     * 显示 adView；为 null（广告还没加载好）时容器为空。广告控件先从原来的父布局中移除。
     */
    public void bindAdView(@Nullable NativeExpressADView adView) {
        // Binding the ad that is already attached here does nothing, so it is not removed and
        // re-added while the list scrolls.
        if (adView != null && adView.getParent() == container) {
            return;
        }
        container.removeAllViews();
        if (adView == null || !adView.isValid()) {
            return;
        }
        // A view can have only one parent, so an ad still attached to another row is detached
        // first; without this, addView would throw.
        if (adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        container.addView(adView);
    }
}
