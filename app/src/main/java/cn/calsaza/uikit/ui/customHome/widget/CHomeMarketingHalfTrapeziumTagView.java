/*
 * Draws a text tag on a two-colour gradient trapezium whose width follows its content, using a 3dp
 * slant and 3dp corners. setBgColor picks the gradient colours and setContent sets the text, and
 * each then triggers a redraw. onDraw sizes the view to content plus padding, fills two paths and
 * draws content with the TextView's own paint.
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
import app.common.DrawableUtils;

@SuppressLint("AppCompatCustomView")
public class CHomeMarketingHalfTrapeziumTagView extends TextView {

    private Paint paint;
    private String content;
    /**
     * The gradient ends are set only by setBgColor. Until then both are 0, a fully transparent
     * colour, so no background shows.
     */
    private int startColor;
    private int endColor;
    private float realWidth;
    private Context context;

    public CHomeMarketingHalfTrapeziumTagView(Context context) {
        this(context,null);
    }

    public CHomeMarketingHalfTrapeziumTagView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CHomeMarketingHalfTrapeziumTagView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        paint = getPaint();

        content = "";
    }

    public float getRealWidth() {
        return realWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Recomputed on every draw, so the width follows the latest content; getWidth below still
        // reflects the last completed layout.
        realWidth = (int) (paint.measureText(content) + getPaddingLeft() + getPaddingRight());
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = (int) realWidth;
        setLayoutParams(layoutParams);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The gradient runs across the current width, from startColor on the left to endColor on
        // the right.
        LinearGradient gradient = new LinearGradient(0, 0, getWidth(), 0, new int[]{startColor, endColor}, null, Shader.TileMode.CLAMP);
        paint.setShader(gradient);
        Path p = new Path();
        paint.setPathEffect(new CornerPathEffect(DensityUtil.dp2px(context, 3)));
        // The left edge slants from (0, height) to (3dp, 0), with corners rounded at a 3dp radius.
        p.moveTo(DensityUtil.dp2px(context, 3), 0);
        p.lineTo(realWidth, 0);
        p.lineTo(realWidth, getHeight());
        p.lineTo(0, getHeight());
        p.close();
        canvas.drawPath(p, paint);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(gradient);
        p = new Path();
        // Fills the lower part of the slant between 0 and 3dp, from mid-height down.
        p.moveTo(DensityUtil.dp2px(context, 1.5f), getHeight() / 2f);
        p.lineTo(DensityUtil.dp2px(context, 3), getHeight() / 2f);
        p.lineTo(DensityUtil.dp2px(context, 3), getHeight());
        p.lineTo(0,  getHeight());
        p.close();
        canvas.drawPath(p, paint);

        // Drawn with the TextView's paint, not the local shape paint.
        canvas.drawText(content, getPaddingLeft(), getBaseline(), this.paint);



    }

    /**
     * A null or empty color uses the fixed default pair. Otherwise color must be a format
     * Color.parseColor accepts, or it throws IllegalArgumentException; endColor comes from
     * DrawableUtils.getAlphaColor with 0.6f.
     */
    public void setBgColor(String color) {
        startColor = TextUtils.isEmpty(color) ? Color.parseColor("#FFF32700") : Color.parseColor(color);
        endColor = TextUtils.isEmpty(color) ? Color.parseColor("#FFFF6D1B") : DrawableUtils.getAlphaColor(0.6f, color);

        invalidate();
    }

    public void setContent(String content) {
        this.content = content;
        invalidate();
    }
}
