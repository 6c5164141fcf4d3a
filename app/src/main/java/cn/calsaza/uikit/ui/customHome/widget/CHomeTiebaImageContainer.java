/*
 * Shows the pictures of a home-page list item in one of three modes: a single image sized from its
 * own aspect ratio, a three-column grid of at most three images with a "+N" count for the rest, or
 * a tag image alone. setImages picks single or grid mode from the URL count, and setTagText
 * switches to tag mode; each mode hides the other two layout groups. The grid adapter is created
 * on the first non-empty setImages call and kept after that. In single mode the Glide callback
 * resizes the view, then posts a rounded reload through the handler made in onInitView.
 */
package cn.calsaza.uikit.ui.customHome.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import handler.WeakHandler;

import cn.calsaza.uikit.base.BaseBindingView;
import cn.calsaza.uikit.databinding.ViewCustomHomeTiebaImageContainerBinding;
import cn.calsaza.uikit.ui.customHome.adapter.CHomeListTiebaImageAdapter;
import cn.calsaza.uikit.ui.widget.divider.VerticalDividerItemDecoration;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import app.common.ImageLoader;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import app.res.dimens.ColorRes2;

import app.common.ImageLoader;
import app.common.PaintFactory;
import app.common.DensityUtil;

/**
 *
 * 主页贴吧图片，1,2,3个
 *
 *
 */
public class CHomeTiebaImageContainer extends BaseBindingView<ViewCustomHomeTiebaImageContainerBinding> {

    /**
     * Grid adapter, created by the first setImages call that has images and reused after that, so
     * the size limits passed to later calls never reach it.
     */
    private CHomeListTiebaImageAdapter adapter;

    /**
     * Main-looper handler created in onInitView; the single-image callback uses it to post the
     * rounded reload so it starts after the callback returns.
     */
    private ContainerHandler handler;

    public CHomeTiebaImageContainer(@NonNull Context context) {
        super(context);
    }

    public CHomeTiebaImageContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CHomeTiebaImageContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onInitView() {
        // Bound to the main looper so posted reloads run on the UI thread, where view changes are
        // allowed.
        handler = new ContainerHandler(Looper.getMainLooper(), this);
    }

    @Override
    public void setupViews() {
        super.setupViews();
        // Three columns match the three-image cap applied in showMultipleImages.
        getBinding().rvImages.setLayoutManager(new GridLayoutManager(context, 3));
        // Divider paint is built from the divider colour resource with 4 as the last argument;
        // showLastDivider also draws a divider after the final column.
        getBinding().rvImages.addItemDecoration(new VerticalDividerItemDecoration.Builder(context).paint(PaintFactory.createColorResPaint(context, ColorRes2.divider_color, 4))
                .showLastDivider(true)
                .build());
    }

    @Override
    protected ViewCustomHomeTiebaImageContainerBinding createBinding() {
        // Inflated with attachToParent true, so the layout becomes a child of this view.
        return ViewCustomHomeTiebaImageContainerBinding.inflate(LayoutInflater.from(context), this, true);
    }

    /**
     * Null or empty input hides the whole root and leaves the adapter and earlier images as they
     * were. One URL uses the single-image view; two or more use the grid. singleImageMaxW and
     * singleImageMaxH only take effect on the call that creates the adapter.
     */
    public void setImages(List<String> urls, float singleImageMaxW, float singleImageMaxH) {
        if(urls == null || urls.isEmpty()) {
            getBinding().getRoot().setVisibility(GONE);
            return;
        }
        getBinding().getRoot().setVisibility(VISIBLE);
        if(adapter == null) {
            adapter = new CHomeListTiebaImageAdapter(context, singleImageMaxW, singleImageMaxH);
            getBinding().rvImages.setAdapter(adapter);
        }
        int realSize = urls.size(); //总的图片数
        if(realSize == 1) { //单个图片
            getBinding().multiImageContainer.setVisibility(GONE);
            getBinding().ivSingleImage.setVisibility(VISIBLE);
            // The tag group is hidden in both branches, so images and the tag image never show
            // together.
            getBinding().tagContainer.setVisibility(GONE);
            loadSingleImage(urls.get(0));
        } else { //多个图片，显示容器
            getBinding().multiImageContainer.setVisibility(VISIBLE);
            getBinding().ivSingleImage.setVisibility(GONE);
            getBinding().tagContainer.setVisibility(GONE);
            showMultipleImages(realSize, urls);
        }
    }

