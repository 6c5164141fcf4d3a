/*
 * Shows the custom home page's banner carousel. bindData turns each banner entry into a BannerCard
 * page wrapped in padding, hands the pages to a new BannerPagerAdapter, rebuilds the dot indicator
 * and restarts auto play. autoPlayTask reposts itself on the main-thread handler every
 * AUTO_PLAY_INTERVAL while playing is true and there are at least two banners. resumePlay and
 * pausePlay start and stop that loop, and bindData wraps its work between them. A page-change
 * listener keeps the dots in step with the current page.
 */
package cn.calsaza.uikit.ui.customHome.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import app.common.AppPreferences;
import app.common.DensityUtil;
import app.common.DrawableUtils;
import app.core.CustomLinkHandler;
import app.customhome.BannerCard;
import cn.calsaza.nativeui.server.resp.CustomHomeBannerCardResp;
import cn.calsaza.nativeui.server.resp.CustomHomeBannerResp;
import cn.calsaza.nativeui.server.resp.CustomHomePageInfoResp;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.ui.home.adapter.BannerPagerAdapter;
import cn.calsaza.uikit.ui.widget.pager.ScrollViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义首页的轮播图（swiper）：每张图是一个 {@link BannerCard}，多于一张时每 4 秒自动翻页并循环，
 * 底部的圆点指示当前页。点击图片打开它的链接（预览模式下只提示）。
 * <p>
 * 样式 1~3 的图片两侧留白（样式 2 为 22.5dp，其他 15dp），高度按设计稿宽 750、高 bannerHeight*2
 * 的比例计算；样式 4 通栏显示并延伸到状态栏下方。
 */
public class CHomeBannerView extends FrameLayout {

    /**
     * Delay in milliseconds between automatic page turns, used both for the first post and for
     * every repost.
     */
    private static final long AUTO_PLAY_INTERVAL = 4000;

    private final ScrollViewPager viewPager;
    private final LinearLayout indicator;
    /**
     * Main-looper handler, so autoPlayTask runs on the UI thread where the pager may be touched.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BannerPagerAdapter adapter;
    private BaseActivity activity;
    /**
     * Number of pages from the last non-empty bindData; auto play and the dots only run when it is
     * above 1.
     */
    private int bannerCount;
    /**
     * Set by resumePlay and cleared by pausePlay; a task that is already queued checks it, so a
     * pause ends the chain on its next tick.
     */
    private boolean playing;

    private final Runnable autoPlayTask = new Runnable() {
        @Override
        public void run() {
            if (!playing || bannerCount <= 1) {
                return;
            }
            // Wraps to the first page after the last: with 3 banners, item 2 gives (2 + 1) % 3 =
            // 0.
            int next = (viewPager.getCurrentItem() + 1) % bannerCount;
            // Only the jump back to page 0 is made without animation; every forward step animates.
            viewPager.setCurrentItem(next, next != 0);
            handler.postDelayed(this, AUTO_PLAY_INTERVAL);
        }
    };

    public CHomeBannerView(@NonNull Context context) {
        this(context, null);
    }

    public CHomeBannerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ScrollViewPager(context);
        viewPager.setId(View.generateViewId());
        viewPager.setScrollDuration(600);
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        indicator = new LinearLayout(context);
        indicator.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams indicatorParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // The dots sit 8dp above the bottom edge, over the pictures.
        indicatorParams.bottomMargin = DensityUtil.dp2px(context, 8);
        addView(indicator, indicatorParams);

