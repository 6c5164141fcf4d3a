/*
 * Shows a card of commodity items split into pages in a ViewPager that loops by placing a clone of
 * the last page before the real pages and a clone of the first page after them. It also shows dot
 * tabs per real page, a flipping subtitle strip, a title, a "more" link and a background sized
 * after layout. setCard must run before setItems, because it stores cardResp, styleResp and
 * itemsPerPage, which fillPages and the layout callback read. initViews wires the adapter, tabs
 * and page listener. autoPlayRunnable, resumeRunnable and the page listener all share currentPage
 * and pageCount, and jump off clone positions without animation so paging appears endless.
 */
package cn.calsaza.uikit.ui.customHome.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.common.AppPreferences;
import app.common.DensityUtil;
import app.common.DrawableUtils;
import app.common.ImageLoader;
import app.core.CustomLinkHandler;
import app.customhome.CommodityGroupStyle3Presenter;
import app.customhome.MarketingTextHolder;
import app.glide.transform.FitTopTransformation;
import res.IdRes;

import handler.WeakHandler;

import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.nativeui.server.resp.CustomHomeCommodityGroupCardResp;
import cn.calsaza.nativeui.server.resp.CustomHomeCommodityGroupItemResp;
import cn.calsaza.nativeui.server.resp.CustomHomeCommodityStyle2Resp;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.base.BaseBindingView;
import cn.calsaza.uikit.databinding.ViewCustomHomeCommodityGroupStyle3Binding;
import cn.calsaza.uikit.databinding.ViewCustomHomeCommodityGroupStyle3TabBinding;
import cn.calsaza.uikit.ui.home.adapter.FuncPagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import tab.util.TabIndicatorUtil;

public class CHomeCommodityGroupStyle3View extends BaseBindingView<ViewCustomHomeCommodityGroupStyle3Binding> {
    /**
     * Codes compared with styleResp.getBgStyle(): style 4 makes the background image as tall as
     * the card, styles 1 to 3 show the mask view, and style 3 alone drops the content panel's
     * margins.
     */
    private static final int VIP_PRIVILEGE_AREA_BG_STYLE_2 = 2;
    private static final int VIP_PRIVILEGE_AREA_BG_STYLE_3 = 3;
    private static final int VIP_PRIVILEGE_AREA_BG_STYLE_4 = 4;
    /**
     * Interval handed to the subtitle ViewFlipper in initViews.
     */
    private final int flipInterval = 2000; //滚动间隔（ms）
    // 自动轮播（翻页）相关
    private final int autoPlayDelay = 4000; // 自动翻页间隔 ms
    private final String selectedColor = "#FFFF5719";
    private final String unselectedColor = "#FFCCCCCC";
    private FuncPagerAdapter pagerAdapter;
    private FlipHandler flipHandler;
    private int bgStyle;
    private int itemsPerPage;
    /**
     * Adapter position, not page index: when looping, position 0 and pageCount + 1 are clones and
     * the real pages sit at 1..pageCount. onPageSelected keeps it in step with the pager.
     */
    private int currentPage = 1; // 当前对应adapter的position，初始真实第一页
    private int pageCount = 0;   // 真实页数
    private boolean autoPlayRunning = false;
    /**
     * Set by fillPages; when false there are no clone pages, and startAutoPlay and
     * autoPlayRunnable do nothing.
     */
    private boolean loopEnabled = false; // 是否启用无限循环与自动播放
    /**
     * Time of the latest pager touch event, compared by resumeRunnable to decide whether it is the
     * resume for that touch.
     */
    private long lastTouchTime;
    /**
     * Set by every pager touch and cleared only by resumeRunnable; while true, autoPlayRunnable
     * returns without rescheduling, which ends the auto-play chain.
     */
    private boolean touchPaused = false;
    private CustomHomeCommodityStyle2Resp styleResp;
    private CustomHomeCommodityGroupCardResp cardResp;

    public CHomeCommodityGroupStyle3View(@NonNull Context context) {
        super(context);
    }

