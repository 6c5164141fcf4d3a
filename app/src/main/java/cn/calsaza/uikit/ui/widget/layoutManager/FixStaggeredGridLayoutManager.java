/*
 * StaggeredGridLayoutManager built from a span count and orientation, differing only in catching
 * index errors thrown while it lays out children.
 */
package cn.calsaza.uikit.ui.widget.layoutManager;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import cn.calsaza.function.util.Logger;

/**
 * 瀑布流布局管理器：捕获数据在布局过程中变化时抛出的 IndexOutOfBoundsException，不让应用崩溃。
 */
public class FixStaggeredGridLayoutManager extends StaggeredGridLayoutManager {

    public FixStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // The pass is abandoned part way; nothing else is caught, and the message alone goes
            // to the log.
            Logger.e("FixStaggeredGridLayoutManager: " + e.getMessage());
        }
    }
}