        // Keeps the dots in step with every page change, whether it comes from a swipe or from
        // autoPlayTask.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectIndicator(position);
            }
        });
    }

    public void setPossessActivity(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * 显示轮播图
     *
     * @param cardResp 轮播图设置与图片列表，为 null 或没有图片时隐藏
     * @param pageInfo 页面设置（暂未使用其中的背景）
     */
    public void bindData(CustomHomeBannerCardResp cardResp, CustomHomePageInfoResp pageInfo) {
        // Stops the running loop first, so no queued task turns pages while the adapter is being
        // replaced.
        pausePlay();
        List<CustomHomeBannerResp> banners = cardResp == null ? null : cardResp.getBannerList();
        if (banners == null || banners.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        Context context = getContext();
        int type = cardResp.getType();
        // Side padding in dp: 22.5 for type 2, none for type 4 (full width), and 15 for every
        // other type.
        float padding = type == 2 ? 22.5f : (type == 4 ? 0 : 15);
        // Falls back to 130 when the configured height is missing or not positive.
        float bannerHeight = cardResp.getBannerHeight() > 0 ? cardResp.getBannerHeight() : 130;
        // Height follows a 750-wide design. Type 1 with height 130 gives a ratio of (750 - 60) /
        // 260 ≈ 2.654, so on a 1080 px screen at density 3 the card is (1080 - 90) / 2.654 ≈ 373
        // px tall.
        float ratio = (750 - padding * 4) / (bannerHeight * 2);
        float baseHeight = (BaseActivity.screenWidth - DensityUtil.dpToPx(context, padding) * 2) / ratio;
        // Type 4 adds the status bar height so the picture extends beneath it; without a
        // possessing activity nothing is added.
        float extraHeight = type == 4 && activity != null ? activity.getStatusBarHeight() : 0;
        // With a shadow the top margin shrinks by 4dp but not below 0 (10 gives 6, 2 gives 0);
        // type 4 has no top margin at all.
        int marginTop = type == 4 ? 0 : DensityUtil.dpToPx(context, cardResp.isShowShadow()
                ? Math.max(cardResp.getMarginTop() - 4, 0) : cardResp.getMarginTop());

        List<View> pages = new ArrayList<>();
        for (CustomHomeBannerResp banner : banners) {
            BannerCard card = new BannerCard(context, banner, cardResp, baseHeight, extraHeight);
            // Each card reports its link through onBannerClick.
            card.setListener(this::onBannerClick);
            FrameLayout page = new FrameLayout(context);
            int horizontal = DensityUtil.dpToPx(context, padding);
            page.setPadding(horizontal, marginTop, horizontal, 0);
            page.addView(card.createView(), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            pages.add(page);
        }
        // Counted before the adapter is set, so buildIndicator and resumePlay below see the new
        // number.
        bannerCount = pages.size();
        adapter = new BannerPagerAdapter();
        viewPager.setAdapter(adapter);
        adapter.setData(pages);
        // Returns to the first page without animation, so the dots and auto play start from 0.
        viewPager.setCurrentItem(0, false);
        buildIndicator(bannerCount);
        resumePlay();
    }

    /**
     * Does nothing until setPossessActivity has supplied an activity; in preview mode it only
     * shows the hint instead of following the link.
     */
    private void onBannerClick(String link) {
        if (activity == null) {
            return;
        }
        if (AppPreferences.isPreviewMode(getContext())) {
            activity.showPreviewHint();
            return;
        }
        CustomLinkHandler.handleLinkForActivity(activity, null, link);
    }

    /**
     * A single banner gets no dots; otherwise it builds count dots of 6dp each and highlights the
     * current page.
     */
    private void buildIndicator(int count) {
        indicator.removeAllViews();
        if (count <= 1) {
            return;
        }
        Context context = getContext();
        int size = DensityUtil.dp2px(context, 6);
        for (int i = 0; i < count; i++) {
            View dot = new View(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            // Half the dot size on each side gives a 6dp gap between neighbouring dots.
            params.leftMargin = size / 2;
            params.rightMargin = size / 2;
            indicator.addView(dot, params);
        }
        selectIndicator(viewPager.getCurrentItem());
    }

    /**
     * The current dot is solid white and the others are half-transparent white; a position beyond
     * the dot count highlights nothing.
     */
    private void selectIndicator(int position) {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            indicator.getChildAt(i).setBackground(DrawableUtils.createGradientDrawable(getContext(),
                    i == position ? 0xFFFFFFFF : 0x80FFFFFF, 0, 0, 3));
        }
    }

    /**
     * 继续自动翻页（多于一张图时）
     */
    public void resumePlay() {
        // Clears any pending task first, so repeated calls never queue two loops.
        handler.removeCallbacks(autoPlayTask);
        playing = true;
        // With one banner or none, playing is still set to true but nothing is posted.
        if (bannerCount > 1) {
            handler.postDelayed(autoPlayTask, AUTO_PLAY_INTERVAL);
        }
    }

    /**
     * 暂停自动翻页
     */
    public void pausePlay() {
        playing = false;
        handler.removeCallbacks(autoPlayTask);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the pending page turn so the handler holds no callback for a detached view;
        // playing is left as it was.
        handler.removeCallbacks(autoPlayTask);
    }
}
