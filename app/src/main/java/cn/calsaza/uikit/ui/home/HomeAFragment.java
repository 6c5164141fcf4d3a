/*
 * Builds a city-specific home screen of stacked sections: banners, a function grid, news,
 * convenience tools, resold items, yellow pages, estate, jobs and recommended businesses. onCreate
 * picks the current city from stored preferences or through city selection. onCreateView then
 * finds the views, applies localized texts, and shows cached modules and banners while fresh
 * copies are requested. The function list decides which sections are shown. Each section fetches
 * its own data only the first time it scrolls into view, tracked in visibilityFlags. A city change
 * saves the new city, clears those flags and dataLoaded, and repeats the function and banner
 * loads. Lifecycle callbacks pause and resume the banner and top-news animation.
 */
package cn.calsaza.uikit.ui.home;

import net.ApiError;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import api.CityDataApi;
import api.HomeApi;

import app.common.AppPreferences;
import app.common.CityPrefs;
import app.common.LanguagePrefs;
import app.common.LocationPrefs;
import app.core.ActivityRouter;
import res.IdRes;
import res.LayoutRes2;

import cn.calsaza.business.model.AppConfigModel;
import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.function.util.Logger;
import cn.calsaza.nativeui.common.event.EventOnForcePageReload;
import cn.calsaza.nativeui.server.resp.BusinessResp;
import cn.calsaza.nativeui.server.resp.CareerNewsResp;
import cn.calsaza.nativeui.server.resp.CityResoldItemResp;
import cn.calsaza.nativeui.server.resp.EstateHotResp;
import cn.calsaza.nativeui.server.resp.EstateRecommendResp;
import cn.calsaza.nativeui.server.resp.EstateRentResp;
import cn.calsaza.nativeui.server.resp.EstateResoldResp;
import cn.calsaza.nativeui.server.resp.FuncResp;
import cn.calsaza.nativeui.server.resp.ImageAdResp;
import cn.calsaza.nativeui.server.resp.LifeNewsResp;
import cn.calsaza.nativeui.server.resp.LifeNewsTypeResp;
import cn.calsaza.nativeui.server.resp.NewestResumeResp;
import cn.calsaza.nativeui.server.resp.RecruitEnterpriseResp;
import cn.calsaza.nativeui.server.resp.RecruitGeneralLaborJobSearchResp;
import cn.calsaza.nativeui.server.resp.RecruitGeneralLaborRecruitmentResp;
import cn.calsaza.nativeui.server.resp.RecruitPositionResp;
import cn.calsaza.nativeui.server.resp.SiteCityResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.nativeui.server.resp.TopNewsResp;
import cn.calsaza.nativeui.server.resp.YellowBookResp;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.base.BaseHomeFragment;
import cn.calsaza.uikit.common.event.EventOnSelectCity;
import cn.calsaza.uikit.model.Banner;
import cn.calsaza.uikit.model.BusinessInfo;
import cn.calsaza.uikit.model.CareerNews;
import cn.calsaza.uikit.model.CityResold;
import cn.calsaza.uikit.model.EstateHotInfo;
import cn.calsaza.uikit.model.EstateRecommendBuildingInfo;
import cn.calsaza.uikit.model.EstateRentInfo;
import cn.calsaza.uikit.model.EstateResoldInfo;
import cn.calsaza.uikit.model.LifeNews;
import cn.calsaza.uikit.model.LifeNewsType;
import cn.calsaza.uikit.model.SiteCity;
import cn.calsaza.uikit.model.TopNewsInfo;
import cn.calsaza.uikit.model.YellowBook;
import cn.calsaza.uikit.ui.city.CitySelectActivity;
import cn.calsaza.uikit.ui.scan.CaptureActivity;
import cn.calsaza.uikit.ui.widget.CityResoldLayout;
import cn.calsaza.uikit.ui.widget.ConvenienceToolsLayout;
import cn.calsaza.uikit.ui.widget.EstateRecommendLayout;
import cn.calsaza.uikit.ui.widget.FuncModuleLayout;
import cn.calsaza.uikit.ui.widget.HomeARecommendBusinessLayout;
import cn.calsaza.uikit.ui.widget.HomeNestedScrollView;
import cn.calsaza.uikit.ui.widget.JobApplyLayout;
import cn.calsaza.uikit.ui.widget.LifeNewsLayout;
import cn.calsaza.uikit.ui.widget.TopNewsLayout;
import cn.calsaza.uikit.ui.widget.YellowBookLayout;
import cn.calsaza.uikit.ui.widget.autoBanner.AutoBannerLayout;

import com.google.gson.JsonObject;

import handler.WeakHandler;

import db.BannerEntity;
import db.CachedFunc;
import db.RealmManager;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import config.HostConfig;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import permissions.dispatcher.PermissionUtils;

import callback.ResultCallback;

/**
 * Home page fragment that owns every section view and the two API clients. It keeps the selected
 * city in cityId and siteCity, and these drive every city-scoped request.
 */
public class HomeAFragment extends BaseHomeFragment {

    private final String TAG = HomeAFragment.class.getSimpleName();

    private Context context;
    /**
     * True when stored city prefs mark the app as single-site. In that mode the city label is
     * hidden, and onSelectCity and bindListeners return early.
     */
    private boolean separateCitySelect;
    /**
     * Read once in onCreate from the app config, and false when no config is stored. When true,
     * the business section is hidden, never gets a visibility flag and is never loaded.
     */
    private boolean businessTurnedOff;
    /**
     * Guards against opening city selection more than once. It is set before each launch and
     * cleared when onSelectCity accepts a city event.
     */
    private boolean citySelectRequested = false;

    private HomeNestedScrollView homeScrollView;
    private AutoBannerLayout bannerLayout;
    private FuncModuleLayout funcModuleLayout;
    private TopNewsLayout topNewsLayout;
    private LifeNewsLayout lifeNewsLayout;
    private ConvenienceToolsLayout convenienceToolsLayout;
    private CityResoldLayout cityResoldLayout;
    private YellowBookLayout yellowBookLayout;
    private EstateRecommendLayout estateRecommendLayout;
    private JobApplyLayout jobApplyLayout;
    private HomeARecommendBusinessLayout businessLayout;

    private TextView cityNameView;
    private SiteCity siteCity;
    private String cityId;

