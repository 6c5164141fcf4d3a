/*
 * ViewPager that presents the list inside its current page as its own vertical scroll: scroll
 * queries and scrollBy calls on the pager are forwarded to the first visible RecyclerView, list,
 * scroll view or web view in the current page. That page is found through a FragmentPagerAdapter
 * when the fragment's view is attached here, otherwise by matching a child's position to the
 * pager's scroll offset. adjustHeight trims the measured height, and scrollable gates only finger
 * paging.
 */
package cn.calsaza.uikit.ui.widget.pager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A pager of lists placed at the end of a ConsecutiveScrollView: it is as tall as the scroller
 * less the adjust height (the sticky tabs that cover its top), and the scroller scrolls the list
 * of its current page after the page above it. Sliding between pages can be turned off.
 */
public class ConsecutivePager extends ViewPager {

    private boolean scrollable = true;
    /**
     * Pixels taken off the height in onMeasure; 0 or less leaves the measure spec untouched.
     */
    private int adjustHeight;

    public ConsecutivePager(@NonNull Context context) {
        this(context, null);
    }

    public ConsecutivePager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The scroller takes a view group with nested scrolling on as one that scrolls itself.
        setNestedScrollingEnabled(true);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // A new page may hold a different scroll target, so a fresh layout pass is
                // requested for it.
                requestLayout();
            }
        });
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    /**
     * Height taken off the pager, e.g. the sticky tab row shown over it.
     */
    public void setAdjustHeight(int adjustHeight) {
        if (this.adjustHeight == adjustHeight) return;
        this.adjustHeight = adjustHeight;
        requestLayout();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scrollable && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollable && super.onTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        // UNSPECIFIED carries no usable size, so it is left alone. Example: AT_MOST 800 with
        // adjustHeight 120 becomes AT_MOST 680; an adjustHeight of 900 clamps to 0.
        if (adjustHeight > 0 && mode != MeasureSpec.UNSPECIFIED) {
            int height = Math.max(0, MeasureSpec.getSize(heightMeasureSpec) - adjustHeight);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, mode);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // With no page, or no scrollable view in it, the pager reports that it cannot scroll
        // either way.
        View target = findScrollTarget();
        return target != null && target.canScrollVertically(direction);
    }

    @Override
    public void scrollBy(int x, int y) {
        // Only y is forwarded. A list view has to move its rows with scrollListBy, because its
        // plain scrollBy would shift the view's content instead.
        View target = findScrollTarget();
        if (target instanceof AbsListView) {
            ((AbsListView) target).scrollListBy(y);
        } else if (target != null) {
            target.scrollBy(0, y);
        }
    }

    @Override
    public int computeVerticalScrollOffset() {
        View target = findScrollTarget();
        // RecyclerView exposes these computations publicly; for other views the offset falls back
        // to their scrollY, and to 0 when there is no target.
        return target instanceof RecyclerView ? ((RecyclerView) target).computeVerticalScrollOffset()
                : target == null ? 0 : target.getScrollY();
    }

    @Override
    public int computeVerticalScrollRange() {
        View target = findScrollTarget();
        // For any target other than a RecyclerView, range and extent are both the pager's own
        // height, so their difference is 0.
        return target instanceof RecyclerView ? ((RecyclerView) target).computeVerticalScrollRange() : getHeight();
    }

    @Override
    public int computeVerticalScrollExtent() {
        View target = findScrollTarget();
        return target instanceof RecyclerView ? ((RecyclerView) target).computeVerticalScrollExtent() : getHeight();
    }

    /**
     * The view that scrolls in the current page: the first visible list, scroll view or web view.
     */
    @Nullable
    private View findScrollTarget() {
        // Null while no current page can be found, for example mid-swipe when no page's left edge
        // equals the scroll offset.
        View page = findCurrentPageView();
        return page == null ? null : findScrollable(page);
    }

    @Nullable
    private View findCurrentPageView() {
        PagerAdapter adapter = getAdapter();
        if (adapter instanceof FragmentPagerAdapter && getCurrentItem() < adapter.getCount()) {
            Fragment fragment = ((FragmentPagerAdapter) adapter).getItem(getCurrentItem());
            View view = fragment == null ? null : fragment.getView();
            // The fragment's view counts only when it is attached directly as a page of this
            // pager, not when it exists elsewhere or has not been added yet.
            if (view != null && view.getParent() == this) return view;
        }
        // The current page is the one laid out at the pager's scroll position.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Decor views are skipped; each page sits at its own offset along the pager, so the
            // settled current page's left equals scrollX.
            if (!((LayoutParams) child.getLayoutParams()).isDecor && child.getLeft() == getScrollX()) {
                return child;
            }
        }
        return null;
    }

    @Nullable
    private static View findScrollable(View view) {
        // A hidden view hides its whole subtree; nothing under it is searched.
        if (view.getVisibility() != VISIBLE) return null;
        if (view instanceof RecyclerView || view instanceof AbsListView || view instanceof ScrollView
                || view instanceof NestedScrollView || view instanceof WebView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Depth-first in child order, so the first match wins over any later sibling.
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findScrollable(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
