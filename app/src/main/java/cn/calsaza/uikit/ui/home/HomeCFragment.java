/*
 * Builds a home page from several independent requests and passes every link to loadUrl. onCreate
 * reads the saved city and asks for one when none is saved. onCreateView finds the views, applies
 * the site's text config and calls refreshData, which loads the top ads, the function list and the
 * three single ads; the function list then decides in showBlocks which blocks appear and starts
 * their own requests. City state is kept in cityName and cityDomain, and cityRequested keeps the
 * city picker from opening twice. The base hooks initView and initData stop and start the banner's
 * autoplay.
 */
package cn.calsaza.uikit.ui.home;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import net.ApiError;

import cn.calsaza.function.util.Logger;
import cn.calsaza.nativeui.common.event.EventOnForcePageReload;
import cn.calsaza.nativeui.server.resp.DatingMatcherResp;
import cn.calsaza.nativeui.server.resp.DatingResp;
import cn.calsaza.nativeui.server.resp.EstateResoldResp;
import cn.calsaza.nativeui.server.resp.FuncResp;
import cn.calsaza.nativeui.server.resp.HomeCInfoCountResp;
import cn.calsaza.nativeui.server.resp.ImageAdResp;
import cn.calsaza.nativeui.server.resp.ResoldInfoResp;
import cn.calsaza.nativeui.server.resp.SiteCityResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.base.BaseHomeFragment;
import cn.calsaza.uikit.common.event.EventOnSelectCity;
import cn.calsaza.uikit.model.Banner;
import cn.calsaza.uikit.model.SiteCity;
import cn.calsaza.uikit.ui.city.CitySelectActivity;
import cn.calsaza.uikit.ui.home.adapter.HomeCResoldAdapter;
import cn.calsaza.uikit.ui.home.adapter.HomeCSelectionHouseAdapter;
import cn.calsaza.uikit.ui.scan.CaptureActivity;
import cn.calsaza.uikit.ui.widget.FuncModuleLayout;
import cn.calsaza.uikit.ui.widget.HomeCCountInfoView;
import cn.calsaza.uikit.ui.widget.HomeCDatingView;
import cn.calsaza.uikit.ui.widget.ads.AdvTagLayout;
import cn.calsaza.uikit.ui.widget.autoBanner.AutoBannerLayout;
import cn.calsaza.uikit.ui.widget.bar.HomeTitleBar;
import cn.calsaza.uikit.ui.widget.layoutManager.FullyLinearLayoutManager;

import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import api.HomeApi;
import api.HomeCApi;
import app.common.AppPreferences;
import app.common.CityPrefs;
import app.common.DensityUtil;
import app.common.LanguagePrefs;
import app.core.ActivityRouter;
import callback.ResultCallback;
import config.HostConfig;
import permissions.dispatcher.PermissionUtils;
import res.R;

/**
 * Home template C (skin3): the title bar (city, search, scan), the top ad carousel, the function
 * grid, the statistics row (businesses, resold infos, tieba posts), the dating block (members,
 * the matchmaker and the matchmaker page), the resold infos and the houses on sale, with the
 * template's three single ads between them. The statistics, dating, resold and house blocks are
 * shown only when the site has their modules. Pull down reloads the page.
 */
public class HomeCFragment extends BaseHomeFragment {

    /**
     * Module keys looked up in the function list; each one decides whether a block or an entry
     * appears.
     */
    private static final String MODULE_DATING = "dating";
    private static final String MODULE_INFO = "info";
    private static final String MODULE_HOUSE = "house";
    private static final String MODULE_BUSINESS = "business";
    private static final String MODULE_TIEBA = "tieba";

    private final String logTag = HomeCFragment.class.getSimpleName();

    private Context context;
    private HomeApi homeApi;
    private HomeCApi homeCApi;

    private HomeTitleBar titleBar;
    private SmartRefreshLayout refreshLayout;
    private AutoBannerLayout bannerLayout;
    private FuncModuleLayout funcModuleLayout;
    private HomeCCountInfoView countInfoView;
    private AdvTagLayout secondAdView;
    private HomeCDatingView datingView;
    private AdvTagLayout thirdAdView;
    private View resoldSection;
    private HomeCResoldAdapter resoldAdapter;
    private AdvTagLayout fourthAdView;
    private View houseSection;
    private HomeCSelectionHouseAdapter houseAdapter;