    /**
     * Maps each lazily loaded section to whether its data has already been requested for the
     * current city. initViews adds the entries as false, checkModulesVisible flips them to true,
     * and onSelectCity resets them all to false.
     */
    private final Map<View, Boolean> visibilityFlags = new HashMap<>();
    /**
     * False until the first successful function-list load for the current city. That load sets
     * section visibility and starts the first visibility check. A city switch resets it to false.
     */
    private boolean dataLoaded = false;
    /**
     * Mirrors the scroll view's window focus. The first visibility check waits until this is true,
     * so sections are measured only once the window is focused.
     */
    private boolean windowFocused = false;
    /**
     * Main-thread handler used to post Realm cache results and the focus-polling runnable.
     * onDestroy sets it to null, and loadFuncModules recreates it when needed.
     */
    private FragmentHandler handler = null;

    private HomeApi homeApi;
    private CityDataApi cityDataApi;

    /**
     * Sends two independent requests for the current cityId: the news list and the news type tabs.
     * Each reply fills only its own part of lifeNewsLayout, so either part can arrive first.
     */
    private void loadLifeNews() {
        cityDataApi.getLifeNews(cityId, new ResultCallback<List<LifeNewsResp>, ApiError>() {
            @Override
            public void onSuccess(List<LifeNewsResp> resps) {
                // The section field is only assigned in initViews. A reply while it is unset is
                // dropped.
                if (lifeNewsLayout == null) return;
                List<LifeNews> lifeNews = new ArrayList<>();
                for (LifeNewsResp item : resps) {
                    // Null entries from the server are skipped. A list of [a, null, b] shows two
                    // items.
                    if (item == null) continue;
                    lifeNews.add(new LifeNews(item));
                }
                lifeNewsLayout.setLifeNews(lifeNews);
            }

            @Override
            public void onFail(ApiError error) {
                // On failure the layout gets null instead of a list, so it can tell a failed load
                // apart from an empty one.
                if (lifeNewsLayout == null) return;
                lifeNewsLayout.setLifeNews(null);
            }
        });

        cityDataApi.getLifeNewsTypes(cityId, new ResultCallback<List<LifeNewsTypeResp>, ApiError>() {
            @Override
            public void onSuccess(List<LifeNewsTypeResp> typeResps) {
                if (lifeNewsLayout == null) return;
                List<LifeNewsType> lifeNewsTypes = new ArrayList<>();
                for (LifeNewsTypeResp it : typeResps) {
                    lifeNewsTypes.add(new LifeNewsType(it.getType(), it.getUrl()));
                }
                lifeNewsLayout.setNewsTypes(lifeNewsTypes);
            }

            @Override
            public void onFail(ApiError error) {
                if (lifeNewsLayout == null) return;
                lifeNewsLayout.setNewsTypes(null);
            }
        });
    }


    /**
     * Gives each section the url for its "more" link, keyed by function code; every section's url
     * comes from findFuncUrl.
     */
    private void dispatchFuncData(@NonNull List<FuncResp> funcResps) {
        // Each section receives a url only if its field is set. The string is the function code
        // matched in the server list.
        if (lifeNewsLayout != null)
            lifeNewsLayout.setModule(findFuncUrl(funcResps, "article"));
        if (cityResoldLayout != null)
            cityResoldLayout.setModule(findFuncUrl(funcResps, "info"));
        if (yellowBookLayout != null)
            yellowBookLayout.setModule(findFuncUrl(funcResps, "huangye"));
        if (estateRecommendLayout != null)
            estateRecommendLayout.setModule(findFuncUrl(funcResps, "house"));
        if (jobApplyLayout != null)
            jobApplyLayout.setModule(findFuncUrl(funcResps, "job"));
        if (businessLayout != null)
            businessLayout.setModule(findFuncUrl(funcResps, "business"));
    }

    /**
     * Requests businesses near the stored longitude and latitude for the current city. It does
     * nothing when the business section is turned off.
     */
    private void loadBusinessRecommend() {
        if (businessTurnedOff) return;

        cityDataApi.getRecommendBusinesses(cityId,
                LocationPrefs.getLongitude(context),
                LocationPrefs.getLatitude(context),
                new ResultCallback<List<BusinessResp>, ApiError>() {
                    @Override
                    public void onSuccess(List<BusinessResp> result) {
                        // Each server entry is copied field by field into a BusinessInfo. All
                        // flags pass straight through.
                        if (businessLayout == null) return;
                        List<BusinessInfo> businessInfos = new ArrayList<>();
                        for (BusinessResp it : result) {
                            BusinessInfo businessInfo = new BusinessInfo(it.getBusinessName(),
                                    it.getShowLogoUrl(),
                                    it.getAddress(),
                                    it.getDistance(),
                                    it.getUrl(),
                                    it.getPhone(),
                                    it.isShowFullView(),
                                    it.isShowVideo(),
                                    it.isTop(),
                                    it.isEnterprise(),
                                    it.getSpecials()
                            );
                            businessInfos.add(businessInfo);
                        }
                        businessLayout.setBusinesses(businessInfos);
                    }

                    @Override
                    public void onFail(ApiError error) {
                        if (businessLayout == null) return;
                        businessLayout.setBusinesses(null);
                    }
                });
    }

    /**
     * Fetches yellow-page entries for cityId, converts each to a YellowBook and hands the list to
     * the section, or null on failure.
     */
    private void loadYellowBook() {
        cityDataApi.getYellowBooks(cityId, new ResultCallback<List<YellowBookResp>, ApiError>() {
            @Override
            public void onSuccess(List<YellowBookResp> items) {
                if (yellowBookLayout == null) return;
                List<YellowBook> yellowBookList = new ArrayList<>();
                for (YellowBookResp item : items) {
                    YellowBook yellowBook = new YellowBook(item.getTitle(), item.getYellowBookShowUrl(),
                            item.getType(), item.getAddress(), item.getPhone(), item.getUrl());
                    yellowBookList.add(yellowBook);
                }
                yellowBookLayout.setYellowBooks(yellowBookList);
            }

            @Override
            public void onFail(ApiError error) {
                if (yellowBookLayout == null) return;
                yellowBookLayout.setYellowBooks(null);
            }
        });
    }

    /**
     * Single place that changes the current city. It creates siteCity lazily and keeps the cityId
     * field and siteCity's id in step. Every per-city loader reads cityId, while refreshData,
     * bindListeners and onSelectCity read siteCity.
     */
    private void setCity(String cityId, String domain, String cityName) {
        if (siteCity == null)
            siteCity = new SiteCity();

        this.cityId = cityId;
        siteCity.setCityId(cityId);
        siteCity.setDomain(domain);
        siteCity.setChineseName(cityName);
    }

