/*
 * GridLayoutManager whose only change is a catch wrapped around the child layout pass.
 */
package cn.calsaza.uikit.ui.widget.layoutManager;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.util.Logger;

/**
 * 网格布局管理器：捕获数据在布局过程中变化时抛出的 IndexOutOfBoundsException，不让应用崩溃。
 */
public class FixGridLayoutManager extends GridLayoutManager {

    public FixGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // Only IndexOutOfBoundsException is swallowed, and only its message is logged; the
            // pass ends with whatever children were already placed, and any other exception still
            // propagates.
            Logger.e("FixGridLayoutManager: " + e.getMessage());
        }
    }
}
