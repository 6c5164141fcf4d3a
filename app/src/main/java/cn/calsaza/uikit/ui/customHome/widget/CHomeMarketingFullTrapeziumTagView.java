/*
 * Draws a text tag on a single-colour trapezium whose width follows its content. onDraw measures
 * content, sets the layout width to that plus horizontal padding, fills two paths and then draws
 * content with the TextView's own paint. setContent only stores the text and triggers a redraw.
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
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.common.DensityUtil;

@SuppressLint("AppCompatCustomView")
public class CHomeMarketingFullTrapeziumTagView extends TextView {

    private Paint paint;
    private String content;
    /**
     * Content width plus horizontal padding, computed in onDraw; it stays 0 until the first draw.
     */
    private float realWidth;
    private Context context;

    public CHomeMarketingFullTrapeziumTagView(Context context) {
        this(context,null);
    }

    public CHomeMarketingFullTrapeziumTagView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CHomeMarketingFullTrapeziumTagView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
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

        // The width is reset on every draw, while getWidth below still gives the width from the
        // last completed layout.
        realWidth = (int) (paint.measureText(content) + getPaddingLeft() + getPaddingRight());
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = (int) realWidth;
        setLayoutParams(layoutParams);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Both gradient stops are the same colour, so the fill is solid.
        LinearGradient gradient = new LinearGradient(0, 0, getWidth(), 0, new int[]{Color.parseColor("#FFFFDFAC"), Color.parseColor("#FFFFDFAC")}, null, Shader.TileMode.CLAMP);
        paint.setShader(gradient);
        Path p = new Path();
        paint.setPathEffect(new CornerPathEffect(DensityUtil.dp2px(context, 6)));
        // The left edge slants from (0, height) up to (5dp, 0), and CornerPathEffect rounds the
        // corners with a 6dp radius.
        p.moveTo(DensityUtil.dp2px(context, 5), 0);
        p.lineTo(realWidth, 0);
        p.lineTo(realWidth, getHeight());
        p.lineTo(0, getHeight());
        p.close();
        canvas.drawPath(p, paint);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(gradient);
        p = new Path();
        // Fills the lower-left slant area between 0 and 5dp, from mid-height down to the bottom.
        p.moveTo(DensityUtil.dp2px(context, 2.5f), getHeight() / 2f);
        p.lineTo(DensityUtil.dp2px(context, 5), getHeight() / 2f);
        p.lineTo(DensityUtil.dp2px(context, 5), getHeight());
        p.lineTo(0,  getHeight());
        p.close();
        canvas.drawPath(p, paint);

        // this.paint is the TextView's paint, so content uses the view's text size and colour; the
        // local paint only fills the shapes.
        canvas.drawText(content, getPaddingLeft(), getBaseline(), this.paint);



    }

    public void setContent(String content) {
        this.content = content;
        invalidate();
    }
}
