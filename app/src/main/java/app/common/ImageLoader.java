/*
 * Loads images into ImageViews with Glide. Every public method ends in display, directly or
 * through a chain of aliases. Each passes a model (URL string, resource id or Drawable), an
 * optional target size, rounded-corner or circle flags, a scale code and a placeholder. display
 * turns these into one RequestOptions and starts the request scoped to the given Context.
 * createRoundedThumbnail is separate: it returns a builder instead of loading.
 */
package app.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.request.RequestOptions;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * 图片加载（Glide）。
 * <br/>
 * 参数顺序：上下文、图片（地址、资源 id 或 Drawable）、[宽、高]、[圆角半径、圆角位置]、缩放方式、
 * 占位图、目标 ImageView。尺寸和圆角半径以 dp 为单位（loadRoundedImageResized 的宽高为 px）；
 * 占位图为 drawable 资源 id，小于等于 0（如 -1）表示不用占位图。
 * 缩放方式：{@link #SCALE_FIT_CENTER} 20、{@link #SCALE_CENTER_INSIDE} 21、
 * {@link #SCALE_CENTER_CROP} 22、{@link #SCALE_NONE} 23（不缩放，由 ImageView 决定），其他值同 22。
 */
public class ImageLoader {

    public static final int SCALE_FIT_CENTER = 20;
    public static final int SCALE_CENTER_INSIDE = 21;
    public static final int SCALE_CENTER_CROP = 22;
    /**
     * With SCALE_NONE the transformation list gets no scale step, so only a circle or corner
     * transformation, if any, is applied.
     */
    public static final int SCALE_NONE = 23;

    private ImageLoader() {
    }

    // ---------------------------------------------------------------- 圆角（地址）

    public static void loadRoundedImage(Context context, String url, float radius,
                                        RoundedCornersTransformation.CornerType cornerType,
                                        int scale, int placeholder, ImageView view) {
        // A width and height of 0 mean no size override, so Glide sizes the image from the view;
        // radius is in dp.
        display(context, url, 0, 0, false, radius, cornerType, false, scale, placeholder, view);
    }

    /**
     * This and the next methods only forward to loadRoundedImage with the same arguments.
     */
    public static void loadRounded(Context context, String url, float radius,
                                   RoundedCornersTransformation.CornerType cornerType,
                                   int scale, int placeholder, ImageView view) {
        loadRoundedImage(context, url, radius, cornerType, scale, placeholder, view);
    }

    /**
     * This loadImage is the rounded-corner overload. The loadImage taking float width and height
     * is plain sized, and loadImage(Context, ImageView, String) loads without scaling.
     */
    public static void loadImage(Context context, String url, float radius,
                                 RoundedCornersTransformation.CornerType cornerType,
                                 int scale, int placeholder, ImageView view) {
        loadRoundedImage(context, url, radius, cornerType, scale, placeholder, view);
    }

    public static void loadRoundImage(Context context, String url, float radius,
                                      RoundedCornersTransformation.CornerType cornerType,
                                      int scale, int placeholder, ImageView view) {
        loadRoundedImage(context, url, radius, cornerType, scale, placeholder, view);
    }

    public static void loadCornerImage(Context context, String url, float radius,
                                       RoundedCornersTransformation.CornerType cornerType,
                                       int scale, int placeholder, ImageView view) {
        loadRoundedImage(context, url, radius, cornerType, scale, placeholder, view);
    }

    /**
     * Icons get the same rounded path, with CENTER_CROP unless another scale code is passed.
     */
    public static void loadRoundedIcon(Context context, String url, float radius,
                                       RoundedCornersTransformation.CornerType cornerType,
                                       int scale, int placeholder, ImageView view) {
        loadRoundedImage(context, url, radius, cornerType, scale, placeholder, view);
    }

    /**
     * Forwards unchanged, so the result is exactly that of loadRoundedImage; no extra drawing
     * happens here.
     */
    public static void loadRoundedImageWithStroke(Context context, String url, float radius,
                                                  RoundedCornersTransformation.CornerType cornerType,
                                                  int scale, int placeholder, ImageView view) {
        loadRoundedImage(context, url, radius, cornerType, scale, placeholder, view);
    }

    /**
     * The radius variant of load. The other load overloads, with int or float sizes, lead to the
     * sized paths.
     */
    public static void load(Context context, String url, float radius,
                            RoundedCornersTransformation.CornerType cornerType,
                            int scale, int placeholder, ImageView view) {
        loadRoundedImage(context, url, radius, cornerType, scale, placeholder, view);
    }

    // ---------------------------------------------------------------- 圆角（资源）

    public static void loadRoundedImage(Context context, int resId, float radius,
                                        RoundedCornersTransformation.CornerType cornerType,
                                        int scale, int placeholder, ImageView view) {
        // Same path as the URL version, but the model is a drawable resource id.
        display(context, resId, 0, 0, false, radius, cornerType, false, scale, placeholder, view);
    }

    /**
     * The resource-id aliases below forward to the int resId loadRoundedImage.
     */
    public static void loadRoundedCorner(Context context, int resId, float radius,
                                         RoundedCornersTransformation.CornerType cornerType,
                                         int scale, int placeholder, ImageView view) {
        loadRoundedImage(context, resId, radius, cornerType, scale, placeholder, view);
    }

    public static void loadRoundedResource(Context context, int resId, float radius,
                                           RoundedCornersTransformation.CornerType cornerType,
                                           int scale, int placeholder, ImageView view) {
        loadRoundedImage(context, resId, radius, cornerType, scale, placeholder, view);
    }

    // ---------------------------------------------------------------- 指定尺寸 + 圆角

    public static void loadRoundedImage(Context context, String url, int width, int height, float radius,
                                        RoundedCornersTransformation.CornerType cornerType,
                                        int scale, int placeholder, ImageView view) {
        // width and height are dp and display converts them; for example, 40 at density 3 becomes
        // a 120px override.
        display(context, url, width, height, false, radius, cornerType, false, scale, placeholder, view);
    }

    /**
     * 宽高为 px
     */
    public static void loadRoundedImageResized(Context context, String url, int widthPx, int heightPx, float radius,
                                               RoundedCornersTransformation.CornerType cornerType,
                                               int scale, int placeholder, ImageView view) {
        // Example: 120 reaches override as 120, while loadRoundedImage would turn 120 into 360 at
        // density 3.
        display(context, url, widthPx, heightPx, true, radius, cornerType, false, scale, placeholder, view);
    }

    /**
     * This and the following sized methods forward unchanged to the dp-sized loadRoundedImage.
     */
    public static void load(Context context, String url, int width, int height, float radius,
                            RoundedCornersTransformation.CornerType cornerType,
                            int scale, int placeholder, ImageView view) {
        loadRoundedImage(context, url, width, height, radius, cornerType, scale, placeholder, view);
    }

    public static void loadCornerImage(Context context, String url, int width, int height, float radius,
                                       RoundedCornersTransformation.CornerType cornerType,
                                       int scale, int placeholder, ImageView view) {
        loadRoundedImage(context, url, width, height, radius, cornerType, scale, placeholder, view);
    }

    public static void loadIconImage(Context context, String url, int width, int height, float radius,
                                     RoundedCornersTransformation.CornerType cornerType,
                                     int scale, int placeholder, ImageView view) {
        loadRoundedImage(context, url, width, height, radius, cornerType, scale, placeholder, view);
    }

    public static void loadResizedRoundedImage(Context context, String url, int width, int height, float radius,
                                               RoundedCornersTransformation.CornerType cornerType,
                                               int scale, int placeholder, ImageView view) {
        loadRoundedImage(context, url, width, height, radius, cornerType, scale, placeholder, view);
    }

    public static void loadRoundImageWithSize(Context context, String url, int width, int height, float radius,
                                              RoundedCornersTransformation.CornerType cornerType,
                                              int scale, int placeholder, ImageView view) {
        loadRoundedImage(context, url, width, height, radius, cornerType, scale, placeholder, view);
    }

    public static void loadRoundedCorners(Context context, String url, int width, int height, float radius,
                                          RoundedCornersTransformation.CornerType cornerType,
                                          int scale, int placeholder, ImageView view) {
        loadRoundedImage(context, url, width, height, radius, cornerType, scale, placeholder, view);
    }

    public static void loadRoundedSized(Context context, String url, int width, int height, float radius,
                                        RoundedCornersTransformation.CornerType cornerType,
                                        int scale, int placeholder, ImageView view) {
        loadRoundedImage(context, url, width, height, radius, cornerType, scale, placeholder, view);
    }

    public static void loadSizedRoundImage(Context context, String url, int width, int height, float radius,
                                           RoundedCornersTransformation.CornerType cornerType,
                                           int scale, int placeholder, ImageView view) {
        loadRoundedImage(context, url, width, height, radius, cornerType, scale, placeholder, view);
    }

    // ---------------------------------------------------------------- 指定尺寸

    public static void loadResizedImage(Context context, String url, float width, float height,
                                        int scale, int placeholder, ImageView view) {
        // Float dp sizes are rounded first and converted afterwards. For example, 40.6 becomes 41
        // and, at density 3, 123px. No corner transformation is added, since the radius is 0.
        display(context, url, Math.round(width), Math.round(height), false, 0f, null, false, scale, placeholder, view);
    }

    /**
     * Forwards to loadResizedImage, as do the next sized variants up to loadSized.
     */
    public static void load(Context context, String url, float width, float height,
                            int scale, int placeholder, ImageView view) {
        loadResizedImage(context, url, width, height, scale, placeholder, view);
    }

    /**
     * Avatars get no circle or corners here; the shape comes only from the scale code.
     */
    public static void loadAvatar(Context context, String url, float width, float height,
                                  int scale, int placeholder, ImageView view) {
        loadResizedImage(context, url, width, height, scale, placeholder, view);
    }

    public static void loadImage(Context context, String url, float width, float height,
                                 int scale, int placeholder, ImageView view) {
        loadResizedImage(context, url, width, height, scale, placeholder, view);
    }

    public static void loadImageWithPlaceholder(Context context, String url, float width, float height,
                                                int scale, int placeholder, ImageView view) {
        loadResizedImage(context, url, width, height, scale, placeholder, view);
    }

    public static void loadResized(Context context, String url, float width, float height,
                                   int scale, int placeholder, ImageView view) {
        loadResizedImage(context, url, width, height, scale, placeholder, view);
    }

    public static void loadSized(Context context, String url, float width, float height,
                                 int scale, int placeholder, ImageView view) {
        loadResizedImage(context, url, width, height, scale, placeholder, view);
    }

    /**
     * 圆形图片
     */
    public static void loadCircleImage(Context context, String url, float width, float height,
                                       int scale, int placeholder, ImageView view) {
        // circle true makes display add CircleCrop after the scale transformation.
        display(context, url, Math.round(width), Math.round(height), false, 0f, null, true, scale, placeholder, view);
    }

    /**
     * 圆形图片
     */
    public static void loadRoundImage(Context context, String url, float width, float height,
                                      int scale, int placeholder, ImageView view) {
        // Although it shares its name with the rounded-corner loadRoundImage, this overload with
        // float width and height draws a circle.
        loadCircleImage(context, url, width, height, scale, placeholder, view);
    }

    // ---------------------------------------------------------------- Drawable

    public static void loadDrawable(Context context, Drawable drawable, float width, float height,
                                    int scale, int placeholder, ImageView view) {
        // A Drawable model goes through the same options as a URL, so scaling, size and
        // placeholder still apply.
        display(context, drawable, Math.round(width), Math.round(height), false, 0f, null, false, scale, placeholder, view);
    }

    public static void loadResourceIcon(Context context, Drawable drawable, float width, float height,
                                        int scale, int placeholder, ImageView view) {
        loadDrawable(context, drawable, width, height, scale, placeholder, view);
    }

    /**
     * 圆形
     */
    public static void loadRoundDrawable(Context context, Drawable drawable, float width, float height,
                                         int scale, int placeholder, ImageView view) {
        // Circular version of loadDrawable; both width and height must be above 0 for an override.
        display(context, drawable, Math.round(width), Math.round(height), false, 0f, null, true, scale, placeholder, view);
    }

    // ---------------------------------------------------------------- 其他

    /**
     * 按原图加载
     */
    public static void loadImage(Context context, ImageView view, String url) {
        // With no options set, no placeholder, error image or size override is used.
        display(context, url, 0, 0, false, 0f, null, false, SCALE_NONE, 0, view);
    }

    /**
     * 圆角占位图请求，用作其他请求的 thumbnail
     */
    public static RequestBuilder<Drawable> createRoundedThumbnail(Context context,
                                                                  RoundedCornersTransformation.CornerType cornerType,
                                                                  float radius, int resId) {
        // radius is in dp and is converted to px with a margin of 0; a radius of 0 or less leaves
        // the resource untransformed. cornerType is passed through as given.
        RequestBuilder<Drawable> builder = Glide.with(context).load(resId);
        if (radius > 0) {
            builder = builder.transform(new RoundedCornersTransformation(
                    DensityUtil.dp2px(context, radius), 0, cornerType));
        }
        // The caller attaches the returned builder, for example as another request's thumbnail;
        // nothing loads until that request starts.
        return builder;
    }

    /**
     * model can be any type Glide accepts. width and height are dp unless sizeInPx is true, and
     * radius is only used when circle is false.
     */
    private static void display(Context context, Object model, int width, int height, boolean sizeInPx,
                                float radius, RoundedCornersTransformation.CornerType cornerType,
                                boolean circle, int scale, int placeholder, ImageView view) {
        // A missing context or view ends the call silently, and no placeholder is shown.
        if (context == null || view == null) {
            return;
        }
        // Glide.with rejects a destroyed Activity, so requests for a finishing or destroyed
        // Activity are dropped here instead of throwing.
        if (context instanceof Activity
                && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
            return;
        }
        // Transformations are collected in order, scale step first and shape second, so the
        // corners or circle are cut from the already cropped or fitted bitmap.
        List<Transformation<Bitmap>> transformations = new ArrayList<>();
        switch (scale) {
            case SCALE_FIT_CENTER:
                transformations.add(new FitCenter());
                break;
            case SCALE_CENTER_INSIDE:
                transformations.add(new CenterInside());
                break;
            // Adds nothing, so the list may hold only the shape step or stay empty.
            case SCALE_NONE:
                break;
            case SCALE_CENTER_CROP:
            default:
                transformations.add(new CenterCrop());
                break;
        }
        // circle takes precedence over radius; when neither applies, only the scale step remains.
        if (circle) {
            transformations.add(new CircleCrop());
        } else if (radius > 0) {
            // The dp radius becomes px with no margin, and a null cornerType rounds all four
            // corners. Example: radius 8 at density 3 gives 24px corners.
            transformations.add(new RoundedCornersTransformation(DensityUtil.dp2px(context, radius), 0,
                    cornerType == null ? RoundedCornersTransformation.CornerType.ALL : cornerType));
        }
        RequestOptions options = new RequestOptions();
        // A single transformation is applied as is; an empty list sets no transform at all.
        if (transformations.size() == 1) {
            options = options.transform(transformations.get(0));
        } else if (transformations.size() > 1) {
            // Several steps are wrapped in MultiTransformation, which runs them in list order; for
            // example, SCALE_CENTER_CROP with radius 8 gives CenterCrop then RoundedCorners.
            options = options.transform(new MultiTransformation<>(transformations));
        }
        // Both sides must be positive to override; a 0 on either side lets Glide size the image
        // from the view.
        if (width > 0 && height > 0) {
            options = sizeInPx ? options.override(width, height)
                    : options.override(DensityUtil.dp2px(context, width), DensityUtil.dp2px(context, height));
        }
        if (placeholder > 0) {
            // The same resource serves as the placeholder while loading and as the error image on
            // failure.
            options = options.placeholder(placeholder).error(placeholder);
        }
        // Glide.with(context) ties the request to that Context's lifecycle, and into replaces any
        // earlier request on the same view.
        Glide.with(context).load(model).apply(options).into(view);
    }
}
