/*
 * Builds a home screen that stacks a search title bar, a horizontal category strip, a banner
 * carousel, one advert image, a function grid, a flash-sale block and a two-page news pager inside
 * one vertical scroll view with pull-up loading. onCreate reads the city and site state and may
 * start city selection. onCreateView then wires the views, applies site text and fires every
 * loader. Each loader makes an asynchronous server request whose callback shows, hides or fills
 * one section. Load-more requests, tab clicks and pager settle events go to whichever
 * Home6TabFragment sits at currentPage, and city-change events rebuild both clients and reload all
 * sections.
 */
package cn.calsaza.uikit.ui.home;

import net.ApiError;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.function.util.Logger;
import cn.calsaza.nativeui.common.event.EventOnForcePageReload;
import cn.calsaza.nativeui.server.resp.FuncResp;
import cn.calsaza.nativeui.server.resp.HotSearchResp;
import cn.calsaza.nativeui.server.resp.ImageAdResp;
import cn.calsaza.nativeui.server.resp.SiteCityResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.base.BaseHomeFragment;
import cn.calsaza.uikit.common.event.EventOnSelectCity;
import cn.calsaza.uikit.model.Banner;
import cn.calsaza.uikit.model.SiteCity;
import cn.calsaza.uikit.ui.city.CitySelectActivity;
import cn.calsaza.uikit.ui.home.adapter.home6.Home6TypeAdapter;
import cn.calsaza.uikit.ui.widget.ConsecutiveScrollView;
import cn.calsaza.uikit.ui.widget.FuncModuleLayout;
import cn.calsaza.uikit.ui.widget.Home6FlashSaleView;
import cn.calsaza.uikit.ui.widget.Home6NewsTabView;
import cn.calsaza.uikit.ui.widget.Home6StickyNewsTabView;
import cn.calsaza.uikit.ui.widget.ads.AdvTagLayout;
import cn.calsaza.uikit.ui.widget.autoBanner.Home6AutoBannerLayout;
import cn.calsaza.uikit.ui.widget.bar.Home6TitleBar;
import cn.calsaza.uikit.ui.widget.divider.VerticalDividerItemDecoration;
import cn.calsaza.uikit.ui.widget.footer.LoadingTextFooter;
import cn.calsaza.uikit.ui.widget.pager.ConsecutivePager;
import cn.calsaza.uikit.ui.widget.pager.NoTitleFragmentPagerAdapter;

import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import api.HomeApi;
import api.HomeAdClient;

import java.util.ArrayList;
import java.util.List;

import config.HostConfig;

import app.res.dimens.ColorRes2;
import app.res.dimens.DrawableRes2;
import res.IdRes;
import res.LayoutRes2;
import app.res.dimens.StringRes2;

import app.fragment.lifecycle.FragmentHolder;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import permissions.dispatcher.PermissionUtils;

import s2.MorePopup;

import app.common.CityPrefs;
import app.common.DensityUtil;
import app.common.DrawableUtils;
import app.common.LanguagePrefs;
import app.common.PaintFactory;

import callback.ResultCallback;

/**
 * Overrides the BaseHomeFragment hooks refreshData, refreshView, initView, initData and
 * bindListeners; onPause calls initView and onResume calls initData, so those two act as pause and
 * resume steps for the banner and title bar.
 */
public class Home6Fragment extends BaseHomeFragment {
    // 常量定义
    private final String tag = Home6Fragment.class.getSimpleName();
    // 最多显示的功能模块数量
    private static final int MAX_FUNC_MODULE_NUM = 9;

    // 请求接口类
    private HomeApi homeServiceClient;
    /**
     * Both request clients are first built in onCreate and replaced with new instances on a forced
     * page reload and on a city change.
     */
    private HomeAdClient homeAdClient;
    /**
     * The host activity, captured in onCreate; every dp conversion, prefs read and client
     * construction below depends on it.
     */
    private Context context;