    /**
     * Loads each section the first time any part of it is on screen. A section whose flag is
     * already true is skipped, so scrolling back and forth never repeats a request for the same
     * city. It runs on every scroll change, from the first-load poll, and after a city switch.
     */
    private void checkModulesVisible() {
        Rect rect = new Rect();
        // getLocalVisibleRect below overwrites rect with each section's own visible area. Only its
        // boolean result decides whether a section loads.
        homeScrollView.getHitRect(rect);

        // Nothing is loaded while no city id is set, because every section request is keyed by
        // cityId.
        if (TextUtils.isEmpty(cityId)) return;

        // visibilityFlags.get is unboxed here, so every section checked must have been registered
        // by initViews before this runs.
        if (!visibilityFlags.get(topNewsLayout) && topNewsLayout.getLocalVisibleRect(rect)) {
            loadTopNews();
            visibilityFlags.put(topNewsLayout, true);
        }

        if (!visibilityFlags.get(lifeNewsLayout) && lifeNewsLayout.getLocalVisibleRect(rect)) {
            loadLifeNews();
            visibilityFlags.put(lifeNewsLayout, true);
        }

        //便民工具没有需要请求的数据，只标记为已展示
        if (!visibilityFlags.get(convenienceToolsLayout) && convenienceToolsLayout.getLocalVisibleRect(rect)) {
            visibilityFlags.put(convenienceToolsLayout, true);
        }

        if (!visibilityFlags.get(cityResoldLayout) && cityResoldLayout.getLocalVisibleRect(rect)) {
            loadCityResold();
            visibilityFlags.put(cityResoldLayout, true);
        }

        if (!visibilityFlags.get(yellowBookLayout) && yellowBookLayout.getLocalVisibleRect(rect)) {
            loadYellowBook();
            visibilityFlags.put(yellowBookLayout, true);
        }

        if (!visibilityFlags.get(estateRecommendLayout) && estateRecommendLayout.getLocalVisibleRect(rect)) {
            loadEstateData();
            visibilityFlags.put(estateRecommendLayout, true);
        }

        if (!visibilityFlags.get(jobApplyLayout) && jobApplyLayout.getLocalVisibleRect(rect)) {
            loadRecruitData();
            visibilityFlags.put(jobApplyLayout, true);
        }

        // The business entry is only added to visibilityFlags when the section is on.
        // businessTurnedOff is tested first so the map is not read for a missing key.
        if (!businessTurnedOff
                && !visibilityFlags.get(businessLayout)
                && businessLayout.getLocalVisibleRect(rect)) {
            loadBusinessRecommend();
            visibilityFlags.put(businessLayout, true);
        }
    }

    /**
     * Shows or hides sections from the function list, matching each function code against a
     * section's module code. The business section and the function grid are not changed here.
     */
    private void updateModuleVisibility(@NonNull List<FuncResp> funcResps) {
        int totalConvenienceTools = 0;
        int totalTopNews = 0;
        int totalLifeNews = 0;
        int totalCityResold = 0;
        int totalYellowBook = 0;
        int totalEstateRecommend = 0;
        int totalJobApply = 0;
        for (FuncResp funcResp : funcResps) {
            // Convenience tools count every function that has a non-empty code, whatever that code
            // is.
            int num = TextUtils.isEmpty(funcResp.getCode()) ? 0 : 1;
            String code = funcResp.getCode();
            totalConvenienceTools += num;
            // A null code never equals a module code, so functions without a code only affect the
            // convenience count.
            totalTopNews += topNewsLayout.getModuleCode().equals(code) ? 1 : 0;
            totalLifeNews += lifeNewsLayout.getModuleCode().equals(code) ? 1 : 0;
            totalCityResold += cityResoldLayout.getModuleCode().equals(code) ? 1 : 0;
            totalYellowBook += yellowBookLayout.getModuleCode().equals(code) ? 1 : 0;
            totalEstateRecommend += estateRecommendLayout.getModuleCode().equals(code) ? 1 : 0;
            totalJobApply += jobApplyLayout.getModuleCode().equals(code) ? 1 : 0;
        }

        // Convenience tools need at least two coded functions. Codes ["job", "", "house"] give a
        // count of 2 and show the section, while ["job"] gives 1 and hides it.
        if (totalConvenienceTools <= 1)
            convenienceToolsLayout.setVisibility(View.GONE);
        else
            convenienceToolsLayout.setVisibility(View.VISIBLE);

        // Each remaining section is shown when at least one function's code equals its module
        // code, and hidden when none does.
        if (totalTopNews < 1)
            topNewsLayout.setVisibility(View.GONE);
        else
            topNewsLayout.setVisibility(View.VISIBLE);

        if (totalLifeNews < 1)
            lifeNewsLayout.setVisibility(View.GONE);
        else
            lifeNewsLayout.setVisibility(View.VISIBLE);

        if (totalCityResold < 1)
            cityResoldLayout.setVisibility(View.GONE);
        else
            cityResoldLayout.setVisibility(View.VISIBLE);

        if (totalYellowBook < 1)
            yellowBookLayout.setVisibility(View.GONE);
        else
            yellowBookLayout.setVisibility(View.VISIBLE);

        if (totalEstateRecommend < 1)
            estateRecommendLayout.setVisibility(View.GONE);
        else
            estateRecommendLayout.setVisibility(View.VISIBLE);

        if (totalJobApply < 1)
            jobApplyLayout.setVisibility(View.GONE);
        else
            jobApplyLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Finds every section view and wires its clicks. It also registers each lazily loaded section
     * in visibilityFlags as not yet loaded, so this must run before checkModulesVisible.
     */
    private void initViews(View v) {
        homeScrollView = v.findViewById(IdRes.home_scroll_view);
        // Only scroll changes matter. Each one re-runs the visibility check so sections load as
        // they scroll into view.
        homeScrollView.setScrollChangedListener(new HomeNestedScrollView.ScrollChangedListener() {
            @Override
            public void onScrollTop() {

            }

            @Override
            public void onScrollBottom() {

            }

            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                checkModulesVisible();
            }
        });

        // Records window focus so the first-load poll in loadFuncModules knows when to measure
        // visibility.
        homeScrollView.setOnWindowFocusChangeListener(this::onWindowFocusChanged);

        cityNameView = v.findViewById(IdRes.tv_city_name);
        // The city label and its click only exist for multi-city apps. It shows the stored city
        // name when there is one.
        cityNameView.setVisibility(separateCitySelect ? View.GONE : View.VISIBLE);
        if (!separateCitySelect) {
            String cityName = siteCity == null ? "" : siteCity.getChineseName();
            if (!TextUtils.isEmpty(cityName)) {
                cityNameView.setText(cityName);
            }
            cityNameView.setOnClickListener(this::onCityClick);
        }

        ImageView searchView = v.findViewById(IdRes.iv_search);
        searchView.setOnClickListener(this::onSearchClick);

        ImageView scanView = v.findViewById(IdRes.iv_scan);
        scanView.setOnClickListener(this::onScanClick);

        bannerLayout = v.findViewById(IdRes.banner_layout);
        bannerLayout.setOnClickBannerListener(this::loadUrl);

        funcModuleLayout = v.findViewById(IdRes.func_module_layout);
        funcModuleLayout.setOnClickModuleListener(this::onModuleClick);

        topNewsLayout = v.findViewById(IdRes.top_news_layout);
        visibilityFlags.put(topNewsLayout, false);
        topNewsLayout.setOnClickCityTopListener(this::onTopNewsClick);

        lifeNewsLayout = v.findViewById(IdRes.life_news_layout);
        visibilityFlags.put(lifeNewsLayout, false);
        lifeNewsLayout.setPossessFragment(this);
        lifeNewsLayout.setOnClickNewsTypeListener(this::loadUrl);

        convenienceToolsLayout = v.findViewById(IdRes.convenience_tools_layout);
        visibilityFlags.put(convenienceToolsLayout, false);
        convenienceToolsLayout.setOnClickConvenienceToolListener(this::loadUrl);

        cityResoldLayout = v.findViewById(IdRes.city_resold_layout);
        visibilityFlags.put(cityResoldLayout, false);
        cityResoldLayout.setOnClickCityResoldListener(new CityResoldLayout.OnClickCityResoldListener() {
            @Override
            public void onMoreClick(@NonNull FuncResp func) {
                openFunc(func, "");
            }

            @Override
            public void onItemClick(@NonNull CityResold item) {
                // Opens the native resold screen when the "info" module is enabled in app
                // preferences, and otherwise opens the item's url.
                if (AppPreferences.isNativeModuleEnabled(context, "info"))
                    ActivityRouter.openResoldInfo(getActivity(), item.getId(), false, item.getUrl());
                else
                    loadUrl(item.getUrl());
            }
        });

        yellowBookLayout = v.findViewById(IdRes.yellow_book_layout);
        visibilityFlags.put(yellowBookLayout, false);
        yellowBookLayout.setOnClickYellowBookListener(new YellowBookLayout.OnClickYellowBookListener() {
            @Override
            public void onMoreClick(@NonNull FuncResp func) {
                openFunc(func, "");
            }

            @Override
            public void onUrlClick(String url) {
                loadUrl(url);
            }

            @Override
            public void onPhoneClick(String phone) {
                CommonUtil.callPhone(getActivity(), phone);
            }
        });

        estateRecommendLayout = v.findViewById(IdRes.estate_recommend_layout);
        visibilityFlags.put(estateRecommendLayout, false);
        // Binds to getActivity at view creation, so the fragment must already be attached.
        estateRecommendLayout.bindActivity(getActivity());
        estateRecommendLayout.setOnClickEstateRecommendListener(new EstateRecommendLayout.OnClickEstateRecommendListener() {
            @Override
            public void onMoreClick(@NonNull FuncResp func) {
                openFunc(func, "");
            }

            @Override
            public void onUrlClick(String url) {
                loadUrl(url);
            }

            @Override
            public void onPhoneClick(String phone) {
                CommonUtil.callPhone(getActivity(), phone);
            }
        });
        estateRecommendLayout.setOnClickEstateModuleListener(this::loadUrl);

        jobApplyLayout = v.findViewById(IdRes.job_apply_layout);
        visibilityFlags.put(jobApplyLayout, false);
        // Casts the host activity to BaseActivity. This fragment assumes it is hosted by one.
        jobApplyLayout.bindActivity((BaseActivity) getActivity());
        jobApplyLayout.setPossessActivity((BaseActivity) getActivity());

        businessLayout = v.findViewById(IdRes.recommend_business_layout);
        // When business is turned off, the section is hidden and gets neither a listener nor a
        // visibility flag.
        if (businessTurnedOff) {
            businessLayout.setVisibility(View.GONE);
        } else {
            visibilityFlags.put(businessLayout, false);
            businessLayout.setOnClickRecommendBusinessListener(new HomeARecommendBusinessLayout.OnClickRecommendBusinessListener() {
                @Override
                public void onMoreClick(@NonNull FuncResp func) {
                    openFunc(func, "");
                }

                @Override
                public void onUrlClick(String url) {
                    loadUrl(url);
                }

                @Override
                public void onPhoneClick(String phone) {
                    CommonUtil.callPhone(getActivity(), phone);
                }
            });
        }
    }

