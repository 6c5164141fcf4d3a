/*
 * Draws a row of numberOfStars five-pointed stars whose size comes from the view's height.
 * onMeasure works out the height first and derives the width from it. onDraw builds each star's
 * path in turn with buildStar and paints it twice: once whole in the background colour, then again
 * clipped to the rated fraction. Setters that change the star count relayout the view; the others
 * only redraw it.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * 星级评分条：画 numberOfStars 颗星，先用背景色画满，再按评分（0~numberOfStars，可为小数）
 * 用填充色覆盖对应的部分。
 */
public class HNRatingBar extends View {

    /**
     * Star size used when the height is not fixed by the parent. Stars are 2dp apart.
     */
    private static final float DEFAULT_STAR_DP = 12f;
    private static final float STAR_SPACING_DP = 2f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path starPath = new Path();
    private int numberOfStars = 5;
    /**
     * Has no upper bound; any value at or above numberOfStars fills every star, because onDraw
     * clamps each star's fraction to 1.
     */
    private float rating;
    private int starBackgroundColor = 0xFFE5E5E5;
    private int fillColor = 0xFFFFB400;

    public HNRatingBar(Context context) {
        this(context, null);
    }

    public HNRatingBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNumberOfStars(int numberOfStars) {
        // At least one star is always drawn, which also keeps the (numberOfStars - 1) spacing in
        // onMeasure non-negative.
        this.numberOfStars = Math.max(1, numberOfStars);
        requestLayout();
        invalidate();
    }

    public void setRating(float rating) {
        // Negative ratings are stored as 0, so no star is filled.
        this.rating = Math.max(0f, rating);
        invalidate();
    }

    public float getRating() {
        return rating;
    }

    public void setStarBackgroundColor(int color) {
        this.starBackgroundColor = color;
        invalidate();
    }

    public void setFillColor(int color) {
        this.fillColor = color;
        invalidate();
    }

    private float spacing() {
        return STAR_SPACING_DP * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int star = Math.round(DEFAULT_STAR_DP * density);
        int desiredHeight = star + getPaddingTop() + getPaddingBottom();
        int height = resolveSize(desiredHeight, heightMeasureSpec);
        // Each star is a square as tall as the content height. At density 2 with no padding, an
        // unconstrained height gives 24px stars.
        int starSize = Math.max(0, height - getPaddingTop() - getPaddingBottom());
        // Example: 5 stars of 24px with 4px spacing is 5*24 + 4*4 = 136px, plus the left and right
        // padding.
        int desiredWidth = Math.round(numberOfStars * starSize + (numberOfStars - 1) * spacing()) + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Star size comes from the actual height, so a taller parent gives bigger stars and the
        // row may overflow a fixed width.
        float size = getHeight() - getPaddingTop() - getPaddingBottom();
        if (size <= 0) {
            return;
        }
        float left = getPaddingLeft();
        float top = getPaddingTop();
        for (int i = 0; i < numberOfStars; i++) {
            buildStar(left, top, size);
            paint.setColor(starBackgroundColor);
            canvas.drawPath(starPath, paint);
            // 本颗星被填充的比例：评分 3.5 时第 4 颗星填充一半
            float fraction = Math.min(1f, Math.max(0f, rating - i));
            if (fraction > 0) {
                canvas.save();
                // Clips to the left part of the square, so only that share of the star gets the
                // fill colour over the background.
                canvas.clipRect(left, top, left + size * fraction, top + size);
                paint.setColor(fillColor);
                canvas.drawPath(starPath, paint);
                canvas.restore();
            }
            left += size + spacing();
        }
    }

    /**
     * 在 (left, top) 开始、边长 size 的正方形内生成五角星路径
     */
    private void buildStar(float left, float top, float size) {
        starPath.reset();
        float cx = left + size / 2f;
        float cy = top + size / 2f;
        float outer = size / 2f;
        // Inner vertices sit at 0.4 of the outer radius, which sets how thin the points are.
        float inner = outer * 0.4f;
        for (int i = 0; i < 10; i++) {
            // Starts at the top (π/2) and steps 36° for ten vertices, alternating outer and inner
            // radius. y is subtracted because screen y grows downwards.
            double angle = Math.PI / 2 + i * Math.PI / 5;
            float r = i % 2 == 0 ? outer : inner;
            float x = cx + (float) (r * Math.cos(angle));
            float y = cy - (float) (r * Math.sin(angle));
            if (i == 0) {
                starPath.moveTo(x, y);
            } else {
                starPath.lineTo(x, y);
            }
        }
        starPath.close();
    }
}
