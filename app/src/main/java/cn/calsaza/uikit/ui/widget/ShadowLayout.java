/*
 * A FrameLayout that draws its own rounded card behind its children, in the area inside its
 * padding, optionally with a drop shadow. setShadow stores the look and redraws. setShadowPadding
 * sets the space around the card, which the shadow needs to stay visible because drawing is
 * clipped to the view's bounds.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

/**
 * 带阴影的卡片容器：在内边距以内画一个圆角矩形背景，并在它下面画阴影；内容放在内边距以内，
 * 内边距给阴影留出位置。
 */
public class ShadowLayout extends FrameLayout {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int shadowType;
    private int shadowColor;
    private int backgroundColor;
    private float shadowDx;
    private float shadowDy;
    private float shadowBlur;
    private float cornerRadius;

    public ShadowLayout(Context context) {
        this(context, null);
    }

    public ShadowLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // FrameLayout skips onDraw by default; without this the card and shadow would never be
        // drawn.
        setWillNotDraw(false);
        // 阴影层只能在软件绘制时生效
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * @param shadowType      0 不画阴影，其他值画阴影
     * @param shadowColor     阴影颜色
     * @param backgroundColor 卡片背景色（0 为透明，-1 为白色）
     * @param dx              阴影的水平偏移（px）
     * @param dy              阴影的垂直偏移（px）
     * @param blur            阴影的模糊半径（px）
     * @param cornerRadius    卡片圆角（px）
     */
    public void setShadow(int shadowType, int shadowColor, int backgroundColor, float dx, float dy, float blur, float cornerRadius) {
        this.shadowType = shadowType;
        this.shadowColor = shadowColor;
        this.backgroundColor = backgroundColor;
        this.shadowDx = dx;
        this.shadowDy = dy;
        this.shadowBlur = blur;
        this.cornerRadius = cornerRadius;
        // Only a redraw is needed, as these values do not change the view's size.
        invalidate();
    }

    /**
     * 设置卡片四周留给阴影的距离（px），内容也在这个距离以内
     */
    public void setShadowPadding(int left, int top, int right, int bottom) {
        setPadding(left, top, right, bottom);
        // Padding decides the card's bounds, so the card is redrawn at the new place.
        invalidate();
    }

    public void setCardPadding(int left, int top, int right, int bottom) {
        setShadowPadding(left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The card fills the view minus padding. For example, a 200×100 view with padding 8 on
        // every side gives a card from (8,8) to (192,92).
        rect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        // Nothing is drawn for an empty card, or when there is neither a shadow nor a background
        // colour.
        if (rect.width() > 0 && rect.height() > 0 && (shadowType != 0 || backgroundColor != 0)) {
            // 0 means no background. Any other value is an ARGB colour, so -1 is 0xFFFFFFFF, which
            // is Color.WHITE.
            paint.setColor(backgroundColor == 0 ? Color.TRANSPARENT : backgroundColor);
            // A shadow needs a type other than 0, a positive blur and a colour that is not fully
            // transparent. Otherwise any shadow layer left on the shared paint by an earlier draw
            // is cleared.
            if (shadowType != 0 && shadowBlur > 0 && Color.alpha(shadowColor) > 0) {
                // 背景透明时阴影仍按白色卡片的形状画出
                if (backgroundColor == 0) {
                    paint.setColor(Color.WHITE);
                }
                paint.setShadowLayer(shadowBlur, shadowDx, shadowDy, shadowColor);
            } else {
                paint.clearShadowLayer();
            }
            // This runs before super.onDraw and before the children are drawn, so content sits on
            // top of the card.
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        }
        super.onDraw(canvas);
    }
}
