/*
 * A span that sets an absolute text size in px and shifts the baseline. It is applied the same way
 * for measuring and for drawing, so the line height matches where the glyphs are drawn.
 */
package span;

import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * 薪资范围中的文字样式：指定字号（px），基线上下偏移（px，负数向上）。
 */
public class SalaryRangeSpan extends MetricAffectingSpan {

    private final int textSize;
    private final float baselineShift;

    public SalaryRangeSpan(int textSize, float baselineShift) {
        this.textSize = textSize;
        this.baselineShift = baselineShift;
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        apply(paint);
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        apply(paint);
    }

    private void apply(TextPaint paint) {
        paint.setTextSize(textSize);
        // The shift is added to any shift already on the paint, and the int cast drops the
        // fraction, so -3.7 becomes -3.
        paint.baselineShift += (int) baselineShift;
    }
}
