/*
 * ViewPager for a scrolling parent that sizes itself to the current page's content and can refuse
 * finger paging while still switching pages through setCurrentItem. Each page change requests a
 * layout, and onMeasure then measures the current fragment's view, or failing that the tallest
 * child, with no height limit.
 */
package cn.calsaza.uikit.ui.widget.pager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * 放在 ConsecutiveScrollerLayout 中的分页控件：高度随当前页内容变化（外层滚动布局整体滚动页面内容），
 * 可以关闭手指左右滑动翻页（只通过 setCurrentItem 切换）。
 */
public class NoSlideAutoFitHeightConsecutivePager extends ViewPager {

    private boolean slideEnabled = true;

    public NoSlideAutoFitHeightConsecutivePager(@NonNull Context context) {
        this(context, null);
    }

    public NoSlideAutoFitHeightConsecutivePager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Without this relayout the pager would keep the previous page's height after a switch.
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                requestLayout();
            }
        });
    }

    public void setSlideEnabled(boolean slideEnabled) {
        this.slideEnabled = slideEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With slideEnabled false, drags are neither intercepted nor handled, so they stay with
        // children and parents.
        return slideEnabled && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return slideEnabled && super.onTouchEvent(ev);
    }

    /**
     * 高度不是固定值时，取当前页的内容高度；找不到当前页的视图时取各页中最高的。
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // Measuring with no height limit gives each page's full content height.
            int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int height = 0;
            View current = findCurrentPageView();
            if (current != null) {
                // The parent's width spec is passed straight through; only the height is freed.
                current.measure(widthMeasureSpec, unspecified);
                height = current.getMeasuredHeight();
            } else {
                // Fallback when the adapter is not a FragmentPagerAdapter or its fragment's view
                // is not attached here; with no children the height stays 0.
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    child.measure(widthMeasureSpec, unspecified);
                    height = Math.max(height, child.getMeasuredHeight());
                }
            }
            // Forced to EXACTLY so the ViewPager lays every page out at this height.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Nullable
    private View findCurrentPageView() {
        PagerAdapter adapter = getAdapter();
        if (!(adapter instanceof FragmentPagerAdapter) || getCurrentItem() >= adapter.getCount()) {
            return null;
        }
        Fragment fragment = ((FragmentPagerAdapter) adapter).getItem(getCurrentItem());
        View view = fragment == null ? null : fragment.getView();
        return view != null && view.getParent() == this ? view : null;
    }
}
