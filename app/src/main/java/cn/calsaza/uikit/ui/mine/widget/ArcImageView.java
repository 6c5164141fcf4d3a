/*
 * Masks an ImageView along a quadratic curve at its top or bottom edge. After the image is drawn,
 * dispatchDraw renders a closed shape running from the top edge down to the curve into a bitmap
 * and blends it over the view: DST_OUT cuts the shape away when the arc is on top, DST_IN keeps
 * only the shape when it is at the bottom. The direction attribute moves the curve's ends and
 * control point, as traced in the two height helpers.
 */
package cn.calsaza.uikit.ui.mine.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import app.res.dimens.StyleableRes;

import app.common.DensityUtil;

@SuppressLint("AppCompatCustomView")
public class ArcImageView extends ImageView {

    private final int startValue = 0;
    private final int endValue = 1;
    private final int topPosition = 0;
    private final int bottomPosition = 1;
    /**
     * Curve depth in pixels, defaulting to 5dp.
     */
    private int arcHeight;
    private int arcDirection;
    private int arcPosition;
    private Paint paint;
    private Path path;
    private PorterDuffXfermode xfermode;

    private PaintFlagsDrawFilter drawFilter;

    public ArcImageView(Context context) {
        this(context, null);
    }

    public ArcImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, StyleableRes.ArcImageView);
        arcHeight = ta.getDimensionPixelSize(StyleableRes.ArcImageView_arcHeight, DensityUtil.dp2px(context, 5.0F));
        arcDirection = ta.getInt(StyleableRes.ArcImageView_arcDirection, startValue);
        // 0 means top and 1 means bottom, for both direction and position.
        arcPosition = ta.getInt(StyleableRes.ArcImageView_arcPosition, topPosition);
        ta.recycle();
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        path = new Path();
        // A hardware layer gives the view its own buffer, so the blend modes in dispatchDraw act
        // on the view's own pixels rather than on what lies beneath it.
        setLayerType(LAYER_TYPE_HARDWARE, paint);
        drawFilter = new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // Picked once from arcPosition, so the constructor must read that attribute before calling
        // initPaint.
        xfermode = new PorterDuffXfermode(arcPosition == topPosition ?
                PorterDuff.Mode.DST_OUT : PorterDuff.Mode.DST_IN);
    }

    /**
     * The path is reused and reset, so each call builds a single closed shape for the current size.
     */
    private void buildArcPath() {
        float centerWidth = (float) getWidth() / 2;
        path.reset();
        // After reset the path starts at the origin: down the left side to the curve, along it, up
        // the right side to (width, 0), then closed along the top edge.
        path.lineTo(startValue, getDirectionHeight());
        path.quadTo(centerWidth, getArcYHeight(), getWidth(), getDirectionHeight());
        path.lineTo(getWidth(), 0.0F);
        path.close();
    }

    /**
     * Control-point y; a quadratic's midpoint lies halfway between its end height and this point.
     * With arcHeight 10, top, direction 0: ends at 0, control at 20, middle at 10, so a 10px scoop
     * is cut from the centre.
     */
    private int getArcYHeight() {
        int arcHeight = this.arcDirection == endValue ? -this.arcHeight : this.arcHeight * 2;
        int height = 0;
        switch (arcPosition) {
            case topPosition:
                height = arcHeight;
                break;
            case bottomPosition:
                height = getHeight() - arcHeight;
                break;
        }
        return height;
    }

    /**
     * End heights of the curve. Bottom, height 100, arcHeight 10, direction 1: ends at 90, control
     * at 110, middle at 100, so the kept area reaches the bottom edge only at the centre.
     */
    private int getDirectionHeight() {
        boolean state = arcDirection == startValue;
        int arcHeight = this.arcHeight;
        int height = 0;
        switch (arcPosition) {
            case topPosition:
                height = state ? startValue : arcHeight;
                break;
            case bottomPosition:
                height = state ? getHeight() : getHeight() - arcHeight;
                break;
        }
        return height;
    }

    private Bitmap getDrawArcBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(drawFilter);
        buildArcPath();
        paint.setAntiAlias(true);
        canvas.drawPath(path, paint);
        return bitmap;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        Bitmap bitmap = getDrawArcBitmap();
        canvas.setDrawFilter(drawFilter);
        // The xfermode is set only while compositing and cleared afterwards, so the next drawPath
        // onto the mask bitmap with the shared paint draws normally.
        paint.setXfermode(xfermode);
        canvas.drawBitmap(bitmap, startValue, startValue, paint);
        paint.setXfermode(null);
    }
}
