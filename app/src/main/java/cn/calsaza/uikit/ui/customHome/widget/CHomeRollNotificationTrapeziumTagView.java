/*
 * Draws a text label over a slanted four-sided shape filled with a horizontal gradient, and sizes
 * itself to fit its text. setContent stores the string and invalidates the view. Each onDraw
 * measures the content with the view's own paint, writes padding plus text width into the layout
 * width, draws the shape and then paints the text on top at the TextView baseline.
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
public class CHomeRollNotificationTrapeziumTagView extends TextView {

    private Context context;
    private String content;

    /**
     * This is the TextView's own paint, so text size and typeface set on the view, such as
     * setTextSize, also apply to the custom-drawn content.
     */
    private Paint textPaint;
    private int endColor = Color.parseColor("#FFFF6D1B");
    /**
     * The gradient lists endColor first, so endColor sits at the left edge and startColor at the
     * right.
     */
    private int startColor = Color.parseColor("#FFF32700");

    public CHomeRollNotificationTrapeziumTagView(Context context) {
        this(context, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 固定的内边距 + 根据内容自动变化的宽度
        int allWidth = (int) (getPaddingLeft() + textPaint.measureText(content) + getPaddingRight());
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = allWidth;
        // setLayoutParams requests a new layout, so the new width takes effect on the next pass;
        // getWidth() below still returns the previous width.
        setLayoutParams(layoutParams);

        // 渐变渲染
        LinearGradient linearGradient = new LinearGradient(0, 0, getWidth(), 0, new int[]{endColor, startColor}, null, Shader.TileMode.CLAMP);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(linearGradient);
        // CornerPathEffect rounds every corner of the path with a 5dp radius.
        paint.setPathEffect(new CornerPathEffect(DensityUtil.dp2px(context, 5)));

        Path trapeziumPath = new Path();
        // The top edge runs from 3dp to allWidth and the bottom edge from 0 to 3dp short of
        // allWidth, so both sides lean right by 3dp going up.
        trapeziumPath.moveTo(DensityUtil.dp2px(context, 3f), 0);
        trapeziumPath.lineTo(0, getHeight());
        trapeziumPath.lineTo(allWidth - DensityUtil.dp2px(context, 3f), getHeight());
        trapeziumPath.lineTo(allWidth, 0);
        // 自动画封闭线
        trapeziumPath.close();

        canvas.drawPath(trapeziumPath, paint);

        // The text is drawn after the shape so it stays on top, starting at the left padding on
        // the TextView's baseline.
        canvas.drawText(content, getPaddingLeft(), getBaseline(), textPaint);
    }

    public void setContent(String content) {
        this.content = content;
        invalidate();
    }

    public CHomeRollNotificationTrapeziumTagView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CHomeRollNotificationTrapeziumTagView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.textPaint = getPaint();
        // Content starts as "" so measureText in onDraw has a string to measure before setContent
        // is first called.
        this.content = "";
    }
}
