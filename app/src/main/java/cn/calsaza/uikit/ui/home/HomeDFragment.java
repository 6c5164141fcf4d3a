/*
 * Builds a home screen that shows hot-search keywords, a banner carousel, function shortcuts, an
 * ad image, nearby take-out shops and a paged group-buy ranking, each filled by its own
 * HomeDataApi request. onCreate reads the stored city and location, and if no city is stored it
 * either asks BaseActivity to locate one or opens CitySelectActivity. onCreateView binds the views
 * and then starts all requests. Sections whose request fails or returns an empty list are hidden.
 * Choosing a new city through EventOnSelectCity stores it in CityPrefs, rebuilds both API objects
 * and reloads everything, and bindListeners checks the stored city domain with the server and
 * clears it when the server rejects it.
 */
package cn.calsaza.uikit.ui.home;

import net.ApiError;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.util.Logger;
import cn.calsaza.nativeui.common.event.EventOnForcePageReload;
import cn.calsaza.nativeui.server.resp.FuncResp;
import cn.calsaza.nativeui.server.resp.HotSearchResp;
import cn.calsaza.nativeui.server.resp.ImageAdResp;
import cn.calsaza.nativeui.server.resp.PageInfoResp;
import cn.calsaza.nativeui.server.resp.PageRankTuanInfoResp;
import cn.calsaza.nativeui.server.resp.SiteCityResp;
import cn.calsaza.nativeui.server.resp.TakeOutBusinessResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.base.BaseHomeFragment;
import cn.calsaza.uikit.common.event.EventOnSelectCity;
import cn.calsaza.uikit.model.Banner;
import cn.calsaza.uikit.model.SiteCity;
import cn.calsaza.uikit.ui.city.CitySelectActivity;
import cn.calsaza.uikit.ui.home.adapter.HomeDSearchKeywordsAdapter;
import cn.calsaza.uikit.ui.widget.FuncModuleLayout;
import cn.calsaza.uikit.ui.widget.HomeDNearbyRestaurantLayout;
import cn.calsaza.uikit.ui.widget.HomeDRankTuanLayout;
import cn.calsaza.uikit.ui.widget.ads.AdvTagLayout;
import cn.calsaza.uikit.ui.widget.autoBanner.HomeDAutoBannerLayout;
import cn.calsaza.uikit.ui.widget.divider.VerticalDividerItemDecoration;
import cn.calsaza.uikit.ui.widget.search.HomeDSearchView;

import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import api.HomeApi;
import api.HomeDataApi;

import java.util.ArrayList;
import java.util.List;

import app.res.dimens.ColorRes2;
import res.IdRes;
import res.LayoutRes2;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import permissions.dispatcher.PermissionUtils;

import app.common.LocationPrefs;
import app.common.LanguagePrefs;
import app.common.PaintFactory;
import app.common.CityPrefs;
import app.common.DensityUtil;

import config.HostConfig;

import callback.ResultCallback;

public class HomeDFragment extends BaseHomeFragment {
    private final String logTag = HomeDFragment.class.getSimpleName();

    private Context context;
    private HomeApi cityVerifier;

    private HomeDataApi homeData;

    private TextView cityNameView;

    private SmartRefreshLayout refreshLayout;
    private HomeDSearchView searchView;
    private RecyclerView hotSearchRecyclerView;
    private HomeDSearchKeywordsAdapter keywordsAdapter;
    private HomeDAutoBannerLayout bannerLayout;
    private FuncModuleLayout funcModuleLayout;
    private AdvTagLayout advTagLayout;
    private HomeDNearbyRestaurantLayout nearbyRestaurantLayout;
    private HomeDRankTuanLayout rankTuanLayout;

    private String accountId, deviceId, cityName, cityDomain;

    /**
     * True when CityPrefs reports a single-site city; the city label is then not clickable and
     * city events and domain checks are skipped.
     */
    private boolean separateCitySelect;
    // 避免城市数据未获取成功时重复请求城市选择界面
    private boolean cityPickerShown = false;

    /**
     * Starts the four independent requests; the take-out and group-buy requests are not started
     * here but only from the function-list callback, once its codes are known.
     */
    private void loadAllData() {
        loadHotSearch();
        loadBanners();
        loadFuncModules();
        loadAdvTag();
    }

