/*
 * Builds and recolours Android drawables, converts between Drawable and Bitmap, and resolves
 * resource colours and strings. The GradientDrawable builders share one pattern: a rectangle with
 * a fill or linear gradient, an optional stroke drawn only when the width is positive, and corner
 * radii converted from dp through DensityUtil. Colour strings go through Color.parseColor, so a
 * non-empty but unparsable string throws. Dominant-colour extraction runs through Palette
 * asynchronously and reports through a ResultListener. Bitmap decoding opens streams through the
 * ContentResolver and returns null when the source cannot be opened.
 */
package app.common;

import files.FileUtil;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.palette.graphics.Palette;

import cn.calsaza.function.util.Logger;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.List;

import listener.ResultListener;

public class DrawableUtils {

    public static Drawable createBitmapDrawable(Context context, @NonNull Bitmap bitmap) {
        // Wrapping with the context's Resources lets the drawable scale for the screen density.
        BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), bitmap);
        return bitmapDrawable;
    }

    /**
     * Drawable转Bitmap
     */
    public static Bitmap drawableToBitmap(@NonNull Drawable drawable) {
        Bitmap bitmap = null;

        // A BitmapDrawable hands back its own bitmap object rather than a copy; if that bitmap is
        // null, the code falls through to the generic drawing path below.
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }else if (drawable instanceof GradientDrawable) {
            GradientDrawable gradientDrawable = (GradientDrawable) drawable;
            // A GradientDrawable is always rendered at a fixed 140x140 px, whatever its intrinsic
            // size.
            int width = 140;
            int height = width;
            bitmap =
                    Bitmap.createBitmap(width, height,
                            Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // This changes the bounds of the caller's drawable, not a copy.
            gradientDrawable.setBounds(0, 0, canvas.getWidth(),
                    canvas.getHeight());
            gradientDrawable.draw(canvas);
            return bitmap;
        }

        // Drawables without an intrinsic size, such as a ColorDrawable reporting -1, are drawn
        // into a 1x1 bitmap so that createBitmap never gets a non-positive size.
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 获取颜色资源对应的颜色值
     */
    public static int getColor(@NonNull Context context, @ColorRes int color) {
        return ContextCompat.getColor(context, color);
    }

    /**
     * 获取资源中配置的Drawable
     */
    public static Drawable getDrawable(@NonNull Context context, @DrawableRes int id) {
        return ContextCompat.getDrawable(context, id);
    }

    /**
     * 动态生成GradientDrawable，直接返回Drawable即可
     * 四个角使用同一个弧度值
     *
     * @caution 使用dp作为像素单位
     */
    public static GradientDrawable createGradientDrawable(@NonNull Context context, int backgroundColor, float strokeWidth, int strokeColor, float cornerDp) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);

        gradientDrawable.setColor(backgroundColor);
        if (strokeWidth > 0) {
            // The stroke is added only for a positive width; a zero or negative width leaves the
            // shape unbordered.
            gradientDrawable.setStroke(DensityUtil.dp2px(context, strokeWidth), strokeColor);
        }
        // A single radius applies to all four corners.
        gradientDrawable.setCornerRadius(DensityUtil.dp2px(context, cornerDp));
        return gradientDrawable;
    }

    /**
     * 动态生成GradientDrawable，直接返回Drawable即可
     *
     * @caution 使用dp作为像素单位
     * <p>
     * corner_top_left
     * corner_top_right
     * corner_bottom_left
     * corner_bottom_right
     */
    public static GradientDrawable createGradientDrawableWithCornerRadii(@NonNull Context context,
                                                                         int backgroundColor,
                                                                         float strokeWidth,
                                                                         int strokeColor,
                                                                         float corner_top_left,
                                                                         float corner_top_right,
                                                                         float corner_bottom_left,
                                                                         float corner_bottom_right) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);

        gradientDrawable.setColor(backgroundColor);
        if (strokeWidth > 0) {
            gradientDrawable.setStroke(DensityUtil.dp2px(context, strokeWidth), strokeColor);
        }
        float cornerTopLeft = DensityUtil.dp2px(context, corner_top_left);
        float cornerTopRight = DensityUtil.dp2px(context, corner_top_right);
        float cornerBottomLeft = DensityUtil.dp2px(context, corner_bottom_left);
        float cornerBottomRight = DensityUtil.dp2px(context, corner_bottom_right);
        // setCornerRadii takes eight values as x/y pairs. Each corner's value is repeated so its x
        // and y radii match, giving circular rather than elliptical corners.
        float[] radiusArray = new float[]{cornerTopLeft, cornerTopLeft, cornerTopRight, cornerTopRight, cornerBottomLeft, cornerBottomLeft, cornerBottomRight, cornerBottomRight};
        gradientDrawable.setCornerRadii(radiusArray);
        gradientDrawable.setCornerRadii(radiusArray);
        return gradientDrawable;
    }

    /**
     * 根据颜色字符串动态生成GradientDrawable，直接返回Drawable即可
     * 四个角使用同一个弧度值
     *
     * @caution 使用dp作为像素单位
     */
    public static GradientDrawable createGradientDrawableFromColorString(@NonNull Context context, String backgroundColor, float strokeWidth, String strokeColor, float cornerDp) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        // An empty or null background falls back to white; any other string must parse as a colour
        // such as "#RRGGBB" or "#AARRGGBB".
        gradientDrawable.setColor(TextUtils.isEmpty(backgroundColor) ? Color.WHITE : Color.parseColor(backgroundColor));
        // A stroke needs both a colour string and a positive width; either one missing skips the
        // border.
        if (!TextUtils.isEmpty(strokeColor) && strokeWidth > 0) {
            gradientDrawable.setStroke(DensityUtil.dp2px(context, strokeWidth), Color.parseColor(strokeColor));
        }
        gradientDrawable.setCornerRadius(DensityUtil.dp2px(context, cornerDp));
        return gradientDrawable;
    }

    /**
     * 根据颜色字符串动态生成GradientDrawable，直接返回Drawable即可
     *
     * @caution 使用dp作为像素单位
     */
    public static GradientDrawable createGradientDrawableFromColorStringWithCorners(@NonNull Context context, String backgroundColor, float strokeWidth, String strokeColor, float corner_top_left, float corner_top_right, float corner_bottom_left, float corner_bottom_right) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        // Same colour and stroke rules as createGradientDrawableFromColorString; only the corners
        // differ.
        gradientDrawable.setColor(TextUtils.isEmpty(backgroundColor) ? Color.WHITE : Color.parseColor(backgroundColor));
        if (!TextUtils.isEmpty(strokeColor) && strokeWidth > 0) {
            gradientDrawable.setStroke(DensityUtil.dp2px(context, strokeWidth), Color.parseColor(strokeColor));
        }
        float cornerTopLeft = DensityUtil.dp2px(context, corner_top_left);
        float cornerTopRight = DensityUtil.dp2px(context, corner_top_right);
        float cornerBottomLeft = DensityUtil.dp2px(context, corner_bottom_left);
        float cornerBottomRight = DensityUtil.dp2px(context, corner_bottom_right);
        // Radii are packed as x/y pairs with each value repeated, as in
        // createGradientDrawableWithCornerRadii.
        float[] radiusArray = new float[]{cornerTopLeft, cornerTopLeft, cornerTopRight, cornerTopRight, cornerBottomLeft, cornerBottomLeft, cornerBottomRight, cornerBottomRight};
        gradientDrawable.setCornerRadii(radiusArray);
        return gradientDrawable;
    }

    /**
     * 动态生成渐变色的GradientDrawable，直接返回Drawable即可
     *
     * @param orientation 渐变方向
     * @param colors      多种颜色的分布
     * @caution 使用dp作为像素单位
     * <p>
     * corner_top_left
     * corner_top_right
     * corner_bottom_left
     * corner_bottom_right
     */
    public static GradientDrawable createOrientedGradientDrawable(@NonNull Context context, int[] colors, GradientDrawable.Orientation orientation, float strokeWidth, int strokeColor,
                                                                  float corner_top_left,
                                                                  float corner_top_right,
                                                                  float corner_bottom_left,
                                                                  float corner_bottom_right) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        // The colours array is spread evenly along the given orientation as a linear gradient.
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gradientDrawable.setOrientation(orientation);
        gradientDrawable.setColors(colors);

        if (strokeWidth > 0) {
            gradientDrawable.setStroke(DensityUtil.dp2px(context, strokeWidth), strokeColor);
        }
        float cornerTopLeft = DensityUtil.dp2px(context, corner_top_left);
        float cornerTopRight = DensityUtil.dp2px(context, corner_top_right);
        float cornerBottomLeft = DensityUtil.dp2px(context, corner_bottom_left);
        float cornerBottomRight = DensityUtil.dp2px(context, corner_bottom_right);
        // Corners are built the same way as the other multi-radius builders, so strokes and radii
        // match across all of them.
        float[] radiusArray = new float[]{cornerTopLeft, cornerTopLeft, cornerTopRight, cornerTopRight, cornerBottomLeft, cornerBottomLeft, cornerBottomRight, cornerBottomRight};
        gradientDrawable.setCornerRadii(radiusArray);
        return gradientDrawable;
    }

    /**
     * 提取最流行的颜色
     */
    public static void extractDominantColor(Bitmap bitmap, ResultListener<Integer> resultCallback) {
        // A null bitmap reports -1 synchronously. As an ARGB int, -1 is also opaque white, so
        // callers cannot tell failure from a white result.
        if (bitmap == null) {
            if (resultCallback != null) {
                resultCallback.onResult(-1);
            }
            return;
        }
        // generate() with a listener runs asynchronously; at most five swatches are produced and
        // the most populous one is passed on.
        Palette.from(bitmap).maximumColorCount(5).generate(palette -> {
            pickMostPopulousSwatch(resultCallback, palette);
        });
    }

    /**
     * 获取支持透明度的颜色值
     *
     * @param alpha         0~1.F
     * @param backgroundStr 背景色
     */
    public static int getAlphaColor(float alpha, String backgroundStr) {
        // No colour string gives fully transparent, whatever the alpha.
        if (TextUtils.isEmpty(backgroundStr)) {
            return Color.TRANSPARENT;
        }
        int backgroundColor = Color.parseColor(backgroundStr);
        // The string's own alpha is replaced. For example, alpha 0.5 gives (int) 127.5 = 127, so
        // "#FF0000" becomes 0x7FFF0000; alpha is expected in 0..1 so this stays in 0..255.
        return ColorUtils.setAlphaComponent(backgroundColor, (int) (255.F * alpha));
    }

    /**
     * 为原有的drawable设置背景，圆角，边框，完成后，直接将返回值作为代码设置背景
     *
     * @param context       上下文变量
     * @param backgroundStr 背景色
     * @param strokeWidth   边框宽度
     * @param strokeStr     边框色
     * @param cornerDp      四个角圆角的弧度
     */
    public static GradientDrawable createStyledDrawable(@NonNull Context context, @DrawableRes int drawable, String backgroundStr, float strokeWidth, String strokeStr, float cornerDp) {
        // The cast requires the resource to be a shape drawable; any other drawable type throws
        // ClassCastException.
        GradientDrawable transaction = (GradientDrawable) getDrawable(context, drawable);
        if (transaction == null) {
            return null;
        }
        // mutate() gives this drawable its own state, so the colour, stroke and radius changes do
        // not leak to other drawables loaded from the same resource.
        transaction = (GradientDrawable) transaction.mutate();

        if (!TextUtils.isEmpty(backgroundStr)) {
            transaction.setColor(Color.parseColor(backgroundStr));
        }
        // Unlike the builders above, a zero width is accepted here, which sets a zero-width stroke
        // in the given colour.
        if (!TextUtils.isEmpty(strokeStr) && strokeWidth >= 0) {
            transaction.setStroke(DensityUtil.dp2px(context, strokeWidth), Color.parseColor(strokeStr));
        }
        // A negative cornerDp keeps the radius defined in the resource.
        if (cornerDp >= 0) {
            transaction.setCornerRadius(DensityUtil.dp2px(context, cornerDp));
        }
        return transaction;
    }

    public static String resolveString(@NonNull Context context, @StringRes int stringId) {
        return context.getString(stringId);
    }

    public static String resolveStringWithArg(@NonNull Context context, @StringRes int stringId, String arg) {
        return context.getString(stringId, arg);
    }

    public static String resolveStringWithArgs(@NonNull Context context, @StringRes int stringId, Object... args) {
        // The varargs array is forwarded as format arguments, so placeholders are filled in order.
        return context.getString(stringId, args);
    }

    /**
     * 遍历所有颜色，找出数量最多的颜色
     */
    private static void pickMostPopulousSwatch(ResultListener resultCallback, Palette palette) {
        if (palette == null) {
            return;
        }

        // A swatch replaces the current pick only when its population is strictly greater, so ties
        // keep the earlier swatch and zero-population swatches are never chosen.
        Palette.Swatch mostPopulous = null;
        List<Palette.Swatch> swatchList = palette.getSwatches();
        for (Palette.Swatch swatch : swatchList) {
            if (swatch == null) {
                continue;
            }
            int population = swatch.getPopulation();

            int mostPopulousPopulation = mostPopulous == null ? 0 : mostPopulous.getPopulation();

            if (mostPopulousPopulation < population) {
                mostPopulous = swatch;
            }
        }
        // With a null palette or no usable swatch the callback is never invoked, so callers
        // waiting for a colour get no result.
        if (mostPopulous == null) {
            return;
        }

        int rgb = mostPopulous.getRgb();
        if (resultCallback != null) {
            resultCallback.onResult(rgb);
        }
    }

    public static Bitmap decodeBitmapFromUri(Context context, Uri uri) {
        Bitmap resultBitmap = null;
        if (context == null || uri == null) {
            return null;
        }

        try {
            InputStream inputStream =
                    context.getContentResolver().openInputStream(uri);
            // decodeStream returns null for data that is not a decodable image, so null means
            // either a missing source or undecodable content.
            resultBitmap = BitmapFactory.decodeStream(inputStream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Logger.i("resolveUriForBitmap exception:" + e.getMessage());
        }

        return resultBitmap;
    }

    public static Bitmap decodeBitmapFromPath(Context context, String filePath) {
        Bitmap resultBitmap = null;
        if (context == null || TextUtils.isEmpty(filePath)) {
            return null;
        }

        try {
            InputStream inputStream =
                    context.getContentResolver().openInputStream(Uri.fromFile(FileUtil.getFile(filePath)));
            resultBitmap = BitmapFactory.decodeStream(inputStream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Logger.i("resolveUriForBitmap exception:" + e.getMessage());
        }

        return resultBitmap;
    }

    /**
     * 载入资源中的drawable，并按颜色字符串着色
     */
    public static Drawable loadTintedDrawable(@NonNull Context context, @DrawableRes int drawable, String tintColorStr) {
        Drawable transaction = ContextCompat.getDrawable(context, drawable);
        if (transaction == null) {
            return null;
        }

        if (TextUtils.isEmpty(tintColorStr)) {
            // An empty colour string removes any earlier filter instead of leaving it in place.
            transaction.setColorFilter(null);
        } else {
            // SRC_IN keeps the drawable's alpha shape and replaces all of its colours with the
            // tint.
            transaction.setColorFilter(new PorterDuffColorFilter(Color.parseColor(tintColorStr), PorterDuff.Mode.SRC_IN));
        }
        return transaction;
    }

    public static Drawable applyColorFilter(Drawable drawable, int tintColor) {
        if (drawable == null) {
            return null;
        }
        // SRC_ATOP paints the tint only over pixels the drawable already covers, blended by the
        // tint's alpha.
        drawable.setColorFilter(new PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP));
        return drawable;
    }

    public static Drawable applyColorFilterWithAlpha(Drawable drawable, int alphaInt, int tintColor) {
        if (drawable == null) {
            return null;
        }
        drawable.setColorFilter(new PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP));
        // alphaInt is applied to the whole drawable after tinting, in the range 0..255.
        drawable.setAlpha(alphaInt);
        return drawable;
    }

    public static void setImageViewTint(ImageView transaction, int tintColor) {
        if (transaction == null) {
            return;
        }
        transaction.setColorFilter(new PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP));
    }

    public static void setImageViewTintFromString(ImageView transaction, String tintColor) {
        if (transaction == null) {
            return;
        }

        // An empty string gives colour 0, fully transparent, which under SRC_ATOP leaves the image
        // looking unchanged.
        int tintColorInt = TextUtils.isEmpty(tintColor) ? 0 : Color.parseColor(tintColor);
        transaction.setColorFilter(new PorterDuffColorFilter(tintColorInt, PorterDuff.Mode.SRC_ATOP));
    }
}
