/*
 * Drives a home screen made of a title bar, two auto-playing image banners, a grid of function
 * entries and a pager of four list tabs, all inside one scroll view wrapped by a load-more layout.
 * onCreate reads the saved city and domain and builds the two repositories. When no city is saved,
 * it either resolves one through the host activity (if location permission is granted) or opens
 * the city picker. onCreateView binds the views and starts the banner and function loads, and
 * load-more gestures go to the tab fragment on screen, which shares this fragment's refresh layout
 * and banner repository. A city picked through the event bus is saved, the repositories are
 * rebuilt and the tabs are reloaded or marked for a later lazy load.
 */
package cn.calsaza.uikit.ui.home;

import net.ApiError;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.calsaza.function.util.Logger;
import cn.calsaza.nativeui.common.event.EventOnForcePageReload;
import cn.calsaza.nativeui.server.resp.FuncResp;
import cn.calsaza.nativeui.server.resp.ImageAdResp;
import cn.calsaza.nativeui.server.resp.SiteCityResp;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.base.BaseHomeFragment;
import cn.calsaza.uikit.common.event.EventOnSelectCity;
import cn.calsaza.uikit.model.Banner;
import cn.calsaza.uikit.model.SiteCity;
import cn.calsaza.uikit.ui.city.CitySelectActivity;
import cn.calsaza.uikit.ui.home.adapter.HomeETuanTabAdapter;
import cn.calsaza.uikit.ui.scan.CaptureActivity;
import cn.calsaza.uikit.ui.widget.ConsecutiveScrollView;
import cn.calsaza.uikit.ui.widget.FuncModuleLayout;
import cn.calsaza.uikit.ui.widget.autoBanner.AutoBannerLayout;
import cn.calsaza.uikit.ui.widget.bar.HomeTitleBar;
import cn.calsaza.uikit.ui.widget.footer.HomeEFooter;
import cn.calsaza.uikit.ui.widget.pager.ConsecutivePager;
import cn.calsaza.uikit.ui.widget.pager.NoTitleFragmentPagerAdapter;

import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import api.HomeApi;
import api.HomeDataRepository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import res.IdRes;
import res.LayoutRes2;
import app.res.dimens.StringRes2;

import app.fragment.lifecycle.FragmentHolder;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import permissions.dispatcher.PermissionUtils;

import config.HostConfig;

import app.common.CityPrefs;

import callback.ResultCallback;

public class HomeEFragment extends BaseHomeFragment {
    /**
     * Used only as the prefix of the domain verification failure log.
     */
    private final String tag = HomeEFragment.class.getSimpleName();

    private SmartRefreshLayout refreshLayout;
    private Context context;
    private HomeApi homeRepository;
    private HomeDataRepository bannerRepository;

    private HomeTitleBar titleBar;
    private AutoBannerLayout topBanner;
    private AutoBannerLayout bottomBanner;
    private FuncModuleLayout funcModule;
    private ConsecutivePager pager;
    /**
     * Chinese city name shown in the title bar and compared in onSelectCity to detect a real city
     * change.
     */
    private String city;
    /**
     * Domain of the current city, checked by bindListeners through verifyDomain.
     */
    private String domain;
    private boolean cityLocked; // true:禁止用户切换城市
    private boolean cityPrompted = false;// 城市选择提示递归锁
    private HomeEFooter footer;
    /**
     * Page index last reported by the pager; it picks which tab receives load-more and which tab
     * reloads after a city change.
     */
    private int currentTabIndex = 0;
    private boolean initialLoad = true;

    /**
     * One holder per tab, in tuanTypes order, so a list index equals a pager page index; the
     * holder's visible flag means the tab still waits for its first lazy load.
     */
    private List<FragmentHolder> tabs = new ArrayList<>();

    /**
     * Only the banners and the function grid are fetched here; the tab lists load through their
     * own fragments.
     */
    private void loadData() {
        loadBannerAds();
        loadFuncModules();
    }

