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
 * 两行之间的高度是分割线画笔（paint）与间隔画笔（spacePaint 等）线宽之和；显示最后一条时，最后一行
 * 下方也留出这个高度。与一个竖向分割线对齐（alignWith 等）时，间距区域横向延伸到列间距中，
 * 网格中的横线因此连成一条。间距区域用分割线画笔的颜色填充。
 * <p>
 * 构建器有两种写法（Builder、b_2），调用方用过的每个方法名都提供，同一行中的名字意思相同：
 * <ul>
 * <li>分割线画笔：paint、x</li>
 * <li>间隔画笔：spacePaint、spacingPaint、marginPaint、G</li>
 * <li>对齐的竖向分割线：alignWith、verticalDecoration、J</li>
 * <li>显示最后一条：showLastDivider、showEdge、z</li>
 * <li>构建：build、F</li>
 * </ul>
 */
public class HorizontalDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint dividerPaint;
    private final Paint spacePaint;
    private final boolean showLastDivider;
    private final VerticalDividerItemDecoration alignDecoration;

    private HorizontalDividerItemDecoration(BaseBuilder<?> builder) {
        this.dividerPaint = builder.dividerPaint;
        this.spacePaint = builder.marginPaint;
        this.showLastDivider = builder.showLastDivider;
        this.alignDecoration = builder.alignDecoration;
    }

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
                alignDecoration.getHorizontalOffsets(p, columnOffsets);
                left -= columnOffsets.left;
                right += columnOffsets.right;
            }
            c.drawRect(left, child.getBottom(), right, child.getBottom() + gap, dividerPaint);
        }
    }

    /**
     * 构建器：公共部分见 {@link DividerBuilder}（marginPaint 为间隔画笔）
     */
    public abstract static class BaseBuilder<B extends BaseBuilder<B>> extends DividerBuilder<B> {
        private VerticalDividerItemDecoration alignDecoration;

        protected BaseBuilder(Context context) {
            super(context);
        }

        // ---- 间隔画笔

        public B spacePaint(Paint paint) {
            return marginPaint(paint);
        }

        public B spacingPaint(Paint paint) {
            return marginPaint(paint);
        }

        public B G(Paint paint) {
            return marginPaint(paint);
        }

        // ---- 对齐的竖向分割线

        public B alignWith(VerticalDividerItemDecoration decoration) {
            this.alignDecoration = decoration;
            return self();
        }

        public B verticalDecoration(VerticalDividerItemDecoration decoration) {
            return alignWith(decoration);
        }

        public B J(VerticalDividerItemDecoration decoration) {
            return alignWith(decoration);
        }

        // ---- 构建

        public HorizontalDividerItemDecoration build() {
            return new HorizontalDividerItemDecoration(this);
        }

        public HorizontalDividerItemDecoration F() {
            return build();
        }
    }

    public static class Builder extends BaseBuilder<Builder> {
        public Builder(Context context) {
            super(context);
        }
    }

    public static class b_2 extends BaseBuilder<b_2> {
        public b_2(Context context) {
            super(context);
        }
    }
}
