/*
 * Keeps one SpannableStringBuilder as the model for the shown text. Each append adds characters,
 * plus a span over them for images and tags, then calls setText with the builder, so the view
 * always shows the whole accumulated content. Images use an ImageSpan sized to the text height.
 * Tags use the private TagSpan, which measures and paints its own background and text. Only reset,
 * clear and setContent empty the builder.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.text.style.ReplacementSpan;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * 图文混排的文本：依次追加标签（带背景的小字）、文字和图片，组成一段内容。
 */
public class MixedContentTextView extends AppCompatTextView {

    /**
     * Never replaced, only cleared and appended to, for the life of the view.
     */
    private final SpannableStringBuilder content = new SpannableStringBuilder();

    public MixedContentTextView(@NonNull Context context) {
        this(context, null);
    }

    public MixedContentTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 清空已追加的内容
     */
    public void reset() {
        content.clear();
        // setText is called again so the view picks up the emptied builder.
        setText(content);
    }

    public void clear() {
        reset();
    }

    /**
     * 用 text 替换全部内容
     */
    public void setContent(String text) {
        // Clears and then appends, so null or empty text leaves the view empty.
        content.clear();
        setText(content);
        appendText(text);
    }

    public void appendText(String text) {
        // Null or empty text is skipped without calling setText.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        content.append(text);
        setText(content);
    }

