/*
 * Classifies one RecyclerView child by column and row for the divider decorations. It uses the
 * child's adapter position, the adapter's item count, and the type and orientation of the layout
 * manager. A new instance is built for each child on every offset and draw pass, and it holds no
 * state between calls.
 */
package cn.calsaza.uikit.ui.widget.divider;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * 一个列表项在 RecyclerView 中的行列位置，供两种分割线计算间距用。
 * <p>
 * column / columnCount：水平方向上的列与列数（列数为 0 表示不固定，如水平线性列表）；
 * firstColumn / lastColumn：是否在最左 / 最右一列；lastRow：是否在最后一行。
 */
final class ItemPosition {

    int column;
    int columnCount;
    boolean firstColumn;
    boolean lastColumn;
    boolean lastRow;

    static ItemPosition of(View view, RecyclerView parent) {
        ItemPosition p = new ItemPosition();
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        int count = adapter == null ? 0 : adapter.getItemCount();
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        // A child with no adapter position (-1) is treated as standing alone on both sides, with
        // columnCount 0 and lastRow false.
        if (position < 0) {
            p.firstColumn = true;
            p.lastColumn = true;
            return p;
        }
        if (manager instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) manager;
            int spanCount = grid.getSpanCount();
            GridLayoutManager.SpanSizeLookup lookup = grid.getSpanSizeLookup();
            int spanIndex = lookup.getSpanIndex(position, spanCount);
            int spanSize = lookup.getSpanSize(position);
            int group = lookup.getSpanGroupIndex(position, spanCount);
            int lastGroup = count == 0 ? 0 : lookup.getSpanGroupIndex(count - 1, spanCount);
            if (grid.getOrientation() == RecyclerView.VERTICAL) {
                p.column = spanIndex;
                // A full-width item counts as a single column at index 0, so it gets both edge
                // offsets; otherwise the span count is the column count.
                p.columnCount = spanSize == spanCount ? 1 : spanCount;
                if (spanSize == spanCount) {
                    p.column = 0;
                }
                p.firstColumn = spanIndex == 0;
                // The item touches the right side when its spans end at the span count, for
                // example spanIndex 1 with spanSize 2 in a 3-span grid.
                p.lastColumn = spanIndex + spanSize == spanCount;
                p.lastRow = group == lastGroup;
            } else {
                // 水平网格：每一列从上到下排 spanCount 个
                p.column = group;
                // columnCount stays 0 here, so the vertical decoration treats each span group like
                // an item of a horizontal list.
                p.firstColumn = group == 0;
                p.lastColumn = group == lastGroup;
                p.lastRow = spanIndex + spanSize == spanCount;
            }
        } else if (manager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggered = (StaggeredGridLayoutManager) manager;
            int spanCount = staggered.getSpanCount();
            StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            boolean fullSpan = params.isFullSpan();
            int spanIndex = fullSpan ? 0 : params.getSpanIndex();
            p.column = spanIndex;
            p.columnCount = fullSpan ? 1 : spanCount;
            p.firstColumn = spanIndex == 0;
            p.lastColumn = fullSpan || spanIndex == spanCount - 1;
            // The last row is estimated from position alone: with 10 items and 2 spans, positions
            // 8 and 9 count as last.
            p.lastRow = position >= count - (fullSpan ? 1 : spanCount);
        } else if (manager instanceof LinearLayoutManager
                && ((LinearLayoutManager) manager).getOrientation() == RecyclerView.HORIZONTAL) {
            p.column = position;
            p.firstColumn = position == 0;
            p.lastColumn = position == count - 1;
            // A horizontal list has one row, so every item reports lastRow.
            p.lastRow = true;
        } else {
            p.column = 0;
            p.columnCount = 1;
            p.firstColumn = true;
            p.lastColumn = true;
            p.lastRow = position == count - 1;
        }
        return p;
    }
}
