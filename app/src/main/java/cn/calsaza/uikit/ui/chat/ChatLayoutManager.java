/*
 * Extends LinearLayoutManager with one optional listener. After every layout pass it gets the item
 * count from the RecyclerView state, and after every vertical scroll it gets the distance actually
 * moved.
 */
package cn.calsaza.uikit.ui.chat;

import android.app.Activity;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Layout manager of the chat list: a linear list that reports each finished layout pass (so the
 * screen can keep the newest message in view) and each scroll.
 */
class ChatLayoutManager extends LinearLayoutManager {

    private ScrollListener scrollListener;

    interface ScrollListener {
        /**
         * @param itemCount 布局完成时的条目数
         */
        void onLayoutCompleted(int itemCount);

        void onScrolled(int dx, int dy);
    }

    ChatLayoutManager(Activity activity, int orientation, boolean reverseLayout) {
        super(activity, orientation, reverseLayout);
    }

    void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        if (scrollListener != null) {
            scrollListener.onLayoutCompleted(state.getItemCount());
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollVerticallyBy(dy, recycler, state);
        // Zero is skipped, so a drag at either end of the list, where super moves nothing, sends
        // no event. dx is always 0 because only vertical scrolling is reported.
        if (scrollListener != null && scrolled != 0) {
            scrollListener.onScrolled(0, scrolled);
        }
        return scrolled;
    }
}
