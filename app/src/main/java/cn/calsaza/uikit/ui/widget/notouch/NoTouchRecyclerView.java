/*
 * RecyclerView that never intercepts a touch and never handles one itself, so the finger cannot
 * drag or fling it.
 */
package cn.calsaza.uikit.ui.widget.notouch;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that takes no touches: a tap on it goes to the list row that holds it (the image
 * grid of a resold row opens the row).
 */
public class NoTouchRecyclerView extends RecyclerView {

    public NoTouchRecyclerView(@NonNull Context context) {
        super(context);
    }

    public NoTouchRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NoTouchRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Child item views still get each event through normal dispatch; only when none of them
        // consumes it does the touch fall back out of this view.
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Not consuming the down event hands the whole gesture back to the parent's own handling.
        return false;
    }
}
