/*
 * Renders one commodity-group card on the custom home page: a title (text or image), an optional
 * "more" link, flipping subtitles, a tinted background, and the commodities either as paged
 * carousel views with dot indicators or as a horizontal list. bindCard must run first, because it
 * stores the card and style data, the interaction style, the background style and the per-page
 * count, and it creates the pager adapter or the list adapter. setCommodityData then fills
 * whichever one was created. In carousel mode the page list gets a copy page at each end, so the
 * pager index runs from 0 to pageCount + 1. The page-change listener, the auto-slide runnable and
 * the dot listener all work in that index space, and they share currentPage, pageCount and the
 * touch state.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.common.AppPreferences;
import app.common.DensityUtil;
import app.common.DrawableUtils;
import app.common.ImageLoader;
import app.core.CustomLinkHandler;
import app.customhome.CommodityGroupStyle2Presenter;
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
import cn.calsaza.uikit.databinding.ViewCustomHomeCommodityGroupStyle2Binding;
import cn.calsaza.uikit.databinding.ViewCustomHomeCommodityGroupStyle3TabBinding;
import cn.calsaza.uikit.ui.customHome.adapter.CHomeCommodityGroupStyle2Adapter;
import cn.calsaza.uikit.ui.home.adapter.FuncPagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import tab.util.TabIndicatorUtil;

/**
 * 自定义首页 - 商品展示组（样式2）
 * 支持轮播 / 横向滚动两种交互
 */
