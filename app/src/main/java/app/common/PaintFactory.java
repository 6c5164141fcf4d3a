/*
 * Creates anti-aliased Paint objects whose stroke width is given in dp and converted through
 * DensityUtil, with the colour taken either from a colour resource or from a colour string parsed
 * by Color.parseColor.
 */
package app.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;

import androidx.annotation.ColorRes;

public class PaintFactory {

    public static Paint createColorResPaint(Context context, @ColorRes int colorRes, float strokeWidth) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(DensityUtil.dp2px(context, strokeWidth));
        paint.setColor(DrawableUtils.getColor(context, colorRes));
        return paint;
    }

    public static Paint createHexColorPaint(Context context, String colorStr, float strokeWidth) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(DensityUtil.dp2px(context, strokeWidth));
        // A null or unparsable string makes parseColor throw, so no Paint is returned.
        paint.setColor(Color.parseColor(colorStr));

        return paint;
    }

}
