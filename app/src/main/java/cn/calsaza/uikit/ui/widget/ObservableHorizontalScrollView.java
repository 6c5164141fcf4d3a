/*
 * A HorizontalScrollView without its scrollbar that forwards every change of scroll position to
 * one listener and exposes its scroll range. A caller can draw its own position indicator from the
 * offset and the total width.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import androidx.annotation.Nullable;

/**
 * 可以监听横向滚动、并读出可滚动内容总宽度的 HorizontalScrollView（滑动导航的滚动条指示用）。
 */
public class ObservableHorizontalScrollView extends HorizontalScrollView {

    public interface OnHorizontalScrollChangeListener {
        void onScrollChange(int l, int t, int oldl, int oldt);
    }

    private OnHorizontalScrollChangeListener listener;

    public ObservableHorizontalScrollView(Context context) {
        this(context, null);
    }

    public ObservableHorizontalScrollView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
    }

    public void setOnHorizontalScrollChangeListener(OnHorizontalScrollChangeListener listener) {
        this.listener = listener;
    }

    /**
     * @return 内容的总宽度（px）
     */
    public int getHorizontalScrollRange() {
        // computeHorizontalScrollRange is protected on View; this wrapper lets code outside the
        // class read it.
        return computeHorizontalScrollRange();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The listener runs after the superclass has handled the change and receives the new and
        // old offsets in pixels.
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            listener.onScrollChange(l, t, oldl, oldt);
        }
    }
}
