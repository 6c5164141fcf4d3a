/*
 * Draws a ticket-style coupon outline on top of its children. The outline is a filled, stroked
 * rounded rectangle with a half-circle notch cut into its top and bottom edges at one horizontal
 * position. A dashed vertical line runs between the two notches. Each dispatchDraw repeats three
 * steps in order: background, then notches, then dashes. The notch cut-outs erase pixels of the
 * background just drawn, so the steps cannot be reordered. Colours are kept as strings and parsed
 * with Color.parseColor, so any colour string set here must be parseable.
 */
package cn.calsaza.uikit.ui.customHome.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import app.common.DensityUtil;

@SuppressLint("AppCompatCustomView")
public class CHomeCouponArcView extends View {

    private String strokeColor;
    private String fillColor;
    private int notchRadius;            // 缺口半径
    private int strokeWidth;            // 边框宽度
    private float arcStartX;            // 缺口起始位置
    private float cornerRadius;         // 圆角半径

    private Paint fillPaint;

    private Paint dashPaint;
    private Paint notchPaint;
    private Paint cutoutPaint;
    private PaintFlagsDrawFilter drawFilter;

    public CHomeCouponArcView(Context context) {
        this(context, null);
    }

    public CHomeCouponArcView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CHomeCouponArcView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // 初始化数值
        notchRadius = DensityUtil.dp2px(context, 4);
        // Stroke width is in raw pixels, not dp, and also serves as the dash length and dash gap.
        strokeWidth = 2;
        strokeColor = "#FFFFCBC5";
        fillColor = "#ffffff";
        arcStartX = DensityUtil.dp2px(context, 50);
        cornerRadius = DensityUtil.dp2px(context, 8);

        // 初始化画笔
        initPaints();
    }

    private void initPaints() {
        // 虚线画笔
        dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setStrokeWidth(strokeWidth);
        dashPaint.setColor(Color.parseColor(strokeColor));

        //边框画笔
        notchPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        notchPaint.setStyle(Paint.Style.STROKE);
        notchPaint.setStrokeWidth(strokeWidth);
        notchPaint.setColor(Color.parseColor(strokeColor));

        //缺口画笔
        cutoutPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cutoutPaint.setColor(Color.WHITE);
        cutoutPaint.setStyle(Paint.Style.FILL);
        // A hardware layer gives the view its own offscreen buffer. In it, the DST_OUT circles in
        // drawNotches leave real transparency where the outline is erased, so whatever sits behind
        // the view shows through.
        setLayerType(View.LAYER_TYPE_HARDWARE, cutoutPaint);

        // 抗锯齿过滤器
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    private void drawBackground(Canvas canvas) {
        // The fill colour is parsed on every draw, so a bad string from setColors surfaces here as
        // a parse exception during drawing.
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.parseColor(fillColor));

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor(strokeColor));
        paint.setStrokeWidth(strokeWidth);
        // The rectangle is inset by half the stroke width so the centred stroke stays inside the
        // view bounds instead of being clipped.
        RectF bgRectF = new RectF(strokeWidth / 2f, strokeWidth / 2f,
                getWidth() - strokeWidth / 2f, getHeight() - strokeWidth / 2f);
        canvas.drawRoundRect(bgRectF, cornerRadius, cornerRadius, fillPaint);
        canvas.drawRoundRect(bgRectF, cornerRadius, cornerRadius, paint);
    }

    private void drawNotches(Canvas canvas) {
        // SRC_ATOP keeps the notch ring only where the card was already painted, so the parts of
        // the circles outside the view leave nothing behind.
        notchPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        // Both notches are centred on the card's top edge (y 0) and bottom edge (y = height). With
        // a density of 2, arcStartX 100 px, radius 8 px and stroke 2 px, the centre x is 110 and
        // the ring radius is 9.
        canvas.drawCircle(arcStartX + strokeWidth + notchRadius, 0, notchRadius + strokeWidth / 2f, notchPaint);
        canvas.drawCircle(arcStartX + strokeWidth + notchRadius, getHeight(), notchRadius + strokeWidth / 2f, notchPaint);
        notchPaint.setXfermode(null);

        // Circles one half-stroke smaller than the rings then erase the inside, leaving a
        // half-moon hole with a coloured rim.
        cutoutPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        canvas.drawCircle(arcStartX + strokeWidth + notchRadius, 0, notchRadius, cutoutPaint);
        canvas.drawCircle(arcStartX + strokeWidth + notchRadius, getHeight(), notchRadius, cutoutPaint);
        cutoutPaint.setXfermode(null);
    }

    public void drawDashedEdges(Canvas canvas) {
        int dashWidth = strokeWidth;
        int dashGap = strokeWidth;
        float y = 0;

        canvas.save();
        final float[] pt = {0, 0, 0, dashWidth};
        // The dashes share the notch centre x and begin 6 px below the top notch's lowest point.
        canvas.translate(arcStartX + notchRadius + strokeWidth, notchRadius + 6);
        // Each step draws a 2 px segment and moves down 4 px. For a height of 100 with an 8 px
        // notch, the start is 14 and the loop bound is 72, giving 18 dashes that end at 86, 14 px
        // above the bottom.
        while (y < getHeight() - (notchRadius + 6) * 2) {
            canvas.drawLines(pt, dashPaint);
            canvas.translate(0, dashWidth + dashGap);
            y += dashWidth + dashGap;
        }
        canvas.restore();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so everything below is painted over them rather than behind
        // them.
        super.dispatchDraw(canvas);

        canvas.setDrawFilter(drawFilter);

        drawBackground(canvas);

        drawNotches(canvas);

        drawDashedEdges(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * An empty argument keeps the current colour. The stroke colour is parsed at once here, while
     * the fill colour is only parsed at the next draw.
     */
    public void setColors(String modalColor, String bgColor) {
        if (!TextUtils.isEmpty(modalColor)) {
            strokeColor = modalColor;
            notchPaint.setColor(Color.parseColor(modalColor));
            cutoutPaint.setColor(Color.parseColor(modalColor));
            dashPaint.setColor(Color.parseColor(modalColor));
        }

        if (!TextUtils.isEmpty(bgColor)) {
            fillColor = bgColor;
        }

        invalidate();
    }

    /**
     * The value is taken as pixels, and the notches and dashes move with it on the next draw.
     */
    public void setArcStartX(int x) {
        arcStartX = x;
        invalidate();
    }
}
