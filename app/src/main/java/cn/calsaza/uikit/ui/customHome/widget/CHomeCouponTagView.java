/*
 * A TextView that paints its own tag: a filled body with rounded top-left and bottom-right
 * corners. To the right of the body sits a small concave flare at the top. onDraw measures the tag
 * text and takes half the view height as the flare radius. It then resizes the view to fit both,
 * draws the shape, and draws the text over it. The width is derived during drawing, so each
 * content or height change can cause one extra layout pass.
 */
package cn.calsaza.uikit.ui.customHome.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.common.DensityUtil;

@SuppressLint("AppCompatCustomView")
public class CHomeCouponTagView extends TextView {

    private Context context;
    /**
     * Raw pixels taken off the corner radius; at a density of 2, the 16 px radius becomes 14 px.
     */
    private int cornerInset;
    private String bgColor;
    private String cutoutColor;
    private float cornerRadius;
    private float arcRadius;
    private float textWidth;

    private String tagContent = "";
    private TextPaint textPaint;

    public CHomeCouponTagView(Context context) {
        this(context, null);
    }

    public CHomeCouponTagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CHomeCouponTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // 初始化数值
        setWillNotDraw(false);
        this.context = context;
        cornerInset = 2;
        bgColor = "#FFFFD4AD";
        cutoutColor = "#FFFFFF" ;
        cornerRadius = DensityUtil.dp2px(context, 8);

        setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        setPadding(DensityUtil.dp2px(context, 4.5f), 0, DensityUtil.dp2px(context, 4.5f), 0);
        textPaint = getPaint();
    }

    private void drawTag(Canvas canvas) {
        Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setColor(Color.parseColor(bgColor));
        // The hardware layer makes the DST_OUT circle below erase to real transparency instead of
        // leaving a dark hole.
        setLayerType(View.LAYER_TYPE_HARDWARE, bgPaint);

        Path tagRoundPath = new Path();
        // The radii array is ordered top-left, top-right, bottom-right, bottom-left, so only the
        // top-left and bottom-right corners are rounded.
        tagRoundPath.addRoundRect(0, 0, textWidth, getHeight(), new float[]{
                cornerRadius - cornerInset, cornerRadius - cornerInset,
                0, 0,
                cornerRadius - cornerInset, cornerRadius - cornerInset,
                0, 0
        }, Path.Direction.CW);
        canvas.drawPath(tagRoundPath, bgPaint);
        // This square of side arcRadius sits just right of the body at the top. The circle drawn
        // below is centred on its bottom-right corner, with a radius equal to the square's side.
        // Erasing that circle leaves a concave corner piece that joins the body to the flare.
        canvas.drawRect(textWidth, 0, textWidth + arcRadius, arcRadius, bgPaint);

        Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setStyle(Paint.Style.FILL);
        arcPaint.setColor(Color.parseColor(cutoutColor));
        arcPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        RectF rectF = new RectF(textWidth, 0, textWidth + arcRadius * 2, arcRadius * 2);
        canvas.drawRoundRect(rectF, arcRadius, arcRadius, arcPaint);
        arcPaint.setXfermode(null);
    }

    public void setTagColors(String bgStr, String cutoutStr) {
        bgColor = bgStr;
        cutoutColor = cutoutStr;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Only tagContent is measured, not the TextView's own text. For a height of 20 and text of
        // 30 px with 9 px padding on each side, textWidth is 48, the arc radius 10, and the width
        // 58.
        textWidth = textPaint.measureText(tagContent) + getPaddingLeft() + getPaddingRight();
        arcRadius = getHeight() / 2f;
        // Layout params must already be set, so the view needs to be attached to a parent before
        // it draws.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // The view's width becomes text width plus one arc radius; another layout is asked for
        // from inside onDraw only when that width changes.
        int tagWidth = (int) (textWidth + arcRadius);
        if (layoutParams.width != tagWidth) {
            layoutParams.width = tagWidth;
            setLayoutParams(layoutParams);
        }
        drawTag(canvas);
        // The text starts at the left padding on the TextView's baseline, inside the body drawn
        // above.
        canvas.drawText(tagContent, getPaddingLeft(), getBaseline(), textPaint);
    }

    public void setTagContent(String str) {
        tagContent = str;
        invalidate();
    }
}
