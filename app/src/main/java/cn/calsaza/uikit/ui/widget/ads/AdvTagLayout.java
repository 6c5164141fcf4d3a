/*
 * Stacks an image that fills the frame with a small dark-backed ad tag in one of its corners.
 * loadImage loads a rounded, center-cropped image through ImageLoader, and setAdvImage loads an
 * unrounded one in a chosen scale type. Both then call showTag, which shows or hides the tag and
 * moves it to the requested corner.
 */
package cn.calsaza.uikit.ui.widget.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.common.DensityUtil;
import app.common.ImageLoader;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;
import res.R;

/**
 * 广告图片：铺满的图片，可在一个角上显示“广告”标记。
 * <p>
 * 标记位置：0 左上，1 右上，2 左下，3 右下。
 */
public class AdvTagLayout extends FrameLayout {

    private final ImageView imageView;
    /**
     * Hidden until showTag is called with show true.
     */
    private final TextView tagView;

    public AdvTagLayout(Context context) {
        this(context, null);
    }

    public AdvTagLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        tagView = new TextView(context);
        tagView.setText(R.string.custom_home_adv_tag);
        tagView.setTextColor(Color.WHITE);
        tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        int paddingH = DensityUtil.dp2px(context, 4);
        tagView.setPadding(paddingH, 0, paddingH, 0);
        GradientDrawable tagBg = new GradientDrawable();
        // Black at 0x66 alpha, so the image shows through the tag's background.
        tagBg.setColor(0x66000000);
        tagBg.setCornerRadius(DensityUtil.dp2px(context, 2));
        tagView.setBackground(tagBg);
        tagView.setVisibility(GONE);
        // Gravity and margins are set later by showTag.
        addView(tagView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * @param radius      图片圆角（px）
     * @param showAdvTag  是否显示“广告”标记
     * @param tagPosition 标记位置
     */
    public void loadImage(String url, float radius, boolean showAdvTag, int tagPosition) {
        // The radius comes in pixels and is divided by the screen density before ImageLoader gets
        // it: 12 px at density 3 becomes 4.
        float radiusDp = radius / getResources().getDisplayMetrics().density;
        ImageLoader.loadRoundedImage(getContext(), url, radiusDp, RoundedCornersTransformation.CornerType.ALL,
                ImageLoader.SCALE_CENTER_CROP, -1, imageView);
        showTag(showAdvTag, tagPosition);
    }

    /**
     * Same as loadImage.
     */
    public void showImage(String url, float radius, boolean showAdvTag, int tagPosition) {
        loadImage(url, radius, showAdvTag, tagPosition);
    }

    /**
     * 以 scaleType 显示图片（无圆角）
     */
    public void setAdvImage(ImageView.ScaleType scaleType, String url, boolean showAdvTag, int tagPosition) {
        // Sets the view's scale type as well as the loader's, so the two agree.
        imageView.setScaleType(scaleType);
        // Only FIT_CENTER and CENTER_INSIDE have their own loader scale; every other scale type,
        // such as FIT_XY, loads as center crop.
        int scale = scaleType == ImageView.ScaleType.FIT_CENTER ? ImageLoader.SCALE_FIT_CENTER
                : scaleType == ImageView.ScaleType.CENTER_INSIDE ? ImageLoader.SCALE_CENTER_INSIDE
                : ImageLoader.SCALE_CENTER_CROP;
        ImageLoader.loadRoundedImage(getContext(), url, 0, RoundedCornersTransformation.CornerType.ALL, scale, -1, imageView);
        showTag(showAdvTag, tagPosition);
    }

    private void showTag(boolean show, int position) {
        tagView.setVisibility(show ? VISIBLE : GONE);
        // A hidden tag keeps its last position; it is only moved when shown.
        if (!show) {
            return;
        }
        int margin = DensityUtil.dp2px(getContext(), 4);
        LayoutParams params = (LayoutParams) tagView.getLayoutParams();
        switch (position) {
            case 0:
                params.gravity = Gravity.TOP | Gravity.START;
                break;
            case 1:
                params.gravity = Gravity.TOP | Gravity.END;
                break;
            case 2:
                params.gravity = Gravity.BOTTOM | Gravity.START;
                break;
            case 3:
            // Any position outside 0 to 3 puts the tag at the bottom end, like 3.
            default:
                params.gravity = Gravity.BOTTOM | Gravity.END;
                break;
        }
        // 4 dp on every side keeps the tag clear of the image edge.
        params.setMargins(margin, margin, margin, margin);
        tagView.setLayoutParams(params);
    }
}
