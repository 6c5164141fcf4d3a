/*
 * Shows a list of image URLs either as one resized image or as a horizontal strip, and can play an
 * animation over them. setData chooses the mode by list size. One URL goes to loadSingleImage,
 * which preloads the bitmap with Glide to read its aspect ratio, resizes the single ImageView,
 * then posts the visible load through the main-thread handler. Two or more go to showImages, which
 * gives at most three URLs to the adapter and shows a "+N" count for the rest. The handler must
 * exist before a single image loads, and the adapter is built on the first non-empty setData call.
 */
package cn.calsaza.uikit.ui.customHome.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import cn.calsaza.uikit.base.BaseBindingView;
import cn.calsaza.uikit.databinding.ViewCustomHomeInfoImageContainerBinding;
import cn.calsaza.uikit.ui.customHome.adapter.CHomeListInfoImageAdapter;
import cn.calsaza.uikit.ui.widget.divider.VerticalDividerItemDecoration;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import app.res.dimens.AnimRes;
import app.res.dimens.ColorRes2;
import app.res.dimens.DrawableRes2;

import app.common.DensityUtil;
import app.common.ImageLoader;
import app.common.PaintFactory;

import handler.WeakHandler;

public class CHomeInfoImageContainer extends BaseBindingView<ViewCustomHomeInfoImageContainerBinding> {

    static class ImageHandler extends WeakHandler<CHomeInfoImageContainer>{


        public ImageHandler(Looper mainLooper, CHomeInfoImageContainer reference) {
            super(mainLooper, reference);
        }

        @Override
        protected void handleMessage(CHomeInfoImageContainer reference, Message msg) {
            // Only used for posting runnables; no messages are handled.
        }
    }

    /**
     * Created in initHandler. onResourceReady posts the follow-up image load through it, so it
     * must be set before a single-image setData.
     */
    private ImageHandler handler;
    /**
     * Built once on the first non-empty setData, with that call's single-image width and height.
     * Later calls reuse it, and their size arguments are not passed on.
     */
    private CHomeListInfoImageAdapter adapter;

    public CHomeInfoImageContainer(@NonNull Context context) {
        super(context);
    }

    public CHomeInfoImageContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CHomeInfoImageContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Expects adapter to be set already, which setData ensures. Example: size 5 gives the adapter
     * the first three URLs and shows "+2"; size 2 passes both and hides the count.
     */
    private void showImages(int size, List<String> list) {
        adapter.setData(list.subList(0, Math.min(size, 3)));
        getBinding().rvImages.setVisibility(VISIBLE);

        if (size > 3) {
            getBinding().tvMoreCount.setText("+" + (size - 3));
            getBinding().tvMoreCount.setVisibility(VISIBLE);
        } else {
            getBinding().tvMoreCount.setText("");
            getBinding().tvMoreCount.setVisibility(GONE);
        }
    }

