/*
 * Page transformer that scales each page evenly in both axes by its distance from the centre.
 */
package cn.calsaza.uikit.ui.widget.pager.pageTransformer;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

/**
 * 轮播图的翻页效果：当前页原样显示，两侧的页缩小到 minScale，越靠近中间越大。
 */
public class ScalePageTransformer implements ViewPager.PageTransformer {

    private final float minScale;

    public ScalePageTransformer(float minScale) {
        this.minScale = minScale;
    }

    /**
     * @param position 页相对当前页的位置：0 为当前页，-1 / 1 为左右相邻的页
     */
    @Override
    public void transformPage(@NonNull View page, float position) {
        // Distances beyond 1 are clamped. Example with minScale 0.8: position 0.5 gives 1 - 0.2 ×
        // 0.5 = 0.9; position -2 gives 0.8.
        float offset = Math.min(1f, Math.abs(position));
        float scale = 1f - (1f - minScale) * offset;
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