    /**
     * Ends the load-more spinner as failed and still calls setData with a null list, passing true
     * only when the current page is 1.
     */
    private void onRankTuanFail() {
        refreshLayout.finishLoadMore(false);

        if (rankTuanLayout.getCurrentPage() == 1) {
            rankTuanLayout.setData(true, null);
        } else {
            rankTuanLayout.setData(false, null);
        }
    }

    /**
     * A null response returns early, so the load-more spinner is left running.
     */
    private void handleRankTuanResponse(PageRankTuanInfoResp resp) {
        if (resp == null) {
            return;
        }
        final PageInfoResp pageInfo = resp.getPageInfo();
        // Uses the page number the server reports and keeps the local one when no page info is
        // present; with no page info loadMore becomes false, so the list is treated as finished.
        rankTuanLayout.setCurrentPage(pageInfo == null ? rankTuanLayout.getCurrentPage() : pageInfo.getCurrentPage());
        // For example, page 2 of 5 gives loadMore true, while page 5 of 5 gives false.
        rankTuanLayout.setLoadMore(pageInfo != null && (rankTuanLayout.getCurrentPage() < pageInfo.getTotalPage()));

        if (rankTuanLayout.getCurrentPage() == 1) {
            rankTuanLayout.setData(true, resp.getRankTuanList());
        } else {
            rankTuanLayout.setData(false, resp.getRankTuanList());
        }

        // The page is advanced only after the data is set, so the counter always points at the
        // next page to request: after page 2 of 5 it becomes 3, while after page 5 of 5 it stays 5
        // and no more data is flagged.
        if (rankTuanLayout.isLoadMore()) {
            rankTuanLayout.setCurrentPage(rankTuanLayout.getCurrentPage() + 1);
            refreshLayout.finishLoadMore(true);
        } else {
            refreshLayout.finishLoadMoreWithNoMoreData();
        }
    }

