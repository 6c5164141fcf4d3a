/*
 * Stand-in for me.imid.swipebacklayout.lib.SwipeBackLayout (SwipeBackLayout), which no registry
 * serves. Written here from the app's calls: it holds an activity's content; a drag that starts at
 * the left edge moves the content to the right, and a release past the threshold (or a fast swipe)
 * slides it out and finishes the activity, otherwise it slides back.
 */
package me.imid.swipebacklayout.lib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library's class, this one has no setters for edge size, scroll threshold, scrim
 * colour or shadow, and no way to remove a listener once added.
 */
public class SwipeBackLayout extends FrameLayout {

    /** 从左边缘滑动返回 */
    public static final int EDGE_LEFT = 1;

    /** 滑动状态：静止 */
    public static final int STATE_IDLE = 0;
    /** 滑动状态：手指拖动中 */
    public static final int STATE_DRAGGING = 1;
    /** 滑动状态：松手后滑出或回弹中 */
    public static final int STATE_SETTLING = 2;

    /** 松手时超过这个比例就关闭 Activity */
    private static final float SCROLL_THRESHOLD = 0.3f;
    private static final int EDGE_SIZE_DP = 20;
    private static final int SCRIM_ALPHA = 0x99;
    private static final int SETTLE_MS = 250;

    /**
     * 滑动返回的回调
     */
    public interface SwipeListener {
        /** 滑动状态或位置变化；scrollPercent 为内容移出的比例（0..1） */
        void onScrollStateChange(int state, float scrollPercent);

        /** 手指按在了可滑动的边缘上 */
        void onEdgeTouch(int edgeFlag);

        /** 第一次越过关闭的阈值 */
        void onScrollOverThreshold();
    }

    private final List<SwipeListener> listeners = new ArrayList<>();
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int edgeSize;

    private Activity activity;
    private View contentView;
    private boolean enable = true;
    private int edgeFlags = EDGE_LEFT;

