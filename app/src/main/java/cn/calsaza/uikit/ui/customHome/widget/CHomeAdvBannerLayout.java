/*
 * Shows ad cards in a looping, optionally auto-advancing ViewPager with a TabLayout of dot
 * indicators. setAdvList builds the pages as [last ad, ad 1..n, first ad] so the pager can swipe
 * past either end. When the pager rests on one of those two helper pages, the scroll-state
 * listener jumps without animation to the matching real page, and the tab listener lights the
 * matching real dot. Auto-play runs on a Handler: autoPlayRunnable advances one page per interval,
 * a touch halts it through userTouching, and resumeRunnable restarts it once a full interval
 * passes with no further touch. startAutoPlay and stopAutoPlay start and end this chain.
 */
package cn.calsaza.uikit.ui.customHome.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.calsaza.nativeui.server.resp.CustomHomeLinkInfoResp;
import cn.calsaza.nativeui.server.resp.MineAdvCardResp;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.ui.home.adapter.BannerPagerAdapter;
import cn.calsaza.uikit.ui.widget.pager.ScrollViewPager;
import cn.calsaza.uikit.ui.widget.pager.pageTransformer.ScalePageTransformer;

import com.google.android.material.tabs.TabLayout;

import app.customhome.AdvCard;

import java.util.ArrayList;
import java.util.List;

import app.res.dimens.DrawableRes2;
import res.IdRes;
import res.LayoutRes2;
import app.res.dimens.StyleableRes;

import tab.util.TabIndicatorUtil;

import app.common.AppPreferences;
import app.common.DensityUtil;

import app.core.CustomLinkHandler;

public class CHomeAdvBannerLayout extends FrameLayout implements ViewPager.PageTransformer {

    private ScrollViewPager viewPager;
    private TabLayout tabLayout;
    private BannerPagerAdapter adapter;
    private ViewGroup container;//视图容器

    /**
     * Style values read from XML attributes in the constructor and replaceable later through
     * applyLayoutStyle; itemCornerRadius only reaches cards built by a later bindBanners.
     */
    private float indicatorBottomMargin;
    private float itemCornerRadius;
    private float horizontalMargin;
    private float pageMargin;
    private float pageScale;
    private boolean indicatorVisible;

    /**
     * Adapter position of the shown page, from 0 to itemCount + 1; 1 is the first real ad, and 0
     * and itemCount + 1 are the helper copies.
     */
    private int currentPosition = 1;
    /**
     * True only when more than one ad is bound; with a single ad, autoPlayRunnable returns without
     * advancing or reposting.
     */
    private boolean loopEnabled = false;
    /**
     * Set by any touch on the pager and cleared by resumeRunnable; while it is true,
     * autoPlayRunnable returns without reposting itself.
     */
    private boolean userTouching = false;
    /**
     * Guards startAutoPlay and stopAutoPlay, so repeated calls neither post the chain twice nor
     * remove it twice.
     */
    private boolean autoPlaying = false;
    /**
     * Number of real ads; the adapter holds itemCount + 2 pages.
     */
    private int itemCount;
    /**
     * Wall-clock milliseconds of the latest touch, compared against the current time by
     * resumeRunnable.
     */
    private long lastTouchTime;
    /**
     * 4000 ms, used both as the auto-advance period and as the idle time before auto-play resumes
     * after a touch.
     */
    private final long autoPlayInterval = 4 * 1000;
    /**
     * Static, so every instance shares one Handler. stopAutoPlay removes only the calling
     * instance's own callbacks.
     */
    private static Handler handler = new Handler();
    private final Context context;
    private final List<MineAdvCardResp.AdvResp> advList = new ArrayList<>();
    private OnBannerChangeListener bannerChangeListener;

    /**
     * Needed for clicks: while no activity is set, onAdvClick does nothing.
     */
    private BaseActivity activity;

    public CHomeAdvBannerLayout(@NonNull Context context) {
        this(context, null);
    }