    /**
     * Receives focus changes from the scroll view and feeds the polling check in loadFuncModules.
     */
    private void onWindowFocusChanged(boolean hasFocus) {
        this.windowFocused = hasFocus;
    }

    /**
     * Opens city selection. The chosen city comes back through the EventOnSelectCity subscription
     * rather than through onActivityResult.
     */
    private void onCityClick(View v) {
        CitySelectActivity.launchForResult(this, false);
    }

    //打开搜索
    private void onSearchClick(View v) {
        SearchActivity.launch(getActivity());
    }

    //打开扫描
    private void onScanClick(View v) {
        CaptureActivity.launchForResult(this);
    }

    private void onModuleClick(FuncResp func) {
        openFunc(func, "");
    }

    /**
     * Same native-versus-web choice as resold items, keyed on the "article" module.
     */
    private void onTopNewsClick(TopNewsInfo info) {
        if (AppPreferences.isNativeModuleEnabled(context, "article"))
            ActivityRouter.openNewsDetail(getActivity(), info.getId(), info.getUrl());
        else
            loadUrl(info.getUrl());
    }

    /**
     * Callback for the activity's site-city lookup. An empty city id becomes "0", as in onCreate.
     * The label is updated only in multi-city mode and only once the view exists.
     */
    private void onLocationCity(SiteCity city) {
        setCity(TextUtils.isEmpty(city.getCityId()) ? "0" : city.getCityId(), city.getDomain(), city.getChineseName());
        if (!separateCitySelect && cityNameView != null)
            cityNameView.setText(city.getChineseName());
    }

    /**
     * Used as the fallback when no banners are cached. It forwards to the network fetch with the
     * same city id.
     */
    private void loadBannerByCity(String cityId) {
        loadBanner(cityId);
    }

    private void showBanners(List<Banner> banners) {
        bannerLayout.showCachedBanners(banners);
    }

    /**
     * Runs inside a Realm async transaction on a background thread, so results reach the UI only
     * through posts to the main-thread handler. It reads every cached banner row, and the cityId
     * argument is only passed on to the network fallback.
     */
    private void loadBannersFromDb(String cityId, Realm realm) {
        RealmResults<BannerEntity> results = realm.where(BannerEntity.class)
                .findAll();
        // With nothing cached, a network fetch is posted instead. refreshData also requests
        // banners directly, so an empty cache leads to two banner requests.
        if (results == null || results.isEmpty()) {
            handler.post(() -> loadBannerByCity(cityId));
            return;
        }

        List<Banner> banners = new ArrayList<>();
        for (BannerEntity it : results) {
            banners.add(new Banner(it.getAdvUrl(), it.getLink(), it.isShowAdvTag(), it.getAdvTagPosition()));
        }
        // Banners are copied into plain objects before posting, so the Realm results are not
        // touched on the main thread.
        handler.post(() -> showBanners(banners));
    }

