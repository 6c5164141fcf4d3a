/*
 * A ViewGroup that places visible children left to right and wraps to a new line when the next
 * child does not fit the width inside the padding. It uses fixed 10 dp gaps between children and
 * between lines. onMeasure walks the children to count lines and size the view, and onLayout
 * repeats the walk to position them. A positive maxLineCount stops measuring at that line and
 * gives later children a zero-size frame.
 */
package cn.calsaza.uikit.ui.widget.flow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.common.DensityUtil;

/**
 * Lays its children out left to right and wraps them onto new lines (search tags). With a maximum
 * line count, children that would start a line beyond it are not shown.
 */
public class MultiLineFlowLayout extends ViewGroup {

    private final int horizontalSpacing;
    private final int verticalSpacing;
    /**
     * 最大行数，0 表示不限
     */
    private int maxLineCount = 0;

    public MultiLineFlowLayout(@NonNull Context context) {
        this(context, null);
    }

    public MultiLineFlowLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiLineFlowLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        horizontalSpacing = DensityUtil.dp2px(context, 10);
        verticalSpacing = DensityUtil.dp2px(context, 10);
    }

    public void setMaxLineCount(int maxLineCount) {
        // Negative values become 0, which means unlimited; requestLayout re-runs measure and
        // layout with the new limit.
        this.maxLineCount = Math.max(0, maxLineCount);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With an UNSPECIFIED width nothing forces a wrap, so all children fit on one line;
        // padding is subtracted either way.
        int available = (widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : widthSize)
                - getPaddingLeft() - getPaddingRight();

        int lineCount = 0;
        int lineWidth = 0;
        int lineHeight = 0;
        int totalHeight = 0;
        int maxWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Each child is offered at most the available width, clamped at 0 when padding exceeds
            // the size.
            measureChild(child, MeasureSpec.makeMeasureSpec(Math.max(0, available), MeasureSpec.AT_MOST), heightMeasureSpec);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            if (lineCount == 0 || lineWidth + horizontalSpacing + childWidth > available) {
                // 换行
                if (lineCount > 0) {
                    totalHeight += lineHeight + verticalSpacing;
                }
                lineCount++;
                if (maxLineCount > 0 && lineCount > maxLineCount) {
                    // The line that would pass the limit is not counted and the loop stops, so
                    // later children are not measured and add no height.
                    lineCount--;
                    break;
                }
                lineWidth = childWidth;
                lineHeight = childHeight;
            } else {
                lineWidth += horizontalSpacing + childWidth;
                lineHeight = Math.max(lineHeight, childHeight);
            }
            maxWidth = Math.max(maxWidth, lineWidth);
        }
        if (lineCount > 0) {
            // Each finished line already added its height plus one spacing, so the last line adds
            // only its height.
            totalHeight += lineHeight;
        }
        // An exact width is kept; otherwise the widest line plus padding is used, which
        // resolveSize limits to an AT_MOST bound.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize : maxWidth + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(totalHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int available = r - l - getPaddingLeft() - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineCount = 0;
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            if (lineCount == 0 || x - getPaddingLeft() + childWidth > available) {
                if (lineCount > 0) {
                    y += lineHeight + verticalSpacing;
                }
                lineCount++;
                x = getPaddingLeft();
                lineHeight = 0;
            }
            // Children past the limit stay attached but get an empty frame at the origin, so they
            // take no space.
            if (maxLineCount > 0 && lineCount > maxLineCount) {
                // 超出最大行数的子视图不显示
                child.layout(0, 0, 0, 0);
                continue;
            }
            // x advances by the child width plus spacing, and lineHeight tracks the tallest child
            // so the next line starts below it.
            child.layout(x, y, x + childWidth, y + childHeight);
            x += childWidth + horizontalSpacing;
            lineHeight = Math.max(lineHeight, childHeight);
        }
    }
}
