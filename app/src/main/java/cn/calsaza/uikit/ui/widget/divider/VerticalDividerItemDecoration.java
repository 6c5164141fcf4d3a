/*
 * Reserves and paints the left and right gaps of RecyclerView items. getItemOffsets and onDraw
 * both take the item's ItemPosition and span size and run the same offset calculation, so the
 * painted strips match the reserved space. HorizontalDividerItemDecoration calls the package-level
 * overload to widen its own strips. Inner gaps use the divider paint's width, and outer sides use
 * the edge paint's width only when showEdge is set.
 */
package cn.calsaza.uikit.ui.widget.divider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 竖向分割线：列表项左右之间的间距（水平列表的相邻项之间、网格的相邻列之间）。
 * <p>
 * 相邻两列之间的宽度是分割线画笔（paint）的线宽；显示边缘（showLastDivider）时，最左列左侧与
 * 最右列右侧再留出边缘画笔（marginPaint）的线宽。网格中每列分到相同的总间距，
 * 所以各列一样宽。间距区域用画笔的颜色填充。
 */
public class VerticalDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint dividerPaint;
    private final Paint edgePaint;
    private final boolean showEdge;

    private VerticalDividerItemDecoration(Builder builder) {
        this.dividerPaint = builder.dividerPaint;
        this.edgePaint = builder.marginPaint;
        this.showEdge = builder.showLastDivider;
    }

    int getDividerWidth() {
        return width(dividerPaint);
    }

    int getEdgeWidth() {
        return showEdge ? width(edgePaint) : 0;
    }

    static int width(Paint paint) {
        // Stroke widths are rounded to whole pixels; a missing paint gives width 0.
        return paint == null ? 0 : Math.round(paint.getStrokeWidth());
    }

    /**
     * 计算列表项左右两侧的间距
     */
    void getHorizontalOffsets(ItemPosition p, Rect outRect) {
        getHorizontalOffsets(p, 1, outRect);
    }

    private void getHorizontalOffsets(ItemPosition p, int spanSize, Rect outRect) {
        int gap = getDividerWidth();
        int edge = getEdgeWidth();
        if (p.columnCount > 1) {
            // 每列分到的总间距 T/n；第 c 列左侧为 edge + c * (gap - T/n)
            float perColumn = (2f * edge + (p.columnCount - 1) * gap) / p.columnCount;
            // Example with 3 columns, gap 12 and edge 0: perColumn is 8, so the left/right offsets
            // are 0/8, 4/4 and 8/0, and every adjacent pair sums to 12.
            float left = edge + p.column * (gap - perColumn);
            // For an item covering several spans, the right offset is taken from the column its
            // last span falls in.
            float lastLeft = edge + (p.column + spanSize - 1) * (gap - perColumn);
            outRect.left = Math.round(left);
            outRect.right = Math.round(perColumn - lastLeft);
        } else if (p.columnCount == 1) {
            outRect.left = edge;
            outRect.right = edge;
        } else {
            // Column count 0 means there are no fixed columns: each item carries the gap on its
            // right, and edges appear only at the first and last items.
            outRect.left = p.firstColumn ? edge : 0;
            outRect.right = p.lastColumn ? edge : gap;
        }
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        getHorizontalOffsets(ItemPosition.of(view, parent), spanSize(view, parent), outRect);
    }

    private static int spanSize(View view, RecyclerView parent) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        if (lm instanceof GridLayoutManager && ((GridLayoutManager) lm).getOrientation() == RecyclerView.VERTICAL
                && view.getLayoutParams() instanceof GridLayoutManager.LayoutParams) {
            // Only vertical grids widen items across spans; a span size below 1 is raised to 1.
            return Math.max(1, ((GridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanSize());
        }
        return 1;
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        Rect offsets = new Rect();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            ItemPosition p = ItemPosition.of(child, parent);
            offsets.setEmpty();
            getHorizontalOffsets(p, spanSize(child, parent), offsets);
            int top = child.getTop();
            int bottom = child.getBottom();
            // Outer sides are painted with the edge paint and inner sides with the divider paint;
            // a side is skipped when its offset is 0 or its paint is null.
            Paint leftPaint = p.firstColumn ? edgePaint : dividerPaint;
            Paint rightPaint = p.lastColumn ? edgePaint : dividerPaint;
            if (offsets.left > 0 && leftPaint != null) {
                c.drawRect(child.getLeft() - offsets.left, top, child.getLeft(), bottom, leftPaint);
            }
            if (offsets.right > 0 && rightPaint != null) {
                c.drawRect(child.getRight(), top, child.getRight() + offsets.right, bottom, rightPaint);
            }
        }
    }

    /**
     * 构建器：公共部分见 {@link DividerBuilder}（marginPaint 为边缘画笔，showLastDivider 为是否显示边缘）
     */
    public static class Builder extends DividerBuilder<Builder> {

        public Builder(Context context) {
            super(context);
        }

        // ---- 构建

        public VerticalDividerItemDecoration build() {
            return new VerticalDividerItemDecoration(this);
        }
    }
}