    private void initViews(View view) {
        footer = view.findViewById(IdRes.home_e_footer);

        titleBar = view.findViewById(IdRes.home_title_bar);
        titleBar.setOnClickHomeTitleBarListener(new HomeTitleBar.OnClickHomeTitleBarListener() {
            @Override
            public void onClickSearch() {
                SearchActivity.launch(getActivity());
            }

            @Override
            public void onClickCity() {
                CitySelectActivity.launch(HomeEFragment.this, false);
            }

            @Override
            public void onClickScan() {
                CaptureActivity.launch(HomeEFragment.this);
            }
        });

        // The title bar is drawn under the status bar, so its top padding is set to the status bar
        // height.
        int statusBarHeight = getStatusBarHeight();
        titleBar.setPaddingTop(statusBarHeight);
        // 设置初始城市
        if (!cityLocked && !TextUtils.isEmpty(city))
            titleBar.setCityName(city);

        refreshLayout = view.findViewById(IdRes.refresh_layout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
            }

            // Pull-to-refresh does nothing; a load-more gesture is handed to the tab at
            // currentTabIndex, whose loadMore either requests its next page or finishes the shared
            // layout with no more data.
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                FragmentHolder holder = tabs.get(currentTabIndex);
                if (null != holder && null != holder.getFragment())
                    ((HomeETuanTabFragment) holder.getFragment()).loadMore();
            }
        });

        // 初始化滚动监听
        ConsecutiveScrollView scrollView = view.findViewById(IdRes.scroll_view);
        // The title bar background follows the outer scroll view's vertical offset, not the scroll
        // of any tab list.
        scrollView.setOnVerticalScrollChangeListener((v, scrollY, oldScrollY, scrollState) -> updateTitleAlpha(v, scrollY, oldScrollY, scrollState));

        // 上面的banner
        topBanner = view.findViewById(IdRes.top_banner);
        topBanner.setOnClickBannerListener(this::loadUrl);

        // 下面的banner
        bottomBanner = view.findViewById(IdRes.bottom_banner);
        bottomBanner.setOnClickBannerListener(this::loadUrl);

        // 功能集合
        funcModule = view.findViewById(IdRes.func_module);
        funcModule.setOnClickModuleListener(resp -> onFuncClick(resp));

        pager = view.findViewById(IdRes.tuan_pager);
        // With swiping off, pages change only through the tab grid below; an offscreen limit of 4
        // keeps all four tab fragments alive once created.
        pager.setScrollable(false);
        pager.setOffscreenPageLimit(4);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Runs before the scroll settles, so the idle handler below already sees the new
                // index.
                currentTabIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Work is done only once the page switch has settled.
                if (state != ViewPager.SCROLL_STATE_IDLE) return;
                FragmentHolder holder = tabs.get(currentTabIndex);
                if (null == holder || null == holder.getFragment()) return;
                HomeETuanTabFragment fragment = (HomeETuanTabFragment) holder.getFragment();
                // A tab flagged visible has not loaded yet: the flag is cleared first, so this
                // runs once, and then the fragment builds its views and loads page 1.
                if (holder.isVisible()) {
                    holder.setVisible(false);
                    fragment.lazyLoad(fragment.getView());
                    return;
                }
                // A tab that has already loaded only resyncs the shared footer and layout to its
                // own hasMore, since the previous tab may have left them in a no-more-data state.
                if (fragment.canLoadMore()) {
                    footer.setNoMoreData(false);
                    refreshLayout.setNoMoreData(false);
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }
        });

        NoTitleFragmentPagerAdapter adapter = new NoTitleFragmentPagerAdapter(getChildFragmentManager());
        pager.setAdapter(adapter);
        boolean visible = true;
        tabs.clear();
        // Each fragment gets the banner repository, this fragment as parent for link clicks, and
        // the shared refresh layout before it is wrapped. Type 1 is flagged false because it loads
        // itself in onViewCreated, and types 2 to 4 are flagged true so the idle handler above
        // lazy-loads them.
        for (int index : HomeETuanTabFragment.tuanTypes) {
            HomeETuanTabFragment frag = HomeETuanTabFragment.newInstance(index);
            frag.setRepository(bannerRepository);
            frag.setParentFragment(HomeEFragment.this);
            frag.setRefreshLayout(refreshLayout);
            // 除类型 1 外，其余页签懒加载
            tabs.add(new FragmentHolder(frag, index == 1 ? false : visible));
        }
        adapter.setFragments(tabs);

        RecyclerView tab_list = view.findViewById(IdRes.tab_list);
        // Four columns put the four titles in one row; a title's adapter position is used directly
        // as the pager page index.
        tab_list.setLayoutManager(new GridLayoutManager(context, 4, RecyclerView.VERTICAL, false));
        HomeETuanTabAdapter tabAdapter = new HomeETuanTabAdapter(context);
        tab_list.setAdapter(tabAdapter);

        tabAdapter.setTabTitles(Arrays.asList(
                context.getString(StringRes2.tuan_tab_first_title),
                context.getString(StringRes2.tuan_tab_second_title),
                context.getString(StringRes2.tuan_tab_third_title),
                context.getString(StringRes2.tuan_tab_fourth_title)
        ));
        // Only the position is used; tuanType and link are passed on to onTabRequest but not read
        // there.
        tabAdapter.setOnTabClickListener((position, tuanType, link) -> onTabRequest(position, tuanType, link));
    }

    private void updateTitleAlpha(View view, int scrollY, int oldScrollY, int scrollState) {
        // Beyond 300 px the bar is fully solid. Below that, alpha scales linearly: scrollY 150
        // gives 150*255/300 = 127 with integer division, and scrollY 0 gives a fully transparent
        // bar.
        if (scrollY > 300) titleBar.showSolidBackground();
        else {
            int alpha = Math.min(scrollY, 300) * 255 / 300; // 透明度随滚动变化
            titleBar.setBackgroundColor(Color.argb(alpha, 255, 255, 255));
            titleBar.setBackgroundAlpha(alpha);
        }
    }

    private void onFuncClick(FuncResp resp) {
        // Function entries are opened with an empty second argument.
        openFunc(resp, "");
    }

    private void selectPage(int position) {
        if (null != pager) pager.setCurrentItem(position);
    }

    /**
     * A click on the tab already shown does nothing; otherwise the page switch is posted to the
     * pager 200 ms later.
     */
    private void onTabRequest(int position, int tuanType, String link) {
        if (currentTabIndex == position) return;
        pager.postDelayed(() -> selectPage(position), 200);
    }

    @Override
    protected void refreshData() {
        loadData();
    }

    @Override
    protected void refreshView() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 997 returns a "result" string and an "isBarCode" flag; a missing
            // intent, missing extras or an empty result all end the case with no action.
            case 997:
                if (data == null) break;
                Bundle bundle = data.getExtras();
                if (bundle == null) break;
                String url = data.getStringExtra("result");
                if (TextUtils.isEmpty(url)) break;
                boolean isBarCode = data.getBooleanExtra("isBarCode", false);
                // A barcode value is appended as the code parameter of the shop barcodeSearch
                // request on the configured base URL; any other result is opened only when it
                // contains "http".
                if (isBarCode) {
                    // 条形码 -- 以shop接口的barcodeSearch方法进行查询
                    String barCodeAjaxUrl = HostConfig.getInstance()
                            .getBaseUrl() +
                            "/include/ajax.php?service=shop&action=barcodeSearch&type=redirect&code=" +
                            url;
                    loadUrl(barCodeAjaxUrl);
                } else {
                    // 如果扫码结果是http链接, 就直接跳转链接
                    if (url.contains("http")) loadUrl(url);
                }
                break;
        }
    }

    public static HomeEFragment newInstance() {
        return new HomeEFragment();
    }

    /**
     * 加载顶部和底部图片轮播
     */
    private void loadBannerAds() {
        // The top and bottom banners load independently. Each is shown only when its response has
        // at least one item, and is hidden on a null, empty or failed result.
        bannerRepository.loadTopBanners(new ResultCallback<List<ImageAdResp>, ApiError>() {
            @Override
            public void onSuccess(List<ImageAdResp> topBanners) {
                if (topBanners != null && !topBanners.isEmpty()) {
                    List<Banner> list = new ArrayList<>();
                    for (ImageAdResp resp : topBanners) {
                        // Each ad is mapped into a Banner with its image URL, link, ad-tag flag
                        // and mark position, keeping the response order.
                        list.add(new Banner(
                                resp.getImgUrl(),
                                resp.getLink(),
                                resp.isShowAdvTag(),
                                resp.getAdvMarkPosition()
                        ));
                    }
                    topBanner.setBanners(list, false);
                    if (null != topBanner) topBanner.setVisibility(View.VISIBLE);
                } else if (null != topBanner) topBanner.setVisibility(View.GONE);
            }

            @Override
            public void onFail(ApiError error) {
                if (null != topBanner) topBanner.setVisibility(View.GONE);
            }
        });
        bannerRepository.loadBottomBanners(new ResultCallback<List<ImageAdResp>, ApiError>() {
            @Override
            public void onSuccess(List<ImageAdResp> bottomBanners) {
                if (bottomBanners != null && !bottomBanners.isEmpty()) {
                    List<Banner> list = new ArrayList<>();
                    for (ImageAdResp resp : bottomBanners) {
                        list.add(new Banner(
                                resp.getImgUrl(),
                                resp.getLink(),
                                resp.isShowAdvTag(),
                                resp.getAdvMarkPosition()
                        ));
                    }
                    bottomBanner.setBanners(list, false);
                    if (null != bottomBanner) bottomBanner.setVisibility(View.VISIBLE);
                } else if (null != bottomBanner) bottomBanner.setVisibility(View.GONE);
            }

            @Override
            public void onFail(ApiError error) {
                if (null != bottomBanner) bottomBanner.setVisibility(View.GONE);
            }
        });
    }

    private void loadFuncModules() {
        // A null or empty list hides the function grid; a failure leaves the grid as it was.
        homeRepository.loadFuncs(new ResultCallback<List<FuncResp>, ApiError>() {
            @Override
            public void onSuccess(List<FuncResp> funcResps) {
                if (funcResps != null && !funcResps.isEmpty()) {
                    funcModule.setModules(funcResps, false);
                } else {
                    funcModule.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail(ApiError error) {

            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        // cityLocked, the repositories and the saved city must be set before onCreateView, because
        // initViews reads city and cityLocked and hands bannerRepository to the tabs.
        cityLocked = CityPrefs.isSingleSiteCity(context);
        homeRepository = new HomeApi(context);
        bannerRepository = new HomeDataRepository(context);
        city = CityPrefs.getCityName(context);
        domain = CityPrefs.getDomain(context);
        // With no saved city, a granted location permission lets the activity resolve one through
        // applyCity. Otherwise the picker opens and cityPrompted is set, so bindListeners will not
        // open a second picker.
        if (TextUtils.isEmpty(city) && !cityPrompted) {
            if (PermissionUtils.hasSelfPermissions(context, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                    && null != getActivity()) {
                ((BaseActivity) getActivity()).fetchSiteCity(city -> applyCity(city));
            } else {
                cityPrompted = true;
                CitySelectActivity.launch(this, false);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // initViews runs before refreshData so the load callbacks find the banner and function
        // views bound.
        View view = inflater.inflate(LayoutRes2.fragment_home_e, container, false);
        initViews(view);
        refreshView();
        refreshData();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 停止轮播
        if (topBanner != null) topBanner.stopAutoPlay();
        if (bottomBanner != null) bottomBanner.stopAutoPlay();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageReload(EventOnForcePageReload event) {
        // A forced reload only calls refreshView, which is empty here, so no data is fetched
        // again.
        refreshView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing stops both banners' auto-play through initView, and onResume restarts it through
        // initData.
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        initData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectCity(EventOnSelectCity event) {
        // Events are ignored when the city is locked or when the selection was made in the
        // separate picker mode.
        if (cityLocked) return;

        if (event.isSeparateCitySelect()) return;

        // Clearing the lock lets a later failed domain check prompt for a city again.
        cityPrompted = false;
        SiteCityResp resp = event.getSiteCity();
        if (resp == null) return;

        // Cities are compared by Chinese name; picking the same city again changes nothing.
        if (!city.equals(resp.getChineseName())) {
            city = resp.getChineseName();
            domain = resp.getDomain();
            CityPrefs.saveCityName(context, resp.getChineseName());
            CityPrefs.saveCityId(context, resp.getCityId());
            CityPrefs.saveDomain(context, resp.getDomain());
            // New repository instances are created after the prefs are saved, and the new
            // bannerRepository is given to every tab below.
            homeRepository = new HomeApi(context);
            bannerRepository = new HomeDataRepository(context);
            if (null != titleBar) titleBar.setCityName(resp.getChineseName());
            if (null != refreshLayout) refreshLayout.setNoMoreData(false);
            // 重新加载轮播图和功能模块
            loadData();
            for (int i = 0; i < tabs.size(); i++) {
                FragmentHolder holder = tabs.get(i);
                if (null == holder || null == holder.getFragment()) continue;
                // 非当前页签标记为待加载
                holder.setVisible(i != currentTabIndex);
                HomeETuanTabFragment fragment = (HomeETuanTabFragment) holder.getFragment();
                fragment.setRepository(bannerRepository);
                // The current tab resets to page 1 and reloads now. Each other tab shows its empty
                // placeholder and is flagged, so it rebuilds its views and reloads when the pager
                // next settles on it.
                if (i == currentTabIndex) fragment.onTabSelected();
                else fragment.onTabDeselected();
            }
        }
    }

    @Override
    public void initView() {
        // 停止轮播
        if (null != topBanner) topBanner.stopAutoPlay();
        if (null != bottomBanner) bottomBanner.stopAutoPlay();
    }

    @Override
    public void initData() {
        if (null != topBanner) topBanner.startAutoPlay();
        if (null != bottomBanner) bottomBanner.startAutoPlay();
    }

    @Override
    public void bindListeners() {
        if (cityLocked) return;

        if (null != domain && !TextUtils.isEmpty(domain))
            homeRepository.verifyDomain(domain, new ResultCallback<JsonObject, ApiError>() {
                @Override
                public void onFail(ApiError error) {
                    Logger.i(tag + ", verify current city domain failed, errCode" + ":" + error.getErrCode() + "  errMsg:" + error.getErrMsg());
                }

                @Override
                public void onSuccess(JsonObject jo) {
                    int state = jo.get("state").getAsInt();
                    if (state == 100) return;
                    city = "";
                    domain = "";
                    CityPrefs.saveCityName(context, "");
                    CityPrefs.saveCityId(context, "");
                    CityPrefs.saveDomain(context, "");
                    if (!cityPrompted) {
                        cityPrompted = true;
                        if (null != getActivity()) CitySelectActivity.launch(HomeEFragment.this, false);
                    }
                }
            });
    }

    private void applyCity(SiteCity siteCity) {
        // City and domain are always updated; the title bar is changed only when it already
        // exists, since this callback can arrive before onCreateView.
        city = siteCity.getChineseName();
        domain = siteCity.getDomain();
        if (!cityLocked && !TextUtils.isEmpty(city)) {
            if (null != titleBar) titleBar.setCityName(city);
        }
    }
}