    public CHomeCommodityGroupStyle3View(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CHomeCommodityGroupStyle3View(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // ========== 自动翻页 ==========
    private final Runnable autoPlayRunnable = new Runnable() {
        @Override
        public void run() {
            if (flipHandler == null || touchPaused || !loopEnabled) return;
            // Cycles through 1..pageCount+1. With pageCount 3: 1→2→3→4 (the first-page clone), and
            // from 4 or 0 the result is (4 % 4) + 1 = 1 or (0 % 4) + 1 = 1.
            currentPage = (currentPage % (pageCount + 1)) + 1; // 环形递增
            // A result of 1 means the pager was sitting on a clone. The runnable jumps to real
            // page 1 without animation, then runs again at once so the next visible move is an
            // animated 1→2.
            if (currentPage == 1) {
                // 触发无动画还原为真实第一页
                if (getBinding() != null)
                    getBinding().viewPager.setCurrentItem(currentPage, false);
                flipHandler.post(this);
            } else {
                if (getBinding() != null)
                    getBinding().viewPager.setCurrentItem(currentPage, true);
                // Ordinary steps wait autoPlayDelay before the next advance.
                flipHandler.postDelayed(this, autoPlayDelay);
            }
        }
    };

    /**
     * Restarts auto play once touching stops. Each touch removes the pending copy and posts a new
     * one autoPlayDelay later, so normally only the copy from the last touch reaches this point.
     */
    private final Runnable resumeRunnable = new Runnable() {
        @Override
        public void run() {
            if (flipHandler == null) return;
            long diff = System.currentTimeMillis() - lastTouchTime - autoPlayDelay;
            // diff is how late this run is against the last touch plus 4000 ms. The run resumes
            // only if it is no more than one second late.
            if (diff >= 0 && diff < 1000) {
                touchPaused = false;
                flipHandler.post(autoPlayRunnable);
            }
        }
    };

    /**
     * Splits list into pages of itemsPerPage items, which must be set by setCard first and must
     * not be zero. Example: 7 items, 3 per page → ceil(7/3) = 3 pages holding items 0–2, 3–5 and
     * 6.
     */
    private void fillPages(@NonNull List<CustomHomeCommodityGroupItemResp> list) {
        List<View> middleViews = new ArrayList<>();
        List<View> allViews = new ArrayList<>();
        int size = list.size();
        int pageSize = (int) Math.ceil(size / (float) itemsPerPage);
        List<CustomHomeCommodityGroupItemResp> firstTailList = new ArrayList<>();
        List<CustomHomeCommodityGroupItemResp> lastTailList = new ArrayList<>();
        for (int i = 0; i < pageSize; i++) {
            int pageItemCount = itemsPerPage;
            // For page i, the items remaining from its start are divided into full pages and a
            // remainder. In the example, page 2 has 1 item left: fullLineCount 0 and last 1.
            int fullLineCount = (size - pageItemCount * i) / itemsPerPage;
            int last = (size - pageItemCount * i) % itemsPerPage;
            // No full page remains, so this is a short final page holding only the `last` leftover
            // items.
            if (fullLineCount == 0) {
                CommodityGroupStyle3Presenter presenter = new CommodityGroupStyle3Presenter(context, cardResp, list.subList(pageItemCount * i, pageItemCount * i + last));
                presenter.setActivity(activity);
                View v = presenter.createView();
                middleViews.add(v);
                // The first and last pages' item lists are kept for building the clones. With a
                // single page only firstTailList is filled, but clones are then unused.
                if (i == 0) {
                    firstTailList = list.subList(pageItemCount * i, pageItemCount * i + last);
                } else if (i == pageSize - 1) {
                    lastTailList = list.subList(pageItemCount * i, pageItemCount * i + last);
                }
            } else {
                CommodityGroupStyle3Presenter presenter = new CommodityGroupStyle3Presenter(context, cardResp, list.subList(pageItemCount * i, pageItemCount * (i + 1)));
                presenter.setActivity(activity);
                View v = presenter.createView();
                middleViews.add(v);
                if (i == 0) {
                    firstTailList = list.subList(pageItemCount * i, pageItemCount * (i + 1));
                } else if (i == pageSize - 1) {
                    lastTailList = list.subList(pageItemCount * i, pageItemCount * (i + 1));
                }
            }
        }
        // pageCount counts only real pages; the clones added below are not included.
        pageCount = middleViews.size();
        // 至少 2 页才启用循环
        loopEnabled = pageCount > 1;

        // 构建 首尾克隆页
        View firstClone = new CommodityGroupStyle3Presenter(context, cardResp, firstTailList).createView();
        View lastClone = new CommodityGroupStyle3Presenter(context, cardResp, lastTailList).createView();

        if (loopEnabled) {
            allViews.add(lastClone);
        }
        allViews.addAll(middleViews);
        if (loopEnabled) {
            allViews.add(firstClone);
        }

        // The current item is applied after the views are set so position 1, the real first page,
        // exists. Without looping, the adapter holds only the real pages.
        pagerAdapter.setViews(allViews);
        if (getBinding() != null)
            getBinding().viewPager.setCurrentItem(currentPage); // 真实第一页
        if (loopEnabled)
            startAutoPlay();
    }

    /**
     * Stops the flipper and removes every child, so setSubtitles can rebuild it without keeping
     * old subtitle views.
     */
    private void clearFlipper(ViewFlipper flipper) {
        if (flipper == null) return;
        flipper.stopFlipping();
        flipper.removeAllViews();
        flipper.removeAllViewsInLayout();
    }

    /**
     * Tabs come from setupWithViewPager, one per adapter page including the clones. Only real
     * pages get a dot view, and tab 1 starts selected to match pager position 1.
     */
    private void setupTabIndicators(TabLayout tabLayout, PagerAdapter pageAdapter) {
        int count = pageAdapter.getCount();
        for (int i = 0; i < count; i++) {
            ViewCustomHomeCommodityGroupStyle3TabBinding tabBinding = ViewCustomHomeCommodityGroupStyle3TabBinding.inflate(LayoutInflater.from(context),
                    null, false);
            DotIndicator indicator = new DotIndicator(context, tabBinding.getRoot());
            indicator.setDotState(unselectedColor, selectedColor, false);
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            // A missing tab ends the whole setup loop, and no selection listener is added.
            if (tab == null) return;
            // Clone positions get no custom view, so only pageCount dots are visible.
            if (i == 0 || i == count - 1) {
                tab.setCustomView(null);
            } else {
                tab.setCustomView(tabBinding.getRoot());
            }
            if (i == 1) {
                tab.select();
                // This indicator was built over the same tab view just set on tab 1, so
                // highlighting it lights the visible first dot.
                indicator.setDotState(unselectedColor, selectedColor, true);
            }
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View customView = tab.getCustomView();
                // Landing on a clone lights the dot of the real page it copies. With count 5,
                // selecting tab 4 lights tab 1's dot and selecting tab 0 lights tab 3's.
                if (tabLayout.getSelectedTabPosition() == count - 1) {
                    TabLayout.Tab tabAt = tabLayout.getTabAt(1);
                    if (tabAt != null) {
                        customView = tabAt.getCustomView();
                    } else {
                        customView = null;
                    }
                } else if (tabLayout.getSelectedTabPosition() == 0) {
                    TabLayout.Tab tabAt = tabLayout.getTabAt(count - 2);
                    if (tabAt != null) {
                        customView = tabAt.getCustomView();
                    } else {
                        customView = null;
                    }
                }
                if (customView == null) return;
                DotIndicator dotIndicator = new DotIndicator(context, customView);
                dotIndicator.setDotState(unselectedColor, selectedColor, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Clone tabs have no custom view, so unselecting them leaves the dots unchanged.
                View customView = tab.getCustomView();
                if (customView == null) return;
                DotIndicator dotIndicator = new DotIndicator(context, customView);
                dotIndicator.setDotState(unselectedColor, selectedColor, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Passed to each page presenter and used by onMoreClick; set through setPossessActivity.
     */
    private BaseActivity activity;

    /**
     * Runs for every touch event on the pager, so auto play stays paused until autoPlayDelay
     * passes after the last event.
     */
    private boolean onPagerTouch(View v, MotionEvent event) {
        touchPaused = true;
        if (flipHandler != null) flipHandler.removeCallbacks(resumeRunnable);
        lastTouchTime = System.currentTimeMillis();
        if (flipHandler != null) flipHandler.postDelayed(resumeRunnable, autoPlayDelay);
        // Returning false leaves the event to the ViewPager, so swiping still works.
        return false;
    }

    private void onMoreClick(View v) {
        // Repeated fast taps are dropped by CommonUtil.isFastClick, and nothing happens without an
        // activity.
        if (getBinding() == null || CommonUtil.isFastClick(getBinding().moreLayout) || activity == null) return;
        // In preview mode a hint is shown instead of following the more link.
        if (AppPreferences.isPreviewMode(context)) {
            activity.showPreviewHint();
            return;
        }
        CustomLinkHandler.handleLinkForActivity(activity, styleResp.getMoreLinkInfo(), styleResp.getMoreLink());
    }

    /**
     * Rebuilds pages and tabs for a new item list. A null or empty list hides the whole container
     * and returns early.
     */
    public void setItems(List<CustomHomeCommodityGroupItemResp> items) {
        if (getBinding() == null) {
            return;
        }
        if (items == null || items.isEmpty()) {
            getBinding().containerLayout.setVisibility(GONE);
            return;
        }
        if (getBinding() != null)
            getBinding().tabLayout.removeAllTabs();
        fillPages(items);
        // A list that fits on one page needs no dots, so the tab row is hidden.
        if (items.size() <= itemsPerPage) {
            if (getBinding() != null)
                getBinding().tabLayout.setVisibility(GONE);
        } else {
            if (getBinding() != null) {
                getBinding().tabLayout.setVisibility(VISIBLE);
                setupTabIndicators(getBinding().tabLayout, pagerAdapter);
                TabIndicatorUtil.setTabEndSpacing(context, getBinding().tabLayout, 4);
            }
        }
        // 根据高度设置背景
        getBinding().contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (getBinding() == null) {
                    return;
                }
                // The listener removes itself first, so the sizing below runs once, after the
                // first layout that follows this call.
                getBinding().contentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getBinding().contentLayout.getLayoutParams();
                // Container height is the content height plus 43 dp plus the content's vertical
                // margins. Example: content 300 px, margins 0 and 15 px, 43 dp = 129 px at density
                // 3 → 444 px.
                int height = getBinding().contentLayout.getHeight() + DensityUtil.dp2px(context, 43f) + layoutParams.topMargin + layoutParams.bottomMargin;
                ViewGroup.LayoutParams containerLayoutParams = getBinding().containerLayout.getLayoutParams();
                containerLayoutParams.height = height;
                getBinding().containerLayout.setLayoutParams(containerLayoutParams);
                int bgStyle = styleResp.getBgStyle();
                ViewGroup.LayoutParams bgLayoutParams = getBinding().ivBg.getLayoutParams();
                // Style 4 backgrounds fill the card. Other styles cover 44%: with 444 px that is
                // (int) 195.36 = 195 px.
                bgLayoutParams.height = (bgStyle == VIP_PRIVILEGE_AREA_BG_STYLE_4) ? height : (int) (height * 0.44f);
                getBinding().ivBg.setLayoutParams(bgLayoutParams);
                float radius = cardResp.getBorderRadius();
                // An image is used only when the flag is set and a URL is present. It is
                // top-fitted, rounded with the card radius, and its background cleared. Otherwise
                // a solid color fills the shape, white when none is given.
                if (styleResp.isBgImage() && !TextUtils.isEmpty(styleResp.getBgImage())) {
                    getBinding().ivBg.setVisibility(VISIBLE);
                    RequestOptions requestOptions = new RequestOptions()
                            .transform(new FitTopTransformation(),
                                    new RoundedCornersTransformation(DensityUtil.dp2px(context, radius), 0,
                                            RoundedCornersTransformation.CornerType.ALL));
                    Glide.with(context)
                            .load(styleResp.getBgImage())
                            .apply(requestOptions)
                            .into(getBinding().ivBg);
                    getBinding().ivBg.setBackground(null);
                } else {
                    String bgColor = "#ffffff";
                    if (!TextUtils.isEmpty(styleResp.getBgColor())) {
                        bgColor = styleResp.getBgColor();
                    }
                    getBinding().ivBg.setBackground(DrawableUtils.createGradientDrawableFromColorString(context, bgColor,
                            0f, "", radius));
                    getBinding().ivBg.setImageDrawable(null);
                }
            }
        });
    }

    /**
     * Empty or null input hides and empties the flipper. Otherwise one view per subtitle is added,
     * replacing any earlier ones.
     */
    public void setSubtitles(List<String> subtitleList, String subtitleColor) {
        if (getBinding() == null) {
            return;
        }
        if (subtitleList == null || subtitleList.isEmpty()) {
            getBinding().subtitleFlipper.setVisibility(GONE);
            clearFlipper(getBinding().subtitleFlipper);
            return;
        }
        getBinding().subtitleFlipper.setVisibility(VISIBLE);
        // A click listener makes the flipper clickable, so taps on the subtitles are consumed here
        // and do not reach parent views.
        getBinding().subtitleFlipper.setOnClickListener(CHomeCommodityGroupStyle3View::onNoopClick);
        clearFlipper(getBinding().subtitleFlipper);
        for (int i = 0; i < subtitleList.size(); i++) {
            MarketingTextHolder holder = new MarketingTextHolder(context, subtitleList.get(i), subtitleColor);
            View view = holder.createView();
            getBinding().subtitleFlipper.addView(view);
        }
        getBinding().subtitleFlipper.startFlipping();
        // A single subtitle must not flip, so flipping is stopped again when there are fewer than
        // two children.
        if (getBinding().subtitleFlipper.getChildCount() <= 1)
            getBinding().subtitleFlipper.stopFlipping();
    }

    /**
     * Applies card-level styling and stores cardResp, styleResp, bgStyle and itemsPerPage for
     * later setItems calls. A null card or missing style hides the root view.
     */
    public void setCard(CustomHomeCommodityGroupCardResp cardResp) {
        if (getBinding() == null) {
            return;
        }
        if (cardResp == null || cardResp.getCommodityStyle2() == null) {
            getBinding().getRoot().setVisibility(GONE);
            return;
        }
        getBinding().getRoot().setVisibility(VISIBLE);
        this.cardResp = cardResp;
        this.styleResp = cardResp.getCommodityStyle2();
        bgStyle = styleResp.getBgStyle();
        // Number of items on each pager page, used by fillPages and by setItems to decide whether
        // tabs are shown.
        itemsPerPage = styleResp.getSingleLineCountValue();
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getBinding().containerLayout.getLayoutParams();
        layoutParams.topMargin = DensityUtil.dp2px(context, cardResp.getMarginTop());
        layoutParams.leftMargin = DensityUtil.dp2px(context, cardResp.getHorizontalMargin());
        layoutParams.rightMargin = DensityUtil.dp2px(context, cardResp.getHorizontalMargin());
        getBinding().containerLayout.setLayoutParams(layoutParams);
        if (styleResp.isShowMore()) {
            getBinding().moreLayout.setVisibility(VISIBLE);
            getBinding().moreLayout.setOnClickListener(this::onMoreClick);
            getBinding().tvMore.setText(styleResp.getMoreText());
            if (!TextUtils.isEmpty(styleResp.getMoreTextColor())) {
                // Color strings go through Color.parseColor, which throws IllegalArgumentException
                // on text it cannot parse.
                getBinding().tvMore.setTextColor(Color.parseColor(styleResp.getMoreTextColor()));
            }
            if (styleResp.isShowMoreArrow()) {
                getBinding().ivMoreArrow.setVisibility(VISIBLE);
                DrawableUtils.setImageViewTintFromString(getBinding().ivMoreArrow, styleResp.getMoreArrowColor());
                getBinding().ivMoreArrow.setBackground(DrawableUtils.createGradientDrawable(context, DrawableUtils.getAlphaColor(0.15f, styleResp.getMoreArrowColor()), 0f, 0, 9.5f));
            } else {
                getBinding().ivMoreArrow.setVisibility(GONE);
            }
        } else {
            getBinding().moreLayout.setVisibility(GONE);
        }
        if (styleResp.isTitleImage()) {
            getBinding().tvTitle.setVisibility(GONE);
            getBinding().ivTitle.setVisibility(VISIBLE);
            // With a title image, the text title is hidden and the image is loaded rounded.
            // Otherwise the text title is shown, with a placeholder when the text is empty.
            ImageLoader.loadRoundedImage(context, styleResp.getTitleImage(), 0f, RoundedCornersTransformation.CornerType.ALL, 20, Color.WHITE, getBinding().ivTitle);
        } else {
            getBinding().tvTitle.setVisibility(VISIBLE);
            getBinding().ivTitle.setVisibility(GONE);
            getBinding().tvTitle.setText(TextUtils.isEmpty(styleResp.getTitleText()) ? "标题" : styleResp.getTitleText());
            String titleColor = styleResp.getTitleTextColor();
            if (!TextUtils.isEmpty(titleColor)) {
                getBinding().tvTitle.setTextColor(Color.parseColor(titleColor));
            }
        }
        setSubtitles(styleResp.getSubtitleInfoList(), styleResp.getSubtitleTextColor());
        float radius = cardResp.getBorderRadius();
        // Mask view is shown for styles 1 to 3. It is pushed down by the corner radius, with its
        // color defaulting to white.
        if (bgStyle == 1 || bgStyle == VIP_PRIVILEGE_AREA_BG_STYLE_2 || bgStyle == VIP_PRIVILEGE_AREA_BG_STYLE_3) {
            getBinding().maskView.setVisibility(VISIBLE);
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) getBinding().maskView.getLayoutParams();
            marginLayoutParams.topMargin = DensityUtil.dp2px(context, radius);
            getBinding().maskView.setLayoutParams(marginLayoutParams);
            String maskColor = "#ffffff";
            if (!TextUtils.isEmpty(styleResp.getBgMaskColor())) {
                maskColor = styleResp.getBgMaskColor();
            }
            getBinding().maskView.setMaskStyle(0, Color.parseColor(maskColor), 0.4f, 0, 0f, 0f,
                    DensityUtil.dp2px(context, radius), DensityUtil.dp2px(context, radius));
        } else {
            getBinding().maskView.setVisibility(GONE);
        }
        // For styles other than 3, the white content panel is inset 5 dp on the sides and bottom.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) getBinding().contentLayout.getLayoutParams();
        if (bgStyle != VIP_PRIVILEGE_AREA_BG_STYLE_3) {
            marginLayoutParams.leftMargin = DensityUtil.dp2px(context, 5f);
            marginLayoutParams.rightMargin = DensityUtil.dp2px(context, 5f);
            marginLayoutParams.topMargin = 0;
            marginLayoutParams.bottomMargin = DensityUtil.dp2px(context, 5f);
            getBinding().contentLayout.setLayoutParams(marginLayoutParams);
            // The inset panel's radius is reduced by 2, e.g. 12 → 10. Radii of 2 or less are kept
            // as they are.
            if (radius > 2f) {
                radius -= 2f;
            }
            getBinding().contentLayout.setBackground(DrawableUtils.createGradientDrawable(context, Color.WHITE, 0f, 0, radius));
        } else {
            marginLayoutParams.leftMargin = 0;
            marginLayoutParams.rightMargin = 0;
            marginLayoutParams.topMargin = 0;
            marginLayoutParams.bottomMargin = 0;
            getBinding().contentLayout.setLayoutParams(marginLayoutParams);
            // Style 3 has no inset, so the panel uses the card radius on all four corners.
            getBinding().contentLayout.setBackground(DrawableUtils.createGradientDrawableWithCornerRadii(context, Color.WHITE,
                    0f, 0, radius, radius, radius, radius));
        }
    }

    /**
     * Only the subtitle flipper is affected, and only when it has two or more children; otherwise
     * flipping is stopped.
     */
    public void startFlipping() {
        if (getBinding() != null && getBinding().subtitleFlipper.getChildCount() > 1) {
            getBinding().subtitleFlipper.startFlipping();
        } else {
            stopFlipping();
        }
    }

    /**
     * Guarded by autoPlayRunning, so repeated calls do not queue parallel runnables. The handler
     * is created on the main looper on first use, and the first advance comes after autoPlayDelay.
     */
    public void startAutoPlay() {
        if (autoPlayRunning || !loopEnabled) return;
        autoPlayRunning = true;
        if (flipHandler == null) {
            flipHandler = new FlipHandler(Looper.getMainLooper(), this);
        }
        flipHandler.postDelayed(autoPlayRunnable, autoPlayDelay);
    }

    public void stopFlipping() {
        if (getBinding() != null)
            getBinding().subtitleFlipper.stopFlipping();
    }

    /**
     * Removes every pending callback, including a waiting resumeRunnable, and drops the handler. A
     * later startAutoPlay creates a fresh one.
     */
    public void stopAutoPlay() {
        if (!autoPlayRunning) return;
        autoPlayRunning = false;
        if (flipHandler != null) {
            flipHandler.removeCallbacksAndMessages(null);
            flipHandler = null;
        }
    }

    @Override
    public void initViews() {
        // Subtitle flipping starts only when setSubtitles or startFlipping call it, because auto
        // start is turned off here.
        super.initViews();
        getBinding().subtitleFlipper.setAutoStart(false); // 稍后手动 startFlipping
        getBinding().subtitleFlipper.setFlipInterval(flipInterval);
        pagerAdapter = new FuncPagerAdapter();
        getBinding().viewPager.setAdapter(pagerAdapter);
        // Tabs are generated from the adapter's pages, which is why setupTabIndicators finds one
        // tab per page including the clones.
        getBinding().tabLayout.setupWithViewPager(getBinding().viewPager);
        getBinding().viewPager.setOffscreenPageLimit(3);
        getBinding().viewPager.setScrollDuration(600);
        getBinding().viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Jumping on DRAGGING as well as IDLE means a drag that starts on a clone
                // continues from its real twin. With pageCount 3: position 4 → 1 and position 0 →
                // 3.
                if (state == ViewPager.SCROLL_STATE_IDLE || state == ViewPager.SCROLL_STATE_DRAGGING) {
                    if (currentPage == pageCount + 1) { // 在克隆尾页 -> 无动画跳真实第一页
                        if (getBinding() != null)
                            getBinding().viewPager.setCurrentItem(1, false);
                    } else if (currentPage == 0) { // 在克隆首页 -> 无动画跳真实最后一页
                        if (getBinding() != null)
                            getBinding().viewPager.setCurrentItem(pageCount, false);
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Every selection, including the silent clone jumps, updates currentPage, so
                // autoPlayRunnable always advances from the shown position.
                currentPage = position;
            }
        });
        // Touches pause auto play through onPagerTouch.
        getBinding().viewPager.setOnTouchListener(this::onPagerTouch);
    }

    public void setPossessActivity(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRecycle() {
    }

    @Override
    protected ViewCustomHomeCommodityGroupStyle3Binding createBinding() {
        // The layout is inflated and attached directly to this view.
        return ViewCustomHomeCommodityGroupStyle3Binding.inflate(LayoutInflater.from(context), this, true);
    }

    /**
     * Empty target for the subtitle flipper's click listener.
     */
    private static void onNoopClick(View v) {
    }

    /**
     * Wraps the iv_indicator image inside a tab view. Each use builds a new wrapper over the same
     * view, so no state is kept between calls.
     */
    static class DotIndicator {
        private final Context context;
        private final ImageView dotView;

        DotIndicator(@NonNull Context context, @NonNull View parent) {
            this.context = context;
            dotView = parent.findViewById(IdRes.iv_indicator);
        }

        /**
         * Both states draw a 4 dp drawable with a 2 dp corner radius; only the color differs, and
         * it must be a string Color.parseColor accepts.
         */
        public void setDotState(String strDefaultColor, String strSelectedColor, boolean isSelected) {
            if (isSelected) {
                GradientDrawable bg = DrawableUtils.createGradientDrawable(context, Color.parseColor(strSelectedColor),
                        0f, 0, 2f);
                bg.setSize(DensityUtil.dp2px(context, 4f), DensityUtil.dp2px(context, 4f));
                dotView.setImageDrawable(bg);
            } else {
                GradientDrawable bg = DrawableUtils.createGradientDrawable(context, Color.parseColor(strDefaultColor),
                        0f, 0, 2f);
                bg.setSize(DensityUtil.dp2px(context, 4f), DensityUtil.dp2px(context, 4f));
                dotView.setImageDrawable(bg);
            }
        }
    }

    /**
     * Used only to post autoPlayRunnable and resumeRunnable on the main looper; it handles no
     * messages itself.
     */
    static class FlipHandler extends WeakHandler<CHomeCommodityGroupStyle3View> {
        public FlipHandler(Looper looper, CHomeCommodityGroupStyle3View owner) {
            super(looper, owner);
        }

        @Override
        protected void onHandleMessage(CHomeCommodityGroupStyle3View owner, Message msg) {
        }
    }
}
