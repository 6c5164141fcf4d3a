/*
 * Runs the startup screen. It reads a target URL from the launch intent, fetches the app
 * configuration and, once the privacy choice is settled, shows the welcome guide or a startup ad
 * before opening home. The fetched or cached config is applied first and kept in the shared
 * appConfig field, which decideNextScreen, showGuide and showSplashAd read. Every path ends in
 * openHome or openHomeWithUrl, both of which finish this activity. For a third-party ad,
 * readyToEnter works with onPause and onResume to hold entry to home until the activity is in
 * front after the ad is dismissed. onNoAD enforces a minimum wait.
 */
package cn.calsaza.uikit.ui.splash;

import net.ApiError;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import cn.calsaza.business.model.AppConfigModel;
import cn.calsaza.business.model.AppGuide;
import cn.calsaza.business.model.AppStarted;
import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.function.util.Logger;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.SiteCityResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.ui.home.HomeActivity;
import cn.calsaza.uikit.ui.permission.PermissionRequestHintView;
import cn.calsaza.uikit.ui.widget.SplashAdView;
import cn.calsaza.uikit.ui.widget.WelcomeView;

import com.google.gson.Gson;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.umeng.commonsdk.UMConfigure;

import api.HomeApi;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import config.HostConfig;

import res.IdRes;
import res.LayoutRes2;
import app.res.dimens.StringRes2;

import app.res.attrs.AppConfig;

import callback.ResultCallback;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

import app.core.AppUtil;
import app.core.LocationManager;
import app.core.PermissionHelper;

import callback.PressActionListener;

import app.common.AppPreferences;
import app.common.CityCacheHelper;
import app.common.CityPrefs;
import app.common.LanguagePrefs;

/**
 * 应用启动页面
 * <br/>
 */
@RuntimePermissions
public class SplashActivity extends BaseActivity implements SplashADListener {

    /**
     * 日志标识
     */
    private final String logTag = SplashActivity.class.getSimpleName();

    /**
     * This is the application context captured at the start of onCreate, used for preference and
     * cache access.
     */
    private Context appContext;

    /**
     * 欢迎页面
     */
    private WelcomeView welcomeView;

    /**
     * 启动广告界面
     */
    private SplashAdView splashAdView;

    /**
     * 权限申请说明
     */
    private PermissionRequestHintView permissionHint;

    /**
     * 网页跳转地址
     */
    private String targetUrl;

    /**
     * 地图类型
     */
    private String mapType = "";

    /**
     * 广点通广告对象
     */
    private SplashAD splashAD;

    /**
     * 腾讯广告容器
     */
    private ViewGroup adContainer;

    /**
     * 是否准备进入“首页”
     */
    private boolean readyToEnter = false;

    /**
     * 无广告时进入首页前的最短等待时长（毫秒）
     */
    private int splashDelay = 2000;

    /**
     * 主线程Handler，用于延迟进入首页
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 开屏开始时间
     */
    private long startTime = 0;

    /**
     * 展示并加载广点通广告
     *
     * @param activity           上下文对象
     * @param container          广告容器
     * @param positionId         广告位ID
     * @param splashADListener   广告状态监听器
     * @param fetchDelay         拉取广告的超时时长
     */
    private void loadSplashAd(Activity activity, ViewGroup container, String positionId, SplashADListener splashADListener, int fetchDelay) {
        // The start time is recorded so onNoAD can work out how long the ad request took.
        startTime = System.currentTimeMillis();
        splashAD = new SplashAD(activity, positionId, splashADListener, fetchDelay);
        splashAD.fetchAndShowIn(container);
    }

    /**
     * 开屏显示完毕，“进入”首页
     */
    private void onSplashFinished() {
        // 是否可以进入“首页”
        if (readyToEnter) {
            // onResume sets readyToEnter and onPause clears it, so home opens here only while the
            // activity is in front. If the ad is dismissed while paused, the flag is set instead,
            // and the next onResume sees it and calls back here to open home.
            openHome();
        } else {
            readyToEnter = true;
        }
    }