    // 主要视图控件
    private SmartRefreshLayout refreshLayout; // 下拉刷新布局
    private ConsecutiveScrollView scrollView; // 滚动视图
    private Home6TitleBar titleBar; // 顶部标题栏
    private ImageView allAdvIcon; // 全部广告图标
    private RecyclerView typeRecyclerView; // 分类列表
    private Home6TypeAdapter typeAdapter; // 分类适配器
    private Home6AutoBannerLayout bannerLayout; // 自动轮播图
    private AdvTagLayout advLayout; // 广告标签布局
    private FuncModuleLayout funcModuleLayout; // 功能模块布局
    private Home6FlashSaleView flashSaleView; // 限时抢购视图
    private Home6NewsTabView newsTabView; // 新闻标签视图
    private Home6NewsTabView localNewsTabView; // 本地新闻标签视图
    private Home6StickyNewsTabView stickyNewsTabView; // 固定新闻标签视图
    private Home6StickyNewsTabView stickyLocalNewsTabView; // 固定本地新闻标签视图
    private ViewGroup tabContainer; // 标签容器
    /**
     * Paging by swipe is turned off in initViews, so pages change only through setCurrentItem
     * calls from the four tab click handlers.
     */
    private ConsecutivePager pager; // 连续滚动页面
    private ViewGroup articleContainer; // 文章容器
    private LoadingTextFooter loadingFooter; // 加载更多底部

    // 内部变量
    private List<FragmentHolder> tabItems = new ArrayList<>(); // 标签页Fragment列表
    private MorePopup morePopup; // 更多功能弹窗
    // 新闻标签文字
    private String newsTabName;
    private String localNewsTabName;
    private String stickyNewsTabName;
    private String stickyLocalNewsTabName;
    // 更多功能名称
    private String moreFuncName;
    // 当前页面索引（0表示新闻列表，1表示本地列表）
    private int currentPage = 0;
    // 城市相关
    private String cityName; // 当前站点城市名称
    private String cityDomain; // 当前城市域名

    /**
     * Read once in onCreate; when true, no city name is shown, city events are ignored and the
     * domain check is skipped.
     */
    private boolean cityLocked; // 是否锁定城市（单城市模式）
    /**
     * Stops the city picker from being launched twice; set when the picker is started from
     * onCreate or the domain check, cleared when a non-separate city event arrives.
     */
    private boolean cityRequested = false; // 判断是否已请求城市
    /**
     * Recomputed on every scroll from the article container's top edge; scrolling past it reveals
     * the sticky tab row.
     */
    private int scrollOffset = 0; // 滚动偏移量

    /**
     * 创建Home6Fragment实例
     * @return Home6Fragment实例
     */
    public static Home6Fragment newInstance() {
        return new Home6Fragment();
    }

