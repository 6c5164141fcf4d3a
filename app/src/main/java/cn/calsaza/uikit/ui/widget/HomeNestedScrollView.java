/*
 * Turns the raw scroll callbacks into start, change, top, bottom and stop events for one listener.
 * A start is reported on the first change while not scrolling. Each change then reschedules a
 * delayed check, and the check that finally runs marks the stop. Top and bottom fire only on the
 * change that crosses the edge, not while the view rests there.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

/**
 * The scroll view of the home pages: reports scroll changes, reaching the top or the bottom, the
 * start and the end of a scroll, and the window focus (the home pages wait for it before they
 * check which sections are on screen).
 */
public class HomeNestedScrollView extends NestedScrollView {

    /**
     * A scroll that has not moved for this long has stopped.
     */
    private static final long STOP_DELAY_MS = 100;

    private ScrollChangedListener scrollChangedListener;
    private OnWindowFocusChangeListener onWindowFocusChangeListener;
    /**
     * True from the first change until the delayed stop check runs or the view detaches.
     */
    private boolean scrolling;
    /**
     * One shared Runnable, so removeCallbacks can cancel the pending check before a new one is
     * posted.
     */
    private final Runnable stopCheck = this::onScrollStopped;

    public HomeNestedScrollView(@NonNull Context context) {
        super(context);
    }

    public HomeNestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeNestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollChangedListener(ScrollChangedListener scrollChangedListener) {
        this.scrollChangedListener = scrollChangedListener;
    }

    public void setOnWindowFocusChangeListener(OnWindowFocusChangeListener listener) {
        this.onWindowFocusChangeListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Without a scroll listener nothing is tracked, not even the scrolling flag or the stop
        // check.
        if (scrollChangedListener == null) return;
        if (!scrolling) {
            scrolling = true;
            scrollChangedListener.onScrollStarted();
        }
        // Debounce: with changes at 0, 50 and 120 ms the stop check runs once, at 220 ms.
        removeCallbacks(stopCheck);
        postDelayed(stopCheck, STOP_DELAY_MS);
        scrollChangedListener.onScrollChanged(l, t, oldl, oldt);
        // Only the change that moves from a positive offset to 0 or less counts; later changes at
        // 0 report nothing.
        if (t <= 0 && oldt > 0) {
            scrollChangedListener.onScrollTop();
            scrollChangedListener.onScrollToTop();
        }
        // The first child is taken as the content; with no child the bottom is never reported.
        View child = getChildCount() > 0 ? getChildAt(0) : null;
        // The bottom is reached when the content's end is inside the view.
        if (child != null && t + getHeight() >= child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom()
                && oldt + getHeight() < child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom()) {
            // Example: with 2000 px content, no padding and an 800 px view, moving from 1100 to
            // 1200 gives 2000 >= 2000 now and 1900 < 2000 before, so the bottom fires once.
            scrollChangedListener.onScrollBottom();
            scrollChangedListener.onScrollToBottom();
        }
    }

    private void onScrollStopped() {
        scrolling = false;
        // The flag is cleared even if the listener was removed after the check was posted.
        if (scrollChangedListener != null) scrollChangedListener.onScrollStopped();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (onWindowFocusChangeListener != null) {
            onWindowFocusChangeListener.onWindowFocusChanged(hasWindowFocus);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels a pending stop check and clears the flag, so after reattaching the next change
        // reports a fresh start; no stop is reported for the interrupted scroll.
        removeCallbacks(stopCheck);
        scrolling = false;
    }

    /**
     * Scroll events; each page implements the ones it needs.
     */
    public interface ScrollChangedListener {
        default void onScrollChanged(int l, int t, int oldl, int oldt) {
        }

        default void onScrollStarted() {
        }

        default void onScrollStopped() {
        }

        default void onScrollTop() {
        }

        default void onScrollToTop() {
        }

        default void onScrollBottom() {
        }

        default void onScrollToBottom() {
        }
    }

    public interface OnWindowFocusChangeListener {
        void onWindowFocusChanged(boolean hasFocus);
    }
}
