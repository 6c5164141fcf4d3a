/*
 * Stand-in for com.donkingliang.consecutivescroller.ConsecutiveScrollerLayout (ConsecutiveScroller),
 * which no registry serves. Written here from the app's calls: a vertical layout whose children
 * scroll as one list. A child that scrolls itself (a list, a scroll view, a web view) is at most
 * as tall as the layout; when it reaches the top of the layout the scroll goes into it until it
 * reaches its end, then the layout scrolls on, so the whole stack reads as one continuous scroll.
 * Where the layout's own scroll ends with a scroll child wholly in view (a last child made shorter
 * than the layout so that it sits under a row shown over the layout's top), the scroll goes into it.
 */
package com.donkingliang.consecutivescroller;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.OverScroller;
import android.widget.ScrollView;

import java.lang.reflect.Method;

/**
 * Takes no part in nested scrolling: it only intercepts touches and drives its children itself.
 * The ConsecutiveScroller library's layout also acts as a nested-scrolling parent and child.
 */
public class ConsecutiveScrollerLayout extends ViewGroup {

    /** 滑动状态：静止 */
    public static final int SCROLL_STATE_IDLE = 0;
    /** 滑动状态：手指拖动 */
    public static final int SCROLL_STATE_DRAGGING = 1;
    /** 滑动状态：惯性滑动或动画 */
    public static final int SCROLL_STATE_SETTLING = 2;

    /**
     * 垂直滑动监听。scrollY 是整个布局的滑动距离（布局自身加上各子 View 内部的滑动）。
     */
    public interface OnScrollChangeListener {
        void onScrollChange(View v, int scrollY, int oldScrollY, int scrollState);
    }

