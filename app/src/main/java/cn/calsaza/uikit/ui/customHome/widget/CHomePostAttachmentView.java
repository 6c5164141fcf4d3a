/*
 * Shows a post's attachment as either a video cover with a centred play icon or a three-column
 * grid of up to three images. Both layouts are built once in the constructor and stacked in one
 * frame. showVideo and showImages switch which one is visible, and the whole view stays hidden
 * until one of them is called.
 */
package cn.calsaza.uikit.ui.customHome.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.DensityUtil;
import app.common.ImageLoader;
import app.res.dimens.DrawableRes2;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.ui.customHome.adapter.CHomeListTiebaImageAdapter;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import java.util.List;

/**
 * 贴吧帖子的附件：视频（封面上有播放图标）或最多三张图片（三等分的网格）。二者只显示其一。
 */
public class CHomePostAttachmentView extends FrameLayout {

    private final RecyclerView imageList;
    private final FrameLayout videoLayout;
    private final ImageView videoCover;
    private CHomeListTiebaImageAdapter imageAdapter;
    private float imageRatio;
    private float horizontalMargin;

    public CHomePostAttachmentView(@NonNull Context context) {
        this(context, null);
    }

    public CHomePostAttachmentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        imageList = new RecyclerView(context);
        // Three columns, so up to three images fill one row in equal thirds.
        imageList.setLayoutManager(new GridLayoutManager(context, 3));
        // Nested scrolling is off so the grid does not scroll by itself inside the surrounding
        // list.
        imageList.setNestedScrollingEnabled(false);
        addView(imageList, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        videoLayout = new FrameLayout(context);
        videoLayout.setBackgroundColor(Color.BLACK);
        videoCover = new ImageView(context);
        videoCover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        videoLayout.addView(videoCover, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView play = new ImageView(context);
        play.setImageResource(DrawableRes2.ic_video_start);
        int playSize = DensityUtil.dp2px(context, 40);
        videoLayout.addView(play, new LayoutParams(playSize, playSize, Gravity.CENTER));
        // The video box is 16:9 of the screen width, using BaseActivity.screenWidth when it is
        // positive and the display width otherwise; for example, 1080 px wide gives 607 px tall
        // after truncation.
        int videoHeight = (int) ((BaseActivity.screenWidth > 0 ? BaseActivity.screenWidth : getResources().getDisplayMetrics().widthPixels) * 9f / 16f);
        addView(videoLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, videoHeight));
        setVisibility(GONE);
    }

    /**
     * 显示视频：视频的第一帧作为封面
     */
    public void showVideo(String videoUrl) {
        setVisibility(VISIBLE);
        imageList.setVisibility(GONE);
        videoLayout.setVisibility(VISIBLE);
        // The image list is hidden first, and the URL goes to the image loader with centre-crop so
        // the cover fills the 16:9 box.
        ImageLoader.loadRoundedImage(getContext(), videoUrl, 0, RoundedCornersTransformation.CornerType.ALL,
                ImageLoader.SCALE_CENTER_CROP, -1, videoCover);
    }

    /**
     * 显示最多三张图片；没有图片时整个附件隐藏
     *
     * @param ratio            图片宽高比
     * @param horizontalMargin 列表两侧边距（dp），用于计算图片宽度
     */
    public void showImages(List<String> images, float ratio, float horizontalMargin) {
        videoLayout.setVisibility(GONE);
        if (images == null || images.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        imageList.setVisibility(VISIBLE);
        // A ratio of 0 or below becomes 1, so the adapter always gets a positive ratio.
        float safeRatio = ratio > 0 ? ratio : 1f;
        // The adapter is rebuilt only when the ratio or margin differs by exact float comparison;
        // otherwise the existing adapter just gets the new list.
        if (imageAdapter == null || safeRatio != imageRatio || horizontalMargin != this.horizontalMargin) {
            imageRatio = safeRatio;
            this.horizontalMargin = horizontalMargin;
            imageAdapter = new CHomeListTiebaImageAdapter(getContext(), safeRatio, horizontalMargin);
            imageList.setAdapter(imageAdapter);
        }
        // Only the first three images are passed, so five images show the first three; the
        // argument is a subList view of the caller's list.
        imageAdapter.setItems(images.subList(0, Math.min(3, images.size())));
    }
}
