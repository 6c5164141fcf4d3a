/*
 * Builds a home screen as one vertical scroll of sections: a banner carousel, a function grid and
 * a series of city-specific sections such as ads, dating, flash sales, news, jobs, activities,
 * rentals, classified items and businesses. The function list is fetched from the server, and a
 * locally cached copy is also shown. That list decides which sections are visible and what each
 * section's "more" link opens. Each section's own data is requested lazily: a visibility pass
 * fetches a section only the first time it scrolls on screen for the current city. The city comes
 * from saved preferences, location lookup or a selection event, and a city change resets those
 * fetched flags. A main-looper handler carries both the visibility checks and a one-second
 * flash-sale countdown, and it is dropped in onDestroy so late network replies stop posting.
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

import cn.calsaza.business.model.AppConfigModel;
import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.function.util.Logger;
import cn.calsaza.nativeui.common.event.EventOnForcePageReload;
import cn.calsaza.nativeui.server.resp.BusinessResp;
import cn.calsaza.nativeui.server.resp.CityActivityResp;
import cn.calsaza.nativeui.server.resp.CityResoldItemResp;
import cn.calsaza.nativeui.server.resp.DatingResp;
import cn.calsaza.nativeui.server.resp.EstateRentResp;
import cn.calsaza.nativeui.server.resp.FlashSaleTimeResp;
import cn.calsaza.nativeui.server.resp.FuncResp;
import cn.calsaza.nativeui.server.resp.ImageAdResp;
import cn.calsaza.nativeui.server.resp.RecruitPositionResp;
import cn.calsaza.nativeui.server.resp.SiteCityResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.nativeui.server.resp.TopNewsResp;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.base.BaseHomeFragment;
import cn.calsaza.uikit.common.event.EventOnSelectCity;
import cn.calsaza.uikit.model.Banner;
import cn.calsaza.uikit.model.BusinessInfo;
import cn.calsaza.uikit.model.CityActivity;
import cn.calsaza.uikit.model.CityResold;
import cn.calsaza.uikit.model.DatingUserAvatar;
import cn.calsaza.uikit.model.EstateRentInfo;
import cn.calsaza.uikit.model.SiteCity;
import cn.calsaza.uikit.model.TopNewsInfo;
import cn.calsaza.uikit.ui.city.CitySelectActivity;
import cn.calsaza.uikit.ui.scan.CaptureActivity;
import cn.calsaza.uikit.ui.widget.CityActivityLayout;
import cn.calsaza.uikit.ui.widget.ClassifiedInfoLayout;
import cn.calsaza.uikit.ui.widget.DatingLayout;
import cn.calsaza.uikit.ui.widget.FuncModuleLayout;
import cn.calsaza.uikit.ui.widget.HomeBJobApplyLayout;
import cn.calsaza.uikit.ui.widget.HomeBRecommendBusinessLayout;
import cn.calsaza.uikit.ui.widget.HomeNestedScrollView;
import cn.calsaza.uikit.ui.widget.JobRecruitLayout;
import cn.calsaza.uikit.ui.widget.RentHouseLayout;
import cn.calsaza.uikit.ui.widget.TopNewsLayout;
import cn.calsaza.uikit.ui.widget.ads.AdsFlashSalesLayout;
import cn.calsaza.uikit.ui.widget.ads.HomeBCellAdsMiddleLayout;
import cn.calsaza.uikit.ui.widget.ads.HomeBCellAdsTopLayout;
import cn.calsaza.uikit.ui.widget.autoBanner.AutoBannerLayout;

import com.google.gson.JsonObject;

import db.BannerEntity;
import db.CachedFunc;
import db.RealmManager;

import io.realm.Realm;
import io.realm.RealmResults;

import api.HomeApi;
import api.CityDataApi;
import api.AdApi;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import res.IdRes;
import res.LayoutRes2;

import app.common.AppPreferences;
import app.common.CityPrefs;
import app.common.LanguagePrefs;
import app.common.LocationPrefs;
import config.HostConfig;
import handler.WeakHandler;
import app.core.ActivityRouter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import permissions.dispatcher.PermissionUtils;

import callback.ResultCallback;

public class HomeBFragment extends BaseHomeFragment {

    /**
     * Message codes understood by MessageHandler; the two values must stay distinct for its switch
     * to route them correctly.
     */
    private static final int MSG_WHAT_UPDATE_FLASH_SALE_TIME = 110;
    private static final int MSG_WHAT_CHECK_VISIBILITY = 111;

    /**
     * Bundle keys that carry the countdown's hour, minute and second from countdownRunnable to
     * MessageHandler; the same constants are used on both sides.
     */
    private static final String keyHour = "cn.calsaza.uikit.ui.home.HomeBFragment.keyHour";
    private static final String keyMinute = "cn.calsaza.uikit.ui.home.HomeBFragment.keyMinute";
    private static final String keySecond = "cn.calsaza.uikit.ui.home.HomeBFragment.keySecond";

    /**
     * Module codes matched against the server's function list in dispatchFuncsToLayouts and passed
     * to AppPreferences.isNativeModuleEnabled; MODULE_JOB feeds both the job recruit and the job
     * apply sections.
     */
    private static final String MODULE_SHOP = "shop";
    private static final String MODULE_DATING = "dating";
    private static final String MODULE_JOB = "job";
    private static final String MODULE_HUODONG = "huodong";
    private static final String MODULE_HOUSE = "house";
    private static final String MODULE_INFO = "info";
    private static final String MODULE_BUSINESS = "business";
    private static final String MODULE_ARTICLE = "article";

    private final String logTag = HomeBFragment.class.getSimpleName();

    private HomeNestedScrollView scrollView;

    private TextView cityNameView;

    private AutoBannerLayout bannerLayout;
    private FuncModuleLayout funcModuleLayout;
    private HomeBCellAdsTopLayout cellAdsTopLayout;
    private DatingLayout datingLayout;
    private AdsFlashSalesLayout flashSalesLayout;
    private TopNewsLayout topNewsLayout;
    private JobRecruitLayout jobRecruitLayout;
    private HomeBCellAdsMiddleLayout cellAdsMiddleLayout;
    private CityActivityLayout cityActivityLayout;
    private RentHouseLayout rentHouseLayout;
    private ClassifiedInfoLayout classifiedInfoLayout;
    private HomeBJobApplyLayout jobApplyLayout;
    private HomeBRecommendBusinessLayout recommendBusinessLayout;

    /**
     * Read from CityPrefs.isSingleSiteCity in onCreate; when true the city label is hidden, city
     * selection events are ignored and bindListeners skips its domain check.
     */
    private boolean cityFixed;
    /**
     * siteCity and cityId are only written through setCity, which keeps cityId equal to siteCity's
     * id; cityId is the value sent with most section fetches.
     */
    private SiteCity siteCity;
    private String cityId;

    /**
     * Records, per section view, whether its data has already been requested for the current city.
     * Keys are seeded with false in initViews, set to true by refreshVisibleSections and reset to
     * false in onSelectCity.
     */
    private final Map<View, Boolean> viewShownMap = new HashMap<>();
    /**
     * Stops the city selection screen from being launched more than once; it is cleared when a
     * selection event arrives.
     */
    private boolean citySelectShown = false;
    /**
     * Becomes true after the first non-empty function list for the current city; it gates the
     * one-time section visibility pass and whether onResume restarts the visibility check.
     */
    private boolean funcsLoaded = false;
    /**
     * Set by the scroll view's window focus listener; visibilityCheckRunnable waits until this is
     * true before triggering a visibility pass.
     */
    private boolean windowFocused = false;

    private boolean flashSaleReady = true;
    /**
     * Seconds left until the next flash sale, computed in fetchFlashSales from the server's two
     * timestamps and decremented once per tick by countdownRunnable.
     */
    private long flashSaleCountdown;
    /**
     * Read from the app config in onCreate; when true the recommended business section is hidden,
     * left out of viewShownMap and never fetched.
     */
    private boolean businessTurnedOff;

    private HomeApi homeApi;
    private CityDataApi infoApi;
    private AdApi adApi;

    private Context context;

    /**
     * While true the countdown still decrements but sends no UI update, so the displayed time is
     * correct again after resume.
     */
    private boolean paused = false;

    /**
     * Created in onCreate on the main looper and set to null in onDestroy; every path that posts
     * to it checks for null first so replies arriving after destruction do nothing.
     */
    private MessageHandler uiHandler = null;

    /**
     * Polls every 100 ms until the window has focus, then asks the handler for a visibility pass;
     * it is posted after the first function list load and on resume, and removed in onPause and
     * onDestroy.
     */
    private final Runnable visibilityCheckRunnable = new Runnable() {
        @Override
        public void run() {
            // The handler is null after onDestroy, which ends the polling loop.
            if (null == uiHandler) return;
            if (windowFocused) {
                uiHandler.sendEmptyMessage(MSG_WHAT_CHECK_VISIBILITY);
            } else {
                uiHandler.postDelayed(this, 100);
            }
        }
    };

    /**
     * Ticks once per second while time remains, sending hours, minutes and seconds to the handler;
     * at zero it stops and refetches, and the refetch posts it again.
     */
    private final Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            if (null == uiHandler) return;
            if (flashSaleCountdown >= 1) {
                // Splits total seconds into display fields; for example 3725 gives 3725 / 3600 = 1
                // hour, 3725 / 60 = 62, and 62 % 60 = 2 minutes, with 3725 % 60 = 5 seconds.
                final int hours = (int) (flashSaleCountdown / 3600);
                final int minutes = (int) (flashSaleCountdown / 60 % 60);
                final int seconds = (int) (flashSaleCountdown % 60);

                // A fresh Message with a Bundle is built each tick so the handler reads the values
                // from the message itself and not from fields that may have changed since.
                final Message message = new Message();
                final Bundle data = new Bundle();
                data.putInt(keyHour, hours);
                data.putInt(keyMinute, minutes);
                data.putInt(keySecond, seconds);
                message.what = MSG_WHAT_UPDATE_FLASH_SALE_TIME;
                message.setData(data);

                // Only the display update is skipped while paused; the decrement and the next tick
                // below still run.
                if (!paused) uiHandler.sendMessage(message);

                flashSaleCountdown--;
                uiHandler.postDelayed(this, 1000);
            } else {
                // Reached when the count hits zero or the server gave a non-positive gap;
                // fetchFlashSales then requests a new sale time and, on success, posts this
                // runnable again.
                uiHandler.removeCallbacks(this);
                fetchFlashSales();
            }
        }
    };

    /**
     * Factory used by callers; the fragment takes no arguments.
     */
    public static Fragment newInstance() {
        return new HomeBFragment();
    }

    /**
     * Realm runs the transaction lambda on a background thread, so loadCachedFuncs must hand all
     * view work back through uiHandler.
     */
    private void loadCachedFuncsAsync() {
        RealmManager.getRealm().executeTransactionAsync(this::loadCachedFuncs);
    }

    /**
     * Runs on the Realm background thread. An empty cache falls back to a network fetch on the
     * main thread; otherwise each cached row becomes a FuncResp of name, icon URL and link.
     * refreshData also calls fetchFuncList directly, so the network list can replace this cached
     * one.
     */
    private void loadCachedFuncs(Realm realm) {
        // After onDestroy there is no handler to post to, so the cache read is skipped entirely.
        if (uiHandler == null) return;
        RealmResults<CachedFunc> funcCache = realm.where(CachedFunc.class).findAll();
        if(funcCache == null || funcCache.isEmpty()){
            uiHandler.post(() -> fetchFuncList());
        } else {
            // The list is copied out of the Realm results inside the transaction so the posted
            // lambda does not touch Realm objects on the main thread.
            final List<FuncResp> funcList = new ArrayList<>();
            for (CachedFunc func : funcCache) {
                final FuncResp resp = new FuncResp(func.getFuncName(), func.getFuncIconUrl(), func.getFuncUrl());
                funcList.add(resp);
            }
            uiHandler.post(() -> showFuncModules(funcList));
        }
    }

    /**
     * 功能模块加载缓存数据
     * @param functions 功能模块数据
     */
    private void showFuncModules(List<FuncResp> functions){
        funcModuleLayout.setCachedModules(functions);
    }


    /**
     * Same background pattern as the function cache; citId is carried along only for the network
     * fallback.
     */
    @SuppressLint("WrongConstant")
    private void loadCachedBannersAsync(String citId) {
        RealmManager.getRealm().executeTransactionAsync(realm -> loadCachedBanners(citId, realm));
    }

    /**
     * Reads every cached banner row without filtering by city. An empty cache triggers a network
     * fetch for citId, otherwise each row becomes a Banner of image URL, link, ad tag flag and tag
     * position, built before leaving the transaction.
     */
    private void loadCachedBanners(String citId, Realm realm) {
        if (uiHandler == null) return;
        RealmResults<BannerEntity> bannerCache = realm.where(BannerEntity.class).findAll();
        if (bannerCache == null || bannerCache.isEmpty()){
            uiHandler.post(()-> fetchBannersFallback(citId));
        } else {
            final List<Banner> banners = new ArrayList<>();
            for (BannerEntity bannerEntity : bannerCache) {
                Banner banner = new Banner(bannerEntity.getAdvUrl(), bannerEntity.getLink(), bannerEntity.isShowAdvTag(), bannerEntity.getAdvTagPosition());
                banners.add(banner);
            }
           uiHandler.post(()-> showBanners(banners));
        }
    }

    /**
     * Fallback used when the banner cache is empty; refreshData already starts the same fetch, so
     * this can send a second request.
     */
    private void fetchBannersFallback(String citId) {
        fetchTopBanners(citId); //从服务器获取轮播广告
    }

    /**
     * Cached banners go through setCachedBanners, while network banners use setBanners with true.
     */
    private void showBanners(List<Banner> banners){
        bannerLayout.setCachedBanners(banners);
    }

    /**
     * 获取顶部轮播广告
     *
     * @param cityId 城市id
     */
    private void fetchTopBanners(String cityId) {
        // Converts each ImageAdResp into a Banner with the same four fields used for cached
        // banners. A null or empty list hides the carousel; a failure only logs, leaving any
        // cached banners on screen.
        homeApi.getHomeTopBannerList(cityId, new ResultCallback<List<ImageAdResp>, ApiError>() {
            @Override
            public void onFail(ApiError error) {
                Logger.i(logTag + ", getHomeTopBannerList failed, errCode:" + error.getErrCode() + "  errMsg:" + error.getErrMsg());
            }

            @Override
            public void onSuccess(List<ImageAdResp> bannerList) {
                if (bannerList != null && !bannerList.isEmpty()) {
                    final List<Banner> bannerArr = new ArrayList<>();
                    for (ImageAdResp banner : bannerList) {
                        bannerArr.add(new Banner(banner.getImgUrl(), banner.getLink(), banner.isShowAdvTag(), banner.getAdvMarkPosition()));
                    }
                    bannerLayout.setBanners(bannerArr, true);
                } else {
                    bannerLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 获取同城活动
     */
    private void fetchCityActivities() {
        // City activities for cityId. Both callbacks return early if the layout is unbound, and a
        // failure hands null to the layout in place of a list. Each item's date is formatted with
        // the stored context.
        adApi.getCityActivities(cityId, new ResultCallback<List<CityActivityResp>, ApiError>() {
            @Override
            public void onFail(ApiError error) {
                if(null == cityActivityLayout ) return;
                cityActivityLayout.setActivities(null);
            }

            @Override
            public void onSuccess(List<CityActivityResp> response) {
                if(null == cityActivityLayout ) return;

                final List<CityActivity> cityActivities = new ArrayList<>();
                for (CityActivityResp resp : response) {
                    final CityActivity cityActivity = new CityActivity(
                            resp.getActivityImgUrl(),
                            resp.getUserAvatarUrl(),
                            resp.getTitle(),
                            resp.getSignNum(),
                            resp.getPrice(),
                            resp.getFeetype(),
                            resp.getActivityDate(context),
                            resp.getLink()
                    );
                    cityActivities.add(cityActivity);
                }

                cityActivityLayout.setActivities(cityActivities);
            }
        });
    }

    /**
     * 获取同城头条
     */
    private void fetchTopNews() {
        // Both branches need the Activity because setNews takes it; a reply arriving after the
        // fragment is detached is ignored.
        infoApi.getTopNews(cityId, new ResultCallback<List<TopNewsResp>, ApiError>() {
            @Override
            public void onFail(ApiError error) {
                if (null == getActivity() || topNewsLayout == null) return;
                topNewsLayout.setNews(getActivity(), null);
            }

            @Override
            public void onSuccess(List<TopNewsResp> response) {
                if (null == getActivity() || topNewsLayout == null) return;
                final List<TopNewsInfo> infos = new ArrayList<>();
                // Each response keeps its id, which onTopNewsClick passes to the native news
                // screen.
                for (TopNewsResp resp : response) {
                    final TopNewsInfo info = new TopNewsInfo(
                            resp.getId(),
                            resp.getTitle(),
                            resp.getType(),
                            resp.getTopShowUrl(),
                            resp.getUrl()
                    );
                    infos.add(info);
                }
                topNewsLayout.setNews(getActivity(), infos);
            }
        });
    }

    /**
     * 获取同城二手信息
     */
    private void fetchClassifiedInfo() {
        // Classified items for cityId; failure hands null to the layout.
        infoApi.getResoldItems(cityId, new ResultCallback<List<CityResoldItemResp>, ApiError>() {
            @Override
            public void onFail(ApiError error) {
                if(null == classifiedInfoLayout ) return;
                classifiedInfoLayout.setInfos(null);
            }

            @Override
            public void onSuccess(List<CityResoldItemResp> response) {
                if(null == classifiedInfoLayout ) return;

                final List<CityResold> cityResolds = new ArrayList<>();
                for (CityResoldItemResp resp : response) {
                    final CityResold cityResold = new CityResold(
                            resp.getTitle(),
                            resp.getResoldItemShowUrl(),
                            resp.getPicCount(),
                            resp.getPrice(),
                            resp.getPriceType(),
                            resp.getPublishDate(),
                            resp.getAddress(),
                            resp.getUrl(),
                            resp.getColor()
                    );
                    // The id is set after construction and is what onItemClick passes to
                    // ActivityRouter.openResoldInfo when the native info module is enabled.
                    cityResold.setId(resp.getId());
                    cityResolds.add(cityResold);
                }

                classifiedInfoLayout.setInfos(cityResolds);
            }
        });
    }

    /**
     * 获取推广交友用户信息
     */
    private void fetchDatingUsers() {
        // Dating users for cityId; each response item becomes an avatar URL and link pair.
        adApi.getDatingUsers(cityId, new ResultCallback<List<DatingResp>, ApiError>() {
            @Override
            public void onFail(ApiError error) {
                if(null == datingLayout) return;
                datingLayout.setDatingUsers(null);
            }

            @Override
            public void onSuccess(List<DatingResp> response) {
                if(null == datingLayout ) return;
                final List<DatingUserAvatar> datingUserAvatars = new ArrayList<>();
                for (final DatingResp resp : response) {
                    datingUserAvatars.add(new DatingUserAvatar(resp.getUserAvatarUrl(), resp.getLink()));
                }
                // At most three avatars are shown: five responses give the first three, two
                // responses give both.
                if(datingUserAvatars.size() >= 3){
                    datingLayout.setDatingUsers(datingUserAvatars.subList(0, 3));
                } else {
                    datingLayout.setDatingUsers(datingUserAvatars);
                }
            }
        });
    }

    /**
     * 获取限时抢购信息
     */
    private void fetchFlashSales() {
        // Sends two independent requests whose replies can arrive in either order: the sale time
        // request sets the countdown and current hour, and the ads request fills the ad slots.
        adApi.getFlashSaleTime(new ResultCallback<FlashSaleTimeResp, ApiError>() {
            @Override
            public void onFail(ApiError error) {
                if(flashSalesLayout == null) return;
                // On failure the layout is given hour 0 and no countdown is started.
                flashSalesLayout.setCurrentHour(0);
            }

            @Override
            public void onSuccess(FlashSaleTimeResp response) {
                if(flashSalesLayout == null) return;
                // Both server times are in seconds, as the multiplication by 1000 below shows; a
                // next time of 1000 and a current time of 400 give a 600 second countdown.
                flashSaleCountdown = response.getNextFlashTime() - response.getCurrentTime();

                // The hour of day is read from the server's current time in the device's default
                // time zone; the locale argument does not change the zone.
                Calendar calendar = Calendar.getInstance(Locale.CHINA);
                calendar.setTime(new Date(response.getCurrentTime() * 1000L));
                final int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
                flashSalesLayout.setCurrentHour(currentHour);
                flashSaleReady = true;
                // The runnable is posted without removing an earlier copy; refreshVisibleSections
                // and the zero branch of countdownRunnable remove it before calling this method,
                // so only one copy ticks.
                if (uiHandler != null) uiHandler.post(countdownRunnable);
            }
        });

        // Ads for the flash sale slots; the response list goes to the layout unchanged.
        adApi.getFlashSaleAds(cityId, new ResultCallback<List<ImageAdResp>, ApiError>() {
            @Override
            public void onFail(ApiError error) {
                if (null == flashSalesLayout) return;
                flashSalesLayout.setAds(null);
            }

            @Override
            public void onSuccess(List<ImageAdResp> response) {
                if (null == flashSalesLayout) return;
                flashSalesLayout.setAds(response);
            }
        });
    }

    /**
     * 获取并更新功能模块列表
     */
    private void fetchFuncList(){
        // A non-empty list refreshes the grid and each section's function link on every call. The
        // visibility pass and the first section check run only once per city, guarded by
        // funcsLoaded, which onSelectCity resets. A failure only logs and leaves funcsLoaded as it
        // was.
        homeApi.getAllFunInfoList(new ResultCallback<List<FuncResp>, ApiError>() {
            @Override
            public void onFail(ApiError error) {
                Logger.i(logTag + ", getAllFunInfoList failed, errCode:" + error.getErrCode() + "  errMsg:" + error.getErrMsg());

            }

            @Override
            public void onSuccess(List<FuncResp> funInfoList) {
                if(funInfoList == null || funInfoList.isEmpty()){
                    // An empty or null list hides the grid and leaves funcsLoaded false, so this
                    // path never starts the lazy section loading.
                    funcModuleLayout.setVisibility(View.GONE);
                } else {
                    funcModuleLayout.setModules(funInfoList, true);
                    // 各个板块适配显示
                    dispatchFuncsToLayouts(funInfoList);
                    if (!funcsLoaded) {
                        // 更新各个板块的显示
                        updateSectionVisibility(funInfoList);
                        funcsLoaded = true;
                        // uiHandler is null after onDestroy; a late reply then skips the
                        // visibility check.
                        if (uiHandler != null) {
                            // 判断用户是否可见
                            uiHandler.post(visibilityCheckRunnable);
                        }
                    }
                }
            }
        });

    }

    /**
     * 获取最新职位信息
     */
    private void fetchJobApplyPositions(){
        adApi.getRecruitPositions(new ResultCallback<List<RecruitPositionResp>, ApiError>() {
            @Override
            public void onFail(ApiError error) {
                if (jobApplyLayout != null) {
                    jobApplyLayout.setPositions(null);
                }
            }

            @Override
            public void onSuccess(List<RecruitPositionResp> response) {
                if (jobApplyLayout != null) {
                    jobApplyLayout.setPositions(response);
                }
            }
        });
    }

    /**
     * 获取招聘广告
     */
    private void fetchJobRecruitAds() {
        adApi.getJobRecruitAds(cityId, new ResultCallback<List<ImageAdResp>, ApiError>() {
            @Override
            public void onFail(ApiError error) {
                if (null == jobRecruitLayout) return;
                jobRecruitLayout.setAds(null);
            }

            @Override
            public void onSuccess(List<ImageAdResp> response) {
                if(null == jobRecruitLayout) return;
                jobRecruitLayout.setAds(response);
            }
        });
    }

    /**
     * 获取中部单图广告
     */
    private void fetchMiddleCellAds(){
        adApi.getMiddleCellAd(cityId, new ResultCallback<ImageAdResp, ApiError>() {
            @Override
            public void onFail(ApiError error) {
                if (null == cellAdsMiddleLayout) return;
                cellAdsMiddleLayout.setSingleAd(null);
            }

            @Override
            public void onSuccess(ImageAdResp response) {
                if (null == cellAdsMiddleLayout) return;
                cellAdsMiddleLayout.setSingleAd(response);
            }
        });
        adApi.getMiddleCellAds(cityId, new ResultCallback<List<ImageAdResp>, ApiError>() {
            @Override
            public void onFail(ApiError error) {
                if (null == cellAdsMiddleLayout) return;
                cellAdsMiddleLayout.setAds(null);
            }

            @Override
            public void onSuccess(List<ImageAdResp> response) {
                if (null == cellAdsMiddleLayout) return;
                cellAdsMiddleLayout.setAds(response);
            }
        });
    }

    /**
     * 将功能模块下发到各个子模块处理
     * @param allFuncs 大部分模块都需要
     */
    private void dispatchFuncsToLayouts(final List<FuncResp> allFuncs) {
        // Gives each section the function entry for its module code, looked up with findFunc, or
        // for flash sales only the shop URL via findFuncUrl; the section's "more" action later
        // opens that entry through openFunc. Sections that are not yet bound are skipped.
        if (null != flashSalesLayout) {
            final String shopUrl = findFuncUrl(allFuncs, MODULE_SHOP);
            flashSalesLayout.setShopUrl(shopUrl);
        }
        if (null != datingLayout) {
            final FuncResp func = findFunc(allFuncs, MODULE_DATING);
            datingLayout.setFunc(func);
        }
        if (null != jobRecruitLayout) {
            final FuncResp func = findFunc(allFuncs, MODULE_JOB);
            jobRecruitLayout.setFunc(func);
        }
        if (null != cityActivityLayout) {
            final FuncResp func = findFunc(allFuncs, MODULE_HUODONG);
            cityActivityLayout.setFunc(func);
        }
        if (null != rentHouseLayout) {
            final FuncResp func = findFunc(allFuncs, MODULE_HOUSE);
            rentHouseLayout.setFunc(func);
        }
        if (null != classifiedInfoLayout) {
            final FuncResp func = findFunc(allFuncs, MODULE_INFO);
            classifiedInfoLayout.setFunc(func);
        }
        if (null != jobApplyLayout) {
            // The job apply section uses the same job module entry as the recruit section above.
            final FuncResp func = findFunc(allFuncs, MODULE_JOB);
            jobApplyLayout.setFunc(func);
        }
        if (null != recommendBusinessLayout) {
            final FuncResp func = findFunc(allFuncs, MODULE_BUSINESS);
            recommendBusinessLayout.setFunc(func);
        }
    }

    /**
     * 获取推荐商家列表
     */
    private void fetchRecommendBusinesses() {
        // Returns at once when businesses are turned off, and sends the city id with the stored
        // longitude and latitude from LocationPrefs.
        if (businessTurnedOff) return;
        infoApi.getRecommendBusinesses(
                cityId,
                LocationPrefs.getLongitude(context),
                LocationPrefs.getLatitude(context),
                new ResultCallback<List<BusinessResp>, ApiError>() {
                    @Override
                    public void onFail(ApiError error) {
                        if (null == recommendBusinessLayout) return;
                        recommendBusinessLayout.setBusinesses(null);
                    }

                    @Override
                    public void onSuccess(List<BusinessResp> response) {
                        if (null == recommendBusinessLayout) return;

                        final List<BusinessInfo> businessInfoList = new ArrayList<>();
                        // Each business keeps the distance value from its response item along with
                        // its flags for full view, video, top and enterprise and its specials.
                        for (final BusinessResp business : response) {
                            final BusinessInfo businessInfo = new BusinessInfo(
                                    business.getBusinessName(),
                                    business.getShowLogoUrl(),
                                    business.getAddress(),
                                    business.getDistance(),
                                    business.getUrl(),
                                    business.getPhone(),
                                    business.isShowFullView(),
                                    business.isShowVideo(),
                                    business.isTop(),
                                    business.isEnterprise(),
                                    business.getSpecials()
                            );
                            businessInfoList.add(businessInfo);
                        }
                        recommendBusinessLayout.setBusinesses(businessInfoList);
                    }
                }
        );
    }

    /**
     * 获取租房信息
     */
    private void fetchRentHouses() {
        // Rental listings for cityId; each response is turned into an EstateRentInfo with price,
        // area, room, distance, community, top flag and link, and failure hands null to the
        // layout.
        infoApi.getRentHouses(cityId, new ResultCallback<List<EstateRentResp>, ApiError>() {
            @Override
            public void onFail(ApiError error) {
                if(null == rentHouseLayout) return;
                rentHouseLayout.setHouses(null);
            }

            @Override
            public void onSuccess(List<EstateRentResp> response) {
                if(null == rentHouseLayout) return;
                final List<EstateRentInfo> infos = new ArrayList<>();
                for (EstateRentResp resp : response) {
                    final EstateRentInfo info = new EstateRentInfo(
                            resp.getTitle(),
                            resp.getEstateShowUrl(),
                            resp.getUnitPrice(),
                            resp.getArea(),
                            resp.getRentType(),
                            resp.getRoom(),
                            resp.getDistance(),
                            resp.getCommunity(),
                            resp.isTop(),
                            resp.getUrl()
                    );
                    infos.add(info);
                }
                rentHouseLayout.setHouses(infos);
            }
        });

    }

    /**
     * 获取顶部单图广告
     */
    private void fetchTopCellAds() {
        // Three independent requests fill the top ad area: a list of cell banners, a list of cell
        // ads and one single ad, each converted to Banner with image URL, link, tag flag and tag
        // position.
        adApi.getTopCellBanners(cityId, new ResultCallback<List<ImageAdResp>, ApiError>() {
            @Override
            public void onFail(ApiError error) {
                if (null == cellAdsTopLayout) return;
                cellAdsTopLayout.setCellBanners(null);
            }

            @Override
            public void onSuccess(List<ImageAdResp> response) {
                if (null == cellAdsTopLayout) return;
                final List<Banner> banners = new ArrayList<>();
                for (final ImageAdResp resp : response) {
                    final Banner banner = new Banner(
                            resp.getImgUrl(),
                            resp.getLink(),
                            resp.isShowAdvTag(),
                            resp.getAdvMarkPosition()
                    );
                    banners.add(banner);
                }
                cellAdsTopLayout.setCellBanners(banners);
            }
        });
        adApi.getTopCellAds(cityId, new ResultCallback<List<ImageAdResp>, ApiError>() {
            @Override
            public void onFail(ApiError error) {
                if (null == cellAdsTopLayout) return;
                cellAdsTopLayout.setCellAds(null);
            }

            @Override
            public void onSuccess(List<ImageAdResp> response) {
                if (null == cellAdsTopLayout) return;
                final List<Banner> banners = new ArrayList<>();
                for (final ImageAdResp resp : response) {
                    final Banner banner = new Banner(
                            resp.getImgUrl(),
                            resp.getLink(),
                            resp.isShowAdvTag(),
                            resp.getAdvMarkPosition()
                    );
                    banners.add(banner);
                }
                cellAdsTopLayout.setCellAds(banners);
            }
        });
        // Single ad for the top area; failure clears only this slot, leaving the two lists above
        // untouched.
        adApi.getTopCellAd(cityId, new ResultCallback<ImageAdResp, ApiError>() {
            @Override
            public void onFail(ApiError error) {
                if (null == cellAdsTopLayout) return;
                cellAdsTopLayout.setCellAd(null);
            }

            @Override
            public void onSuccess(ImageAdResp response) {
                if (null == cellAdsTopLayout) return;
                final Banner banner = new Banner(
                        response.getImgUrl(),
                        response.getLink(),
                        response.isShowAdvTag(),
                        response.getAdvMarkPosition()
                );
                cellAdsTopLayout.setCellAd(banner);
            }
        });
    }

    /**
     * Creates siteCity on first use and keeps the cityId field and siteCity's id equal; it writes
     * only memory, and callers that need persistence save to CityPrefs themselves.
     */
    private void setCity(String cityId, String domain, String chineseName) {
        if (siteCity == null) siteCity = new SiteCity();
        this.cityId = cityId;
        siteCity.setCityId(cityId);
        siteCity.setDomain(domain);
        siteCity.setChineseName(chineseName);
    }

    /**
     * Called on every scroll change, from the handler's visibility message and after a city
     * change. For each section not yet fetched for this city, if any part of it is on screen, it
     * starts that section's fetch and marks it, so each section is requested at most once per
     * city.
     */
    private void refreshVisibleSections() {
        final Rect visibleArea = new Rect();
        // getLocalVisibleRect below overwrites this rect on each call; the returned boolean, true
        // when any part of the view is visible, is what decides each fetch.
        scrollView.getHitRect(visibleArea);

        // Nothing is fetched while no city id is set.
        if (TextUtils.isEmpty(cityId)) return;
        // 顶部单图广告
        if (!viewShownMap.get(cellAdsTopLayout) && cellAdsTopLayout.getLocalVisibleRect(visibleArea)) {
            fetchTopCellAds();
            viewShownMap.put(cellAdsTopLayout, true);
        }
        // 交友
        if (!viewShownMap.get(datingLayout) && datingLayout.getLocalVisibleRect(visibleArea)) {
            fetchDatingUsers();
            viewShownMap.put(datingLayout, true);
        }
        // 限时抢购
        if (!viewShownMap.get(flashSalesLayout) && flashSalesLayout.getLocalVisibleRect(visibleArea)) {
            // The running countdown is removed before refetching so the new sale time does not
            // start a second ticking copy.
            uiHandler.removeCallbacks(countdownRunnable);
            fetchFlashSales();
            viewShownMap.put(flashSalesLayout, true);
        }
        // 同城头条
        if (!viewShownMap.get(topNewsLayout) && topNewsLayout.getLocalVisibleRect(visibleArea)) {
            fetchTopNews();
            viewShownMap.put(topNewsLayout, true);
        }
        // 招聘广告
        if (!viewShownMap.get(jobRecruitLayout) && jobRecruitLayout.getLocalVisibleRect(visibleArea)) {
            fetchJobRecruitAds();
            viewShownMap.put(jobRecruitLayout, true);
        }
        // 中部单图广告
        if (!viewShownMap.get(cellAdsMiddleLayout) && cellAdsMiddleLayout.getLocalVisibleRect(visibleArea)) {
            fetchMiddleCellAds();
            viewShownMap.put(cellAdsMiddleLayout, true);
        }
        // 同城活动
        if (!viewShownMap.get(cityActivityLayout) && cityActivityLayout.getLocalVisibleRect(visibleArea)) {
            fetchCityActivities();
            viewShownMap.put(cityActivityLayout, true);
        }
        // 租房信息
        if (!viewShownMap.get(rentHouseLayout) && rentHouseLayout.getLocalVisibleRect(visibleArea)) {
            fetchRentHouses();
            viewShownMap.put(rentHouseLayout, true);
        }
        // 同城二手
        if (!viewShownMap.get(classifiedInfoLayout) && classifiedInfoLayout.getLocalVisibleRect(visibleArea)) {
            fetchClassifiedInfo();
            viewShownMap.put(classifiedInfoLayout, true);
        }
        // 求职
        if (!viewShownMap.get(jobApplyLayout) && jobApplyLayout.getLocalVisibleRect(visibleArea)) {
            fetchJobApplyPositions();
            viewShownMap.put(jobApplyLayout, true);
        }
        // 本地商家
        if (!businessTurnedOff && !viewShownMap.get(recommendBusinessLayout) && recommendBusinessLayout.getLocalVisibleRect(visibleArea)) {
            fetchRecommendBusinesses();
            viewShownMap.put(recommendBusinessLayout, true);
        }
    }

    /**
     * 根据功能列表显示或隐藏各个子模块
     * @param allFuncs 所有功能
     */
    private void updateSectionVisibility(final List<FuncResp> allFuncs) {
        // For each of seven sections it counts functions whose code equals that section's module
        // code, then shows the section if the count is at least 1 and hides it otherwise. For a
        // list containing only the dating code, dating becomes visible and the other six are
        // hidden; the top and middle ad, flash sale and business sections are left as they are.
        int datingAvailableCount = 0;
        int topNewsAvailableCount = 0;
        int jobRecruitAvailableCount = 0;
        int cityActivityAvailableCount = 0;
        int rentHouseAvailableCount = 0;
        int classifiedInfoAvailableCount = 0;
        int jobApplyAvailableCount = 0;
        for (final FuncResp func : allFuncs) {
            datingAvailableCount += datingLayout.getModuleCode().equals(func.getCode()) ? 1 : 0;
            topNewsAvailableCount += topNewsLayout.getModuleCode().equals(func.getCode()) ? 1 : 0;
            jobRecruitAvailableCount += jobRecruitLayout.getModuleCode().equals(func.getCode()) ? 1 : 0;
            cityActivityAvailableCount += cityActivityLayout.getModuleCode().equals(func.getCode()) ? 1 : 0;
            rentHouseAvailableCount += rentHouseLayout.getModuleCode().equals(func.getCode()) ? 1 : 0;
            classifiedInfoAvailableCount += classifiedInfoLayout.getModuleCode().equals(func.getCode()) ? 1 : 0;
            jobApplyAvailableCount += jobApplyLayout.getModuleCode().equals(func.getCode()) ? 1 : 0;
        }
        if (datingAvailableCount < 1) {
            datingLayout.setVisibility(View.GONE);
        } else {
            datingLayout.setVisibility(View.VISIBLE);
        }

        if (topNewsAvailableCount < 1) {
            topNewsLayout.setVisibility(View.GONE);
        } else {
            topNewsLayout.setVisibility(View.VISIBLE);
        }

        if (jobRecruitAvailableCount < 1) {
            jobRecruitLayout.setVisibility(View.GONE);
        } else {
            jobRecruitLayout.setVisibility(View.VISIBLE);
        }

        if (cityActivityAvailableCount < 1) {
            cityActivityLayout.setVisibility(View.GONE);
        } else {
            cityActivityLayout.setVisibility(View.VISIBLE);
        }

        if (rentHouseAvailableCount < 1) {
            rentHouseLayout.setVisibility(View.GONE);
        } else {
            rentHouseLayout.setVisibility(View.VISIBLE);
        }

        if (classifiedInfoAvailableCount < 1) {
            classifiedInfoLayout.setVisibility(View.GONE);
        } else {
            classifiedInfoLayout.setVisibility(View.VISIBLE);
        }

        if (jobApplyAvailableCount < 1) {
            jobApplyLayout.setVisibility(View.GONE);
        } else {
            jobApplyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds every section view, registers click listeners and seeds viewShownMap with false for
     * each lazily loaded section. It must run before refreshView, refreshData or any visibility
     * pass, since those read these fields without null checks.
     */
    private void initViews(View rootView) {
        scrollView = rootView.findViewById(IdRes.nsv_home_b_container);
        // Every scroll position change runs a visibility pass, which is how sections below the
        // fold get fetched as the user scrolls.
        scrollView.setScrollChangedListener(new HomeNestedScrollView.ScrollChangedListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                refreshVisibleSections();
            }

            @Override
            public void onScrollStarted() {

            }

            @Override
            public void onScrollStopped() {

            }
        });
        // Focus changes feed windowFocused, which the visibility polling waits on.
        scrollView.setOnWindowFocusChangeListener(this::setWindowFocused);

        cityNameView = rootView.findViewById(IdRes.tv_home_current_city);
        // In single-city mode the label is hidden and no click listener is attached; otherwise it
        // shows the name set in onCreate, if any, and a tap opens city selection.
        cityNameView.setVisibility(cityFixed ? View.GONE : View.VISIBLE);
        if (!cityFixed) {
            final String currentCityName = siteCity == null ? "" : siteCity.getChineseName();
            if (!TextUtils.isEmpty(currentCityName)) {
                cityNameView.setText(currentCityName);
            }
            cityNameView.setOnClickListener(this::onCityNameClick);
        }
        // The button found by the msg id opens SearchActivity through onSearchClick.
        ImageView msgBtn = rootView.findViewById(IdRes.iv_home_r_host_msg_btn);
        msgBtn.setOnClickListener(this::onSearchClick);
        ImageView scanView = rootView.findViewById(IdRes.iv_home_r_host_scan_btn);
        scanView.setOnClickListener(this::onScanClick);
        bannerLayout = rootView.findViewById(IdRes.cbl_home_b_banners);
        bannerLayout.setOnClickBannerListener(this::loadUrl);

        // 功能模块初始化
        funcModuleLayout = rootView.findViewById(IdRes.lfml_home_b_modules);
        funcModuleLayout.setOnClickModuleListener(this::onFuncModuleClick);

        cellAdsTopLayout = rootView.findViewById(IdRes.hbcatl_home_b_cell_ads_top);
        viewShownMap.put(cellAdsTopLayout, false);
        cellAdsTopLayout.setOnClickCellAdListener(this::loadUrl);


        datingLayout = rootView.findViewById(IdRes.dyl_home_dating_container);
        viewShownMap.put(datingLayout, false);
        datingLayout.setOnClickDatingListener(this::onDatingClick);

        flashSalesLayout = rootView.findViewById(IdRes.afsl_home_b_flash_sale);
        viewShownMap.put(flashSalesLayout, false);
        flashSalesLayout.setOnClickCellAdListener(this::loadUrl);

        topNewsLayout = rootView.findViewById(IdRes.tnl_home_b_top_news);
        viewShownMap.put(topNewsLayout, false);
        topNewsLayout.setOnClickCityTopListener(this::onTopNewsClick);

        jobRecruitLayout = rootView.findViewById(IdRes.jral_home_b_job_recruit);
        viewShownMap.put(jobRecruitLayout, false);
        // "More" opens the job function entry handed over by dispatchFuncsToLayouts; an ad tap
        // loads the ad's URL.
        jobRecruitLayout.setOnClickCellAdListener(new JobRecruitLayout.JobRecruitListener() {
            @Override
            public void onMoreClick(@NonNull FuncResp func) {
                openFunc(func, "");
            }

            @Override
            public void onAdClick(String url) {
                loadUrl(url);
            }
        });

        cellAdsMiddleLayout = rootView.findViewById(IdRes.hbcaml_home_b_cell_ads_middle);
        viewShownMap.put(cellAdsMiddleLayout, false);
        cellAdsMiddleLayout.setOnClickCellAdListener(this::loadUrl);

        cityActivityLayout = rootView.findViewById(IdRes.cal_home_b_city_activity);
        viewShownMap.put(cityActivityLayout, false);
        cityActivityLayout.setOnClickActivityListener(new CityActivityLayout.OnClickActivityListener() {
            @Override
            public void onMoreClick(@NonNull FuncResp func) {
                openFunc(func, "");
            }

            @Override
            public void onItemClick(String url) {
                loadUrl(url);
            }
        });

        rentHouseLayout = rootView.findViewById(IdRes.rhl_home_b_housing_info);
        viewShownMap.put(rentHouseLayout, false);
        rentHouseLayout.setOnClickRentHouseListener(new RentHouseLayout.RentHouseListener() {
            @Override
            public void onMoreClick(@NonNull FuncResp func) {
                openFunc(func, "");
            }

            @Override
            public void onItemClick(String url) {
                loadUrl(url);
            }
        });

        classifiedInfoLayout = rootView.findViewById(IdRes.ci_home_b_classified_info);
        viewShownMap.put(classifiedInfoLayout, false);
        classifiedInfoLayout.setOnClickInfoListener(new ClassifiedInfoLayout.OnClickInfoListener() {
            @Override
            public void onMoreClick(@NonNull FuncResp func) {
                openFunc(func, "");
            }

            @Override
            public void onItemClick(@NonNull CityResold cityResold) {
                // Opens the native resold item screen by id when the info module is enabled
                // natively, otherwise loads the item's web URL.
                if (AppPreferences.isNativeModuleEnabled(context, MODULE_INFO)) {
                    ActivityRouter.openResoldInfo(getActivity(), cityResold.getId(), false, cityResold.getUrl());
                } else {
                    loadUrl(cityResold.getUrl());
                }
            }
        });

        jobApplyLayout = rootView.findViewById(IdRes.jal_home_b_job_info);
        viewShownMap.put(jobApplyLayout, false);
        jobApplyLayout.setOnClickJobInfoListener(new HomeBJobApplyLayout.JobApplyListener() {
            @Override
            public void onMoreClick(@NonNull FuncResp func) {
                openFunc(func, "");
            }

            @Override
            public void onItemClick(RecruitPositionResp position) {
                // Same native or web choice for job positions, keyed on the job module.
                if (AppPreferences.isNativeModuleEnabled(context, MODULE_JOB)) {
                    ActivityRouter.openRecruitPositionDetail(getActivity(), position.getId(), position.getUrl());
                } else {
                    loadUrl(position.getUrl());
                }
            }
        });

        // When businesses are turned off the section is hidden, gets no map entry and no listener,
        // which matches the guard in refreshVisibleSections.
        recommendBusinessLayout = rootView.findViewById(IdRes.rbl_home_b_recommen_business);

        if (businessTurnedOff) {
            recommendBusinessLayout.setVisibility(View.GONE);
        } else {
            viewShownMap.put(recommendBusinessLayout, false);
            recommendBusinessLayout.setOnClickRecommendBusinessListener(new HomeBRecommendBusinessLayout.RecommendBusinessListener() {
                @Override
                public void onMoreClick(@NonNull FuncResp func) {
                    openFunc(func, "");
                }

                @Override
                public void onItemClick(String url) {
                    loadUrl(url);
                }

                @Override
                public void onAddressClick(String mapAddress) {
                    CommonUtil.openMap(getActivity(), mapAddress);
                }
            });
        }

    }

    private void setWindowFocused(boolean focused) {
        windowFocused = focused;
    }

    /**
     * Opens city selection with false as its second argument, the same call used from onCreate and
     * bindListeners.
     */
    private void onCityNameClick(View view) {
        CitySelectActivity.launch(this, false);
    }

    private void onSearchClick(View view) {
        cn.calsaza.uikit.ui.home.SearchActivity.launch(getActivity());
    }

    private void onScanClick(View kView) {
        CaptureActivity.launch(this);
    }

    private void onFuncModuleClick(FuncResp func) {
        openFunc(func, "");
    }

    private void onDatingClick(FuncResp func) {
        openFunc(func, "");
    }

    /**
     * Uses the native news screen with the item's id when the article module is enabled natively,
     * otherwise loads its URL.
     */
    private void onTopNewsClick(TopNewsInfo info) {
        if (AppPreferences.isNativeModuleEnabled(context, MODULE_ARTICLE)) {
            ActivityRouter.openNewsDetail(getActivity(), info.getId(), info.getUrl());
        } else {
            loadUrl(info.getUrl());
        }
    }

    /**
     * Callback from BaseActivity.fetchSiteCity in onCreate. An empty located id becomes "0"; the
     * city is only set in memory and on the label, not saved to CityPrefs, and no section is
     * refetched here.
     */
    private void onCityLocated(SiteCity siteCity) {
        setCity(
                TextUtils.isEmpty(siteCity.getCityId()) ? "0" : siteCity.getCityId(),
                siteCity.getDomain(),
                siteCity.getChineseName()
        );
        if (!cityFixed && cityNameView != null) {
            cityNameView.setText(siteCity.getChineseName());
        }
    }

    /**
     * Starts both cache reads and both network fetches; the network replies can replace what the
     * caches show, and the cache fallbacks may issue the same requests again.
     */
    @Override
    protected void refreshData() {
        //加载功能模块
        loadCachedFuncsAsync();
        fetchFuncList();
        //加载轮播
        String citId = siteCity == null ? "" : siteCity.getCityId();
        loadCachedBannersAsync(citId);
        fetchTopBanners(citId);
    }

    /**
     * Applies the localized texts from LanguagePrefs to each section and does nothing when none
     * are stored. It runs from onCreateView after initViews and again on EventOnForcePageReload.
     */
    @Override
    protected void refreshView() {
        final TextSiteConfigResp textConfig = LanguagePrefs.getSiteConfig(context);

        if(textConfig == null) return;

        // 自动适配各个子模块文本
        datingLayout.setTexts(
                textConfig.getTextDating(),
                textConfig.getTextNearbyDynamic(),
                textConfig.getTextDatingAds()
        );
        flashSalesLayout.setTexts(
                textConfig.getTextFlashSale(),
                textConfig.getTextFlashSaleHourField()
        );
        topNewsLayout.setTexts(textConfig);
        jobRecruitLayout.setTexts(
                textConfig.getTextJobRecruit(),
                textConfig.getTextLookForJob()
        );
        cityActivityLayout.setHeader(
                textConfig.getTextCityAtivity(),
                textConfig.getTextMore(),
                textConfig.getTextNoData(),
                textConfig.getTextSignNum(),
                textConfig.getTextForFree()
        );
        rentHouseLayout.setTexts(
                textConfig.getTextRentHouseRes(),
                textConfig.getTextRentHouseResAds(),
                textConfig.getTextViewMoreHouseRes(),
                textConfig.getTextNoData(),
                textConfig.getTextRentSize(),
                textConfig.getTextMonthRental()
        );
        classifiedInfoLayout.setHeader(
                textConfig.getTextClassifiedInfo(),
                textConfig.getTextClassifiedInfoAds(),
                textConfig.getTextViewMoreInfo(),
                textConfig.getTextNoData(),
                textConfig.getTextImgNum(),
                textConfig.getTextPriceNegotiate()
        );
        jobApplyLayout.setTexts(
                textConfig.getTextJobApplyRecruit(),
                textConfig.getTextJobApplyRecruitAds(),
                textConfig.getTextFullTimeJob(),
                textConfig.getTextPartTimeJob(),
                textConfig.getTextTemporaryJob(),
                textConfig.getTextPractiseJob(),
                textConfig.getTextViewMoreJobs(),
                textConfig.getTextNoData()
        );
        recommendBusinessLayout.setTexts(
                textConfig.getTextRecommendBusiness(),
                textConfig.getTextRecommendBusinessAds(),
                textConfig.getTextViewMoreBusiness(),
                textConfig.getTextNoData(),
                textConfig.getTextFullView(),
                textConfig.getTextVideo()
        );
    }

    /**
     * Handles only request code 997 with a non-null result Intent that carries extras and a
     * non-empty "result" string.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 997 && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            String result = data.getStringExtra("result");
            if (TextUtils.isEmpty(result)) {
                return;
            }
            boolean isBarCode = data.getBooleanExtra("isBarCode", false);
            //商品条码扫码查询
            if (isBarCode) {
                // A barcode result is URL-encoded into a query for the shop barcode search on the
                // configured host, then loaded.
                String url = HostConfig.getInstance().getBaseUrl()  + "/include/ajax.php?service=shop&action=barcodeSearch&type=redirect&code=" + Uri.encode(result);
                loadUrl(url);
            } else {
                // Non-barcode results are loaded only if they contain "http"; a plain text result
                // such as "abc" is ignored.
                if (result.contains("http")) {
                    loadUrl(result);
                }
            }
        }
    }

    /**
     * Order matters here: context, single-city flag, handler, app config and API clients are set
     * up before the city logic, which may call fetchSiteCity or launch selection. A stored city
     * name restores the saved city, with an empty id becoming "0". Otherwise the city is set to
     * "0" and the app either locates the user when both location permissions are granted, or opens
     * city selection once.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        cityFixed = CityPrefs.isSingleSiteCity(context);
        uiHandler = new MessageHandler(Looper.getMainLooper(), HomeBFragment.this);
        AppConfigModel appCfg = AppPreferences.getAppConfig(context);
        // A missing app config counts as businesses not turned off.
        businessTurnedOff = appCfg != null && appCfg.isTurnOffBusiness();
        homeApi = new HomeApi(context);
        infoApi = new CityDataApi(context);
        adApi = new AdApi(context);

        if (!TextUtils.isEmpty(CityPrefs.getCityName(context))) {
            setCity(
                    TextUtils.isEmpty(CityPrefs.getCityId(context)) ? "0" : CityPrefs.getCityId(context),
                    CityPrefs.getDomain(context),
                    CityPrefs.getCityName(context)
            );
        } else {
            setCity("0", "", "");
            if (!citySelectShown) {
                if (PermissionUtils.hasSelfPermissions(context,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION) && getActivity() != null) {
                    ((BaseActivity) getActivity()).fetchSiteCity(this::onCityLocated);
                } else {
                    citySelectShown = true;
                    CitySelectActivity.launch(this, false);
                }
            }
        }
    }

    /**
     * initViews has to come first because refreshView and refreshData use the bound section views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(LayoutRes2.fragment_home_b, container, false);
        initViews(rootView);
        refreshView();
        refreshData();
        return rootView;
    }

    /**
     * Stops the carousel and clears all pending runnables and messages, then nulls the handler so
     * network callbacks arriving later skip their posts.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bannerLayout != null) bannerLayout.stopAutoScroll();
        if (uiHandler != null) {
            uiHandler.removeCallbacks(visibilityCheckRunnable);
            uiHandler.removeCallbacks(countdownRunnable);
            // Passing null removes every pending callback and message on this handler, including
            // queued visibility and countdown messages.
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }
    }

    /**
     * Only the section texts are reapplied; no data is refetched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageReload(EventOnForcePageReload event) {
        refreshView();
    }

    /**
     * Marks paused so countdown ticks stop updating the UI, stops visibility polling, and calls
     * initView, which stops the carousel and news flipping.
     */
    @Override
    public void onPause() {
        super.onPause();
        paused = true;
        if (null != uiHandler) {
            uiHandler.removeCallbacks(visibilityCheckRunnable);
        }
        this.initView();
    }

    /**
     * Polling restarts only once the function list has loaded for this city, then initData
     * restarts the carousel and news flipping.
     */
    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        if (null != uiHandler && funcsLoaded) {
            uiHandler.post(visibilityCheckRunnable);
        }
        this.initData();
    }

    /**
     * Ignored in single-city mode and for separate city selections. The city is switched only when
     * the event carries a city whose id differs from the current one: with a previous id "12" and
     * an incoming id "12", only citySelectShown is cleared.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectCity(EventOnSelectCity event) {
        if (cityFixed) return;
        if (event.isSeparateCitySelect()) return;
        citySelectShown = false;
        SiteCityResp currentCityResp = event.getSiteCity();
        String prevCityId = siteCity == null ? "" : siteCity.getCityId();
        String currentCityId = currentCityResp == null ? "" : currentCityResp.getCityId();
        boolean cityValid = currentCityResp != null;

        if (!prevCityId.equals(currentCityId) & cityValid) {
            setCity(currentCityResp.getCityId(), currentCityResp.getDomain(), currentCityResp.getChineseName());
            // The new city is saved to CityPrefs so the next onCreate restores it.
            CityPrefs.saveCityName(context, currentCityResp.getChineseName());
            CityPrefs.saveCityId(context, currentCityResp.getCityId());
            CityPrefs.saveDomain(context, currentCityResp.getDomain());
            if (cityNameView != null) cityNameView.setText(currentCityResp.getChineseName());

            //加载轮播
            fetchTopBanners(currentCityResp.getCityId());

            // 重置所有可见标记
            for (Map.Entry<View, Boolean> entry : viewShownMap.entrySet()) {
                entry.setValue(false);
            }

            // New API clients are created for the new city.
            homeApi = new HomeApi(context);
            infoApi = new CityDataApi(context);
            adApi = new AdApi(context);
            // Reset so the coming function list reruns the visibility pass and restarts the
            // visibility check.
            funcsLoaded = false;
            fetchFuncList();

            fetchTopBanners(siteCity != null ? siteCity.getCityId() : "");
            // Runs a pass right away so sections already on screen load for the new city without
            // waiting for a scroll.
            refreshVisibleSections();
        }
    }

    /**
     * Stops banner auto scroll and news flipping; called from onPause.
     */
    @Override
    public void initView() {
        if (bannerLayout != null) bannerLayout.stopAutoScroll();
        if (topNewsLayout != null) topNewsLayout.stopFlipping();
    }

    /**
     * Restarts banner auto scroll and news flipping; called from onResume.
     */
    @Override
    public void initData() {
        if (bannerLayout != null) bannerLayout.startAutoScroll();
        if (topNewsLayout != null) topNewsLayout.startFlipping();
    }

    /**
     * Checks the saved city domain with the server, skipped in single-city mode or when no domain
     * is set. A reply with state 100 keeps the city; any other state clears the city in memory, in
     * CityPrefs and on the label, then opens city selection once if the fragment is still
     * attached. A failure only logs.
     */
    @Override
    public void bindListeners() {
        if (cityFixed) return;
        String domain = siteCity == null ? "" : siteCity.getDomain();
        if (TextUtils.isEmpty(domain)) return;
        homeApi.verifyCityDomain(domain, new ResultCallback<JsonObject, ApiError>() {
            @Override
            public void onFail(ApiError error) {
                Logger.i(logTag + ", verify current city domain failed, errCode:" + error.getErrCode() + "  errMsg:" + error.getErrMsg());
            }

            @Override
            public void onSuccess(JsonObject response) {
                if (response.get("state").getAsInt() == 100) return;
                setCity("0", "", "");
                CityPrefs.saveCityName(context, "");
                CityPrefs.saveCityId(context, "");
                CityPrefs.saveDomain(context, "");
                if (cityNameView != null) cityNameView.setText("");

                if (!citySelectShown) {
                    citySelectShown = true;
                    if (getActivity() == null) return;
                    CitySelectActivity.launch(HomeBFragment.this, false);
                }
            }
        });
    }

    /**
     * Runs on the main looper and routes the visibility message to refreshVisibleSections and the
     * countdown message to the flash sale layout; the host is checked for null before either is
     * used.
     */
    static class MessageHandler extends WeakHandler<HomeBFragment> {

        MessageHandler(Looper looper, HomeBFragment hostRef) {
            super(looper, hostRef);
        }

        @Override
        protected void handleMessage(HomeBFragment host, Message msg) {
            if (null == host) return;
            switch (msg.what) {
                case MSG_WHAT_CHECK_VISIBILITY:
                    host.refreshVisibleSections();
                    break;
                case MSG_WHAT_UPDATE_FLASH_SALE_TIME:
                    final Bundle data = msg.getData();
                    // Missing keys default to 0, showing 00 for that field.
                    int h = data.getInt(keyHour, 0);
                    int m = data.getInt(keyMinute, 0);
                    int s = data.getInt(keySecond, 0);
                    host.flashSalesLayout.setCountdown(h, m, s);
                    break;
                default:
                    break;
            }
        }
    }

}