    /**
     *
     * 设置主题标签
     *
     * @param tagUrl
     */
    public void setTagText(String tagUrl) {
        // Both image modes are hidden first, so calling this after setImages replaces any images;
        // an empty or null URL also hides the tag group. The root's own visibility is not touched,
        // so if an earlier setImages call hid the root, the tag stays hidden.
        getBinding().multiImageContainer.setVisibility(GONE);
        getBinding().ivSingleImage.setVisibility(GONE);
        if(TextUtils.isEmpty(tagUrl)) {
            getBinding().tagContainer.setVisibility(GONE);
        } else {
            getBinding().tagContainer.setVisibility(VISIBLE);
            ImageLoader.loadImage(context, getBinding().ivTag, tagUrl);
        }
    }

    private void showMultipleImages(int realSize, List<String> urls) {
        // subList is a view of the first min(size, 3) URLs: five URLs put three in the grid and
        // the label reads "+2"; two or three URLs clear the label and hide it.
        adapter.setItems(urls.subList(0, Math.min(realSize, 3)));
        getBinding().rvImages.setVisibility(VISIBLE);
        if(realSize > 3) {
            getBinding().tvMoreCount.setText("+" + (realSize - 3));
            getBinding().tvMoreCount.setVisibility(VISIBLE);
        } else {
            getBinding().tvMoreCount.setText("");
            getBinding().tvMoreCount.setVisibility(GONE);
        }
    }

    private void loadSingleImage(String urls) {
        // Rounds all four corners by 6 dp converted through dpToPx, with a margin of 0.
        RequestOptions requestOptions = new RequestOptions().
                transform(new RoundedCornersTransformation(DensityUtil.dpToPx(context, 6),
                        0, RoundedCornersTransformation.CornerType.ALL));
        Glide.with(context).
                asBitmap()
                .load(urls)
                .apply(requestOptions)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        // Returning false lets Glide go on with its normal failure handling for
                        // the target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {

                        //过高或过低采用中心裁剪，宽固定；高取最大高或最小高
                        //其他正常的比例就不需要缩放了，就按照自身比例缩放

                        if(resource == null) return false;
                        float imageH;
                        float imageW = DensityUtil.dpToPx(context, 150);  //作为保底
                        // Width is fixed at 150 dp and height follows the bitmap's ratio,
                        // truncated to an int. If dpToPx gives 300 for 150, 420 for 210 and 228
                        // for 114, a 1000×2000 bitmap gives 300/1000×2000 = 600, which is above
                        // 420, so the view is cropped to 300×420. A 1000×1000 bitmap gives 300,
                        // inside the range, so the view is 300×300 with FIT_CENTER.
                        imageH = (int) (imageW / resource.getWidth() * resource.getHeight());
                        int maxH = DensityUtil.dpToPx(context, 210);
                        int minH = DensityUtil.dpToPx(context, 114);
                        if(imageH > maxH || imageH < minH) { //长或短图
                            getBinding().ivSingleImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            ViewGroup.LayoutParams params1 = getBinding().ivSingleImage.getLayoutParams();
                            params1.width = (int)imageW;
                            params1.height = imageH > maxH ? maxH : minH;
                            getBinding().ivSingleImage.setLayoutParams(params1);
                            // The rounded reload is posted, not run inline, so it starts after
                            // this callback has returned.
                            handler.post(() -> loadLargeTag(urls));
                        } else {
                            getBinding().ivSingleImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            ViewGroup.LayoutParams params1 = getBinding().ivSingleImage.getLayoutParams();
                            params1.width = (int)imageW;
                            params1.height = (int)imageH;
                            getBinding().ivSingleImage.setLayoutParams(params1);
                            handler.post(() -> loadSmallTag(urls));
                        }
                        // The bitmap is set directly so the new size shows at once; returning
                        // false also lets Glide deliver it to the target.
                        getBinding().ivSingleImage.setImageBitmap(resource);
                        return false;
                    }
                })
                .into(getBinding().ivSingleImage);
    }

    /**
     *
     * 四角圆角加载单张图片
     *
     */
    private void loadLargeTag(String url) {
        // Used for images outside the height range; the arguments go to ImageLoader.loadRounded as
        // given, with the single-image view as the destination.
        ImageLoader.loadRounded(context,
                url,
                6,
                RoundedCornersTransformation.CornerType.ALL,
                22,
                -1,
                getBinding().ivSingleImage
        );
    }

    private void loadSmallTag(String url) {
        // Used for images inside the height range; the call matches loadLargeTag except that the
        // fifth argument is 20 instead of 22.
        ImageLoader.loadRounded(context,
                url,
                6,
                RoundedCornersTransformation.CornerType.ALL,
                20,
                -1,
                getBinding().ivSingleImage
        );
    }

    /**
     * Created once per view in onInitView; this class only posts Runnables to it.
     */
    static class ContainerHandler extends WeakHandler<CHomeTiebaImageContainer> {

        public ContainerHandler(Looper mainLooper, CHomeTiebaImageContainer container) {
            super(mainLooper, container);
        }

        @Override
        protected void handleMessage(CHomeTiebaImageContainer ref, Message msg) {
        
        }
    }
}
