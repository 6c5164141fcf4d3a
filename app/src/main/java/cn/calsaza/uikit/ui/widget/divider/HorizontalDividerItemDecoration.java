/*
 * Reserves and paints the gap below each RecyclerView item. getItemOffsets and onDraw apply the
 * same rule through ItemPosition: every item gets a bottom gap except the last row when
 * showLastDivider is false. When aligned with a VerticalDividerItemDecoration, the painted strip
 * is widened by that decoration's side offsets, so row lines run through the column gaps.
 */
package cn.calsaza.uikit.ui.widget.divider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 横向分割线：上下相邻两行之间的间距。
 * <p>
 * 两行之间的高度是分割线画笔（paint）与间隔画笔（marginPaint）线宽之和；显示最后一条时，最后一行
 * 下方也留出这个高度。与一个竖向分割线对齐（alignWith）时，间距区域横向延伸到列间距中，
 * 网格中的横线因此连成一条。间距区域用分割线画笔的颜色填充。
 */
public class HorizontalDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint dividerPaint;
    private final Paint spacePaint;
    private final boolean showLastDivider;
    private final VerticalDividerItemDecoration alignDecoration;

    private HorizontalDividerItemDecoration(Builder builder) {
        this.dividerPaint = builder.dividerPaint;
        this.spacePaint = builder.marginPaint;
        this.showLastDivider = builder.showLastDivider;
        this.alignDecoration = builder.alignDecoration;
    }

    /**
     * The gap height is the sum of both paints' rounded stroke widths; for example, strokes of 2
     * and 8 give 10 px, and a null paint counts as 0.
     */
    private int getGap() {
        return VerticalDividerItemDecoration.width(dividerPaint) + VerticalDividerItemDecoration.width(spacePaint);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        ItemPosition p = ItemPosition.of(view, parent);
        outRect.bottom = p.lastRow && !showLastDivider ? 0 : getGap();
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Without a divider paint the gap is still reserved by getItemOffsets but left unpainted.
        if (dividerPaint == null) {
            return;
        }
        Rect columnOffsets = new Rect();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            ItemPosition p = ItemPosition.of(child, parent);
            int gap = p.lastRow && !showLastDivider ? 0 : getGap();
            if (gap <= 0) {
                continue;
            }
            int left = child.getLeft();
            int right = child.getRight();
            if (alignDecoration != null) {
                columnOffsets.setEmpty();
                // Uses the single-span overload, so the strip extends by the side offsets of a
                // one-column item at this position.
                alignDecoration.getHorizontalOffsets(p, columnOffsets);
                left -= columnOffsets.left;
                right += columnOffsets.right;
            }
            // The strip starts at the child's bottom edge, which is the same space outRect.bottom
            // reserved.
            c.drawRect(left, child.getBottom(), right, child.getBottom() + gap, dividerPaint);
        }
    }

    /**
     * 构建器：公共部分见 {@link DividerBuilder}（marginPaint 为间隔画笔）
     */
    public static class Builder extends DividerBuilder<Builder> {
        private VerticalDividerItemDecoration alignDecoration;

        public Builder(Context context) {
            super(context);
        }

        // ---- 对齐的竖向分割线

        public Builder alignWith(VerticalDividerItemDecoration decoration) {
            this.alignDecoration = decoration;
            return self();
        }

        // ---- 构建

        public HorizontalDividerItemDecoration build() {
            return new HorizontalDividerItemDecoration(this);
        }
    }
}