public class CHomeCommodityGroupStyle2View
        extends BaseBindingView<ViewCustomHomeCommodityGroupStyle2Binding> {

    /** 副标题翻转间隔时间（毫秒） */
    private static final int FLIP_INTERVAL_MS = 2000;


    /** 轮播分页切换间隔时间（毫秒） */
    private static final int SLIDE_DELAY_MS = 4000;

    /**
     * ARGB colour string for the selected indicator dot, parsed by Color.parseColor in
     * TabDotHolder.
     */
    private static final String HIGH_LIGHT_COLOR = "#FFFF5719";

    /**
     * ARGB colour string for unselected indicator dots.
     */
    private static final String NORMAL_COLOR = "#FFCCCCCC";
    /**
     * Created lazily on the main looper by startAutoSlide and set back to null by stopAutoSlide.
     * Both runnables return early while it is null, so a task that was already posted does nothing
     * after a stop.
     */
    private AutoSlideHandler autoSlideHandler;


    /**
     * Card-level data (margins, corner radius) saved by bindCard and read again when the
     * background is laid out and when carousel pages are built.
     */
    private CustomHomeCommodityGroupCardResp cardResp;

    /**
     * Style-2 settings taken from cardResp in bindCard. setCommodityData, onMoreClick and
     * startAutoSlide read it later.
     */
    private CustomHomeCommodityStyle2Resp styleResp;

    /** 当前分页索引（从1开始） */
    private int currentPage = 1;

    /** 总分页数 */
    private int pageCount = 0;


    /** 分页自动轮播是否运行中 */
    private boolean autoSlideRunning = false;

    /** 是否多页（需要轮播） */
    private boolean multiPage = false;

    /** 用户是否正在触摸 */
    private boolean userTouching = false;

    /**
     * Created only for interaction style 1. buildPages hands it the page views, and setupTabs
     * reads its count.
     */
    private FuncPagerAdapter pagerAdapter;

    /**
     * Time of the latest touch on the pager. resumeTask compares it with the current time to
     * decide whether the finger has been still long enough.
     */
    private long lastTouchTime;

    /** 交互样式 1-轮播带指示器 2-横向滚动 */
    private int interactionStyle;
    /** 背景样式 */
    private int bgStyle;
    /** 每页商品数量 */
    private int singleLineCount;

    /**
     * Created only for interaction style 2 in bindCard. setCommodityData gives it the list
     * directly.
     */
    private CHomeCommodityGroupStyle2Adapter commodityAdapter;

    /**
     * Host activity used for click handling and handed to each page presenter. Until it is set,
     * clicks do nothing.
     */
    private BaseActivity activity;



    public CHomeCommodityGroupStyle2View(@NonNull Context context) {
        super(context);
    }

    public CHomeCommodityGroupStyle2View(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CHomeCommodityGroupStyle2View(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected ViewCustomHomeCommodityGroupStyle2Binding createBinding() {
        // Inflates with attachToRoot true, so the layout becomes a child of this view.
        return ViewCustomHomeCommodityGroupStyle2Binding.inflate(LayoutInflater.from(context), this, true);
    }

    /** 处理条目点击（包含预览检查） */
    private void handleItemClick(int itemIndex, int itemType, String link) {
        // Without a host activity a click cannot navigate anywhere, so it is dropped.
        if (activity == null) {
            return;
        }
        // In preview mode the link is not opened. A hint is shown instead.
        if (AppPreferences.isPreviewMode(context)) {
            activity.showPreviewHint();
            return;
        }
        activity.openLoadPage(link);
    }

    /**
     * 设置商品数据
     */
    public void setCommodityData(List<CustomHomeCommodityGroupItemResp> list) {
        // Depends on bindCard having set interactionStyle, styleResp and the adapters. Any style
        // other than 1 or 2 fills nothing but still lays out the background.
        if (getBinding() == null) return;
        // An empty or null list hides the whole card rather than showing an empty frame.
        if (list == null || list.isEmpty()) {
            getBinding().cardLayout.setVisibility(GONE);
            return;
        }
        switch (interactionStyle) {
            case 1:
                // 轮播样式：分页并展示指示器
                showCommodityPages(list);
                break;
            case 2:
                commodityAdapter.setData(list);
                break;
        }
        // The background needs the card's measured height, which exists only after layout. The
        // listener removes itself so it runs once, and each call adds a new one.
        getBinding().contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getBinding().contentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int bgStyle = styleResp.getBgStyle();
                ViewGroup.LayoutParams params = getBinding().bgImage.getLayoutParams();
                // Background style 4 covers the whole card. Any other style covers the top 44%,
                // e.g. a 500 px card gets a 220 px image.
                params.height = bgStyle == 4 ? getBinding().cardLayout.getHeight() : (int) (getBinding().cardLayout.getHeight() * 0.44f);
                getBinding().bgImage.setLayoutParams(params);
                float radius =cardResp.getBorderRadius();
                // 背景图
                if (styleResp.isBgImage() && !TextUtils.isEmpty(styleResp.getBgImage())) {
                    getBinding().bgImage.setVisibility(VISIBLE);
                    RequestOptions requestOptions = new RequestOptions()
                            .transform(new FitTopTransformation(), new RoundedCornersTransformation(DensityUtil.dp2px(context, radius), 0, RoundedCornersTransformation.CornerType.ALL));

                    Glide.with(context)
                            .load(styleResp.getBgImage())
                            .apply(requestOptions)
                            .into(getBinding().bgImage);
                    getBinding().bgImage.setBackground(null);
                } else {
                    String bgColor = "#ffffff";
                    if (!TextUtils.isEmpty(styleResp.getBgColor())) {
                        bgColor = styleResp.getBgColor();
                    }
                    getBinding().bgImage.setBackground(DrawableUtils
                            .createGradientDrawableFromColorString(context, bgColor, 0.0f, "", radius));
                    getBinding().bgImage.setImageDrawable(null);
                }
            }
        });
    }

    /**
     * 设置副标题轮播内容
     */
    public void setSubtitles(List<String> subtitleList, String textColor) {
        // Removing old children first keeps repeated calls from stacking subtitles. An empty list
        // hides the flipper.
        if (getBinding() == null) return;

        if (subtitleList == null || subtitleList.isEmpty()) {

            getBinding().subtitleFlipper.setVisibility(GONE);
            resetFlipper(getBinding().subtitleFlipper);
            return;
        }

        getBinding().subtitleFlipper.setVisibility(VISIBLE);
        getBinding().subtitleFlipper.setOnClickListener(v -> onSubtitleClick(v));

        resetFlipper(getBinding().subtitleFlipper);

        for (int i = 0; i < subtitleList.size(); i++) {
            View view = new MarketingTextHolder(context, subtitleList.get(i), textColor).createView();
            getBinding().subtitleFlipper.addView(view);
        }
        // Flipping a single child would do nothing useful, so flipping is stopped again when there
        // are fewer than two views.
        getBinding().subtitleFlipper.startFlipping();
        if (getBinding().subtitleFlipper.getChildCount() <= 1) {
            getBinding().subtitleFlipper.stopFlipping();
        }
    }

    /**
     * Sets up layout and behaviour for one card. It must run before setCommodityData, because it
     * picks the interaction mode and creates the adapter that call fills. A card without style-2
     * data is hidden and leaves the earlier state in place.
     */
    public void bindCard(CustomHomeCommodityGroupCardResp cardResp) {
        if (getBinding() == null) return;
        if (cardResp == null || cardResp.getCommodityStyle2() == null) {
            getBinding().cardLayout.setVisibility(GONE);
            return;
        }

        getBinding().cardLayout.setVisibility(VISIBLE);
        this.cardResp = cardResp;
        styleResp = cardResp.getCommodityStyle2();
        interactionStyle = styleResp.getInteractionStyle();
        bgStyle = styleResp.getBgStyle();
        singleLineCount = styleResp.getSingleLineCountValue();
        // Margins come from the server in dp and are converted to pixels here.
        MarginLayoutParams itemLayOutParams = (MarginLayoutParams) getBinding().cardLayout.getLayoutParams();
        itemLayOutParams.topMargin = DensityUtil.dp2px(context, cardResp.getMarginTop());
        itemLayOutParams.leftMargin = DensityUtil.dp2px(context, cardResp.getHorizontalMargin());
        itemLayOutParams.rightMargin = DensityUtil.dp2px(context, cardResp.getHorizontalMargin());
        getBinding().cardLayout.setLayoutParams(itemLayOutParams);

        if (styleResp.isShowMore()) {
            getBinding().moreLayout.setVisibility(VISIBLE);
            getBinding().moreLayout.setOnClickListener(v -> onMoreClick(v));
            getBinding().moreText.setText(styleResp.getMoreText());

            if (!TextUtils.isEmpty(styleResp.getMoreTextColor())) {
                // Color.parseColor throws on a malformed string. Only the emptiness of the value
                // is checked before it.
                getBinding().moreText.setTextColor(Color.parseColor(styleResp.getMoreTextColor()));
            }

            if (styleResp.isShowMoreArrow()) {
                getBinding().moreArrow.setVisibility(VISIBLE);
                DrawableUtils.setImageViewTintFromString(getBinding().moreArrow, styleResp.getMoreArrowColor());
                // The arrow sits on a round chip in the same colour at 15% alpha.
                getBinding().moreArrow.setBackground(DrawableUtils
                        .createGradientDrawable(context, DrawableUtils.getAlphaColor(0.15F, styleResp.getMoreArrowColor()), 0f, 0, 9.5f));
            } else {
                getBinding().moreArrow.setVisibility(GONE);
            }
        } else {
            getBinding().moreLayout.setVisibility(GONE);
        }

        if (styleResp.isTitleImage()) {
            getBinding().titleText.setVisibility(GONE);
            getBinding().titleImage.setVisibility(VISIBLE);
            ImageLoader.loadRoundedImage(context, styleResp.getTitleImage(), 0f, RoundedCornersTransformation.CornerType.ALL, 20, -1, getBinding().titleImage);
        } else {
            getBinding().titleText.setVisibility(VISIBLE);
            getBinding().titleImage.setVisibility(GONE);
            // An empty title falls back to a fixed placeholder text.
            getBinding().titleText.setText(TextUtils.isEmpty(styleResp.getTitleText()) ? "标题" : styleResp.getTitleText());
            String textColor = styleResp.getTitleTextColor();
            if (!TextUtils.isEmpty(textColor)) {
                getBinding().titleText.setTextColor(Color.parseColor(textColor));
            }
        }

        setSubtitles(styleResp.getSubtitleInfoList(), styleResp.getSubtitleTextColor());
        float radius = cardResp.getBorderRadius();
        // Background styles 1, 2 and 3 get a gradient mask. It starts one corner radius below the
        // top, and its bottom corners are rounded with that radius.
        if (bgStyle == 1 || bgStyle == 2 || bgStyle == 3) {
            getBinding().maskView.setVisibility(VISIBLE);
            MarginLayoutParams params = (MarginLayoutParams) getBinding().maskView.getLayoutParams();
            params.topMargin = DensityUtil.dp2px(context, radius);
            getBinding().maskView.setLayoutParams(params);
            String bgMaskColor = "#ffffff";
            if (!TextUtils.isEmpty(styleResp.getBgMaskColor())) {
                bgMaskColor = styleResp.getBgMaskColor();
            }
            getBinding().maskView.setGradientMask(0,
                    Color.parseColor(bgMaskColor),
                    0.4f,
                    0,
                    0f, 0f,
                    DensityUtil.dp2px(context, radius),
                    DensityUtil.dp2px(context, radius)
            );
        } else {
            getBinding().maskView.setVisibility(GONE);
        }
        MarginLayoutParams layoutParams = (MarginLayoutParams) getBinding().contentLayout.getLayoutParams();
        // Interaction style 1 uses a ViewPager with dot tabs. Style 2 uses a horizontal
        // RecyclerView. Each branch hides the other container.
        switch (interactionStyle) {
            case 1:
                // 轮播模式：ViewPager + 指示器
                getBinding().recyclerView.setVisibility(GONE);
                getBinding().pagerLayout.setVisibility(VISIBLE);
                pagerAdapter = new FuncPagerAdapter();
                getBinding().viewPager.setAdapter(pagerAdapter);


                // Tabs are generated from the adapter's pages, so the copy pages at both ends get
                // tabs as well. setupTabs hides their dots.
                getBinding().tabLayout.setupWithViewPager(getBinding().viewPager);


                getBinding().viewPager.setOffscreenPageLimit(3);
                getBinding().viewPager.setScrollDuration(600);

                getBinding().viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        currentPage = position;
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                        // When the pager settles on a copy page, or a drag starts from one, it
                        // jumps without animation to the real page it mirrors. With 3 pages,
                        // position 4 becomes 1 and position 0 becomes 3, so swiping appears to
                        // loop.
                        if (state == ViewPager.SCROLL_STATE_IDLE || state == ViewPager.SCROLL_STATE_DRAGGING) {
                            if (currentPage == pageCount + 1) {
                                if (getBinding() != null) {
                                    getBinding().viewPager.setCurrentItem(1, false);
                                }
                            } else if (currentPage == 0) {
                                if (getBinding() != null) {
                                    getBinding().viewPager.setCurrentItem(pageCount, false);
                                }
                            }
                        }
                    }
                });

                // Every touch on the pager pauses auto-sliding through onPageTouch.
                getBinding().viewPager.setOnTouchListener((v, event) -> onPageTouch(v, event));

                MarginLayoutParams layoutParams1 = (MarginLayoutParams) getBinding().pagerLayout.getLayoutParams();


                MarginLayoutParams layoutParams2 = (MarginLayoutParams) getBinding().tabLayout.getLayoutParams();
                // Background style 2 insets the content by 5 dp on three sides on a white panel.
                // Its radius is cut by 2 when it is larger than 2 (8 becomes 6), so the panel's
                // corners sit inside the card's. Style 3 uses a full-size white panel with the
                // card's radius. Other styles pull the content up by 10 dp on a transparent
                // background.
                switch (bgStyle) {
                    case 2:
                        layoutParams.leftMargin = DensityUtil.dp2px(context, 5f);
                        layoutParams.rightMargin = DensityUtil.dp2px(context, 5f);
                        layoutParams.topMargin = 0;
                        layoutParams.bottomMargin = DensityUtil.dp2px(context, 5f);
                        getBinding().contentLayout.setLayoutParams(layoutParams);
                        radius = radius > 2 ? radius - 2 : radius;
                        getBinding().contentLayout.setBackground(DrawableUtils.createGradientDrawable(context, Color.WHITE, 0f, 0, radius));
                        break;
                    case 3:
                        layoutParams.leftMargin = 0;
                        layoutParams.rightMargin = 0;
                        layoutParams.topMargin = 0;
                        layoutParams.bottomMargin = 0;
                        getBinding().contentLayout.setLayoutParams(layoutParams);
                        getBinding().contentLayout.setBackground(DrawableUtils.createGradientDrawableWithCornerRadii(context, Color.WHITE, 0f, 0, radius, radius, radius, radius));
                        break;
                    default:
                        layoutParams.leftMargin = 0;
                        layoutParams.rightMargin = 0;
                        layoutParams.topMargin = DensityUtil.dp2px(context, -10f);
                        layoutParams.bottomMargin = 0;
                        getBinding().contentLayout.setLayoutParams(layoutParams);
                        getBinding().contentLayout.setBackgroundColor(0);
                        break;
                }

                // These two layout params are applied again unchanged.
                getBinding().pagerLayout.setLayoutParams(layoutParams1);
                getBinding().tabLayout.setLayoutParams(layoutParams2);

                break;
            case 2:
                // 横向滚动模式：横向 RecyclerView
                getBinding().recyclerView.setVisibility(VISIBLE);
                getBinding().pagerLayout.setVisibility(GONE);
                getBinding().contentLayout.setBackgroundColor(0);
                layoutParams.leftMargin = 0;
                layoutParams.rightMargin = 0;
                layoutParams.topMargin = DensityUtil.dp2px(context, -10f);
                layoutParams.bottomMargin = 0;
                getBinding().contentLayout.setLayoutParams(layoutParams);
                getBinding().recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                // List mode sends item clicks through the same preview check as the other click
                // paths.
                commodityAdapter = new CHomeCommodityGroupStyle2Adapter(context, cardResp, cardResp.getCommodityStyle2());
                getBinding().recyclerView.setAdapter(commodityAdapter);
                commodityAdapter.setOnItemClickListener((itemIndex, itemType, link) -> handleItemClick(itemIndex, itemType, link));

                break;
        }
    }

    /**
     * 页面触摸：停止轮播 + 重置恢复
     */
    private boolean onPageTouch(View view, MotionEvent event) {
        // Each touch event restarts the resume countdown, so sliding resumes SLIDE_DELAY_MS after
        // the last event rather than the first. Returning false lets the ViewPager still handle
        // the gesture. Before auto-slide has started there is no handler, so only the flag and the
        // time are recorded.
        userTouching = true;
        if (autoSlideHandler != null) {
            autoSlideHandler.removeCallbacks(resumeTask);
        }
        lastTouchTime = System.currentTimeMillis();
        if (autoSlideHandler != null) {
            autoSlideHandler.postDelayed(resumeTask, SLIDE_DELAY_MS);
        }
        return false;
    }

    /**
     * 用户触摸轮播后，延迟恢复计时回调
     */
    private final Runnable resumeTask = new Runnable() {
        @Override
        public void run() {
            // The task resumes only if it runs between 4000 and 4999 ms after the last touch. A
            // run that comes later than that leaves userTouching set and posts nothing.
            if (autoSlideHandler == null) return;
            long elapsed = System.currentTimeMillis() - lastTouchTime;
            long delay = elapsed - SLIDE_DELAY_MS;
            if (delay < 1000 && delay >= 0) {
                userTouching = false;
                // 恢复自动轮播，跳到下一页
                autoSlideHandler.post(autoSlideTask);
            }
        }
    };

    /**
     * 跳转到更多链接（包含预览检查）
     */
    private void onMoreClick(View view) {
        // Fast repeated taps on the "more" area are ignored before the preview check.
        if (getBinding() == null || CommonUtil.isFastClick(getBinding().moreLayout)) return;
        if (activity == null) {
            return;
        }
        if (AppPreferences.isPreviewMode(context)) {
            activity.showPreviewHint();
            return;
        }
        CustomLinkHandler.handleLinkForActivity(activity, styleResp.getMoreLinkInfo(), styleResp.getMoreLink());
    }

    /**
     * 开始分页自动轮播
     */
    public void startAutoSlide() {
        // Auto-slide starts only when the style enables it, there is more than one real page, and
        // it is not already running. The running flag keeps a second call from posting a second
        // chain of the task.
        CustomHomeCommodityStyle2Resp autoPageSlide = this.styleResp;
        boolean enabled = false;
        if (autoPageSlide != null) {
            enabled  = autoPageSlide.isAutoPageSlide();
        }
        if (autoSlideRunning || !multiPage || !enabled) return;
        autoSlideRunning = true;
        if (autoSlideHandler == null) {
            autoSlideHandler = new AutoSlideHandler(Looper.getMainLooper(), this);
        }
        // The first page change comes one full interval after the start.
        autoSlideHandler.postDelayed(autoSlideTask, SLIDE_DELAY_MS);
    }

    /**
     * 停止分页自动轮播
     */
    public void stopAutoSlide() {
        if (!autoSlideRunning) return;
        autoSlideRunning = false;
        if (autoSlideHandler != null) {
            // Clearing every callback removes both the slide task and any pending resume task.
            // Dropping the handler makes any later start build a new one.
            autoSlideHandler.removeCallbacksAndMessages(null);
            autoSlideHandler = null;
        }
    }

    /**
     * 分页自动翻页 Runnable
     * currentPage定义：0-末页副本 1..pageCount-普通页 pageCount+1-首页副本
     */
    private final Runnable autoSlideTask = new Runnable() {
        @Override
        public void run() {
            // Pauses while the user is touching. The resume task restarts the chain.
            if (autoSlideHandler == null || userTouching || !multiPage) return;
            // Moves to the next pager index in the range 1..pageCount+1. With 3 pages, 3 becomes 4
            // (the first-page copy, animated), and 4 becomes 1 (jump without animation, then
            // re-post at once so the next run animates to 2).
            currentPage = currentPage % (pageCount + 1) + 1;
            if (currentPage == 1) {
                if (getBinding() != null) {
                    getBinding().viewPager.setCurrentItem(currentPage, false);
                }
                autoSlideHandler.post(this);
            } else {
                if (getBinding() != null) {
                    getBinding().viewPager.setCurrentItem(currentPage, true);
                }
                autoSlideHandler.postDelayed(this, SLIDE_DELAY_MS);
            }
        }
    };

    /**
     * 自动轮播 Handler
     */
    static class AutoSlideHandler extends WeakHandler<CHomeCommodityGroupStyle2View> {
        /**
         * Used only to post and cancel the two runnables on the main thread. Messages are ignored.
         */
        public AutoSlideHandler(Looper mainLooper, CHomeCommodityGroupStyle2View owner) {
            super(mainLooper, owner);
        }
        @Override
        protected void handleMessage(CHomeCommodityGroupStyle2View owner, Message msg) { }
    }

    /** 副标题点击（空操作） */
    private static void onSubtitleClick(View view) { }

    @Override
    public void onRecycle() {
    }

    /**
     * 按每页数量分页展示商品，超过一页时显示指示器
     */
    private void showCommodityPages(@NonNull List<CustomHomeCommodityGroupItemResp> commodities) {
        // Clearing the old tabs first keeps a rebuild from adding indicators twice.
        if (getBinding() != null) getBinding().tabLayout.removeAllTabs();
        buildPages(commodities);
        // Indicators appear only when there are more items than fit on one page, e.g. 7 items at 3
        // per page.
        if (commodities.size() <= singleLineCount) {
            if (getBinding() != null) getBinding().tabLayout.setVisibility(GONE);
        } else {
            if (getBinding() != null) {
                getBinding().tabLayout.setVisibility(VISIBLE);
                setupTabs(getBinding().tabLayout, pagerAdapter);
                TabIndicatorUtil.setTabEndSpacing(context, getBinding().tabLayout, 4);
            }
        }
    }

    /** 构建分页视图，多页时首尾各加一个副本页用于循环轮播 */
    private void buildPages(@NonNull List<CustomHomeCommodityGroupItemResp> commodities) {
        // Real pages go into allView, and view is the adapter list with the copies added.
        // pageItemList and lastPageItemList keep the first and last page's items so those pages
        // can be cloned.
        List<View> view = new ArrayList<>();
        List<View> allView = new ArrayList<>();
        int len = commodities.size();
        // Page count is the item count divided by the per-page count, rounded up: 7 items at 3 per
        // page gives 3 pages.
        int pageTimes = (int) Math.ceil(len / (float) singleLineCount);
        List<CustomHomeCommodityGroupItemResp> pageItemList = new ArrayList<>();
        List<CustomHomeCommodityGroupItemResp> lastPageItemList = new ArrayList<>();

        for (int i = 0; i < pageTimes; i++) {
            // pagePl counts the full pages still left and pagePl2 the leftover items. For 7 items
            // at 3 per page, i = 0 and i = 1 leave 7 and 4 items (full pages 0-3 and 3-6), and i =
            // 2 leaves 1 item, so its page holds only item 6.
            int pagePl = (len - i * singleLineCount) / singleLineCount;
            int pagePl2 = (len - i * singleLineCount) % singleLineCount;
            if (pagePl == 0) {// 不满一页
                CommodityGroupStyle2Presenter commodityView = new CommodityGroupStyle2Presenter(context, i, cardResp, commodities.subList(i * singleLineCount, i * singleLineCount + pagePl2));
                commodityView.setActivity(activity);
                allView.add(commodityView.createView());
                if (i == 0) {
                    pageItemList = commodities.subList(i * singleLineCount, i * singleLineCount + pagePl2);
                } else if (i == pageTimes - 1) {
                    lastPageItemList = commodities.subList(i * singleLineCount, i * singleLineCount + pagePl2);
                }
            } else {
                CommodityGroupStyle2Presenter commodityView = new CommodityGroupStyle2Presenter(context, i, cardResp, commodities.subList(i * singleLineCount, (i + 1) * singleLineCount));
                commodityView.setActivity(activity);
                allView.add(commodityView.createView());
                if (i == 0) {
                    pageItemList = commodities.subList(i * singleLineCount, (i + 1) * singleLineCount);
                } else if (i == pageTimes - 1) {
                    lastPageItemList = commodities.subList(i * singleLineCount, (i + 1) * singleLineCount);
                }
            }

        }

        // Whether there is more than one page decides the copy pages, auto-slide, and whether the
        // pager index space has the extra ends.
        pageCount = allView.size();
        multiPage = (pageCount > 1);

        // The copy of the first page goes at the end of the list and the copy of the last page at
        // the start, so adapter positions 0 and pageCount + 1 look like their neighbours across
        // the loop.
        View pageLastView = new CommodityGroupStyle2Presenter(context, 0, cardResp, pageItemList).createView();
        View pageFirsView = new CommodityGroupStyle2Presenter(context, pageCount - 1, cardResp, lastPageItemList).createView();


        if (multiPage) {
            view.add(pageFirsView);
        }
        view.addAll(allView);
        if (multiPage) {
            view.add(pageLastView);
        }

        pagerAdapter.setViews(view);
        // Index 1 is the first real page when copies exist. currentPage is not reset here, so a
        // rebuild keeps the current index.
        if (getBinding() != null) getBinding().viewPager.setCurrentItem(currentPage);
        if (multiPage) startAutoSlide();
    }

    /** 重置ViewFlipper(先停止再清空视图,避免残留) */
    private void resetFlipper(ViewFlipper flipper) {
        if (flipper == null) return;
        // Stops flipping before clearing, so no flip runs against a flipper whose children are
        // being removed.
        flipper.stopFlipping();
        flipper.removeAllViews();
        flipper.removeAllViewsInLayout();
    }

    /** 为指示器 Tab 设置圆点视图 */
    private void setupTabs(TabLayout tabLayout, PagerAdapter adapter) {
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            // 创建 Tab 自定义 View
            ViewCustomHomeCommodityGroupStyle3TabBinding tabBinding = ViewCustomHomeCommodityGroupStyle3TabBinding
                    .inflate(LayoutInflater.from(context), null, false);
            // Every indicator tab gets a dot view. It starts unselected and is shown only on real
            // pages.
            CHomeCommodityGroupStyle3View.DotIndicator dotFragment = new CHomeCommodityGroupStyle3View.DotIndicator(context, tabBinding.getRoot());
            dotFragment.setDotState(NORMAL_COLOR, HIGH_LIGHT_COLOR, false);

            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab == null) return;
            // The first and last tabs stand for the copy pages, so they get no custom view and
            // show no dot.
            if (i != 0 && i != count -1) {
                tab.setCustomView(tabBinding.getRoot());
            } else {
                tab.setCustomView(null);
            }
            // Index 1 is the first real page. It is selected and highlighted to match the pager's
            // starting item.
            if (i == 1) {
                tab.select();
                dotFragment.setDotState(NORMAL_COLOR, HIGH_LIGHT_COLOR, true);
            }

        }

        // 监听选中状态
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View view = tab.getCustomView();

                // Selecting a copy tab highlights the dot of the real page it mirrors. With 5
                // tabs, index 4 lights tab 1 and index 0 lights tab 3.
                if (tabLayout.getSelectedTabPosition()==count -1) {
                    if (tabLayout.getTabAt(1) != null) {
                        view = tabLayout.getTabAt(1).getCustomView();
                    } else {
                        view = null;
                    }
                } else if (tabLayout.getSelectedTabPosition()==0) {
                    if (tabLayout.getTabAt(count - 2) != null) {
                        view = tabLayout.getTabAt(count - 2).getCustomView();
                    } else {
                        view = null;
                    }
                }

                if (view != null) {
                    TabDotHolder dotHolder = new TabDotHolder(context,view);
                    dotHolder.updateDot(NORMAL_COLOR, HIGH_LIGHT_COLOR,true);
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Copy tabs have no custom view, so unselecting them changes no dot.
                View view = tab.getCustomView();
                if (view != null) {
                    TabDotHolder dotHolder = new TabDotHolder(context,view);
                    dotHolder.updateDot(NORMAL_COLOR, HIGH_LIGHT_COLOR, false);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }


    /**
     * 启动副标题轮播
     */
    public void startSubtitleFlipping() {
        // Flipping is useful only with at least two subtitles. Otherwise the flipper is kept
        // stopped.
        if (getBinding() != null && getBinding().subtitleFlipper.getChildCount() > 1) {
            getBinding().subtitleFlipper.startFlipping();
        }else {
            stopSubtitleFlipping();
        }
    }

    /**
     * 停止副标题轮播
     */
    public void stopSubtitleFlipping() {
        if (getBinding() != null) {
            getBinding().subtitleFlipper.stopFlipping();
        }
    }

    @Override
    public void setupSubtitleFlipper() {
        super.setupSubtitleFlipper();
        // Auto-start is turned off so flipping begins only through setSubtitles or
        // startSubtitleFlipping. Each view change waits FLIP_INTERVAL_MS.
        getBinding().subtitleFlipper.setAutoStart(false);
        getBinding().subtitleFlipper.setFlipInterval(FLIP_INTERVAL_MS);
    }

    /**
     * Must be called before commodity data is set, because page presenters and click handlers read
     * the activity when they run.
     */
    public void setPossessActivity(BaseActivity activity) {
        this.activity = activity;

    }

    /**
     * Wraps an indicator tab's custom view to recolour its dot image.
     */
    static class TabDotHolder {
        private final Context context;
        private final ImageView dotView;

        TabDotHolder(@NonNull Context context, @NonNull View itemView) {
            this.context = context;
            dotView = itemView.findViewById(IdRes.tabDot);
        }

        /**
         * Both states draw a 4 dp square with 2-unit corners, so only the colour changes. The
         * colour strings go through Color.parseColor, which throws on a malformed value.
         */
        public void updateDot(String  dotColor,String  selectorColor , boolean isHighLight) {

            if (isHighLight) {
                GradientDrawable drawable1 = DrawableUtils.createGradientDrawable(context, Color.parseColor(selectorColor), 0f, 0, 2f);
                drawable1.setSize(DensityUtil.dp2px(context,4), DensityUtil.dp2px(context,4));
                dotView.setImageDrawable(drawable1);
            } else{
                GradientDrawable drawable2 = DrawableUtils.createGradientDrawable(context, Color.parseColor(dotColor), 0f, 0, 2f);
                drawable2.setSize(DensityUtil.dp2px(context,4), DensityUtil.dp2px(context,4));
                dotView.setImageDrawable(drawable2);
            }

        }


    }

}