    private void showModules(List<FuncResp> funcResps) {
        funcModuleLayout.showCachedModules(funcResps);
    }

    /**
     * Background counterpart for the function grid. It shows cached functions through the handler,
     * or posts a network load when the cache is empty.
     */
    private void loadModulesFromDb(Realm realm) {
        RealmResults<CachedFunc> results = realm.where(CachedFunc.class).findAll();
        if (results == null || results.isEmpty()) {
            handler.post(this::loadFuncModules);
            return;
        }

        List<FuncResp> funcResps = new ArrayList<>();
        for (CachedFunc it : results) {
            // Cached entries rebuild FuncResp from name, icon and url only. This list only feeds
            // the grid's cached display and never reaches updateModuleVisibility or
            // dispatchFuncData.
            funcResps.add(new FuncResp(it.getFuncName(), it.getFuncIconUrl(), it.getFuncUrl()));
        }
        handler.post(() -> showModules(funcResps));
    }

    /**
     * Factory used by the host. Everything is built later in onCreate and onCreateView.
     */
    public static Fragment newInstance() {
        return new HomeAFragment();
    }

    /**
     * Cache first, network second. Cached modules and banners fill the screen quickly, and the
     * network replies then replace them. An empty siteCity gives an empty banner city id.
     */
    @Override
    protected void refreshData() {
        loadModulesAsync();
        loadFuncModules();

        String cityId = siteCity == null ? "" : siteCity.getCityId();
        loadBannersAsync(cityId);
        loadBanner(cityId);
    }

    /**
     * Starts the background banner cache read. Its result comes back to the UI via the handler.
     */
    @SuppressLint("WrongConstant")
    private void loadBannersAsync(String cityId) {
        RealmManager.getRealm().executeTransactionAsync(realm -> loadBannersFromDb(cityId, realm));
    }

    /**
     * Requests the top banners for the given city. An empty or null list hides the banner view.
     * Any non-empty list replaces the shown banners, and a failure is only logged, leaving any
     * cached banners in place.
     */
    private void loadBanner(String cityId) {

        homeApi.getHomeTopBannerList(cityId, new ResultCallback<List<ImageAdResp>, ApiError>() {
            @Override
            public void onSuccess(List<ImageAdResp> imageAdResps) {
                if (imageAdResps == null || imageAdResps.isEmpty()) {
                    bannerLayout.setVisibility(View.GONE);
                } else {
                    List<Banner> banners = new ArrayList<>();
                    for (ImageAdResp bannerResp : imageAdResps) {
                        Banner banner = new Banner(bannerResp.getImgUrl(),
                                bannerResp.getLink(),
                                bannerResp.isShowAdvTag(),
                                bannerResp.getAdvMarkPosition());
                        banners.add(banner);
                    }
                    // Passes the fresh list together with the true flag that updateBanners takes.
                    bannerLayout.updateBanners(banners, true);
                }
            }

            @Override
            public void onFail(ApiError error) {
                Logger.i(TAG + ", getHomeTopBannerList failed, errCode:" + error.getCode() + "  errMsg:" + error.getMessage());
            }
        });
    }

    /**
     * Fetches resold items for cityId. The item id is set separately because the CityResold
     * constructor does not take it, and item clicks need it to open the native screen.
     */
    private void loadCityResold() {
        cityDataApi.getCityResolds(cityId, new ResultCallback<List<CityResoldItemResp>, ApiError>() {
            @Override
            public void onSuccess(List<CityResoldItemResp> items) {
                if (cityResoldLayout == null) return;
                List<CityResold> cityResolds = new ArrayList<>();
                for (CityResoldItemResp item : items) {
                    CityResold cityResold = new CityResold(item.getTitle(), item.getResoldItemShowUrl(),
                            item.getPrice(), item.getPriceType(), item.getPublishDate(), item.getUrl(), item.getColor());
                    cityResold.setId(item.getId());
                    cityResolds.add(cityResold);
                }
                cityResoldLayout.setResolds(cityResolds);
            }

            @Override
            public void onFail(ApiError error) {
                if (cityResoldLayout == null) return;
                cityResoldLayout.setResolds(null);
            }
        });
    }

    /**
     * Fetches the scrolling top news for cityId. Both replies are dropped once the fragment has no
     * activity, since the layout needs the activity to render.
     */
    private void loadTopNews() {
        cityDataApi.getTopNews(cityId, new ResultCallback<List<TopNewsResp>, ApiError>() {
            @Override
            public void onSuccess(List<TopNewsResp> resps) {
                if (getActivity() == null) return;
                if (topNewsLayout == null) return;

                List<TopNewsInfo> topNewsJsonList = new ArrayList<>();
                for (TopNewsResp it : resps) {
                    TopNewsInfo topNewsInfo = new TopNewsInfo(it.getId(), it.getTitle(), it.getType(), it.getTopShowUrl(), it.getUrl());
                    topNewsJsonList.add(topNewsInfo);
                }
                topNewsLayout.setTopNews(getActivity(), topNewsJsonList);
            }

            @Override
            public void onFail(ApiError error) {
                if (getActivity() == null) return;
                if (topNewsLayout == null) return;
                topNewsLayout.setTopNews(getActivity(), null);
            }
        });
    }