    private String cityName;
    private String cityDomain;
    /**
     * For a single-city site, the title bar never shows a city, the city button does nothing, and
     * both city selection events and the domain check are skipped.
     */
    private boolean cityLocked;
    /**
     * Set when the picker is opened and cleared by a city selection event, so the picker opens at
     * most once until a city is picked.
     */
    private boolean cityRequested = false;

    public static Fragment newInstance() {
        return new HomeCFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        // The lock and the saved city are read once, when the fragment is created.
        cityLocked = CityPrefs.isSingleSiteCity(context);
        homeApi = new HomeApi(context);
        homeCApi = new HomeCApi(context);
        cityName = CityPrefs.getCityName(context);
        cityDomain = CityPrefs.getDomain(context);
        // Without a saved city, the located city is used when location is allowed; otherwise the
        // user picks one (once, until a city is selected).
        if (TextUtils.isEmpty(cityName) && !cityRequested) {
            // Location needs both fine and coarse permission. The located city goes to
            // onCityLocated, which does not save it to CityPrefs.
            if (PermissionUtils.hasSelfPermissions(context, Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION) && getActivity() != null) {
                ((BaseActivity) getActivity()).fetchSiteCity(this::onCityLocated);
            } else {
                // This is marked before the picker starts, so the failed domain check in
                // bindListeners does not open it a second time.
                cityRequested = true;
                CitySelectActivity.start(this, false);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_c, container, false);
        // The views must exist before refreshView and refreshData run, because both use them
        // without null checks.
        initViews(view);
        refreshView();
        refreshData();
        return view;
    }

    private void initViews(View view) {
        titleBar = view.findViewById(R.id.home_c_title_bar);
        titleBar.showSolidBackground();
        titleBar.setPaddingTop(getStatusBarHeight());
        // When the city is locked or the name is empty, the title bar keeps whatever city its
        // layout shows.
        if (!cityLocked && !TextUtils.isEmpty(cityName)) titleBar.setCityName(cityName);
        titleBar.setOnClickHomeTitleBarListener(new HomeTitleBar.OnClickHomeTitleBarListener() {
            @Override
            public void onClickSearch() {
                SearchActivity.launch(getActivity());
            }

            @Override
            public void onClickCity() {
                if (!cityLocked) CitySelectActivity.start(HomeCFragment.this, false);
            }

            @Override
            public void onClickScan() {
                CaptureActivity.launch(HomeCFragment.this);
            }
        });

        refreshLayout = view.findViewById(R.id.home_c_refresh_layout);
        // A pull-down repeats refreshData; only the top-ads callbacks end the refresh spinner.
        refreshLayout.setOnRefreshListener(layout -> refreshData());

        bannerLayout = view.findViewById(R.id.home_c_banner);
        bannerLayout.setOnClickBannerListener(this::loadUrl);

        funcModuleLayout = view.findViewById(R.id.home_c_func_module);
        // A tap on the function grid opens that function through openFunc with an empty second
        // argument.
        funcModuleLayout.setOnClickModuleListener(func -> openFunc(func, ""));

        countInfoView = view.findViewById(R.id.home_c_count_info);
        countInfoView.setPossessActivity((BaseActivity) getActivity());

        datingView = view.findViewById(R.id.home_c_dating);
        datingView.setPossessActivity((BaseActivity) getActivity());

        secondAdView = view.findViewById(R.id.home_c_second_ad);
        thirdAdView = view.findViewById(R.id.home_c_third_ad);
        fourthAdView = view.findViewById(R.id.home_c_fourth_ad);

        resoldSection = view.findViewById(R.id.home_c_resold_section);
        RecyclerView resoldList = view.findViewById(R.id.home_c_resold_list);
        // Nested scrolling is turned off, so the list does not scroll on its own inside the
        // scrolling page; the house list below is set up the same way.
        resoldList.setNestedScrollingEnabled(false);
        resoldList.setLayoutManager(new FullyLinearLayoutManager(context, RecyclerView.VERTICAL, false));
        resoldAdapter = new HomeCResoldAdapter(context);
        resoldList.setAdapter(resoldAdapter);
        resoldAdapter.setOnItemClickListener((position, type, item) -> onResoldClick(item));

        houseSection = view.findViewById(R.id.home_c_house_section);
        RecyclerView houseList = view.findViewById(R.id.home_c_house_list);
        houseList.setNestedScrollingEnabled(false);
        houseList.setLayoutManager(new FullyLinearLayoutManager(context, RecyclerView.VERTICAL, false));
        houseAdapter = new HomeCSelectionHouseAdapter(context);
        houseList.setAdapter(houseAdapter);
        houseAdapter.setOnItemClickListener((position, type, url) -> loadUrl(url));
    }

    private void onResoldClick(ResoldInfoResp item) {
        if (item == null) return;
        // A resold item opens the native page when the info module is enabled natively; otherwise
        // it opens its web link.
        if (AppPreferences.isNativeModuleEnabled(context, MODULE_INFO)) {
            ActivityRouter.openResoldInfo(getActivity(), item.getId(), false, item.getUrl());
        } else {
            loadUrl(item.getUrl());
        }
    }

    private void onCityLocated(SiteCity city) {
        // The located city changes only these fields and the title bar; nothing is saved and no
        // reload is started from here.
        cityName = city.getChineseName();
        cityDomain = city.getDomain();
        if (!cityLocked && !TextUtils.isEmpty(cityName) && titleBar != null) titleBar.setCityName(cityName);
    }

    @Override
    protected void refreshData() {
        // The five requests run independently, and each callback updates only its own view.
        loadTopAds();
        loadFuncs();
        loadSingleAd(secondAdView, 2);
        loadSingleAd(thirdAdView, 3);
        loadSingleAd(fourthAdView, 4);
    }

    @Override
    protected void refreshView() {
        TextSiteConfigResp config = LanguagePrefs.getSiteConfig(context);
        // Without a text config, the blocks keep their default texts.
        if (config == null) return;
        countInfoView.setTextConfig(config);
        datingView.setTextConfig(config);
        resoldAdapter.applyTextConfig(config);
        houseAdapter.applyTextConfig(config);
    }

    private void loadTopAds() {
        homeCApi.getTopAds(new ResultCallback<List<ImageAdResp>, ApiError>() {
            @Override
            public void onSuccess(List<ImageAdResp> ads) {
                // The top ads end the pull-down refresh on both success and failure; no other
                // request touches the spinner.
                refreshLayout.finishRefresh();
                List<Banner> banners = new ArrayList<>();
                if (ads != null) {
                    for (ImageAdResp ad : ads) {
                        // Each ad becomes a Banner holding the image, the link, the ad-tag flag
                        // and the tag position; a null list gives an empty carousel.
                        banners.add(new Banner(ad.getImgUrl(), ad.getLink(), ad.isShowAdvTag(), ad.getAdvMarkPosition()));
                    }
                }
                bannerLayout.setBanners(banners, false);
            }

            @Override
            public void onFail(ApiError error) {
                refreshLayout.finishRefresh();
                bannerLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The single ads two to four; a missing ad hides its place.
     */
    private void loadSingleAd(AdvTagLayout adView, int index) {
        // One callback serves whichever slot is passed in and changes only that adView; an ad with
        // no image hides the slot.
        ResultCallback<ImageAdResp, ApiError> callback = new ResultCallback<ImageAdResp, ApiError>() {
            @Override
            public void onSuccess(ImageAdResp ad) {
                if (ad == null || TextUtils.isEmpty(ad.getImgUrl())) {
                    adView.setVisibility(View.GONE);
                    return;
                }
                adView.setVisibility(View.VISIBLE);
                // The ad image gets corners of 6 dp, converted to pixels for this device.
                adView.showImage(ad.getImgUrl(), DensityUtil.dp2px(context, 6), ad.isShowAdvTag(), ad.getAdvMarkPosition());
                // The click listener is replaced on every load, so it always opens the newest ad's
                // link.
                adView.setOnClickListener(v -> loadUrl(ad.getLink()));
            }

            @Override
            public void onFail(ApiError error) {
                adView.setVisibility(View.GONE);
            }
        };
        // Index 2 and index 3 pick their own ad, and any other index, such as the 4 passed above,
        // asks for the fourth ad.
        if (index == 2) {
            homeCApi.getSecondAd(callback);
        } else if (index == 3) {
            homeCApi.getThirdAd(callback);
        } else {
            homeCApi.getFourthAd(callback);
        }
    }

    /**
     * The site's functions decide which blocks are shown and what their links open; the blocks'
     * data is loaded after that.
     */
    private void loadFuncs() {
        homeApi.fetchFuncList(new ResultCallback<List<FuncResp>, ApiError>() {
            @Override
            public void onSuccess(List<FuncResp> funcs) {
                // The grid receives the list as returned, null included, while showBlocks always
                // gets a non-null list.
                funcModuleLayout.setModules(funcs);
                showBlocks(funcs == null ? new ArrayList<>() : funcs);
            }

            @Override
            public void onFail(ApiError error) {
                Logger.i(logTag + ", getFuncList failed, errCode:" + error.getCode() + "  errMsg:" + error.getMessage());
                funcModuleLayout.setVisibility(View.GONE);
                // After a failure the grid is hidden, and the dating, resold and house blocks are
                // hidden as if the site had none of those modules.
                showBlocks(new ArrayList<>());
            }
        });
    }

    private void showBlocks(@NonNull List<FuncResp> funcs) {
        // Each lookup result decides a block below: a null result hides that block and skips its
        // request.
        FuncResp business = findFunc(funcs, MODULE_BUSINESS);
        FuncResp info = findFunc(funcs, MODULE_INFO);
        FuncResp tieba = findFunc(funcs, MODULE_TIEBA);
        FuncResp dating = findFunc(funcs, MODULE_DATING);
        FuncResp house = findFunc(funcs, MODULE_HOUSE);

        // The entries are set first; the row is laid out when the counts arrive.
        countInfoView.setBusinessInfo(business);
        countInfoView.setResoldInfo(info);
        countInfoView.setTiebaInfo(tieba);
        // The counts are requested every time, even when none of the three entries was found.
        loadStatistics();

        datingView.setVisibility(dating == null ? View.GONE : View.VISIBLE);
        if (dating != null) {
            // The click targets come from the dating function and are set before the members and
            // matchers arrive.
            datingView.setClickListeners(dating);
            loadDating();
        }

        resoldSection.setVisibility(info == null ? View.GONE : View.VISIBLE);
        if (info != null) loadResoldInfos();

        houseSection.setVisibility(house == null ? View.GONE : View.VISIBLE);
        if (house != null) loadSaleHouses();
    }

    private void loadStatistics() {
        homeCApi.getStatistics(new ResultCallback<HomeCInfoCountResp, ApiError>() {
            @Override
            public void onSuccess(HomeCInfoCountResp counts) {
                // The count row is laid out only here, once the counts request has answered.
                countInfoView.setCountInfoParamsAndShow(counts);
            }

            @Override
            public void onFail(ApiError error) {
                // Without counts the entries still show, with 0.
                countInfoView.setCountInfoParamsAndShow(null);
            }
        });
    }

    /**
     * Members and matchers are two separate requests; a failure of either only logs and leaves
     * that part as it was.
     */
    private void loadDating() {
        homeCApi.getDatingMembers(new ResultCallback<List<DatingResp>, ApiError>() {
            @Override
            public void onSuccess(List<DatingResp> members) {
                datingView.setAvatars(members);
            }

            @Override
            public void onFail(ApiError error) {
                Logger.i(logTag + ", dating memberList failed, errMsg:" + error.getMessage());
            }
        });
        homeCApi.getDatingMatchers(new ResultCallback<List<DatingMatcherResp>, ApiError>() {
            @Override
            public void onSuccess(List<DatingMatcherResp> matchers) {
                datingView.setMatcher(matchers);
            }

            @Override
            public void onFail(ApiError error) {
                Logger.i(logTag + ", dating hnList failed, errMsg:" + error.getMessage());
            }
        });
    }

    private void loadResoldInfos() {
        homeCApi.getResoldInfos(new ResultCallback<List<ResoldInfoResp>, ApiError>() {
            @Override
            public void onSuccess(List<ResoldInfoResp> infos) {
                resoldAdapter.setItems(infos);
            }

            @Override
            public void onFail(ApiError error) {
                resoldAdapter.setItems(null);
            }
        });
    }

    private void loadSaleHouses() {
        homeCApi.getSaleHouses(new ResultCallback<List<EstateResoldResp>, ApiError>() {
            @Override
            public void onSuccess(List<EstateResoldResp> houses) {
                houseAdapter.setItems(houses);
            }

            @Override
            public void onFail(ApiError error) {
                houseAdapter.setItems(null);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 997: the scan result. A bar code goes to the shop's bar code search; other text opens
        // only when it is a link.
        if (requestCode != 997 || data == null || data.getExtras() == null) return;
        // The scanner returns its text under "result" and says whether it is a bar code under
        // "isBarCode".
        String result = data.getStringExtra("result");
        if (TextUtils.isEmpty(result)) return;
        if (data.getBooleanExtra("isBarCode", false)) {
            // The bar code is URL-encoded before being added as the code parameter of the bar code
            // search on the base url.
            loadUrl(HostConfig.getInstance().getBaseUrl()
                    + "/include/ajax.php?service=shop&action=barcodeSearch&type=redirect&code=" + Uri.encode(result));
        } else if (result.contains("http")) {
            loadUrl(result);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing stops the carousel through initView, and resuming restarts it through initData.
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Autoplay is also stopped when the fragment is destroyed, since the banner can outlive a
        // missed pause.
        if (bannerLayout != null) bannerLayout.stopAutoPlay();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageReload(EventOnForcePageReload event) {
        // A forced reload only reapplies the site texts; it does not fetch any data again.
        refreshView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectCity(EventOnSelectCity event) {
        // Locked sites and separate city selections are ignored. Any other selection lets the
        // picker open again, even when the city is unchanged.
        if (cityLocked || event.isSeparateCitySelect()) return;
        cityRequested = false;
        SiteCityResp city = event.getSiteCity();
        // Choosing the city already shown saves nothing and reloads nothing.
        if (city == null || TextUtils.equals(cityName, city.getChineseName())) return;
        cityName = city.getChineseName();
        cityDomain = city.getDomain();
        CityPrefs.saveCityName(context, city.getChineseName());
        CityPrefs.saveCityId(context, city.getCityId());
        CityPrefs.saveDomain(context, city.getDomain());
        // The clients are made again after the new city is saved, so they ask for its data.
        homeApi = new HomeApi(context);
        homeCApi = new HomeCApi(context);
        // The title bar and all data are refreshed for the new city; the dependent blocks reload
        // through the function list callback.
        if (titleBar != null) titleBar.setCityName(cityName);
        refreshData();
    }

    @Override
    public void initView() {
        // Used as the base class's hook to stop the carousel; onPause calls it directly.
        if (bannerLayout != null) bannerLayout.stopAutoPlay();
    }

    @Override
    public void initData() {
        // Used as the base class's hook to restart the carousel; onResume calls it directly.
        if (bannerLayout != null) bannerLayout.startAutoPlay();
    }

    /**
     * Checks the saved city's domain with the server; any state but 100 clears the saved city and
     * asks for a new one (once, until a city is selected).
     */
    @Override
    public void bindListeners() {
        // The check is skipped for a locked city or when no domain is saved, for example right
        // after a failed check cleared it.
        if (cityLocked || TextUtils.isEmpty(cityDomain)) return;
        homeApi.verifyCityDomain(cityDomain, new ResultCallback<JsonObject, ApiError>() {
            @Override
            public void onSuccess(JsonObject result) {
                // Only state 100 keeps the city; any other state, such as 101, clears the name, id
                // and domain both in the fields and in CityPrefs.
                if (result.get("state").getAsInt() == 100) return;
                cityName = "";
                cityDomain = "";
                CityPrefs.saveCityName(context, "");
                CityPrefs.saveCityId(context, "");
                CityPrefs.saveDomain(context, "");
                if (titleBar != null) titleBar.setCityName("");
                // The picker opens at most once until a selection event resets cityRequested, and
                // only while the fragment is attached.
                if (!cityRequested && getActivity() != null) {
                    cityRequested = true;
                    CitySelectActivity.start(HomeCFragment.this, false);
                }
            }

            @Override
            public void onFail(ApiError error) {
                // A failed check only logs, and the saved city stays in use.
                Logger.i(logTag + ", verify current city domain failed, errCode:" + error.getCode() + "  errMsg:" + error.getMessage());
            }
        });
    }
}