    /**
     * 追加一张与文字同高的图片
     */
    public void appendImage(Drawable drawable) {
        if (drawable == null) {
            return;
        }
        // The image height equals the text size in pixels, rounded.
        int size = Math.round(getTextSize());
        // The width keeps the aspect ratio: a 40x20 drawable with 30px text gets width round(30 *
        // 40 / 20) = 60, so bounds are 60x30. If the intrinsic height is unknown (0 or less), the
        // image is square.
        int width = drawable.getIntrinsicHeight() > 0
                ? Math.round(size * drawable.getIntrinsicWidth() / (float) drawable.getIntrinsicHeight()) : size;
        drawable.setBounds(0, 0, width, size);
        // One space holds the image's place in the text; ALIGN_BASELINE sets the image's bottom on
        // the text baseline.
        appendSpan(" ", new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE));
    }

    /**
     * 追加一个以 background 为背景的标签
     *
     * @param textSizeSp        标签文字大小（sp）
     * @param paddingHorizontal 文字左右的内边距（px）
     * @param marginEnd         标签右侧的间距（px）
     * @param minHeight         标签的最小高度（px），不小于文字高度
     */
    public void appendTag(String text, int textSizeSp, Typeface typeface, int textColor, Drawable background,
                          int paddingHorizontal, int marginEnd, int minHeight) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // The text is appended as characters and also given to the span. The ReplacementSpan draws
        // its own copy, so the characters only reserve position. The size is converted from sp
        // first.
        appendSpan(text, new TagSpan(text, spToPx(textSizeSp), typeface, textColor, background,
                paddingHorizontal, marginEnd, minHeight));
    }

    /**
     * 追加一个圆角描边标签
     *
     * @param bgColor           背景色
     * @param borderColor       描边颜色
     * @param radius            圆角（px）
     * @param borderWidth       描边宽度（px）
     * @param paddingHorizontal 文字左右的内边距（px）
     * @param height            标签高度（px），不小于文字高度
     */
    public void appendTag(String text, int textSizeSp, Typeface typeface, int textColor, int bgColor, int borderColor,
                          int radius, int borderWidth, int paddingHorizontal, int height) {
        // Builds the background in code; the tag gets a marginEnd of 0, and height is used as its
        // minimum height.
        GradientDrawable background = new GradientDrawable();
        background.setColor(bgColor);
        background.setCornerRadius(radius);
        // A borderWidth of 0 or less draws no stroke, and borderColor is then unused.
        if (borderWidth > 0) {
            background.setStroke(borderWidth, borderColor);
        }
        appendTag(text, textSizeSp, typeface, textColor, background, paddingHorizontal, 0, height);
    }

    /**
     * 最多显示 maxLine 行，超出部分以省略号结尾
     */
    public void setMaxLine(int maxLine) {
        setLineLimit(maxLine, true);
    }

    public void setLineLimit(int maxLines, boolean ellipsize) {
        setMaxLines(maxLines);
        // A null ellipsize turns truncation off.
        setEllipsize(ellipsize ? TextUtils.TruncateAt.END : null);
    }

    private void appendSpan(String text, Object span) {
        // start is recorded before the append so the span covers exactly the new text.
        // EXCLUSIVE_EXCLUSIVE stops later appends from extending it.
        int start = content.length();
        content.append(text);
        content.setSpan(span, start, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(content);
    }

    private float spToPx(int sp) {
        // Uses the display's scaled density; at a scaled density of 2.0, 12sp becomes 24px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }

    /**
     * 标签：在背景上居中画一段小字，整体在行内垂直居中
     */
    private static class TagSpan extends ReplacementSpan {
        private final String text;
        private final float textSize;
        private final Typeface typeface;
        private final int textColor;
        private final Drawable background;
        private final int paddingHorizontal;
        private final int marginEnd;
        private final int minHeight;

        TagSpan(String text, float textSize, Typeface typeface, int textColor, Drawable background,
                int paddingHorizontal, int marginEnd, int minHeight) {
            this.text = text;
            this.textSize = textSize;
            this.typeface = typeface;
            this.textColor = textColor;
            this.background = background;
            this.paddingHorizontal = paddingHorizontal;
            this.marginEnd = marginEnd;
            this.minHeight = minHeight;
        }

        /**
         * Works on a copy, so changing size and typeface leaves the text view's own paint
         * untouched. A null typeface keeps the surrounding text's typeface.
         */
        private Paint tagPaint(Paint paint) {
            Paint tagPaint = new Paint(paint);
            tagPaint.setTextSize(textSize);
            if (typeface != null) {
                tagPaint.setTypeface(typeface);
            }
            return tagPaint;
        }

        @Override
        public int getSize(@NonNull Paint paint, CharSequence charSequence, int start, int end, @Nullable Paint.FontMetricsInt fm) {
            // Width is tag text width plus padding on both sides plus marginEnd; for example, 40 +
            // 8 * 2 + 6 = 62. fm is left untouched, so the line height comes from the surrounding
            // text.
            return Math.round(tagPaint(paint).measureText(text)) + paddingHorizontal * 2 + marginEnd;
        }

        @Override
        public void draw(@NonNull Canvas canvas, CharSequence charSequence, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
            Paint tagPaint = tagPaint(paint);
            Paint.FontMetrics metrics = tagPaint.getFontMetrics();
            float textHeight = metrics.descent - metrics.ascent;
            // A minHeight smaller than the text height has no effect.
            float height = Math.max(textHeight, minHeight);
            // marginEnd is left out here, so that margin stays as empty space after the
            // background.
            float width = tagPaint.measureText(text) + paddingHorizontal * 2;
            // Centered on the line box between top and bottom, not on the baseline.
            float centerY = (top + bottom) / 2f;
            RectF rect = new RectF(x, centerY - height / 2f, x + width, centerY + height / 2f);
            if (background != null) {
                background.setBounds(Math.round(rect.left), Math.round(rect.top), Math.round(rect.right), Math.round(rect.bottom));
                background.draw(canvas);
            }
            // The color is set after the background is drawn and only on the copied paint.
            tagPaint.setColor(textColor);
            // The baseline centers the text's ascent-to-descent box on centerY: with ascent -20,
            // descent 5 and centerY 50, the baseline is 50 - (-15) / 2 = 57.5.
            float baseline = centerY - (metrics.ascent + metrics.descent) / 2f;
            canvas.drawText(text, x + paddingHorizontal, baseline, tagPaint);
        }
    }
}