    /**
     * Sends four independent estate requests for cityId: hot, recommended, resold and rental. Each
     * reply fills only its own part of estateRecommendLayout, and each failure passes null to that
     * part alone.
     */
    private void loadEstateData() {
        cityDataApi.getHotEstates(cityId,
                new ResultCallback<List<EstateHotResp>, ApiError>() {
                    @Override
                    public void onSuccess(List<EstateHotResp> responses) {
                        if (estateRecommendLayout == null) return;
                        List<EstateHotInfo> estateHotInfos = new ArrayList<>();
                        for (EstateHotResp hotResp : responses) {
                            // Integer flags for video, full view and sand table become booleans: 0
                            // gives false and any other value gives true, so 2 counts as true.
                            EstateHotInfo estateHotInfo = new EstateHotInfo(
                                    hotResp.getTitle(),
                                    hotResp.getHotShowUrl(),
                                    hotResp.getArea(),
                                    hotResp.getPrice(),
                                    hotResp.getPhone(),
                                    hotResp.getSaleState(),
                                    hotResp.getVideo() == 0 ? false : true,
                                    hotResp.getFullView() == 0 ? false : true,
                                    hotResp.getSandTable() == 0 ? false : true,
                                    hotResp.getUrl());
                            estateHotInfos.add(estateHotInfo);
                        }
                        estateRecommendLayout.setHotEstates(estateHotInfos);
                    }

                    @Override
                    public void onFail(ApiError error) {
                        if (estateRecommendLayout == null) return;
                        estateRecommendLayout.setHotEstates(null);
                    }
                });

        // Recommended buildings use the unit price plus address and distance, unlike the hot list.
        cityDataApi.getRecommendEstates(cityId,
                new ResultCallback<List<EstateRecommendResp>, ApiError>() {
                    @Override
                    public void onSuccess(List<EstateRecommendResp> responses) {
                        if (estateRecommendLayout == null) return;
                        List<EstateRecommendBuildingInfo> recommendBuildingInfos = new ArrayList<>();
                        for (EstateRecommendResp hotResp : responses) {
                            EstateRecommendBuildingInfo buildingInfo = new EstateRecommendBuildingInfo(
                                    hotResp.getTitle(),
                                    hotResp.getRecommendShowUrl(),
                                    hotResp.getArea(),
                                    hotResp.getUnitPrice(),
                                    hotResp.getSaleState(),
                                    hotResp.getVideo() == 0 ? false : true,
                                    hotResp.getFullView() == 0 ? false : true,
                                    hotResp.getSandTable() == 0 ? false : true,
                                    hotResp.getAddress(),
                                    hotResp.getDistance(),
                                    hotResp.getPhone(),
                                    hotResp.getUrl()
                            );
                            recommendBuildingInfos.add(buildingInfo);
                        }
                        estateRecommendLayout.setRecommendBuildings(recommendBuildingInfos);
                    }

                    @Override
                    public void onFail(ApiError error) {
                        if (estateRecommendLayout == null) return;
                        estateRecommendLayout.setRecommendBuildings(null);
                    }
                });

        // The resold constructor takes full view before video, which is the reverse of the hot and
        // recommended lists.
        cityDataApi.getResoldEstates(cityId,
                new ResultCallback<List<EstateResoldResp>, ApiError>() {
                    @Override
                    public void onSuccess(List<EstateResoldResp> responses) {
                        if (estateRecommendLayout == null) return;
                        List<EstateResoldInfo> resoldInfos = new ArrayList<>();
                        for (EstateResoldResp item : responses) {
                            EstateResoldInfo resoldInfo = new EstateResoldInfo(item.getTitle(),
                                    item.getResoldShowUrl(),
                                    item.getArea(),
                                    item.getRoom(),
                                    item.getTotalPrice(),
                                    item.getAveragePrice(),
                                    item.getCommunity(),
                                    item.getFullView() == 0 ? false : true,
                                    item.getVideo() == 0 ? false : true,
                                    item.isTop(),
                                    item.getUrl());
                            resoldInfos.add(resoldInfo);
                        }
                        estateRecommendLayout.setResoldEstates(resoldInfos);
                    }

                    @Override
                    public void onFail(ApiError error) {
                        if (estateRecommendLayout == null) return;
                        estateRecommendLayout.setResoldEstates(null);
                    }
                });

        // Rental entries carry no integer flags, and only isTop passes through.
        cityDataApi.getRentEstates(cityId,
                new ResultCallback<List<EstateRentResp>, ApiError>() {
                    @Override
                    public void onSuccess(List<EstateRentResp> responses) {
                        if (estateRecommendLayout == null) return;
                        List<EstateRentInfo> estateRentInfos = new ArrayList<>();
                        for (EstateRentResp item : responses) {
                            EstateRentInfo estateRentInfo = new EstateRentInfo(
                                    item.getTitle(),
                                    item.getEstateShowUrl(),
                                    item.getUnitPrice(),
                                    item.getArea(),
                                    item.getRentType(),
                                    item.getRoom(),
                                    item.getDistance(),
                                    item.getCommunity(),
                                    item.isTop(),
                                    item.getUrl()
                            );
                            estateRentInfos.add(estateRentInfo);
                        }
                        estateRecommendLayout.setRentEstates(estateRentInfos);
                    }

                    @Override
                    public void onFail(ApiError error) {
                        if (estateRecommendLayout == null) return;
                        estateRecommendLayout.setRentEstates(null);
                    }
                });
    }

    /**
     * Starts the background function cache read. The result or fallback load is posted back to the
     * main thread.
     */
    private void loadModulesAsync() {
        RealmManager.getRealm().executeTransactionAsync(realm -> loadModulesFromDb(realm));
    }

    /**
     * Fetches the full function list. On success it refreshes the grid and each section's "more"
     * url, and on the first load for a city it also sets section visibility and starts lazy
     * loading. A failure only logs, and dataLoaded stays false.
     */
    private void loadFuncModules() {
        homeApi.getAllFunInfoList(new ResultCallback<List<FuncResp>, ApiError>() {
            @Override
            public void onSuccess(List<FuncResp> funcResps) {
                // An empty or null list hides the whole function grid and skips the visibility and
                // lazy-load steps.
                if (funcResps == null || funcResps.isEmpty()) {
                    funcModuleLayout.setVisibility(View.GONE);
                } else {

                    funcModuleLayout.updateModules(funcResps, true);
                    dispatchFuncData(funcResps);

                    //首页模块初始加载，当模块功能为空时隐藏，不为空时才展示
                    if (!dataLoaded) {

                        //根据模块功能数据就是否展示对应模块
                        updateModuleVisibility(funcResps);

                        dataLoaded = true;

                        //检测首次可见的模块，并异步调用相应的接口加载数据
                        if (handler == null) handler = new FragmentHandler(Looper.getMainLooper(), HomeAFragment.this);
                        // Polls every 100 ms until the window has focus, then runs one visibility
                        // check for the sections already on screen. onPause clears the handler and
                        // so stops this poll.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (windowFocused)
                                    checkModulesVisible();
                                else
                                    handler.postDelayed(this, 100);
                            }
                        });
                    }
                }
            }