    private int state = STATE_IDLE;
    private float scrollPercent;
    private boolean overThreshold;
    private boolean tracking;
    private boolean dragging;
    private float downX;
    private float downY;
    private VelocityTracker velocityTracker;
    private ValueAnimator settleAnimator;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 8;
        edgeSize = (int) (EDGE_SIZE_DP * getResources().getDisplayMetrics().density + 0.5f);
        setWillNotDraw(false);
    }

    /** 开启或关闭滑动返回手势 */
    public void setEnableGesture(boolean enable) {
        this.enable = enable;
    }

    /** 设置可以开始滑动的边缘（EDGE_LEFT） */
    public void setEdgeTrackingEnabled(int edgeFlags) {
        // Only EDGE_LEFT is honoured in this stub; the library also defines EDGE_RIGHT,
        // EDGE_BOTTOM and EDGE_ALL and tracks those edges, which this class neither declares nor
        // tracks.
        this.edgeFlags = edgeFlags;
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    /** 把内容滑出屏幕，然后关闭 Activity */
    public void scrollToFinishActivity() {
        if (contentView == null) {
            finishActivity();
            return;
        }
        settleTo(getWidth(), true);
    }

    /**
     * Moves the activity's content (the decor view's child) into this layout, and this layout into
     * the decor view. The content gets the window background, which the helper made transparent.
     */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        int background = a.getResourceId(0, 0);
        a.recycle();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View decorChild = decor.getChildAt(0);
        if (decorChild == null || decorChild == this) return;
        if (background != 0) {
            decorChild.setBackgroundResource(background);
        }
        decor.removeView(decorChild);
        addView(decorChild);
        contentView = decorChild;
        decor.addView(this);
    }

    // ---------------------------------------------------------------- touch

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!enable || contentView == null) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                tryStartDrag(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!enable || contentView == null) return super.onTouchEvent(ev);
        if (velocityTracker == null) velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // onInterceptTouchEvent has already seen this DOWN.
                return tracking;
            case MotionEvent.ACTION_MOVE:
                tryStartDrag(ev);
                if (dragging) {
                    moveContent(Math.max(0, Math.min(getWidth(), (int) (ev.getX() - downX))));
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    velocityTracker.computeCurrentVelocity(1000);
                    float velocity = velocityTracker.getXVelocity();
                    // The library finishes on any rightward release velocity, or on zero velocity
                    // past the threshold; this stub needs more than eight times the scaled minimum
                    // fling velocity, or a non-negative velocity past the threshold, so a slow
                    // rightward release below 30% slides back here where the library would close
                    // the activity.
                    boolean finish = velocity > minFlingVelocity || (velocity >= 0 && scrollPercent > SCROLL_THRESHOLD);
                    settleTo(finish ? getWidth() : 0, finish);
                }
                endTouch();
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    settleTo(0, false);
                }
                endTouch();
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void onDown(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        dragging = false;
        tracking = (edgeFlags & EDGE_LEFT) != 0 && state == STATE_IDLE && downX <= edgeSize;
        if (tracking) {
            for (SwipeListener listener : new ArrayList<>(listeners)) {
                listener.onEdgeTouch(EDGE_LEFT);
            }
        }
    }

    private void tryStartDrag(MotionEvent ev) {
        if (!tracking || dragging) return;
        float dx = ev.getX() - downX;
        float dy = Math.abs(ev.getY() - downY);
        if (dx > touchSlop && dx > dy) {
            dragging = true;
            downX = ev.getX() - touchSlop;
            setState(STATE_DRAGGING);
            if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
        } else if (dy > touchSlop || dx < -touchSlop) {
            tracking = false;
        }
    }

    private void endTouch() {
        tracking = false;
        dragging = false;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    // ---------------------------------------------------------------- moving the content

    private void moveContent(int left) {
        contentView.setTranslationX(left);
        int width = getWidth();
        scrollPercent = width > 0 ? Math.min(1f, left / (float) width) : 0f;
        for (SwipeListener listener : new ArrayList<>(listeners)) {
            listener.onScrollStateChange(state, scrollPercent);
        }
        if (scrollPercent >= SCROLL_THRESHOLD) {
            if (!overThreshold && state == STATE_DRAGGING) {
                overThreshold = true;
                for (SwipeListener listener : new ArrayList<>(listeners)) {
                    listener.onScrollOverThreshold();
                }
            }
        } else {
            overThreshold = false;
        }
        invalidate();
    }

    private void settleTo(int target, boolean finish) {
        ValueAnimator previous = settleAnimator;
        settleAnimator = null;
        if (previous != null) previous.cancel();
        setState(STATE_SETTLING);
        ValueAnimator animator = ValueAnimator.ofInt((int) contentView.getTranslationX(), target);
        animator.setDuration(SETTLE_MS);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(a -> moveContent((Integer) a.getAnimatedValue()));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (settleAnimator != animation) return;
                settleAnimator = null;
                setState(STATE_IDLE);
                if (finish) {
                    finishActivity();
                }
            }
        });
        settleAnimator = animator;
        animator.start();
    }

    private void finishActivity() {
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
            activity.overridePendingTransition(0, 0);
        }
    }

    private void setState(int newState) {
        if (state == newState) return;
        state = newState;
        for (SwipeListener listener : new ArrayList<>(listeners)) {
            listener.onScrollStateChange(state, scrollPercent);
        }
    }

    /** Darkens the uncovered strip left of the content, less as the content moves out. */
    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // The library also draws a shadow drawable along the left edge of the moving content; this
        // stub draws only the darkening scrim.
        boolean result = super.drawChild(canvas, child, drawingTime);
        if (child == contentView && scrollPercent > 0f) {
            int left = (int) (child.getLeft() + child.getTranslationX());
            int alpha = (int) (SCRIM_ALPHA * (1f - scrollPercent));
            canvas.save();
            canvas.clipRect(0, 0, left, getHeight());
            canvas.drawColor(Color.argb(alpha, 0, 0, 0));
            canvas.restore();
        }
        return result;
    }
}
