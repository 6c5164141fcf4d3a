/*
 * Paints one rounded-rectangle fill, either a solid color or a linear gradient, over its full
 * bounds in onDraw, and the children are drawn over it. The setters only store values in the
 * shared fields and call invalidate. setColor and setMaskStyle each set the gradient flag, so
 * whichever runs last decides the mode. The four corner radii are shared by both modes, so radii
 * set through setMaskStyle persist after switching to setColor. The four other gradient methods
 * all forward to setMaskStyle.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

/**
 * 蒙版：在自身区域画一层纯色或渐变色，四个角可以分别设置圆角，子视图画在蒙版之上。
 * <p>
 * 卡片背景上的渐变蒙版用 {@link #setMaskStyle}（调用方也以 setMask、applyMaskStyle、
 * setGradientMask、setMaskGradient 调用它）；纯色蒙版用 {@link #setColor} 与各角的圆角设置。
 */
public class MaskLayout extends FrameLayout {

    /**
     * Reused on every draw; onDraw replaces its shader or color each time.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF rect = new RectF();
    /**
     * 左上、右上、右下、左下的圆角（px）
     */
    private final float[] radii = new float[4];
    /**
     * Transparent by default, so a new instance paints nothing visible until it is configured.
     */
    private int color = Color.TRANSPARENT;
    private boolean gradient;
    /**
     * Only zero versus non-zero matters in onDraw.
     */
    private int orientation;
    private int startColor;
    private int endColor;

    public MaskLayout(Context context) {
        this(context, null);
    }

    public MaskLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // A ViewGroup skips onDraw until willNotDraw is cleared; without this line the mask would
        // never be painted.
        setWillNotDraw(false);
    }

    /**
     * 纯色蒙版的颜色
     */
    public void setColor(int color) {
        this.color = color;
        // Switches back to solid mode; the gradient colors are kept but not used.
        this.gradient = false;
        invalidate();
    }

    public void setTopLeftRadius(float radius) {
        // The single-corner setters leave the mode and colors alone, so they can also adjust the
        // corners of a gradient set by setMaskStyle.
        radii[0] = radius;
        invalidate();
    }

    public void setTopRightRadius(float radius) {
        radii[1] = radius;
        invalidate();
    }

    public void setBottomRightRadius(float radius) {
        radii[2] = radius;
        invalidate();
    }

    public void setBottomLeftRadius(float radius) {
        radii[3] = radius;
        invalidate();
    }

    /**
     * 渐变蒙版
     *
     * @param orientation       0 为从上到下，其他值为从左到右
     * @param startColor        起始颜色
     * @param startAlpha        起始颜色的不透明度（0~1）
     * @param endColor          结束颜色
     * @param endAlpha          结束颜色的不透明度（0~1）
     * @param topRadius         上方两个角的圆角（px）
     * @param bottomLeftRadius  左下角的圆角（px）
     * @param bottomRightRadius 右下角的圆角（px）
     */
    public void setMaskStyle(int orientation, int startColor, float startAlpha, int endColor, float endAlpha,
                             float topRadius, float bottomLeftRadius, float bottomRightRadius) {
        this.gradient = true;
        this.orientation = orientation;
        this.startColor = withAlpha(startColor, startAlpha);
        this.endColor = withAlpha(endColor, endAlpha);
        radii[0] = topRadius;
        // The top radius fills both top slots. Bottom-right goes to index 2 and bottom-left to
        // index 3 to follow the clockwise slot order, even though the parameters list left before
        // right.
        radii[1] = topRadius;
        radii[2] = bottomRightRadius;
        radii[3] = bottomLeftRadius;
        invalidate();
    }

    public void setMask(int orientation, int startColor, float startAlpha, int endColor, float endAlpha,
                        float topRadius, float bottomLeftRadius, float bottomRightRadius) {
        setMaskStyle(orientation, startColor, startAlpha, endColor, endAlpha, topRadius, bottomLeftRadius, bottomRightRadius);
    }

    public void applyMaskStyle(int orientation, int startColor, float startAlpha, int endColor, float endAlpha,
                               float topRadius, float bottomLeftRadius, float bottomRightRadius) {
        setMaskStyle(orientation, startColor, startAlpha, endColor, endAlpha, topRadius, bottomLeftRadius, bottomRightRadius);
    }

    public void setGradientMask(int orientation, int startColor, float startAlpha, int endColor, float endAlpha,
                                float topRadius, float bottomLeftRadius, float bottomRightRadius) {
        setMaskStyle(orientation, startColor, startAlpha, endColor, endAlpha, topRadius, bottomLeftRadius, bottomRightRadius);
    }

    public void setMaskGradient(int orientation, int startColor, float startAlpha, int endColor, float endAlpha,
                                float topRadius, float bottomLeftRadius, float bottomRightRadius) {
        setMaskStyle(orientation, startColor, startAlpha, endColor, endAlpha, topRadius, bottomLeftRadius, bottomRightRadius);
    }

    private static int withAlpha(int color, float alpha) {
        // Alpha is clamped to 0..1, scaled and rounded: 0.5 gives round(127.5) = 128 (0x80), and
        // 1.5 clamps to 255. The color's own alpha is dropped by the 0x00FFFFFF mask on the next
        // line.
        int a = Math.round(Math.max(0f, Math.min(1f, alpha)) * 255);
        // Shifts alpha into the top byte; for a of 128 or more the int is negative, which is
        // normal for packed ARGB.
        return (a << 24) | (color & 0x00FFFFFF);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // With no size yet, nothing is painted, but super.onDraw still runs.
        if (width > 0 && height > 0) {
            if (gradient) {
                // Orientation 0 ends the gradient at (0, height), making it vertical; any other
                // value ends it at (width, 0). For example, a 200x100 view with orientation 1 ends
                // at (200, 0).
                float x1 = orientation == 0 ? 0 : width;
                float y1 = orientation == 0 ? height : 0;
                // A new shader is built on each draw because its end point depends on the current
                // size.
                paint.setShader(new LinearGradient(0, 0, x1, y1, startColor, endColor, Shader.TileMode.CLAMP));
            } else {
                paint.setShader(null);
                paint.setColor(color);
            }
            rect.set(0, 0, width, height);
            path.reset();
            // addRoundRect takes an x,y radius pair per corner, clockwise from top-left; each
            // radius is doubled up, so every corner is circular.
            path.addRoundRect(rect, new float[]{radii[0], radii[0], radii[1], radii[1], radii[2], radii[2], radii[3], radii[3]},
                    Path.Direction.CW);
            canvas.drawPath(path, paint);
        }
        // Children are drawn afterwards in dispatchDraw, so they appear above the mask.
        super.onDraw(canvas);
    }
}