    /** Layout params of the children: margins, like the library's. */
    public static class LayoutParams extends MarginLayoutParams {
        /**
         * Margins only. The library's LayoutParams also carry per-child settings such as
         * layout_isSticky and layout_isConsecutive, so here no child sticks to the top and none
         * can opt out of the joined scroll.
         */
        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }
    }

    private static Method offsetMethod;
    private static Method rangeMethod;
    private static Method extentMethod;

    private final OverScroller scroller;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private VelocityTracker velocityTracker;
    private float downX;
    private float downY;
    private float lastY;
    private boolean dragging;
    private int lastFlingY;
    private ValueAnimator smoothAnimator;

    private int scrollState = SCROLL_STATE_IDLE;
    private int lastOwnScrollY;
    private OnScrollChangeListener scrollChangeListener;

    public ConsecutiveScrollerLayout(Context context) {
        this(context, null);
    }

    public ConsecutiveScrollerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConsecutiveScrollerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        setVerticalScrollBarEnabled(false);
    }

    // ---------------------------------------------------------------- public API

    public void setOnVerticalScrollChangeListener(OnScrollChangeListener listener) {
        scrollChangeListener = listener;
    }

    /** 当前滑动状态：SCROLL_STATE_IDLE、SCROLL_STATE_DRAGGING 或 SCROLL_STATE_SETTLING */
    public int getScrollState() {
        return scrollState;
    }

    /** 是否已滑动到顶部（布局和其中所有子 View 都不能再向上滑） */
    public boolean isScrollTop() {
        return !canScrollVertically(-1);
    }

    /**
     * 立即滑动到让 child 的顶部对齐布局顶部（或滑到底为止）：它前面的滑动子 View 滑到底，
     * 它和它后面的滑动子 View 回到顶部。
     */
    public void scrollToChild(View child) {
        stopScroll();
        int index = indexOfChild(child);
        if (index < 0) return;
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view.getVisibility() != GONE && isScrollChild(view)) {
                scrollChildToEdge(view, i < index ? 1 : -1);
            }
        }
        MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        scrollTo(getScrollX(), child.getTop() - lp.topMargin);
        notifyScrollChanged();
    }

    /** 平滑滑动到让 child 的顶部对齐布局顶部（或滑到底为止），结束时位置同 scrollToChild */
    public void smoothScrollToChild(View child) {
        stopScroll();
        int delta = targetOffsetOf(child) - getOwnScrollY();
        if (delta == 0) {
            scrollToChild(child);
            return;
        }
        final int[] done = {0};
        ValueAnimator animator = ValueAnimator.ofInt(0, delta);
        animator.setDuration(Math.min(600, 200 + Math.abs(delta) / 10));
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(a -> {
            if (smoothAnimator != a) return;
            int value = (Integer) a.getAnimatedValue();
            done[0] += dispatchFully(value - done[0]);
            notifyScrollChanged();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (smoothAnimator != animation) return;
                smoothAnimator = null;
                scrollToChild(child);
                setScrollState(SCROLL_STATE_IDLE);
            }
        });
        smoothAnimator = animator;
        setScrollState(SCROLL_STATE_SETTLING);
        animator.start();
    }

    /** 停止惯性滑动和平滑滑动 */
    public void stopScroll() {
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        if (smoothAnimator != null) {
            ValueAnimator animator = smoothAnimator;
            smoothAnimator = null;
            animator.cancel();
        }
        if (!dragging) setScrollState(SCROLL_STATE_IDLE);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        if (direction < 0) {
            if (getScrollY() > 0) return true;
        } else if (getScrollY() < maxOwnScroll()) {
            return true;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            boolean inView = child.getBottom() > getScrollY() && child.getTop() < getScrollY() + getHeight();
            if (inView && isScrollChild(child) && child.canScrollVertically(direction)) return true;
        }
        return false;
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, Math.max(0, Math.min(y, maxOwnScroll())));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        notifyScrollChanged();
    }

    // ---------------------------------------------------------------- scrolling

    /**
     * Scrolls the whole stack by dy (positive: towards the end). A scroll child whose top is at
     * the layout's top, or, with the layout at the end of its own range, one wholly in view (the
     * last child left short of the top by a row shown over the layout), takes the scroll first;
     * otherwise the layout scrolls, stopping where the next scroll child that still has content in
     * that direction reaches the top.
     *
     * @return the part of dy that was consumed
     */
    private int dispatchScroll(int dy) {
        if (dy == 0) return 0;
        int direction = dy > 0 ? 1 : -1;
        int scrollY = getScrollY();
        boolean atEnd = scrollY == maxOwnScroll();
        View stuck = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE && isScrollChild(child) && (child.getTop() == scrollY
                    || atEnd && child.getTop() > scrollY && child.getBottom() <= scrollY + getHeight())) {
                stuck = child;
                break;
            }
        }
        if (stuck != null && stuck.canScrollVertically(direction)) {
            int before = scrollOffsetOf(stuck);
            scrollChildBy(stuck, dy);
            if (stuck.canScrollVertically(direction)) {
                return dy;
            }
            // The child reached its end: what it took is what its offset moved, when the offset is
            // in pixels (lists may report it in other units; then the whole step counts as taken).
            int consumed = scrollOffsetOf(stuck) - before;
            if (consumed != 0 && Integer.signum(consumed) == direction && Math.abs(consumed) <= Math.abs(dy)) {
                return consumed;
            }
            return dy;
        }
        int limit;
        if (direction > 0) {
            limit = maxOwnScroll() - scrollY;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == GONE || !isScrollChild(child)) continue;
                if (child.getTop() > scrollY && child.canScrollVertically(1)) {
                    limit = Math.min(limit, child.getTop() - scrollY);
                    break;
                }
            }
        } else {
            limit = scrollY;
            for (int i = getChildCount() - 1; i >= 0; i--) {
                View child = getChildAt(i);
                if (child.getVisibility() == GONE || !isScrollChild(child)) continue;
                if (child.getTop() < scrollY && child.canScrollVertically(-1)) {
                    limit = Math.min(limit, scrollY - child.getTop());
                    break;
                }
            }
        }
        int step = direction * Math.min(Math.abs(dy), Math.max(0, limit));
        if (step != 0) {
            super.scrollTo(getScrollX(), scrollY + step);
        }
        return step;
    }

    private static void scrollChildBy(View child, int dy) {
        if (child instanceof AbsListView) {
            ((AbsListView) child).scrollListBy(dy);
        } else {
            child.scrollBy(0, dy);
        }
    }

    /** Scrolls a child to its end (direction 1) or its start (-1), one screen at a time. */
    private static void scrollChildToEdge(View child, int direction) {
        int step = Math.max(1, child.getHeight()) * direction;
        for (int guard = 0; guard < 10000 && child.canScrollVertically(direction); guard++) {
            scrollChildBy(child, step);
        }
    }

    /** Dispatches dy in as many steps as it takes; returns what was consumed. */
    private int dispatchFully(int dy) {
        int consumed = 0;
        for (int guard = 0; guard < 64 && consumed != dy; guard++) {
            int step = dispatchScroll(dy - consumed);
            if (step == 0) break;
            consumed += step;
        }
        return consumed;
    }

    /** 整个布局的滑动距离：布局自身的 scrollY 加上各滑动子 View 内部已滑动的距离 */
    private int getOwnScrollY() {
        int y = getScrollY();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE && isScrollChild(child)) {
                y += scrollOffsetOf(child);
            }
        }
        return y;
    }

    /** The whole-stack offset at which child's top is at the layout's top. */
    private int targetOffsetOf(View child) {
        int offset = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view == child) break;
            if (view.getVisibility() != GONE && isScrollChild(view)) {
                offset += Math.max(0, scrollRangeOf(view) - scrollExtentOf(view));
            }
        }
        MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        return offset + Math.min(child.getTop() - lp.topMargin, maxOwnScroll());
    }

    private int maxOwnScroll() {
        int bottom = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            bottom = Math.max(bottom, child.getBottom() + lp.bottomMargin);
        }
        return Math.max(0, bottom + getPaddingBottom() - getHeight());
    }

    private static boolean isScrollChild(View child) {
        // Decided by the view's type alone, so a RecyclerView counts through its nested-scrolling
        // flag. The library also lets each child opt in or out through layout_isConsecutive, which
        // does not exist here.
        return child instanceof AbsListView || child instanceof ScrollView || child instanceof WebView
                || (child instanceof ViewGroup && child.isNestedScrollingEnabled());
    }

    private void notifyScrollChanged() {
        int own = getOwnScrollY();
        if (own != lastOwnScrollY) {
            int old = lastOwnScrollY;
            lastOwnScrollY = own;
            if (scrollChangeListener != null) {
                scrollChangeListener.onScrollChange(this, own, old, scrollState);
            }
        }
    }

    private void setScrollState(int state) {
        if (scrollState == state) return;
        scrollState = state;
        if (scrollChangeListener != null) {
            scrollChangeListener.onScrollChange(this, lastOwnScrollY, lastOwnScrollY, state);
        }
    }

    // The scroll position of a child, read through View's protected compute* methods (lists
    // report their position only through these).

    private static int scrollOffsetOf(View view) {
        return invoke(offsetMethod = find(offsetMethod, "computeVerticalScrollOffset"), view, view.getScrollY());
    }

    private static int scrollRangeOf(View view) {
        return invoke(rangeMethod = find(rangeMethod, "computeVerticalScrollRange"), view, view.getHeight());
    }

    private static int scrollExtentOf(View view) {
        return invoke(extentMethod = find(extentMethod, "computeVerticalScrollExtent"), view, view.getHeight());
    }

    private static Method find(Method cached, String name) {
        if (cached != null) return cached;
        try {
            Method method = View.class.getDeclaredMethod(name);
            method.setAccessible(true);
            return method;
        } catch (Exception e) {
            return null;
        }
    }

    private static int invoke(Method method, View view, int fallback) {
        if (method == null) return fallback;
        try {
            return (Integer) method.invoke(view);
        } catch (Exception e) {
            return fallback;
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            int delta = y - lastFlingY;
            lastFlingY = y;
            int consumed = dispatchFully(delta);
            notifyScrollChanged();
            if (consumed != delta) {
                scroller.abortAnimation();
                setScrollState(SCROLL_STATE_IDLE);
            } else {
                postInvalidateOnAnimation();
            }
        } else if (scrollState == SCROLL_STATE_SETTLING && smoothAnimator == null) {
            setScrollState(SCROLL_STATE_IDLE);
        }
    }

    // ---------------------------------------------------------------- touch

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = lastY = ev.getY();
                dragging = false;
                if (!scroller.isFinished() || smoothAnimator != null) {
                    // A touch stops a fling and takes the gesture, like a scroll view.
                    stopScroll();
                    startDrag();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                float dy = Math.abs(ev.getY() - downY);
                if (!dragging && dy > touchSlop && dy > dx && (canScrollVertically(1) || canScrollVertically(-1))) {
                    lastY = ev.getY();
                    startDrag();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (velocityTracker == null) velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = lastY = ev.getY();
                stopScroll();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    float dy = Math.abs(ev.getY() - downY);
                    if (dy > touchSlop && dy > Math.abs(ev.getX() - downX)) {
                        lastY = ev.getY();
                        startDrag();
                    }
                }
                if (dragging) {
                    int delta = (int) (lastY - ev.getY());
                    if (delta != 0) {
                        dispatchFully(delta);
                        lastY -= delta;
                        notifyScrollChanged();
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    int velocity = (int) -velocityTracker.getYVelocity();
                    dragging = false;
                    if (Math.abs(velocity) > minFlingVelocity) {
                        fling(velocity);
                    } else {
                        setScrollState(SCROLL_STATE_IDLE);
                    }
                }
                recycleVelocityTracker();
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                setScrollState(SCROLL_STATE_IDLE);
                recycleVelocityTracker();
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void startDrag() {
        dragging = true;
        setScrollState(SCROLL_STATE_DRAGGING);
        if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
    }

    private void fling(int velocityY) {
        lastFlingY = 0;
        scroller.fling(0, 0, 0, velocityY, 0, 0, Integer.MIN_VALUE / 2, Integer.MAX_VALUE / 2);
        setScrollState(SCROLL_STATE_SETTLING);
        postInvalidateOnAnimation();
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    // ---------------------------------------------------------------- measure and layout

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int parentHeight = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        boolean heightKnown = MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED;
        int maxWidth = 0;
        int total = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int widthSpec = getChildMeasureSpec(widthMeasureSpec,
                    getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin, lp.width);
            int available = Math.max(0, parentHeight - lp.topMargin - lp.bottomMargin);
            int heightSpec;
            if (lp.height >= 0) {
                heightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
            } else if (lp.height == LayoutParams.MATCH_PARENT && heightKnown) {
                heightSpec = MeasureSpec.makeMeasureSpec(available, MeasureSpec.EXACTLY);
            } else if (heightKnown && isScrollChild(child)) {
                // A child that scrolls itself is at most one screen tall.
                heightSpec = MeasureSpec.makeMeasureSpec(available, MeasureSpec.AT_MOST);
            } else {
                heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            }
            child.measure(widthSpec, heightSpec);
            maxWidth = Math.max(maxWidth, child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
            total += child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
        }
        int width = resolveSize(maxWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(total + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            top += lp.topMargin;
            int left = getPaddingLeft() + lp.leftMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            top += child.getMeasuredHeight() + lp.bottomMargin;
        }
        if (getScrollY() > maxOwnScroll()) {
            super.scrollTo(getScrollX(), maxOwnScroll());
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams ? new LayoutParams((MarginLayoutParams) p) : new LayoutParams(p);
    }
}