    public CHomeAdvBannerLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Attributes missing from XML default to a 4 dp indicator margin, a 10 dp corner radius, no
     * horizontal or page margin, scale 1.0 and a visible indicator. The TypedArray is recycled
     * before initViews, which reads only the copied fields.
     */
    public CHomeAdvBannerLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableRes.CHomeAdvBannerLayout);
        indicatorBottomMargin = typedArray.getDimension(StyleableRes.CHomeAdvBannerLayout_indicatorBottomMargin, DensityUtil.dp2px(context, 4));
        itemCornerRadius = typedArray.getDimension(StyleableRes.CHomeAdvBannerLayout_itemCornerRadius, DensityUtil.dp2px(context, 10));
        horizontalMargin = typedArray.getDimension(StyleableRes.CHomeAdvBannerLayout_horizontalMargin, DensityUtil.dp2px(context, 0));
        pageMargin = typedArray.getDimension(StyleableRes.CHomeAdvBannerLayout_pageMargin, DensityUtil.dp2px(context, 0));
        pageScale = typedArray.getFloat(StyleableRes.CHomeAdvBannerLayout_pageScale, 1.0f);
        indicatorVisible = typedArray.getBoolean(StyleableRes.CHomeAdvBannerLayout_indicatorVisible, true);
        typedArray.recycle();
        initViews();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        // Inflating with this as root attaches the layout inside the FrameLayout, so the lookups
        // below search it.
        View layout = View.inflate(context, LayoutRes2.layout_chome_adv_banner, this);
        viewPager = layout.findViewById(IdRes.vp_banner);
        ViewGroup.MarginLayoutParams pagerLp = (MarginLayoutParams) viewPager.getLayoutParams();
        pagerLp.leftMargin = (int) horizontalMargin;
        pagerLp.rightMargin = (int) horizontalMargin;
        viewPager.setLayoutParams(pagerLp);
        // This first adapter starts empty; bindBanners replaces it with a new adapter on every
        // setAdvList.
        adapter = new BannerPagerAdapter();
        viewPager.setAdapter(adapter);

        //设置页面间距
        viewPager.setPageMargin((int) pageMargin);
        //设置左右两边应该保留的页面数目
        viewPager.setOffscreenPageLimit(3);
        //设置容器偏移变化回调对象
        if (pageScale != 1.0f) {
            // A scale of exactly 1.0 installs no transformer, so pages stay full size.
            viewPager.setPageTransformer(true, new ScalePageTransformer(pageScale));
        }
        //设置viewPager 滑动 的持续时间
        viewPager.setScrollDuration(600);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // currentPosition is stored first so the scroll-state callback and
                // autoPlayRunnable see the new page.
                currentPosition = position;
                // 通知监听器当前位置，首尾辅助项对应到真实的广告位置
                if (currentPosition == itemCount + 1) {
                    // With 3 ads, position 4 reports index 1, position 0 reports index 3, and
                    // positions 1 to 3 report themselves.
                    if (bannerChangeListener != null && 1 <= itemCount) {
                        bannerChangeListener.onBannerSelected(1, itemCount);
                    }
                } else if (currentPosition == 0) {
                    if (bannerChangeListener != null) {
                        bannerChangeListener.onBannerSelected(itemCount, itemCount);
                    }
                } else {
                    if (bannerChangeListener != null && currentPosition <= itemCount) {
                        bannerChangeListener.onBannerSelected(currentPosition, itemCount);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Checking on DRAGGING as well as IDLE moves a drag that starts on a helper page
                // onto its real twin. With 3 ads, resting on 4 jumps to 1 and resting on 0 jumps
                // to 3; the jump re-enters onPageSelected, which updates currentPosition.
                if (state == ViewPager.SCROLL_STATE_IDLE || state == ViewPager.SCROLL_STATE_DRAGGING) {
                    // 轮播图切换 到辅助项调整当前界面，无切换效果
                    if (currentPosition == itemCount + 1) {
                        viewPager.setCurrentItem(1, false);
                    } else if (currentPosition == 0) {
                        viewPager.setCurrentItem(itemCount, false);
                    }
                }
            }
        });
        // Every touch restarts the resume timer instead of pausing playback directly.
        viewPager.setOnTouchListener(this::onViewTouch);

        tabLayout = layout.findViewById(IdRes.tab_indicator);
        tabLayout.setVisibility(indicatorVisible ? VISIBLE : GONE);
        ViewGroup.MarginLayoutParams lp = (MarginLayoutParams) tabLayout.getLayoutParams();
        lp.bottomMargin = (int) indicatorBottomMargin;
        tabLayout.setLayoutParams(lp);
        // Ties the tabs to the pager's adapter; the adapter installed in bindBanners supplies the
        // tabs that initTabs then decorates.
        tabLayout.setupWithViewPager(viewPager);

        container = layout.findViewById(IdRes.layout_container);
    }

    /**
     * Removing any pending resumeRunnable first means only the last touch of a burst sets the
     * resume time. Returning false leaves the event to the ViewPager, so swiping still works.
     */
    private boolean onViewTouch(View view, MotionEvent motionEvent) {
        userTouching = true;
        if (handler != null) {
            handler.removeCallbacks(resumeRunnable);
        }
        // 到达自动播放的间隔时间后，所以没有滑动或者点击操作，理论上就会执行一次节目切换；我们监听到操作后直接取消就行
        lastTouchTime = System.currentTimeMillis();
        // 将与用户操作时间同间隔的事件发布，若4秒内有操作则会被覆盖上一时间，直到用户界面上无操作时才会执行跳转
        if (handler != null) {
            handler.postDelayed(resumeRunnable, autoPlayInterval);
        }
        return false;
    }

    public void setOnBannerChangeListener(OnBannerChangeListener listener) {
        this.bannerChangeListener = listener;
    }

    public void setPossessActivity(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * A null or empty list hides the banner and returns, keeping whatever ads and pages were bound
     * before. Otherwise the list is copied, the tabs are cleared, the pages are rebuilt and the
     * dots are decorated in that order, because initTabs works on the tabs created for the new
     * adapter.
     */
    public void setAdvList(List<MineAdvCardResp.AdvResp> banners) {
        if (banners == null || banners.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        this.advList.clear();
        this.advList.addAll(banners);
        tabLayout.removeAllTabs();
        bindBanners(advList);
        initTabs(tabLayout, adapter);
        TabIndicatorUtil.setTabEndSpacing(context, tabLayout, 5);
    }

    /**
     * Stores the new style and reapplies margins, page spacing, transformer and indicator
     * visibility to the existing views. Only a scale other than 1.0 installs a transformer, so
     * passing 1.0 does not replace one set earlier. The corner radius only affects cards created
     * by a later setAdvList.
     */
    public void applyLayoutStyle(float indicatorBottomMargin,
                                  float itemCornerRadius,
                                  float horizontalMargin,
                                  float pageMargin,
                                  float pageScale,
                                  boolean indicatorVisible) {
        this.indicatorBottomMargin = indicatorBottomMargin;
        this.itemCornerRadius = itemCornerRadius;
        this.horizontalMargin = horizontalMargin;
        this.pageMargin = pageMargin;
        this.pageScale = pageScale;
        this.indicatorVisible = indicatorVisible;

        ViewGroup.MarginLayoutParams lp = (MarginLayoutParams) tabLayout.getLayoutParams();
        lp.bottomMargin = (int) indicatorBottomMargin;
        tabLayout.setLayoutParams(lp);

        ViewGroup.MarginLayoutParams pagerLp = (MarginLayoutParams) viewPager.getLayoutParams();
        pagerLp.leftMargin = (int) horizontalMargin;
        pagerLp.rightMargin = (int) horizontalMargin;
        viewPager.setLayoutParams(pagerLp);

        viewPager.setPageMargin((int) pageMargin);
        if (pageScale != 1.0f) {
            viewPager.setPageTransformer(true, new ScalePageTransformer(pageScale));
        }

        tabLayout.setVisibility(indicatorVisible ? VISIBLE : GONE);
    }

    /**
     * Builds one AdvCard view per ad, each wired to onAdvClick with its own ad, and reports index
     * 1 as selected before any page change.
     */
    private void bindBanners(List<MineAdvCardResp.AdvResp> banners) {
        List<View> items = new ArrayList<>();
        for (int i = 0; i < banners.size(); i++) {
            MineAdvCardResp.AdvResp banner = banners.get(i);
            AdvCard advCard = new AdvCard(context, banner, itemCornerRadius);
            advCard.setListener(resp -> onAdvClick(banner, resp));
            items.add(advCard.createView());
        }

        itemCount = items.size();
        if (bannerChangeListener != null && 1 <= itemCount) {
            bannerChangeListener.onBannerSelected(1, itemCount);
        }

        // A single ad still gets both helper pages; only auto-advance is disabled.
        loopEnabled = itemCount > 1;
        // The helper copies are built without a click listener, so only the real pages route taps
        // to onAdvClick.
        View headView = new AdvCard(context, banners.get(0), itemCornerRadius).createView();

        // 首尾各加一个辅助项：第一页为最末广告，末页为首个广告
        List<View> list = new ArrayList<>();
        // With ads A, B and C, the pages become [C, A, B, C, A] and the adapter count is 5.
        list.add(new AdvCard(context, banners.get(banners.size() - 1), itemCornerRadius).createView());
        list.addAll(items);
        list.add(headView);
        // A fresh adapter is attached before its data is set, so the pager drops the pages of the
        // previous bind.
        adapter = null;
        adapter = new BannerPagerAdapter();
        viewPager.setAdapter(adapter);
        adapter.setData(list);

        // Shows the page stored in currentPosition, which on a first bind is 1, the first real ad.
        viewPager.setCurrentItem(currentPosition);
    }

    /**
     * Does nothing without an activity. In preview mode it shows a hint instead of following the
     * link; a null banner passes an empty link alongside the card's link info.
     */
    private void onAdvClick(MineAdvCardResp.AdvResp banner, CustomHomeLinkInfoResp linkInfo) {
        if (activity != null) {
            if (AppPreferences.isPreviewMode(context)) {
                activity.showPreviewHint();
                return;
            }
            String link = banner == null ? "" : banner.getLink();
            CustomLinkHandler.handleLinkForActivity(activity, linkInfo, link);
        }
    }

    /** TabLayout 指示点 0~n-1：第一页为最末广告，末页为首个广告 */
    private void initTabs(TabLayout tabLayout, PagerAdapter pagerAdapter) {
        // Expects one tab per adapter page, already created by setupWithViewPager, and stops at
        // the first missing one. Helper tabs 0 and count - 1 get no custom dot, and only tab 1
        // starts highlighted.
        int count = pagerAdapter.getCount();
        for (int i = 0; i < count; i++) {
            // A new dot view is made for each tab; the one made at a helper index is left unused.
            View tabView = View.inflate(context, LayoutRes2.item_banner_indicator, null);
            setTabSelected(tabView, false);
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab == null) return;
            if (i == 0 || i == count - 1) {
                tab.setCustomView(null);
            } else {
                tab.setCustomView(tabView);
            }
            if (i == 1) {
                tab.select();
                setTabSelected(tabView, true);
            }
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Helper tabs have no dot, so the dot of the ad they copy is lit instead: with
                // count 5, selecting tab 4 lights tab 1 and selecting tab 0 lights tab 3.
                View selectedView = tab.getCustomView();
                int position = tabLayout.getSelectedTabPosition();
                if (position == count - 1) {
                    TabLayout.Tab firstTab = tabLayout.getTabAt(1);
                    selectedView = firstTab != null ? firstTab.getCustomView() : null;
                } else if (position == 0) {
                    TabLayout.Tab lastTab = tabLayout.getTabAt(count - 2);
                    selectedView = lastTab != null ? lastTab.getCustomView() : null;
                }
                if (selectedView == null) return;
                setTabSelected(selectedView, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Helper tabs return null here and are skipped.
                View view = tab.getCustomView();
                if (view == null) return;
                setTabSelected(view, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Builds a holder on each call, which also reapplies the selector drawable before setting the
     * checked state.
     */
    private void setTabSelected(View view, boolean isSelected) {
        TabIndicatorHolder holder = new TabIndicatorHolder(view);
        holder.radioButton.setChecked(isSelected);
    }

    static class TabIndicatorHolder {
        private final RadioButton radioButton;

        TabIndicatorHolder(View view) {
            radioButton = view.findViewById(IdRes.rb_indicator);
            radioButton.setButtonDrawable(DrawableRes2.selector_banner_indicator);
        }
    }

    /**
     * Posts the first tick one interval ahead; a second call while already playing is ignored.
     */
    public void startAutoPlay() {
        if (autoPlaying) return;
        autoPlaying = true;
        if (handler == null) {
            // Recreates the shared handler if it is missing.
            handler = new Handler();
        }
        handler.postDelayed(autoPlayRunnable, autoPlayInterval);
    }

    /**
     * Removes this instance's pending tick and pending resume, so neither runs after the stop.
     */
    public void stopAutoPlay() {
        if (!autoPlaying) return;
        autoPlaying = false;
        if (handler != null) {
            handler.removeCallbacks(autoPlayRunnable);
            handler.removeCallbacks(resumeRunnable);
        }
    }

    /** 每隔autoPlayInterval毫秒自动翻页，需要判断当前页面是否停留在最后一页，是则自动跳回第一页 */
    private final Runnable autoPlayRunnable = new Runnable() {
        // With itemCount 3, the formula steps 1, 2, 3, 4, then 1. From helper 4 or 0 it yields 1,
        // which is shown without animation and followed at once by the next tick, so the animated
        // move to 2 waits no extra interval.
        @Override
        public void run() {
            if (handler == null) {
                return;
            }
            if (userTouching) {
                return;
            }
            if (!loopEnabled) {
                return;//❗️❗️注意：广告数小于2时不执行轮播
            }
            // 轮播图切换顺序是1, 2, 3,...,n,1,2,3,...n...
            currentPosition = currentPosition % (itemCount + 1) + 1;
            // 跳回第一页时不需要切换效果
            if (currentPosition == 1) {
                viewPager.setCurrentItem(currentPosition, false);
                handler.post(this);
            } else {
                viewPager.setCurrentItem(currentPosition, true);
                handler.postDelayed(this, autoPlayInterval);
            }
        }
    };

    private final Runnable resumeRunnable = new Runnable() {
        // Resumes only when run between one and two seconds' worth past the interval: with the
        // last touch at 10000 ms and the run at 14020 ms, the difference is 20 ms, so userTouching
        // is cleared and a tick is posted at once.
        @Override
        public void run() {
            if (handler == null) return;
            // 处理距离最后一次触摸的时间间隔
            long random = System.currentTimeMillis() - lastTouchTime - autoPlayInterval;
            if (random < 1 * 1000L && random >= 0) {
                userTouching = false;
                // 恢复自动播放
                handler.post(autoPlayRunnable);
            }
        }
    };

    /**
     * Leaves each page unchanged; scaling comes only from the ScalePageTransformer installed when
     * pageScale is not 1.0.
     */
    @Override
    public void transformPage(@NonNull View page, float position) {
    }

    /**
     * currentIndex counts the real ads from 1, and size is their count.
     */
    public interface OnBannerChangeListener {
        void onBannerSelected(int currentIndex, int size);
    }
}
