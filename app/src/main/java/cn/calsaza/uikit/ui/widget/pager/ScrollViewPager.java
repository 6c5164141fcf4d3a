/*
 * ViewPager with two additions: setScrollDuration swaps its private scroller for one that always
 * animates for a fixed time, reading the private interpolator by reflection so the easing stays
 * the same, and onMeasure sizes a non-exact height to the tallest child.
 */
package cn.calsaza.uikit.ui.widget.pager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

import cn.calsaza.function.util.Logger;

/**
 * 可以设置翻页动画时长的 ViewPager（轮播图用）。
 */
public class ScrollViewPager extends ViewPager {

    public ScrollViewPager(@NonNull Context context) {
        super(context);
    }

    public ScrollViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置 setCurrentItem 等翻页动画的时长（毫秒）。ViewPager 没有公开这个设置，这里替换它内部的 Scroller。
     */
    public void setScrollDuration(int duration) {
        try {
            Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);
            // sInterpolator is a static field, so it is read with a null instance.
            Interpolator interpolator = (Interpolator) interpolatorField.get(null);
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            // Replaces the scroller of this pager only; all later page animations use it.
            scrollerField.set(this, new FixedDurationScroller(getContext(), interpolator, duration));
        } catch (Exception e) {
            // Any reflection failure is only logged; the pager keeps its own scroller and default
            // durations.
            Logger.e("ScrollViewPager.setScrollDuration: " + e);
        }
    }

    /**
     * 高度为 wrap_content 时取最高一页的高度（ViewPager 本身不按页面内容测量高度）。
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // 先让 ViewPager 添加当前页面，再按页面内容测量
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // Every child is measured at the pager's exact width with no height limit; with no
            // children the height is 0.
            int height = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                height = Math.max(height, child.getMeasuredHeight());
            }
            // Re-measured with EXACTLY at the tallest height, so all pages share it.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 忽略调用方给出的时长，总是使用固定时长的 Scroller
     */
    private static class FixedDurationScroller extends Scroller {
        private final int duration;

        FixedDurationScroller(Context context, Interpolator interpolator, int duration) {
            super(context, interpolator);
            this.duration = duration;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
            super.startScroll(startX, startY, dx, dy, duration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            // The four-argument form would otherwise use Scroller's default duration.
            super.startScroll(startX, startY, dx, dy, duration);
        }
    }
}