    private void initViews(View v) {
        cityNameView = v.findViewById(IdRes.tv_city);
        if (!TextUtils.isEmpty(cityName)) {
            cityNameView.setText(cityName);
        }
        // The label opens the city picker only when city selection is not separate.
        if (!separateCitySelect) {
            cityNameView.setOnClickListener(this::openCitySelect);
        }
        refreshLayout = v.findViewById(IdRes.refresh_layout);
        // Pull-to-refresh does nothing here; only load-more pages the group-buy list, and only
        // while the previous response reported more pages.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                if (rankTuanLayout.isLoadMore()) {
                    loadRankTuan();
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
            }
        });
        searchView = v.findViewById(IdRes.search_view);
        searchView.setOnClickListener(this::openSearch);

        hotSearchRecyclerView = v.findViewById(IdRes.rv_hot_search);
        hotSearchRecyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        // Draws a 12-unit divider between the horizontal keyword items, also after the last one.
        VerticalDividerItemDecoration divider = new VerticalDividerItemDecoration.Builder(context)
                .paint(PaintFactory.createColorResPaint(context, ColorRes2.divider, 12.0f))
                .marginPaint(PaintFactory.createColorResPaint(context, ColorRes2.divider, 12.0f))
                .showLastDivider(true)
                .build();
        hotSearchRecyclerView.addItemDecoration(divider);
        keywordsAdapter = new HomeDSearchKeywordsAdapter(context);
        hotSearchRecyclerView.setAdapter(keywordsAdapter);
        keywordsAdapter.setOnClickKeywordListener(this::onKeywordClick);

        bannerLayout = v.findViewById(IdRes.banner_layout);
        bannerLayout.setOnClickBannerListener(this::loadUrl);
        // Sizes the banner from the screen width when it is known: with a width of 1080 px and a
        // density of 3, (1080 − 72) × 0.33 = 332.64, truncated to 332 px.
        if (BaseActivity.screenWidth > 0) {
            ViewGroup.LayoutParams bannerLayoutParams = bannerLayout.getLayoutParams();
            bannerLayoutParams.height = (int) ((BaseActivity.screenWidth - DensityUtil.dp2px(context, 24.0F)) * 0.33);
            bannerLayout.setLayoutParams(bannerLayoutParams);
        }

        funcModuleLayout = v.findViewById(IdRes.func_module_layout);
        funcModuleLayout.setOnClickModuleListener(this::onFuncClick);

        advTagLayout = v.findViewById(IdRes.adv_tag_layout);
        // Same sizing for the ad image: (1080 − 75) × 0.229 = 230.145, truncated to 230 px, at
        // density 3.
        if (BaseActivity.screenWidth > 0) {
            ViewGroup.LayoutParams advTagLayoutParams = advTagLayout.getLayoutParams();
            advTagLayoutParams.height = (int) ((BaseActivity.screenWidth - DensityUtil.dp2px(context, 25.0F)) * 0.229);
            advTagLayout.setLayoutParams(advTagLayoutParams);
        }

        nearbyRestaurantLayout = v.findViewById(IdRes.nearby_restaurant_layout);
        nearbyRestaurantLayout.setOnClickRestaurantListener(this::loadUrl);

        rankTuanLayout = v.findViewById(IdRes.rank_tuan_layout);
        rankTuanLayout.setOnClickTakeOutBusinessListener(url -> this.loadUrl(url));
    }

    private void openCitySelect(View v) {
        CitySelectActivity.start(this, false);
    }

    private void openSearch(View v) {
        SearchActivity.launch(getActivity());
    }

    private void onKeywordClick(int position, int itemType, String url) {
        loadUrl(url);
    }

    private void onFuncClick(FuncResp func) {
        openFunc(func, "");
    }

    /**
     * Callback from BaseActivity.fetchSiteCity; it updates only the fields and the label, not
     * CityPrefs, and the label is skipped when the view is not yet created.
     */
    private void onCityLocated(SiteCity city) {
        cityName = city.getChineseName();
        cityDomain = city.getDomain();
        if (!TextUtils.isEmpty(cityName) && cityNameView != null) {
            cityNameView.setText(cityName);
        }
    }

    /**
     * Requests whatever page rankTuanLayout currently holds, which is 1 after reset or the next
     * page after a successful load.
     */
    private void loadRankTuan() {
        homeData.getRankTuanList(rankTuanLayout.getCurrentPage(), new ResultCallback<PageRankTuanInfoResp, ApiError>() {
            @Override
            public void onFail(ApiError error) {
                onRankTuanFail();
            }

            @Override
            public void onSuccess(PageRankTuanInfoResp result) {
                handleRankTuanResponse(result);
            }
        });
    }

    public static HomeDFragment newInstance() {
        return new HomeDFragment();
    }

    private void loadBanners() {
        homeData.getBannerList(new ResultCallback<List<ImageAdResp>, ApiError>() {
            @Override
            public void onFail(ApiError error) {
                bannerLayout.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(List<ImageAdResp> result) {
                if (result == null || result.isEmpty()) {
                    bannerLayout.setVisibility(View.GONE);
                    return;
                }
                List<Banner> banners = new ArrayList<>();
                for (ImageAdResp ad : result) {
                    // Copies each response into a Banner with its image, link and ad-mark
                    // settings, keeping the server order.
                    banners.add(new Banner(ad.getImgUrl(), ad.getLink(), ad.isShowAdvTag(), ad.getAdvMarkPosition()));
                }
                bannerLayout.setBanners(banners);
                bannerLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    private void loadFuncModules() {
        homeData.getFuncList(new ResultCallback<List<FuncResp>, ApiError>() {
            @Override
            public void onFail(ApiError error) {
                funcModuleLayout.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(List<FuncResp> result) {
                // A failed or empty list hides only the module grid; the take-out and group-buy
                // sections keep whatever visibility they had.
                if (result == null || result.isEmpty()) {
                    funcModuleLayout.setVisibility(View.GONE);
                    return;
                }
                funcModuleLayout.setModules(result);
                funcModuleLayout.setVisibility(View.VISIBLE);

                // Both dependent sections are hidden first and shown again only if a matching
                // function code appears, so a server list without "waimai" or "tuan" removes them.
                nearbyRestaurantLayout.setVisibility(View.GONE);
                rankTuanLayout.setVisibility(View.GONE);
                // Each matching entry triggers its own load, so a code listed twice starts two
                // requests.
                for (FuncResp func : result) {
                    if ("waimai".equals(func.getCode())) {
                        nearbyRestaurantLayout.setVisibility(View.VISIBLE);
                        loadTakeOutBusinesses();
                    }
                    if ("tuan".equals(func.getCode())) {
                        rankTuanLayout.setVisibility(View.VISIBLE);
                        resetRankTuan();
                    }
                }
            }
        });
    }

    private void loadHotSearch() {
        homeData.getHotSearchList(new ResultCallback<List<HotSearchResp>, ApiError>() {
            @Override
            public void onFail(ApiError error) {
                hotSearchRecyclerView.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(List<HotSearchResp> result) {
                if (result == null || result.isEmpty()) {
                    hotSearchRecyclerView.setVisibility(View.GONE);
                    return;
                }
                keywordsAdapter.setData(result);
                hotSearchRecyclerView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Sends the stored deviceId and accountId values; on failure the list is set to null and the
     * layout refreshed, rather than hidden.
     */
    private void loadTakeOutBusinesses() {
        homeData.getNearbyTakeOutBusinesses(deviceId, accountId, new ResultCallback<List<TakeOutBusinessResp>, ApiError>() {
            @Override
            public void onFail(ApiError error) {
                nearbyRestaurantLayout.setData(null);
                nearbyRestaurantLayout.refresh();
            }

            @Override
            public void onSuccess(List<TakeOutBusinessResp> result) {
                nearbyRestaurantLayout.setData(result);
                nearbyRestaurantLayout.refresh();
            }
        });
    }

    /**
     * Clears the no-more-data flag and the paging state before loading, so the list starts again
     * from its first page.
     */
    private void resetRankTuan() {
        if (refreshLayout != null) {
            refreshLayout.setNoMoreData(false);
        }
        if (rankTuanLayout != null) {
            rankTuanLayout.reset();
        }
        loadRankTuan();
    }

    private void loadAdvTag() {
        homeData.getAdvTagAd(new ResultCallback<ImageAdResp, ApiError>() {
            @Override
            public void onFail(ApiError error) {
                advTagLayout.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(ImageAdResp result) {
                // Shows the image with a fixed value of 40 and the server's ad-mark settings.
                advTagLayout.showImage(result.getImgUrl(), 40f, result.isShowAdvTag(), result.getAdvMarkPosition());
                advTagLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void refreshData() {
        loadAllData();
    }

    @Override
    protected void refreshView() {
        // Text comes from the site config stored in LanguagePrefs; with none stored, the current
        // texts stay unchanged.
        TextSiteConfigResp config = LanguagePrefs.getSiteConfig(context);
        if (config == null) {
            return;
        }
        searchView.setHint(config.getTextHomeDSearchHint());
        nearbyRestaurantLayout.applyTextConfig(config);
        rankTuanLayout.applyTextConfig(config);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 997 is handled; it expects a "result" string and an optional
        // "isBarCode" flag in the returned intent.
        switch (requestCode) {
            case 997:
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle == null) {
                        return;
                    }
                    String result = data.getStringExtra("result");
                    if (TextUtils.isEmpty(result)){
                        return;
                    }

                    boolean isBarCode = data.getBooleanExtra("isBarCode", false);
                    if (isBarCode){
                        // A barcode is not opened directly but percent-encoded with Uri.encode and
                        // sent to the host's barcode search service as a redirect URL.
                        loadUrl(HostConfig.getInstance().getHost() + "/include/ajax.php?service=shop&action=barcodeSearch&type=redirect&code=" + Uri.encode(result));
                    } else if (result.contains("http")){
                        loadUrl(result);
                    }
                }
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept as the activity for all later pref, API and paint calls.
        context = getActivity();

        separateCitySelect = CityPrefs.isSingleSiteCity(context);

        cityVerifier = new HomeApi(context);

        homeData = new HomeDataApi(getActivity());
        // These two fields are filled from the stored longitude and latitude and later passed to
        // the take-out request.
        accountId = LocationPrefs.getLongitude(context);
        deviceId = LocationPrefs.getLatitude(context);
        cityName = CityPrefs.getCityName(context);
        cityDomain = CityPrefs.getDomain(context);
        // With no stored city, the location permissions decide the path: if both are granted the
        // city is located, otherwise the picker is opened and the flag is set so later checks do
        // not open it again.
        if (TextUtils.isEmpty(cityName) && !cityPickerShown) {
            if (PermissionUtils.hasSelfPermissions(context, Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION) && getActivity() != null) {
                ((BaseActivity) getActivity()).fetchSiteCity(this::onCityLocated);
            } else {
                cityPickerShown = true;
                CitySelectActivity.start(this, false);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The views are bound before refreshView and refreshData run, because both use the view
        // fields that initViews assigns.
        View v = inflater.inflate(LayoutRes2.fragment_home_d, container, false);
        initViews(v);
        refreshView();
        refreshData();
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the banner's auto-play when the fragment is destroyed.
        if (bannerLayout != null) {
            bannerLayout.stopAutoPlay();
        }
    }

    /**
     * A forced page reload only reapplies the configured texts; it does not request data again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageReload(EventOnForcePageReload event) {
        refreshView();
    }

    /**
     * Pausing stops the banner auto-play through initView, and resuming restarts it through
     * initData.
     */
    @Override
    public void onPause() {
        super.onPause();
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        initData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectCity(EventOnSelectCity event) {
        // Events are ignored when this screen uses separate city selection or the event came from
        // one.
        if (separateCitySelect) return;
        if (event.isSeparateCitySelect()) return;

        // The picker flag is cleared before the checks below, so a later missing-city case can
        // open the picker again.
        cityPickerShown = false;
        final SiteCityResp city = event.getSiteCity();
        // Choosing the city already shown does nothing.
        if (city == null || cityName.equals(city.getChineseName())) return;

        cityName = city.getChineseName();
        cityDomain = city.getDomain();
        // Stores name, id and domain so later launches and bindListeners read the new city.
        CityPrefs.saveCityName(context, city.getChineseName());
        CityPrefs.saveCityId(context, city.getCityId());
        CityPrefs.saveDomain(context, city.getDomain());

        // Both API objects are rebuilt only after the new city values are saved in CityPrefs.
        cityVerifier = new HomeApi(context);
        homeData = new HomeDataApi(context);
        if (cityNameView != null) {
            cityNameView.setText(city.getChineseName());
        }
        if (refreshLayout != null) {
            refreshLayout.setNoMoreData(false);
        }
        // Resets the group-buy paging before the reload; the reload may call resetRankTuan again
        // through the function-list callback.
        if (rankTuanLayout != null) {
            rankTuanLayout.reset();
        }

        loadAllData();
    }

    @Override
    public void initView() {
        if (bannerLayout != null) {
            bannerLayout.stopAutoPlay();
        }
    }

    @Override
    public void initData() {
        if (bannerLayout != null) {
            bannerLayout.startAutoPlay();
        }
    }

    /**
     * Checks the stored city domain with the server and skips the check when city selection is
     * separate or no domain is stored.
     */
    @Override
    public void bindListeners() {
        // 使用独立的城市选择时，不初始化当前城市，也不判断当前城市、
        if (separateCitySelect) return;

        if (cityDomain == null || TextUtils.isEmpty(cityDomain)) return;
        cityVerifier.verifyCityDomain(cityDomain, new ResultCallback<JsonObject, ApiError>() {
            @Override
            public void onFail(ApiError error) {
                // 检查当前城市异常的时候，忽略不管
                Logger.i(logTag + ", verify current city domain failed, errCode:" + error.getCode() + "  errMsg:" + error.getMessage());
            }

            @Override
            public void onSuccess(JsonObject result) {
                // state为100，视为正常有效
                int state = result.get("state").getAsInt();
                // Any other state clears the city in memory and in CityPrefs and opens the picker,
                // at most once until the flag is cleared.
                if (state == 100) return;

                cityName = "";
                cityDomain = "";
                CityPrefs.saveCityName(context, "");
                CityPrefs.saveCityId(context, "");
                CityPrefs.saveDomain(context, "");
                if (!cityPickerShown) {
                    cityPickerShown = true;
                    // The picker is skipped when the fragment has no activity, yet the flag stays
                    // set.
                    if (getActivity() != null) {
                        CitySelectActivity.start(HomeDFragment.this, false);
                    }
                }
            }
        });
    }
}
