/*
 * A TextView that draws its own tag: a horizontal two-colour gradient shape with a slanted,
 * rounded left edge, and the content string on top. onDraw resizes the view's width to fit content
 * plus padding each time it draws. It paints the background as two overlapping paths and then
 * draws the text with the TextView's paint.
 */
package cn.calsaza.uikit.ui.customHome.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.common.DensityUtil;

@SuppressLint("AppCompatCustomView")
public class CHomeCommodityGroupTrapeziumTagView extends TextView {

    /**
     * Gradient ends across the width; setBgColor sets both to one value, which gives a flat fill.
     */
    private int startColor = Color.parseColor("#FFF32700");
    private int endColor = Color.parseColor("#FFFF6D1B");

    private Paint textPaint;
    /**
     * Drawn by onDraw instead of the TextView's own text; empty until setContent is called.
     */
    private String content;

    private Context context;

    public CHomeCommodityGroupTrapeziumTagView(Context context) {
        this(context,null);
    }

    public CHomeCommodityGroupTrapeziumTagView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CHomeCommodityGroupTrapeziumTagView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;

        textPaint = getPaint();
        content = "";
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Example: content measuring 40px with 6px padding on each side gives a width of 52px,
        // which is written back to the layout params on every draw.
        int textWidth = (int) (textPaint.measureText(content)+getPaddingLeft()+getPaddingRight());

        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = textWidth;
        setLayoutParams(layoutParams);

        Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // Spans the view's current width, which can differ from textWidth until the new width has
        // been laid out.
        LinearGradient committeeGradientColors = new LinearGradient(0, 0, getWidth(), 0,
                new int[]{this.startColor, endColor},
                null, Shader.TileMode.CLAMP);

        backgroundPaint.setShader(committeeGradientColors);

        Path backgroundClipPath = new Path();

        // Main shape: from 3dp in at the top left, to the top right, bottom right and bottom left,
        // so the left edge slants; corners are rounded by 5dp.
        backgroundPaint.setPathEffect(new CornerPathEffect(DensityUtil.dp2px(context,5)));
        backgroundClipPath.moveTo(DensityUtil.dp2px(context,3), 0);
        backgroundClipPath.lineTo(textWidth, 0);
        backgroundClipPath.lineTo(textWidth, getHeight());
        backgroundClipPath.lineTo(0, getHeight());
        backgroundClipPath.close();

        canvas.drawPath(backgroundClipPath,backgroundPaint);


        // A second shape over the lower half uses a smaller 3dp rounding, which keeps the lower
        // left corner sharper than the top.
        Paint softEdgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        softEdgePaint.setShader(committeeGradientColors);

        softEdgePaint.setPathEffect(new CornerPathEffect(DensityUtil.dp2px(context,3)));

        Path softEdgeClipPath = new Path();
        softEdgeClipPath.moveTo(DensityUtil.dp2px(context,1.5f), getHeight()/2f);
        softEdgeClipPath.lineTo(0, getHeight());
        softEdgeClipPath.lineTo(textWidth, getHeight());
        softEdgeClipPath.lineTo(textWidth, getHeight()/2f);
        softEdgeClipPath.close();

        canvas.drawPath(softEdgeClipPath,softEdgePaint);


        // The text is drawn last so it sits above both shapes, starting at the left padding on the
        // TextView baseline.
        canvas.drawText(content, getPaddingLeft(), getBaseline(), textPaint);

    }

    public void setBgColor(String bgColor){
        // Empty input falls back to the default start colour; an unparseable string makes
        // Color.parseColor throw IllegalArgumentException.
        startColor = Color.parseColor(TextUtils.isEmpty(bgColor)?"#FFF32700":bgColor);
        endColor = startColor;
        invalidate();
    }

    public void setContent(String content) {
        this.content = content;
        invalidate();
    }
}