    /**
     * The preload only decodes the bitmap so its size can be read. The listener then sizes
     * ivSingleImage and posts the load that actually fills the view.
     */
    private void loadSingleImage(String url) {
        RequestOptions options = new RequestOptions()
                .transform(new RoundedCornersTransformation(DensityUtil.dp2px(context, 6f), 0, RoundedCornersTransformation.CornerType.ALL));
        Glide.with(context)
                .asBitmap()
                .load(url)
                .apply(options)
                .listener(new RequestListener<Bitmap>() {

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        // Returning false leaves failure handling to Glide, and the single image
                        // view keeps its current size and content.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {

                        if (resource == null) {
                            return false;
                        }

                        // Width is fixed at 150dp, and height follows the bitmap's aspect ratio,
                        // truncated to whole pixels.
                        float tWidth = DensityUtil.dp2px(context, 150f);

                        float tHeight = (int) (tWidth / resource.getWidth() * resource.getHeight());
                        int maxSize = DensityUtil.dp2px(context, 210f);
                        int minSize = DensityUtil.dp2px(context, 114f);

                        // Heights outside 114dp to 210dp are clamped and cropped. Example: a
                        // 300x600 bitmap gives 300dp, so the height becomes 210dp with
                        // CENTER_CROP; 600x400 gives 100dp, which is raised to 114dp; 300x300
                        // gives 150dp and keeps FIT_CENTER at 150x150dp.
                        if (tHeight > maxSize || tHeight < minSize) {
                            getBinding().ivSingleImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            ViewGroup.LayoutParams layoutParams = getBinding().ivSingleImage.getLayoutParams();
                            layoutParams.width = (int) tWidth;
                            layoutParams.height = tHeight > maxSize ? maxSize : minSize;
                            getBinding().ivSingleImage.setLayoutParams(layoutParams);
                            // The load into the view runs as a separate main-thread message after
                            // this callback returns, with the new layout params already set.
                            handler.post(() -> loadCenterCropImage(url));

                        } else {
                            getBinding().ivSingleImage.setScaleType(ImageView.ScaleType.FIT_CENTER);

                            ViewGroup.LayoutParams layoutParams = getBinding().ivSingleImage.getLayoutParams();
                            layoutParams.width = (int) tWidth;
                            layoutParams.height = (int) tHeight;
                            getBinding().ivSingleImage.setLayoutParams(layoutParams);
                            handler.post(() -> loadFitCenterImage(url));
                        }

                        // Returning false lets Glide finish the preload normally.
                        return false;
                    }

                    // Differs from loadFitCenterImage only in passing 22 instead of 20. Both draw
                    // into ivSingleImage with the same corner value and corner type.
                    private void loadCenterCropImage(String url) {
                        ImageLoader.loadRoundedImage(context, url,
                                6f, RoundedCornersTransformation.CornerType.ALL,
                                22, -1, getBinding().ivSingleImage);
                    }

                    private void loadFitCenterImage(String url) {
                        ImageLoader.loadRoundedImage(context, url,
                                6f, RoundedCornersTransformation.CornerType.ALL,
                                20, -1, getBinding().ivSingleImage);
                    }
                })
                .preload();
    }

    @Override
    public void initHandler() {
        handler = new ImageHandler(Looper.getMainLooper(),this);
    }

    @Override
    public void initViews() {
        super.initViews();

        // Strip items scroll horizontally with dividers between them. showLastDivider(false)
        // leaves no divider after the last item.
        getBinding().rvImages.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false));

        getBinding().rvImages.addItemDecoration(
                new VerticalDividerItemDecoration.Builder(context)
                        .paint(PaintFactory.createColorResPaint(context, ColorRes2.dividerColor, 4))
                        .showLastDivider(false)
                        .build());

        // The tag image is a fixed resource loaded once here, not on each setData.
        ImageLoader.loadRoundedResource(context, DrawableRes2.infoImageTag,4f,RoundedCornersTransformation.CornerType.ALL,20,-1,getBinding().ivTag);
    }

    @Override
    protected ViewCustomHomeInfoImageContainerBinding createBinding() {
        return ViewCustomHomeInfoImageContainerBinding.inflate(LayoutInflater.from(context),this,true);
    }

    /**
     * A null or empty list hides the whole container and returns before the adapter is touched.
     * One URL shows only ivSingleImage, two or more show only layoutMultiImages, and layoutExtra
     * is hidden in both cases.
     */
    public void setData(List<String> list, boolean showAnim,float singleImageWidth,float singleImageHeight
                        ) {

        if (list == null || list.isEmpty()) {
            getBinding().getRoot().setVisibility(GONE);
            return;
        }

        getBinding().getRoot().setVisibility(VISIBLE);

        if (adapter == null){
            adapter = new CHomeListInfoImageAdapter(context, singleImageWidth, singleImageHeight);
            getBinding().rvImages.setAdapter(adapter);
        }


        int size = list.size();

        if (size == 1) {
            getBinding().layoutMultiImages.setVisibility(GONE);
            getBinding().ivSingleImage.setVisibility(VISIBLE);
            getBinding().layoutExtra.setVisibility(GONE);

            loadSingleImage(list.get(0));

        } else {
            getBinding().layoutMultiImages.setVisibility(VISIBLE);
            getBinding().ivSingleImage.setVisibility(GONE);
            getBinding().layoutExtra.setVisibility(GONE);

            showImages(size, list);
        }

        // With showAnim, the animation restarts on viewAnim at every call; otherwise viewAnim is
        // hidden.
        if (showAnim) {
            getBinding().viewAnim.setVisibility(VISIBLE);
            getBinding().viewAnim.startAnimation(AnimationUtils.loadAnimation(context, AnimRes.infoImageAnim));
        } else {
            getBinding().viewAnim.setVisibility(GONE);
        }

    }

}