    /**
     * 启动Activity
     *
     * @param activity 代为启动此Activity的Activity
     * @param url      首页地址
     */
    public static void start(Activity activity, String url) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, SplashActivity.class);
        // The target URL is percent-encoded into the url query parameter, which onPrepare reads
        // back decoded; "a b" is sent as "a%20b" and read as "a b".
        intent.setData(Uri.parse("portal://" + CommonUtil.getPortalHost(activity) + ":8000/splash?url=" + Uri.encode(url)));
        activity.startActivity(intent);
    }

    /**
     * 打开首页，并跳转到指定地址
     *
     * @param url 网页地址
     */
    private void openHomeWithUrl(String url) {
        // An empty ad link is ignored and the current screen stays as it is.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        HomeActivity.startWithSkin(this, url, AppUtil.getHomeSkin(getApplicationContext()));
        finish();
    }

    /**
     * 跳转到“首页”
     */
    private void openHome() {
        // Both branches finish this activity, so it is not left in the back stack behind home.
        if (TextUtils.isEmpty(targetUrl)) {
            HomeActivity.launch(this, "", AppUtil.getHomeSkin(getApplicationContext()));
            finish();
        } else {
            HomeActivity.startWithSkin(this, targetUrl, AppUtil.getHomeSkin(getApplicationContext()));
            finish();
        }
    }

    /**
     * 判断下一个界面
     * <br/>
     * 首次启动或其他版本启动，显示“引导页”；其他情况下显示“启动广告”。
     */
    private void decideNextScreen() {
        String currentVersion = CommonUtil.getVersionName(getApplicationContext());
        String lastLanchedVersion = AppPreferences.getVersionName(getApplicationContext());
        // The stored version is updated before the guide is shown, so the guide appears once on
        // first launch or after a version change; later launches with the same version go to the
        // startup ad.
        if (CommonUtil.isFirstLaunch(getApplicationContext())) {
            AppPreferences.setVersionName(getApplicationContext(), currentVersion);
            showGuide();
        } else {
            if (!currentVersion.equals(lastLanchedVersion)) {
                AppPreferences.setVersionName(getApplicationContext(), currentVersion);
                // 版本升级后，清除用户相关数据
                clearUserData();
                showGuide();
            } else {
                showSplashAd();
            }
        }
    }

    /**
     * 设置启动广告页文本
     */
    private void applyTextConfig() {
        // Cached site texts, if any, are applied to the ad view at once, before the config request
        // completes.
        TextSiteConfigResp resp = LanguagePrefs.getSiteConfig(appContext);
        if (resp == null) {
            return;
        }

        splashAdView.setTextConfig(resp);
    }

    /**
     * “启动广告”
     */
    private void showSplashAd() {
        // Both views start hidden, and the branches below reveal only the one they use.
        splashAdView.setVisibility(View.GONE);
        welcomeView.setVisibility(View.GONE);
        // Location permission is requested only when the stored privacy flag is set, and the
        // request runs when the helper calls onPressEnd.
        if (AppPreferences.isPrivacyShown(SplashActivity.this)) {
            PermissionHelper.checkPermissions(SplashActivity.this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    new PressActionListener() {
                        @Override
                        public void onPressStart() {

                        }

                        @Override
                        public void onPressEnd() {
                            SplashPermissionHelper.requestLocationPermission(SplashActivity.this);
                        }
                    });
        }
        // 获取启动广告
        AppConfigModel appConfig = this.appConfig;
        // Without a config, or without a startup entry in it, home opens straight away.
        if (appConfig == null) {
            openHome();
            return;
        }

        AppStarted appStarted = appConfig.getAppStarted();
        if (appStarted == null) {
            // 不显示启动页
            openHome();
            return;
        }

        // A time of 0 means no startup screen. Otherwise a third-party ad needs both its app ID
        // and its position ID, and a configured ad needs only its image source. When neither is
        // present, home opens.
        if (appStarted.getTime() != 0) {
            if (!TextUtils.isEmpty(appStarted.getSplashAdAppId()) && !TextUtils.isEmpty(appStarted.getSplashAdPositionId())) {
                // 显示第三方广告
                adContainer.setVisibility(View.VISIBLE);
                // The ad is loaded with a fetch delay of 0 and this activity as its listener, so
                // the ad callbacks below lead out through onSplashFinished or onNoAD.
                loadSplashAd(SplashActivity.this, adContainer, appStarted.getSplashAdPositionId(), SplashActivity.this, 0);
            } else if (!TextUtils.isEmpty(appStarted.getSrc())) {
                // 显示平台后台配置广告
                splashAdView.setVisibility(View.VISIBLE);
                splashAdView.showAd(appStarted.getSrc(), appStarted.getLink(), appStarted.getTime());
            } else {
                openHome();
            }
        } else {
            // 直接进入“首页”
            openHome();
        }
    }

    /**
     * 显示“欢迎引导”页面
     */
    private void showGuide() {
        // 展示“引导页”
        splashAdView.setVisibility(View.GONE);
        welcomeView.setVisibility(View.VISIBLE);
        // 获取引导页
        AppConfigModel config = appConfig;
        AppGuide guide = config == null ? null : config.getAppGuide();

        // With no config, no guide entry or an empty Android image list, the guide is skipped and
        // home opens.
        if (guide == null || guide.getAndroid() == null || guide.getAndroid().isEmpty()) {
            openHome();
            return;
        }

        // The view is given a copy rather than the config's own list.
        List<String> images = new ArrayList<>(guide.getAndroid());
        welcomeView.setImages(images);
        welcomeView.setSkipVisibility(View.VISIBLE);
    }

    /**
     * 设置更新UI界面
     *
     * @param configModel 应用配置信息
     */
    private void applyConfig(AppConfigModel configModel) {
        if (configModel == null) {
            return;
        }
        appConfig = configModel;
        // The scheme and host of the configured base host become the global host before the config
        // is saved.
        URI uri = URI.create(appConfig.getBasHost());
        Logger.i(logTag + ", updateUI scheme=" + uri.getScheme() + " host=" + uri.getHost());
        HostConfig.getInstance().setHost(uri.getScheme(), uri.getHost());
        // 保存配置信息
        AppPreferences.saveAppConfig(getApplicationContext(), appConfig);
        AppPreferences.saveCurrencyConfig(getApplicationContext(), appConfig.getAppCurrency());
        // The config's login settings are copied into appInfo.
        appInfo.loginInfo = appConfig.getAppLoginConnect();

        // The skin saved here is the one openHome later reads. The map type set next is what
        // onLocationPermissionGranted passes to location lookup, and it stays empty until a config
        // is applied.
        AppUtil.saveHomeSkin(getApplicationContext(), appConfig.getHomeSkin());
        // 地图类型
        mapType = appConfig.getCurrentMapType();

        // 单城市站点时，保存该城市配置
        if (configModel.isSingleSiteCity()) {
            // For a single-site city, the same JSON is written to CityPrefs and CityCacheHelper,
            // both plainly and under the current city key, and the saved location city is reset to
            // null.
            SiteCityResp cityModel = configModel.getSingleSiteCity();
            CityPrefs.saveSiteCity(appContext, cityModel);
            String jsonCity = new Gson().toJson(cityModel);
            CityPrefs.saveCity(appContext, jsonCity);
            CityCacheHelper.saveCity(getApplicationContext(), jsonCity);
            CityCacheHelper.saveCityForKey(getApplicationContext(), CityPrefs.getCityKey(), jsonCity);
            CityPrefs.saveLocationCity(appContext, null);
        }
    }


    /**
     * 获取语言文本内容
     *
     * @param language 语言类型
     * @param api      数据请求对象
     */
    private void fetchLanguageText(String language, HomeApi api) {
        if (api == null) {
            return;
        }
        // The texts are only cached. Failure is ignored, so screens reading LanguagePrefs keep
        // whatever was cached before.
        api.getMultiLanguageText(language, new ResultCallback<MultiLanguageTextResp, ApiError>() {
            @Override
            public void onSuccess(MultiLanguageTextResp object) {
                if (object != null) {
                    LanguagePrefs.saveMultiLanguageJson(getApplicationContext(), new Gson().toJson(object));
                }
            }

            @Override
            public void onFail(ApiError error) {
            }
        });
    }

    /**
     * 获取定位权限后，进行定位
     */
    @NeedsPermission({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    public void onLocationPermissionGranted() {
        // This runs directly when permission is already held or after a granted result. The hint
        // shown in onRelease is removed on every outcome, including denial.
        PermissionHelper.dismissHint(permissionHint);
        new LocationManager(getApplicationContext()).locate(false, mapType, null, null);
    }

    @OnPermissionDenied({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    void onLocationPermissionDenied() {
        PermissionHelper.dismissHint(permissionHint);
    }

    @OnNeverAskAgain({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    void onLocationNeverAskAgain() {
        PermissionHelper.dismissHint(permissionHint);
    }


    @Override
    public void onADClicked() {
        Logger.i(logTag + " SplashADClicked");
    }

    @Override
    public void onADDismissed() {
        Logger.i(logTag + " SplashADDismissed");
        onSplashFinished();
    }

    @Override
    public void onADExposure() {
        Logger.i(logTag + " SplashADExposure");
    }

    @Override
    public void onADLoaded(long expireTimestamp) {
        Logger.i(logTag + " SplashADLoaded");
    }

    @Override
    public void onADPresent() {
        Logger.i(logTag + " SplashADPresent");
    }

    @Override
    public void onADTick(long millisUntilFinished) {
        Logger.i(logTag + " SplashADTick " + millisUntilFinished + "ms");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the launch only brought an existing task to the front, this instance ends at once
        // without setting a layout or fetching anything.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        setContentView(LayoutRes2.activitySplash);

        appContext = getApplicationContext();
        // onPrepare reads the target URL and onRelease binds views and listeners; both must run
        // before any config callback touches those views.
        onPrepare();
        onRelease();
        applyTextConfig();

        // The flag is read once before the request, so both callbacks act on the privacy state as
        // it was at launch.
        boolean isPrivacyHasShown = AppPreferences.isPrivacyShown(getApplicationContext());
        dataLoader.fetchAppConfig(new ResultCallback<AppConfigModel, ApiError>() {
            @Override
            public void onSuccess(AppConfigModel object) {
                applyConfig(object);
                String language = object.getLanguage();
                String h5Language = AppPreferences.getH5Language(appContext);
                // A stored H5 language takes priority over the language sent in the config.
                if (TextUtils.isEmpty(h5Language)) {
                    AppPreferences.setLanguage(appContext, language);
                    fetchLanguageText(language, dataLoader);
                } else {
                    AppPreferences.setLanguage(appContext, h5Language);
                    fetchLanguageText(h5Language, dataLoader);
                }
                // UMConfigure.init is called here only when the privacy flag was already set;
                // otherwise, whichever of the two callbacks runs leads to decideNextScreen in the
                // same way.
                if (isPrivacyHasShown) {
                    UMConfigure.init(appContext, AppConfig.getInstance().getUmengAppKey(), "Umeng", UMConfigure.DEVICE_TYPE_PHONE, "");
                    decideNextScreen();
                } else {
                    showPrivacyWithCallback(this::checkLaunchRetryAgain, this::checkLaunchRetryLast);
                }
            }

            @Override
            public void onFail(ApiError error) {
                // On failure, the cached config, if any, is applied instead and texts are fetched
                // for the stored language; the rest mirrors the success path.
                applyConfig(AppPreferences.getAppConfig(appContext));
                // 隐私协议提示内容
                String language = AppPreferences.getLanguage(appContext);
                fetchLanguageText(language, dataLoader);
                if (isPrivacyHasShown) {
                    UMConfigure.init(appContext, AppConfig.getInstance().getUmengAppKey(), "Umeng", UMConfigure.DEVICE_TYPE_PHONE, "");
                    decideNextScreen();
                } else {
                    showPrivacyWithCallback(this::checkLaunchRetry, this::checkLaunchRetryDenied);
                }
            }

            private void checkLaunchRetry() {
                decideNextScreen();
            }

            private void checkLaunchRetryDenied() {
                decideNextScreen();
            }

            private void checkLaunchRetryAgain() {
                decideNextScreen();
            }

            private void checkLaunchRetryLast() {
                decideNextScreen();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // This drops a delayed openHome still pending from onNoAD, so it cannot run after the
            // activity is destroyed.
            handler.removeCallbacksAndMessages(null);
        }
        if (splashAdView != null) {
            splashAdView.release();
        }
    }

    @Override
    public void onNoAD(AdError adError) {
        Logger.i("AD_DEMO" + String.format("LoadSplashADFail, eCode=%d, errorMsg=%s", adError.getErrorCode(),
                adError.getErrorMsg()));
        // The wait is padded to at least splashDelay, counted from the ad request. With 2000 ms, a
        // failure after 500 ms waits another 1500 ms, and one after 2500 ms opens home at once.
        long currentTime = System.currentTimeMillis();
        long interval = currentTime - startTime;
        // 无广告可展示时，至少等待 splashDelay 后再进入首页
        if (interval > splashDelay) {
            interval = 0;
        } else {
            interval = splashDelay - interval;
        }
        handler.postDelayed(this::openHome, interval);
    }

    @Override
    protected void onPause() {
        // Clearing the flag stops onSplashFinished from opening home while another screen is in
        // front.
        super.onPause();
        // 暂停，不能进入首页
        readyToEnter = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 交由权限辅助类处理
        SplashPermissionHelper.handlePermissionResult(this, requestCode, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume only sets the flag. A later resume that finds it set means the ad
        // finished while paused, so home opens now.
        if (readyToEnter) {
            onSplashFinished();
        }
        readyToEnter = true;
    }

    @Override
    protected void onPrepare() {
        Intent intent = getIntent();
        Uri data = intent == null ? null : intent.getData();
        // getQueryParameter returns the decoded value, or null when there is no url parameter;
        // openHome treats both null and "" as a plain home launch.
        targetUrl = data == null ? "" : data.getQueryParameter("url");
        Logger.i(logTag + ", scheme url=" + targetUrl);
    }

    @Override
    protected void onRelease() {
        // The location hint is shown at startup and dismissed by whichever location permission
        // callback runs.
        permissionHint = PermissionHelper.showHint(this, getString(StringRes2.locationHintTitle), getString(StringRes2.locationHintContent));
        // The swipe-back gesture is turned off, so this screen cannot be swiped away.
        getSwipeBackLayout().setEnableGesture(false);
        welcomeView = findViewTyped(IdRes.welcomeView);
        welcomeView.setStatusBarHeight(getStatusBarHeight());
        // Finishing the guide, or skipping or finishing the configured ad, opens home; tapping
        // that ad opens home at the ad's link.
        welcomeView.setOnWelcomeFinishListener(this::openHome);

        splashAdView = findViewTyped(IdRes.splashAdView);
        splashAdView.setAdListener(new SplashAdView.SplashAdViewListener() {
            @Override
            public void onSkip() {
                openHome();
            }

            @Override
            public void onFinish() {
                openHome();
            }

            @Override
            public void onAdClick(String url) {
                openHomeWithUrl(url);
            }

            @Override
            public void onAdShow() {
                /* Empty */
            }
        });
        splashAdView.setStatusBarHeight(getStatusBarHeight());
        adContainer = findViewTyped(IdRes.adContainer);
    }
}
