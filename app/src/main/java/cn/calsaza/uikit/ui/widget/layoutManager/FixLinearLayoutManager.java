/*
 * LinearLayoutManager with the usual orientation and reverse-layout options, whose only change is
 * a catch around the child layout pass.
 */
package cn.calsaza.uikit.ui.widget.layoutManager;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.util.Logger;

/**
 * 线性布局管理器：数据在布局过程中变化时 RecyclerView 会抛出 IndexOutOfBoundsException
 * （“Inconsistency detected”），这里捕获它，让列表在下一次布局时恢复，而不是让应用崩溃。
 */
public class FixLinearLayoutManager extends LinearLayoutManager {

    public FixLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // Only the message is logged, not the stack trace; exceptions of any other type still
            // propagate out of the layout.
            Logger.e("FixLinearLayoutManager: " + e.getMessage());
        }
    }
}