    /**
     * 初始化视图和事件监听
     * @param view 父视图
     */
    private void initViews(View view) {
        // 初始化下拉刷新布局
        refreshLayout = findView(view, IdRes.va);
        // Pull-up loading always goes to the page at currentPage, so each page keeps its own
        // paging state.
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            onLoadMore(refreshLayout);
        });


        // 设置滚动视图监听
        scrollView = findView(view, IdRes.N);
        // The listener supplies its arguments in the order (v, scrollY, scrollX, oldScrollY); only
        // scrollY is read in onScrollChanged.
        scrollView.setOnVerticalScrollChangeListener((v, scrollY, scrollX, oldScrollY) -> {
            onScrollChanged(v, scrollY, scrollX, oldScrollY);
        });
        // A new popup is made each time the view is built; showMorePopup anchors it to the title
        // bar.
        morePopup = new MorePopup(context);
        morePopup.attach(this);

        // 初始化标题栏
        titleBar = findView(view, IdRes.zl);
        // 适配状态栏高度
        titleBar.setPaddingRelative(
                titleBar.getPaddingStart(),
                titleBar.getPaddingTop() + getStatusBarHeight(),
                titleBar.getPaddingEnd(),
                titleBar.getPaddingBottom()
        );
        // The city name is set only for multi-city sites with a known name; otherwise the title
        // bar keeps what the layout gives it.
        titleBar.setPossessFragment(this);
        titleBar.setOnClickMoreFuncListener(() -> {
            showMorePopup();
        });

        if (!cityLocked && !TextUtils.isEmpty(cityName)) {
            // 如果当前站点未锁定城市，则可以显示城市
            titleBar.setCityName(cityName);
        }

        // 初始化全部广告图标
        allAdvIcon = findView(view, IdRes.f4);
        allAdvIcon.setOnClickListener(v -> {
            onClickAllAdv(v);
        });

        // 初始化分类列表
        typeRecyclerView = findView(view, IdRes.ra);
        typeRecyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        // Both paints come from the same colour resource, one for the dividers and one for the
        // margins; showLastDivider also draws a divider after the final category.
        VerticalDividerItemDecoration decoration = new VerticalDividerItemDecoration.Builder(context)
                .paint(PaintFactory.createColorResPaint(context, ColorRes2.u, 17))
                .marginPaint(PaintFactory.createColorResPaint(context, ColorRes2.u, 15))
                .showLastDivider(true)
                .build();
        typeRecyclerView.addItemDecoration(decoration);
        typeAdapter = new Home6TypeAdapter(context);
        typeRecyclerView.setAdapter(typeAdapter);
        // Row and column are passed along but only the link is used, and it is loaded as given.
        typeAdapter.setClickListener((row, column, link) -> {
            onTypeItemClick(row, column, link);
        });

        // 初始化自动轮播图
        bannerLayout = findView(view, IdRes.B4);
        bannerLayout.setPossessFragment(this);

        // 初始化广告标签布局
        advLayout = findView(view, IdRes.N3);

        // 设置轮播图和广告图高度
        if (getActivity() != null) {
            // The decor root width is only known after layout, so a one-shot global layout
            // listener sizes the banner and advert. It removes itself first so it runs once.
            final View rootView = getActivity().getWindow().getDecorView().getRootView();
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // Banner height is 30% of the root width minus 24dp. Example: width 1080px at
                    // density 3 gives 24dp = 72px, so (1080 - 72) * 0.30 = 302.4, truncated to
                    // 302px.
                    bannerLayout.getLayoutParams().height = (int) ((rootView.getWidth() - DensityUtil.dpToPx(context, 24)) * 0.30f);

                    // Advert height is 24% of the full root width; for 1080px that is 259.2,
                    // truncated to 259px.
                    advLayout.getLayoutParams().height = (int) (rootView.getWidth() * 0.24f);
                }
            });
        }

        // 初始化功能模块布局
        funcModuleLayout = findView(view, IdRes.X5);
        funcModuleLayout.setOnClickModuleListener((func) -> {
            onFuncClick(func);
        });

        // 初始化限时抢购视图
        flashSaleView = findView(view, IdRes.xl);
        flashSaleView.setPossessFragment(this);

        // 初始化新闻标签
        newsTabView = findView(view, IdRes.tm);
        // The inline news tab starts selected to match currentPage 0; its third argument is -35dp
        // in pixels, while the local tab below uses -43dp.
        newsTabView.setNames(newsTabName, localNewsTabName, DensityUtil.dpToPx(context, -35));
        newsTabView.setSelectStatus(true);
        newsTabView.setOnClickListener(v -> {
            onClickNewsTab(v);
        });

        // 初始化本地新闻标签
        localNewsTabView = findView(view, IdRes.vm);
        // Starts with the sticky name strings; refreshView later replaces both tab names from site
        // config when that config is stored.
        localNewsTabView.setNames(stickyNewsTabName, stickyLocalNewsTabName, DensityUtil.dpToPx(context, -43));
        localNewsTabView.setSelectStatus(false);
        localNewsTabView.setOnClickListener(v -> {
            onClickLocalNewsTab(v);
        });

        // 初始化固定新闻标签
        stickyNewsTabView = findView(view, IdRes.um);
        // The sticky pair mirrors the inline pair; updateTabSelection keeps all four selection
        // states in step.
        stickyNewsTabView.setTabName(newsTabName);
        stickyNewsTabView.setSelectStatus(true);
        stickyNewsTabView.setOnClickListener(v -> {
            onClickStickyNewsTab(v);
        });

        // 初始化固定本地新闻标签
        stickyLocalNewsTabView = findView(view, IdRes.wm);
        stickyLocalNewsTabView.setTabName(stickyNewsTabName);
        stickyLocalNewsTabView.setSelectStatus(false);
        stickyLocalNewsTabView.setOnClickListener(v -> {
            onClickLocalStickyTab(v);
        });

        // 初始化标签容器
        tabContainer = findView(view, IdRes.s7);
        // 初始化连续滚动页面
        pager = findView(view, IdRes.m8);
        pager.setScrollable(false);
        // With only two pages, an offscreen limit of 2 keeps both fragments alive, so switching
        // tabs does not destroy either page.
        pager.setOffscreenPageLimit(2);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Idle follows a setCurrentItem animation; by then onPageSelected has already set
                // currentPage.
                if(state == ViewPager.SCROLL_STATE_IDLE){
                    // 用户滑动完成
                    FragmentHolder fragmentHolder = tabItems.get(currentPage);
                    if (fragmentHolder != null && fragmentHolder.getFragment() != null) {
                        Home6TabFragment fragment = (Home6TabFragment) fragmentHolder.getFragment();
                        // A flagged page is rebuilt through setupView and its flag cleared.
                        // Otherwise the shared footer and refresh layout are returned to that
                        // page's own load-more state, since the other page may have marked them as
                        // having no more data.
                        if (fragmentHolder.isVisible()) {
                            // fragment可见则刷新
                            fragmentHolder.setVisible(false);
                            fragment.setupView(fragment.getView());
                        } else {
                            if (fragment.canLoadMore()) {
                                loadingFooter.setNoMoreData(false); // 显示加载更多item
                                refreshLayout.setNoMoreData(false);
                            } else {
                                // 已无更多数据
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            }
                        }
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
            }
        });

        // The child fragment manager makes the page fragments children of this fragment.
        NoTitleFragmentPagerAdapter pagerAdapter = new NoTitleFragmentPagerAdapter(getChildFragmentManager());
        pager.setAdapter(pagerAdapter);

        // tabItems is a field that outlives view recreation, so it is cleared and currentPage
        // reset each time the view is built.
        tabItems.clear();
        currentPage = 0;
        // 初始化最新新闻列表容器
        Home6TabFragment listFragment = Home6TabFragment.newInstance(true, true);
        listFragment.setHomeFragment(this);
        // Both pages receive the shared refresh layout so each can end refresh and load-more on
        // it.
        listFragment.setRefreshLayout(refreshLayout);
        // Page 0 is not flagged. Page 1 is flagged (true below), so its setupView runs the first
        // time the pager settles on it.
        tabItems.add(new FragmentHolder(listFragment, false));

        // 本地新闻容器
        Home6TabFragment localListFragment = Home6TabFragment.newInstance(false, false);
        localListFragment.setHomeFragment(this);
        localListFragment.setRefreshLayout(refreshLayout);
        tabItems.add(new FragmentHolder(localListFragment, true));

        pagerAdapter.setFragments(tabItems);

        // 文章容器
        articleContainer = findView(view, IdRes.p7);
        // 加载更多底布局
        loadingFooter = findView(view, IdRes.K0);


    }

    /**
     * 上拉加载
     * @param refreshLayout
     */
    private void onLoadMore(RefreshLayout refreshLayout) {
        // Finds the current page's holder and passes the load-more request to its fragment.
        FragmentHolder fragmentHolder = tabItems.get(currentPage);
        if (fragmentHolder == null || fragmentHolder.getFragment() == null) {
            return;
        }
        Home6TabFragment fragment = (Home6TabFragment) fragmentHolder.getFragment();
        fragment.loadMore();
    }

    private void onClickLocalStickyTab(View view) {
        // Each tab handler ignores rapid repeat taps on its view and does nothing if its page is
        // already current.
        if (CommonUtil.isFastDoubleClick(stickyLocalNewsTabView)) {
            return;
        }
        if (currentPage == 1) {
            return;
        }
        // The pattern (false, true, false, true) selects the inline local tab and the sticky local
        // tab and deselects both news tabs.
        updateTabSelection(false, true, false, true);
        pager.setCurrentItem(1);
    }

    private void onScrollChanged(View v, int scrollY, int scrollX, int oldScrollY) {
        // Example: with the article container top at 1200px, scrollY 1199 hides the sticky row and
        // clears the pager adjustment, while scrollY 1201 shows it and sets a 44dp adjustment.
        scrollOffset = articleContainer.getTop();
        boolean show = scrollY > scrollOffset;
        adjustScrollHeight(show);
    }

    private void showMorePopup() {
        // The popup is offset -7dp horizontally and -10dp vertically from the title bar anchor.
        morePopup.show(titleBar, DensityUtil.dpToPx(context, -7), DensityUtil.dpToPx(context, -10));
    }

    private void onClickAllAdv(View v) {
        if (CommonUtil.isFastDoubleClick(allAdvIcon)) {
            return;
        }
        StringBuilder url = new StringBuilder();
        // 广告入口
        url.append(HostConfig.getInstance().getBaseUrl()).append("/").append("allAdv").append(".html");
        loadUrl(url.toString());
    }

    private void onTypeItemClick(int row, int column, String url) {

        loadUrl(url);
    }

    private void onFuncClick(FuncResp func) {
        // The synthetic "more" entry made in loadFuncModules has a null code and moreFuncName as
        // its name, so this test matches it and opens /allNav.html. Every other entry goes to
        // openFunc with an empty second argument.
        if (TextUtils.isEmpty(func.getCode()) && func.getName().equals(moreFuncName)) {
            // 全部功能
            StringBuilder url = new StringBuilder();
            // 功能入口
            url.append(HostConfig.getInstance().getBaseUrl()).append("/").append("allNav").append(".html");
            loadUrl(url.toString());
            return;
        }
        openFunc(func, "");
    }


    private void onClickNewsTab(View v) {
        if (CommonUtil.isFastDoubleClick(newsTabView)) {
            return;
        }

        if (currentPage == 0) {
            return;
        }
        // The pattern (true, false, true, false) selects both news tabs and deselects both local
        // tabs.
        updateTabSelection(true, false, true, false);
        pager.setCurrentItem(0);
    }

    private void onClickLocalNewsTab(View v) {
        if (CommonUtil.isFastDoubleClick(localNewsTabView)) {
            return;
        }

        if (currentPage == 1) {
            return;
        }
        updateTabSelection(false, true, false, true);
        pager.setCurrentItem(1);
    }

    private void onClickStickyNewsTab(View v) {
        if (CommonUtil.isFastDoubleClick(stickyNewsTabView)) {
            return;
        }
        if (currentPage == 0) {
            return;
        }
        updateTabSelection(true, false, true, false);
        pager.setCurrentItem(0);

    }

    // 获取的城市
    private void onCitySelected(SiteCity city) {
        // Updates only the fields and the title bar; unlike onSelectCity, nothing is saved to
        // prefs and no data is reloaded.
        cityName = city.getChineseName();
        cityDomain = city.getDomain();
        if (!cityLocked && !TextUtils.isEmpty(cityName)) {
            // 如果当前站点未锁定城市，则可以显示城市
            if (titleBar != null) {
                titleBar.setCityName(cityName);
            }
        }
    }


    private void loadBanners() {
        // The banner and advert requests are separate, and each callback checks its own view
        // before touching it. An empty or failed banner result hides the carousel.
        homeAdClient.getBanners(new ResultCallback<List<ImageAdResp>, ApiError>() {
            @Override
            public void onFail(ApiError error) {
                if (bannerLayout != null){
                    bannerLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSuccess(List<ImageAdResp> resp) {
                if (bannerLayout == null) {
                    return;
                }

                if (resp == null || resp.isEmpty()) {
                    bannerLayout.setVisibility(View.GONE);
                    return;
                }

                bannerLayout.setVisibility(View.VISIBLE);

                List<Banner> banners = new ArrayList<>();
                // Each ad becomes a Banner with its image, link, tag flag and mark position, in
                // the server's order.
                for (ImageAdResp ad : resp) {
                    banners.add(new Banner(ad.getImgUrl(), ad.getLink(), ad.isShowAdvTag(), ad.getAdvMarkPosition()));
                }
                bannerLayout.setBanners(banners);
            }
        });

        homeAdClient.getAdvImage(new ResultCallback<ImageAdResp, ApiError>() {
            @Override
            public void onFail(ApiError error) {
                if(advLayout != null){
                    advLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSuccess(ImageAdResp resp) {
                if (advLayout == null) {
                    return;
                }
                // A null advert hides the layout. Each success replaces the click listener, so a
                // tap opens the latest advert's link.
                if (resp == null) {
                    advLayout.setVisibility(View.GONE);
                } else {
                    advLayout.setVisibility(View.VISIBLE);
                    advLayout.setAdvImage(ImageView.ScaleType.FIT_CENTER, resp.getImgUrl(), resp.isShowAdvTag(), resp.getAdvMarkPosition());
                    advLayout.setOnClickListener((v) -> {
                        onAdClick(resp, v);
                    });
                }
            }

            private void onAdClick(ImageAdResp resp, View v) {
                if (CommonUtil.isFastDoubleClick(advLayout)) {
                    return;
                }
                loadUrl(resp.getLink());
            }
        });
    }

    private void startFlashSale() {
        // 启动限时抢购
        if (flashSaleView != null) {
            // Starting is skipped when the view does not exist; the sale's data is bound
            // separately in loadShopFlash.
            flashSaleView.start();
        }
    }

    private void loadHotSearch() {
        homeAdClient.getHotSearch(new ResultCallback<List<HotSearchResp>, ApiError>() {
            @Override
            public void onSuccess(List<HotSearchResp> resp) {
                if (titleBar != null) {
                    titleBar.setHotSearch(getActivity(), resp);
                }
            }

            @Override
            public void onFail(ApiError error) {
                if (titleBar != null) {
                    // On failure null is passed, so the title bar is always told the hot-search
                    // result, even when there is none.
                    titleBar.setHotSearch(getActivity(), null);
                }
            }
        });
    }

    /**
     * 功能模块
     */
    private void loadFuncModules() {
        homeServiceClient.getFuncList(new ResultCallback<List<FuncResp>, ApiError>() {
            @Override
            public void onSuccess(List<FuncResp> resp) {
                if (resp == null || resp.isEmpty()) {
                    // 隐藏功能模块
                    if (funcModuleLayout != null) {
                        funcModuleLayout.setVisibility(View.GONE);
                    }
                    return;
                }

                // Scans every code: "shop" shows the flash-sale block and starts its fetch, and
                // "article" shows the news container and pager. Either section is hidden when its
                // code is absent. Null entries are skipped here but still passed to the grid.
                boolean shopVisible = false;
                boolean homeTabVisible = false;
                for (FuncResp func : resp) {
                    if (func == null) {
                        continue;
                    }
                    if ("shop".equals(func.getCode())) {
                        shopVisible = true;
                        loadShopFlash(func);
                    }
                    if ("huodong".equals(func.getCode())) {

                    }
                    if ("article".equals(func.getCode())) {
                        homeTabVisible = true;
                    }
                }
                flashSaleView.setVisibility(shopVisible ? View.VISIBLE : View.GONE);

                articleContainer.setVisibility(homeTabVisible ? View.VISIBLE : View.GONE);
                pager.setVisibility(homeTabVisible ? View.VISIBLE : View.GONE);


                if (funcModuleLayout == null) {
                    return;
                }
                funcModuleLayout.setVisibility(View.VISIBLE);
                // Example: 12 entries give the first 9 plus a "more" entry, 10 in all; exactly 9
                // entries are shown as they are, with no "more" entry.
                if (resp.isEmpty() || resp.size() <= MAX_FUNC_MODULE_NUM) {
                    // 如果资源（功能模块）为一页或者为空，则直接填入提供的功能模块
                    funcModuleLayout.setFuncs(resp);
                } else {
                    // 最多显示 MAX_FUNC_MODULE_NUM 个模块，如果资源（功能模块）多于 MAX_FUNC_MODULE_NUM 项，则填入前 MAX_FUNC_MODULE_NUM（9） 项，再加一项 全部
                    List<FuncResp> funcList = new ArrayList<>();
                    // The subList view is copied into a new list before the extra entry is
                    // appended.
                    funcList.addAll(resp.subList(0, MAX_FUNC_MODULE_NUM));
                    funcList.add(new FuncResp(moreFuncName,
                            DrawableUtils.getDrawable(context, DrawableRes2.y2), null));
                    funcModuleLayout.setFuncs(funcList);
                }
            }

            @Override
            public void onFail(ApiError error) {
                if (funcModuleLayout != null) {
                    funcModuleLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 更新tab小按钮状态
     * @param select1
     * @param select2
     * @param select3
     * @param select4
     */
    private void updateTabSelection(boolean select1, boolean select2, boolean select3, boolean select4) {
        // The arguments, in order, select the inline news, inline local, sticky news and sticky
        // local tabs.
        newsTabView.setSelectStatus(select1);
        localNewsTabView.setSelectStatus(select2);
        stickyNewsTabView.setSelectStatus(select3);
        stickyLocalNewsTabView.setSelectStatus(select4);
    }

    private void loadTypeList() {
        homeAdClient.getTypeList(new ResultCallback<List<ImageAdResp>, ApiError>() {
            @Override
            public void onSuccess(List<ImageAdResp> resp) {
                // An empty or failed result keeps whatever categories the adapter already holds.
                if (resp == null || resp.isEmpty()) {
                    return;
                }
                // 更新类型数据
                typeAdapter.setItems(resp);
            }

            @Override
            public void onFail(ApiError error) {

            }
        });
    }

    private void loadShopFlash(FuncResp shop) {
        // On success the returned end-time string is bound with the shop entry; on failure null is
        // bound instead.
        homeServiceClient.getFlashSale("shop", new ResultCallback<String, ApiError>() {
            @Override
            public void onSuccess(String flashSaleEndTime) {
                flashSaleView.bind(shop, flashSaleEndTime);
            }

            @Override
            public void onFail(ApiError error) {
                flashSaleView.bind(shop, null);
            }
        });
    }

    /**
     * 调整滚动高度
     * @param advanced
     */
    private void adjustScrollHeight(boolean advanced) {
        if (tabContainer != null) {
            // 标签容器显示/隐藏
            tabContainer.setVisibility(advanced ? View.VISIBLE : View.GONE);
        }

        if (pager != null) {
            // 调整页面高度
            pager.setAdjustHeight(advanced ? DensityUtil.dpToPx(context, 44) : 0);
        }
    }

    @Override
    protected void refreshData() {
        // Data refresh reloads every section; nothing is cached between calls.
        loadAll();
    }

    private void placeholder() {

    }

    /**
     * 加载所有模块
     */
    private void loadAll() {
        // Requests start in this order, but their callbacks arrive in any order. startFlashSale
        // acts at once on the view, while flash-sale data arrives only after the function list
        // reports a "shop" entry.
        loadHotSearch();
        loadTypeList();
        loadFuncModules();
        loadBanners();
        startFlashSale();
        placeholder();
    }

    @Override
    protected void refreshView() {
        TextSiteConfigResp textSiteConfig = LanguagePrefs.getSiteConfig(context);
        // Without stored site config, this returns early and keeps the tab names read from string
        // resources in onCreate.
        if (textSiteConfig == null) {
            return;
        }
        // 更新推荐文本
        typeAdapter.setRecommendText(textSiteConfig);
        // 更新新闻tab文字
        newsTabView.setNames(textSiteConfig.getTextOkNews(), textSiteConfig.getTextOkNewsDesc(), DensityUtil.dpToPx(context, -35));
        localNewsTabView.setNames(textSiteConfig.getTextLocalNews(), textSiteConfig.getTextLocalNewsDesc(), DensityUtil.dpToPx(context, -43));

        stickyNewsTabView.setTabName(textSiteConfig.getTextOkNews());
        stickyLocalNewsTabView.setTabName(textSiteConfig.getTextLocalNews());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 处理扫描结果
        if (requestCode == 997 && data != null) {
            if (data.getExtras() == null) {
                return;
            }
            String uri = data.getStringExtra("result");
            if (TextUtils.isEmpty(uri)) {
                return;
            }
            // A barcode result is appended to the shop barcode-search query on the base URL. Any
            // other result is opened only if it contains "http" somewhere in the string.
            if (data.getBooleanExtra("isBarCode", false)) {
                // 条形码扫描处理
                StringBuilder urlBuilder = new StringBuilder();
                urlBuilder.append(HostConfig.getInstance().getBaseUrl())
                        .append("/include/ajax.php?service=shop&action=barcodeSearch&type=redirect&code=")
                        .append(uri);
                loadUrl(urlBuilder.toString());
            } else {
                // 二维码扫描处理
                if (uri.contains("http")) {
                    loadUrl(uri);
                }
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getActivity();

        // This must be read before the city fields, because it controls whether the city is shown
        // and checked.
        cityLocked = CityPrefs.isSingleSiteCity(context);

        homeServiceClient = new HomeApi(context);
        homeAdClient = new HomeAdClient(context);

        newsTabName = getString(StringRes2.P1);
        localNewsTabName = getString(StringRes2.Q1);
        stickyNewsTabName = getString(StringRes2.h1);
        stickyLocalNewsTabName = getString(StringRes2.i1);
        moreFuncName = context.getString(StringRes2.u1);

        cityName = CityPrefs.getCityName(context);
        cityDomain = CityPrefs.getDomain(context);

        // With no saved city and no picker already requested: if both location permissions are
        // granted and an activity exists, the activity resolves the city and onCitySelected
        // applies it. Otherwise the picker is started and marked as requested.
        if (TextUtils.isEmpty(cityName) && !cityRequested) {
            if (PermissionUtils.hasSelfPermissions(context,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION)
                    && getActivity() != null) {
                ((BaseActivity)getActivity()).fetchSiteCity((siteCity) -> {
                    onCitySelected(siteCity);
                });
            } else {
                // 如果没定位权限，则请求城市选择
                cityRequested = true;
                CitySelectActivity.start(this, false);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // initViews must run before refreshView, which writes to the tab views and adapter;
        // refreshData then starts every request.
        View view = inflater.inflate(LayoutRes2.C0, container, false);
        initViews(view);
        refreshView();
        refreshData();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops banner autoplay when the fragment is destroyed.
        if (bannerLayout != null) {
            bannerLayout.stopAutoPlay();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageReload(EventOnForcePageReload event) {
        refreshView();
        homeServiceClient = new HomeApi(context);
        homeAdClient = new HomeAdClient(context);
        loadAll();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing stops banner autoplay, pauses the title bar and pauses the flash-sale view;
        // onResume reverses all three.
        initView();
        if (flashSaleView != null) {
            flashSaleView.setPagePause(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        initData();
        if (flashSaleView != null) {
            flashSaleView.setPagePause(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectCity(EventOnSelectCity event) {
        if (cityLocked) {
            return;
        }

        // Separate city selections are ignored. Any other event re-enables the picker flag before
        // the null and same-city checks, even if no change follows.
        if (event.isSeparateCitySelect()) {
            return;
        }
        cityRequested = false;
        SiteCityResp selectCity = event.getSiteCity();
        if (selectCity == null) {
            return;
        }
        if (cityName.equals(selectCity.getChineseName())) {
            // 同一城市无需变更信息
            return;
        }
        cityName = selectCity.getChineseName();
        cityDomain = selectCity.getDomain();

        // 保存城市信息
        CityPrefs.saveCityName(context, selectCity.getChineseName());
        CityPrefs.saveCityId(context, selectCity.getCityId());
        CityPrefs.saveDomain(context, selectCity.getDomain());

        homeServiceClient = new HomeApi(context);
        homeAdClient = new HomeAdClient(context);

        if (titleBar != null) {
            titleBar.setCityName(selectCity.getChineseName());
        }
        if (refreshLayout != null) {
            refreshLayout.setNoMoreData(false);
        }
        // The view scrolls to the top before reloading, so the sticky row hides on the next scroll
        // callback.
        scrollView.scrollTo(0, 0);
        loadAll();

        for (int i = 0; i < tabItems.size(); i++) {
            FragmentHolder fragmentHolder = tabItems.get(i);
            if (fragmentHolder == null || fragmentHolder.getFragment() == null) {
                continue;
            }
            // The current page is refreshed through onSelected at once; the other page is flagged
            // so its setupView runs when the pager next settles on it. Example: with currentPage
            // 1, holder 0 is flagged and gets onUnselected, while holder 1 is cleared and gets
            // onSelected.
            fragmentHolder.setVisible(i != currentPage);
            Home6TabFragment fragment = (Home6TabFragment) fragmentHolder.getFragment();
            if (i == currentPage) {
                fragment.onSelected();
            } else {
                fragment.onUnselected();
            }
        }

    }

    @Override
    public void initView() {
        // Called from onPause to stop banner autoplay and pause the title bar.
        if (bannerLayout != null) {
            // 停止自动轮播
            bannerLayout.stopAutoPlay();
        }
        if (titleBar != null) {
            titleBar.pause();
        }
    }

    @Override
    public void initData() {
        // Called from onResume to restart banner autoplay and resume the title bar.
        if (bannerLayout != null) {
            // 重新启动轮播
            bannerLayout.startAutoPlay();
        }
        if (titleBar != null) {
            titleBar.resume();
        }
    }

    @Override
    public void bindListeners() {
        if (cityLocked) {
            // 单一城市模式无需验证城市Domain信息
            return;
        }

        // 验证当前保存的城市信息是否有效
        if (cityDomain == null || TextUtils.isEmpty(cityDomain)) {
            return;
        }

        homeServiceClient.verifyCityDomain(cityDomain, new ResultCallback<JsonObject, ApiError>() {
            @Override
            public void onSuccess(JsonObject resp) {
                // Only a state of 100 keeps the current city. Any other state clears the name and
                // domain in memory and in prefs, then starts the picker unless one has already
                // been requested.
                if (resp.get("state").getAsInt() == 100) {
                    // 当前 Domain 城市正常
                    return;
                }
                // 当前 Domain 城市错误，需要重新请求城市
                cityName = "";
                cityDomain = "";

                CityPrefs.saveCityName(context, cityName);
                CityPrefs.saveCityId(context, "");
                CityPrefs.saveDomain(context, cityDomain);

                if (!cityRequested) {
                    cityRequested = true;
                    if (getActivity() != null) {
                        CitySelectActivity.start(Home6Fragment.this, false);
                    }
                }
            }

            @Override
            public void onFail(ApiError error) {
                // A failed check is only logged, and the saved city stays as it is.
                Logger.i(tag + ", verify current city domain failed, errCode:" + error.getErrCode() + "  errMsg:" + error.getErrMsg());
            }
        });
    }
}