            @Override
            public void onFail(ApiError error) {
                Logger.i(TAG + ", getAllFunInfoList failed, errCode:" + error.getCode() + "  errMsg:" + error.getMessage());
            }
        });
    }

    /**
     * Sends six job-related requests. Unlike the other sections, none takes cityId. Most results
     * pass to jobApplyLayout unchanged, and only career news is converted first.
     */
    private void loadRecruitData() {
        cityDataApi.getRecruitPositions(new ResultCallback<List<RecruitPositionResp>, ApiError>() {
            @Override
            public void onSuccess(List<RecruitPositionResp> recruitPositionResps) {
                if (jobApplyLayout != null) jobApplyLayout.setRecruitPositions(recruitPositionResps);
            }

            @Override
            public void onFail(ApiError error) {
                if (jobApplyLayout != null) jobApplyLayout.setRecruitPositions(null);
            }
        });

        cityDataApi.getGeneralLaborRecruitments(new ResultCallback<List<RecruitGeneralLaborRecruitmentResp>, ApiError>() {
            @Override
            public void onSuccess(List<RecruitGeneralLaborRecruitmentResp> recruits) {
                if (jobApplyLayout != null) jobApplyLayout.setGeneralLaborRecruitments(recruits);
            }

            @Override
            public void onFail(ApiError error) {
                if (jobApplyLayout != null) jobApplyLayout.setGeneralLaborRecruitments(null);
            }
        });

        cityDataApi.getGeneralLaborJobSearches(new ResultCallback<List<RecruitGeneralLaborJobSearchResp>, ApiError>() {
            @Override
            public void onSuccess(List<RecruitGeneralLaborJobSearchResp> resps) {
                if (jobApplyLayout != null) jobApplyLayout.setGeneralLaborJobSearches(resps);
            }

            @Override
            public void onFail(ApiError error) {
                if (jobApplyLayout != null) jobApplyLayout.setGeneralLaborJobSearches(null);
            }
        });

        cityDataApi.getNewestResumes(new ResultCallback<List<NewestResumeResp>, ApiError>() {
            @Override
            public void onSuccess(List<NewestResumeResp> responses) {
                if (jobApplyLayout != null) jobApplyLayout.setNewestResumes(responses);
            }

            @Override
            public void onFail(ApiError error) {
                if (jobApplyLayout != null) jobApplyLayout.setNewestResumes(null);
            }
        });

        cityDataApi.getCareerNews(new ResultCallback<List<CareerNewsResp>, ApiError>() {
            @Override
            public void onSuccess(List<CareerNewsResp> result) {
                // Career news is the only job list converted to model objects before display.
                if (jobApplyLayout == null) return;
                List<CareerNews> newsList = new ArrayList<>();
                for (CareerNewsResp it : result) {
                    CareerNews careerNews = new CareerNews(it.getTitle(), it.getNewsShowUrl(), it.getType(), it.getPublishDate(), it.getViewNum(), it.getUrl());
                    newsList.add(careerNews);
                }
                jobApplyLayout.setCareerNews(newsList);
            }

            @Override
            public void onFail(ApiError error) {
                if (jobApplyLayout != null) jobApplyLayout.setCareerNews(null);
            }
        });

        cityDataApi.getRecruitEnterprises(new ResultCallback<List<RecruitEnterpriseResp>, ApiError>() {
            @Override
            public void onSuccess(List<RecruitEnterpriseResp> result) {
                if (jobApplyLayout != null) jobApplyLayout.setRecruitEnterprises(result);
            }

            @Override
            public void onFail(ApiError error) {
                if (jobApplyLayout != null) jobApplyLayout.setRecruitEnterprises(null);
            }
        });
    }

    /**
     * Applies localized labels from the stored site config to every section. It returns without
     * changes when no config is stored. It runs at view creation and again on each forced page
     * reload.
     */
    @Override
    protected void refreshView() {
        TextSiteConfigResp siteConfig = LanguagePrefs.getSiteConfig(context);
        if (siteConfig == null) return;

        topNewsLayout.applySiteConfig(siteConfig);

        lifeNewsLayout.setTexts(
                siteConfig.getTextLifeInfo(),
                siteConfig.getTextNoData(),
                siteConfig.getTextViewMore(),
                siteConfig.getTextInfoCommentNum()
        );

        // The tool labels go in as a fixed-order array of ten strings, with the "all" text last.
        convenienceToolsLayout.setTexts(
                siteConfig.getTextConTool(),
                new String[]{
                        siteConfig.getConToolMarket(),
                        siteConfig.getConToolHospital(),
                        siteConfig.getConToolBusStation(),
                        siteConfig.getConToolBookStore(),
                        siteConfig.getConToolGym(),
                        siteConfig.getConToolServiceHall(),
                        siteConfig.getConToolGasStation(),
                        siteConfig.getConToolPoliceStation(),
                        siteConfig.getConToolPark(),
                        siteConfig.getTextAll()
                }
        );

        cityResoldLayout.setHeader(
                siteConfig.getTextCityResold(),
                siteConfig.getTextNoData(),
                siteConfig.getTextViewMore(),
                siteConfig.getTextPriceNegotiate());

        yellowBookLayout.setTexts(
                siteConfig.getTextYellowBook(),
                siteConfig.getTextNoData(),
                siteConfig.getTextViewMore());

        estateRecommendLayout.applySiteConfig(siteConfig);
        jobApplyLayout.applySiteConfig(siteConfig);

        businessLayout.setTexts(
                siteConfig.getTextRecommendBusiness(),
                siteConfig.getTextViewMore(),
                siteConfig.getTextNoData(),
                siteConfig.getTextFullView(),
                siteConfig.getTextVideo()
        );
    }

    /**
     * Handles only request code 997 with a non-empty "result" extra. A barcode result becomes a
     * URL-encoded shop barcode-search URL on the configured host. Any other result opens directly
     * if it contains "http", and everything else is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 997 && data != null) {
            if (data.getExtras() == null) return;
            String result = data.getStringExtra("result");
            if (TextUtils.isEmpty(result)) return;

            if (data.getBooleanExtra("isBarCode", false)) {
                // Uri.encode escapes the scanned text, so a code like "A B" is sent as "A%20B".
                loadUrl(HostConfig.getInstance().getHost() + "/include/ajax.php?service=shop&action=barcodeSearch&type=redirect&code=" + Uri.encode(result));
            } else if (result.contains("http")) {
                loadUrl(result);
            }
        }
    }

    /**
     * Resolves settings, API clients and the starting city before any view exists. getActivity is
     * stored as the context, so this assumes the fragment is already attached.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getActivity();
        separateCitySelect = CityPrefs.isSingleSiteCity(context);

        handler = new FragmentHandler(Looper.getMainLooper(), this);

        AppConfigModel appConfig = AppPreferences.getAppConfig(context);
        // A missing app config leaves the business section on.
        businessTurnedOff = appConfig != null && appConfig.isTurnOffBusiness();

        homeApi = new HomeApi(context);
        cityDataApi = new CityDataApi(context);

        // A stored city name is enough to reuse the stored city. An empty stored id still becomes
        // "0", so cityId is set even then.
        if (!TextUtils.isEmpty(CityPrefs.getCityName(context))) {
            setCity(TextUtils.isEmpty(CityPrefs.getCityId(context)) ? "0" : CityPrefs.getCityId(context),
                    CityPrefs.getDomain(context),
                    CityPrefs.getCityName(context));

        } else {
            // With no stored city, "0" is used until a city is chosen, either by the location
            // lookup or by the city selection screen.
            setCity("0", "", "");

            if (!citySelectRequested) {
                // When location permission is not reported as granted, or there is no activity,
                // city selection opens. Otherwise the activity looks up the city and returns it
                // through onLocationCity.
                if (!PermissionUtils.hasSelfPermissions(context, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                        || getActivity() == null) {

                    //无法定位时打开城市选择
                    citySelectRequested = true;
                    CitySelectActivity.launchForResult(HomeAFragment.this, false);

                } else {
                    ((BaseActivity) getActivity()).fetchSiteCity(this::onLocationCity);
                }

            }
        }

    }

    /**
     * initViews must come first because refreshView and refreshData both use the section fields it
     * assigns.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(LayoutRes2.fragment_home_a, container, false);
        initViews(v);
        refreshView();
        refreshData();

        return v;
    }

    /**
     * Stops banner autoplay and drops every pending post, including cache results and the focus
     * poll. It then sets the handler to null so later loads recreate it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (bannerLayout != null) bannerLayout.stopAutoPlay();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

    }

    /**
     * Forced reloads only reapply localized texts. Data is not re-fetched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageReload(EventOnForcePageReload e) {
        refreshView();
    }

    /**
     * Pausing cancels all handler posts, including the first-load poll, and then stops banner
     * autoplay and top-news scrolling through initView.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (handler != null)
            handler.removeCallbacksAndMessages(null);

        initView();
    }

    /**
     * Restarts the banner and top-news animation stopped in onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        initData();
    }

    /**
     * Applies a city chosen in the shared city selection screen. When the id differs from the
     * current one, it saves the city, reloads banners and functions, and clears every section's
     * loaded flag so sections re-fetch for the new city.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectCity(EventOnSelectCity e) {
        //单城市不处理此事件
        if (separateCitySelect) return;
        //隔城市应用中，由单独的城市选择页处理此事件
        if (e.isSeparateCitySelect()) return;


        // Accepting an event clears the guard, so a later invalid-domain check may open selection
        // again.
        citySelectRequested = false;

        SiteCityResp siteCity = e.getSiteCity();
        // Missing cities compare as "". Going from "" to "12" counts as a switch, while a null new
        // city never does.
        String oldCityId = this.siteCity == null ? "" : this.siteCity.getCityId();
        String newCityId = siteCity == null ? "" : siteCity.getCityId();

        if (!oldCityId.equals(newCityId) & siteCity != null) {

            setCity(siteCity.getCityId(),
                    siteCity.getDomain(),
                    siteCity.getChineseName());

            //城市切换，缓存城市数据，部分模块城市数据需要重新加载
            CityPrefs.saveCityName(context, siteCity.getChineseName());
            CityPrefs.saveCityId(context, siteCity.getCityId());
            CityPrefs.saveDomain(context, siteCity.getDomain());

            if (cityNameView != null)
                cityNameView.setText(siteCity.getChineseName());

            loadBanner(siteCity.getCityId());

            //标记模块数据是否已加载
            for (Map.Entry<View, Boolean> it : visibilityFlags.entrySet()) {
                // Marks every section as not loaded, so each one is fetched again for the new city
                // the next time it is visible.
                it.setValue(false);
            }

            // The API clients are rebuilt from context after the city prefs have been saved.
            homeApi = new HomeApi(context);
            cityDataApi = new CityDataApi(context);

            // Resetting dataLoaded makes the next function load re-apply section visibility and
            // restart the focus poll.
            dataLoaded = false;
            loadFuncModules();

            // setCity has already replaced siteCity, so this requests banners for the new city id.
            loadBanner(this.siteCity == null ? "" : this.siteCity.getCityId());

            // Loads the sections already on screen straight away. Flags set here stop the later
            // poll from loading them a second time.
            checkModulesVisible();
        }
    }

    /**
     * Stops the banner and top-news animation. Called from onPause.
     */
    @Override
    public void initView() {
        if (bannerLayout != null) bannerLayout.stopAutoPlay();
        if (topNewsLayout != null) topNewsLayout.stopScroll();
    }

    /**
     * Starts the banner and top-news animation. Called from onResume.
     */
    @Override
    public void initData() {
        if (bannerLayout != null) bannerLayout.startAutoPlay();
        if (topNewsLayout != null) topNewsLayout.startScroll();
    }

    /**
     * Checks that the stored city domain is still accepted. It is skipped in single-site mode and
     * when no domain is stored.
     */
    @Override
    public void bindListeners() {

        //单城市应用无需处理，隔城市应用至选择页选择城市
        if (separateCitySelect) return;

        //无缓存城市，不验证
        String domain = siteCity == null ? "" : siteCity.getDomain();
        if (TextUtils.isEmpty(domain)) return;

        // A failed check only logs, and the stored city stays as it is.
        homeApi.verifyCityDomain(domain, new ResultCallback<JsonObject, ApiError>() {
            @Override
            public void onSuccess(JsonObject data) {
                // Reads "state" as an int from the reply. Any value other than 100 is treated as a
                // rejected domain.
                int state = data.get("state").getAsInt();
                //选择域名访问正常，不处理
                if (state == 100) return;

                // Clears the current city in memory, in the stored prefs and on the label, so the
                // rejected domain is not used again.
                setCity("0", "", "");
                CityPrefs.saveCityName(context, "");
                CityPrefs.saveCityId(context, "");
                CityPrefs.saveDomain(context, "");

                if (cityNameView != null)
                    cityNameView.setText("");

                // City selection opens at most once until onSelectCity clears the guard. It also
                // needs an attached activity.
                if (!citySelectRequested) {
                    citySelectRequested = true;
                    if (getActivity() != null)
                        CitySelectActivity.launchForResult(HomeAFragment.this, false);
                }
            }

            @Override
            public void onFail(ApiError error) {
                Logger.i(TAG + ", verify current city domain failed, errCode:" + error.getCode() + "  errMsg:" + error.getMessage());
            }
        });
    }

    /**
     * Handler bound to the main looper. It is used only to post runnables, and message handling
     * does nothing.
     */
    static class FragmentHandler extends WeakHandler<HomeAFragment> {

        FragmentHandler(Looper looper, HomeAFragment fragment) {
            super(looper, fragment);
        }

        @Override
        protected void onHandleMessage(HomeAFragment homeAFragment, Message msg) {

        }
    }
}
