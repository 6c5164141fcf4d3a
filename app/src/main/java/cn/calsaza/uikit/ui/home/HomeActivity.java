/*
 * Runs the app's main screen: a bottom navigation bar whose items each map to a fragment in one
 * container, with an optional home-skin fragment in the first slot. onCreate reads the intent's
 * open mode (normal, open a link, or start a chat), builds the views in onRelease, then onPrepare
 * fetches quick-publish info, the function list and the navigation list. loadBottomNav then builds
 * one FragmentHolder per nav position, adding only the first fragment at once and leaving the rest
 * for showPage to add on first visit. Nav clicks, EventBus events and new intents reach showPage
 * through navBar.selectItem or selectNavByUrl; showPage hides the fragment in the shared field
 * `fragment` and shows the chosen one. After creation the activity also runs a once-per-process
 * update check, a site-city location prompt and a system announcement shown at most once per day.
 */
package cn.calsaza.uikit.ui.home;

import net.ApiError;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.common.AppPreferences;
import app.common.CityPrefs;
import prefs.MessagePrefs;
import app.core.AppUtil;
import app.core.LocationManager;
import app.core.StatusBarHelper;
import app.fragment.lifecycle.FragmentHolder;
import app.jsbridge.AlipayStore;
import app.jsbridge.FacebookLoginHandler;
import app.jsbridge.JsBridgeHandler;
import app.jsbridge.QqStore;
import app.jsbridge.ShareHandler;
import app.jsbridge.WechatStore;
import app.jsbridge.WeiboStore;
import res.R;

import cn.calsaza.business.model.AppConfigModel;
import cn.calsaza.function.util.Logger;
import cn.calsaza.nativeui.common.event.EventOnForcePageReload;
import cn.calsaza.nativeui.common.event.EventOnToHome;
import cn.calsaza.nativeui.common.event.EventOnToMember;
import cn.calsaza.nativeui.common.event.EventOnToMessage;
import cn.calsaza.nativeui.common.kumanIM.KMUserInfo;
import cn.calsaza.nativeui.server.resp.BottomNavigationResp;
import cn.calsaza.nativeui.server.resp.FuncResp;
import cn.calsaza.nativeui.server.resp.QuickPublishInfoResp;
import cn.calsaza.nativeui.server.resp.SiteCityResp;
import cn.calsaza.nativeui.server.resp.SystemAnnounceInfoResp;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.base.BaseHomeFragment;
import cn.calsaza.uikit.common.event.EventOnRefreshAfterConnectNetwork;
import cn.calsaza.uikit.common.event.EventOnRefreshMsgCount;
import cn.calsaza.uikit.model.LocationInfo;
import cn.calsaza.uikit.ui.LoadActivity;
import cn.calsaza.uikit.ui.PageLoadFragment;
import cn.calsaza.uikit.ui.chat.KumanChatActivity;
import cn.calsaza.uikit.ui.customHome.CustomHomeFragment;
import cn.calsaza.uikit.ui.home.dialog.SystemAnnounceDialogFragment;
import cn.calsaza.uikit.ui.home.dialog.ToggleCityDialogFragment;
import cn.calsaza.uikit.ui.message.MessageFragment;
import cn.calsaza.uikit.ui.mine.MineFragment;
import cn.calsaza.uikit.ui.widget.NavPublishView;
import cn.calsaza.uikit.ui.widget.TurnOnFullVersionHintView;
import cn.calsaza.uikit.ui.widget.bar.ModuleBottomNavBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import permissions.dispatcher.PermissionUtils;

import callback.ResultCallback;

/**
 * @Description 主页面
 */
public class HomeActivity extends BaseActivity {

    /**
     * Prefix for every Logger line written by this activity.
     */
    private final String TAG = HomeActivity.class.getSimpleName();

    // 初始化时是否是第一次进入
    private static boolean firstTime = true;
    /**
     * Static, so checkUpdate runs once per process even when HomeActivity is recreated, for
     * example by the clear-task launches below.
     */
    private static boolean sCheckUpdate = false;
    /**
     * Set to this at the very start of onCreate, because handleIntent, which runs next, reads the
     * home skin through it.
     */
    private Context mContext;

    /**
     * 页面
     */
    private Fragment fragment;
    /**
     * Created in onRelease; its visibility is GONE from reloadPages until a nav list arrives, and
     * onRefreshAfterConnectNetwork checks it to retry a failed load.
     */
    private ModuleBottomNavBar navBar;
    /**
     * Looked up in onRelease; onNewIntent uses its Handler to post the delayed page-reload event,
     * so it must be set by then.
     */
    private ViewGroup contentContainer;
    /**
     * Built in code in onRelease and hidden until a publish click opens its menu; loadPublishInfo
     * fills it with the quick-publish data.
     */
    private NavPublishView navPublishView;

    /**
     * 缓存
     */
    private final List<FragmentHolder> fragmentHolders = new ArrayList<>();
    /**
     * Copy of the last successful nav list, kept for selectNavByUrl matching and as the emptiness
     * test for a reload retry.
     */
    private final List<BottomNavigationResp> bottomNavigationRespList = new ArrayList<>();
    /**
     * Function entries from fetchFuncList; loadBottomNav takes each nav item's fromH5 flag from
     * the first entry with the same code, and uses false when none matches.
     */
    private final List<FuncResp> funcRespList = new ArrayList<>();

    /**
     * 常量
     */
    private final int HOME_INDEX = 0;

    /**
     * Index into both fragmentHolders and the nav items, which loadBottomNav keeps aligned;
     * HOME_INDEX is 0.
     */
    private int currentPage = HOME_INDEX;
    /**
     * -1 means no match is pending; loadBottomNav and selectNavByUrl set it to a matched index and
     * reset it to -1 right after using it.
     */
    private int navPosition = -1;
    /**
     * Link from the intent that chooses which nav item starts selected; it may be null when the
     * caller gave no such extra.
     */
    private String specifyUrl = "";
    /**
     * Non-null while a city dialog is open, so a second location result does not stack another
     * dialog; the dialog callbacks set it back to null.
     */
    private ToggleCityDialogFragment cityDialogFragment;
    /**
     * 打开方式
     * 1.常规
     * 2.执行
     * 3.聊天
     */
    private int openType = 1;
    /**
     * 1 when a home-skin fragment fills slot 0 ahead of the nav items, 0 otherwise; loadBottomNav
     * starts its loop at this value, so with a skin the first nav item gets no fragment of its
     * own.
     */
    private int plusSkinSize = 0;
    /**
     * Kept across onNewIntent: handleIntent reads the stored skin only while this is empty.
     */
    private String homeSkin;
    /**
     * True only when app config exists and enables site-city location; requestSiteLocation does
     * nothing while it is false.
     */
    private boolean mSiteCityAuthOpen;

    /**
     * 构建全版本提示框
     */
    private TurnOnFullVersionHintView fullVersionHintView;

    /**
     * Calls initData only on a BaseHomeFragment that is currently added; an out-of-range position,
     * a null holder or a holder without a fragment leaves it a no-op.
     */
    private void notifyPageReloaded(int position) {
        if (position >= fragmentHolders.size() || position < 0) {
            return;
        }

        FragmentHolder holder = fragmentHolders.get(position);
        Fragment fragment = holder == null ? null : holder.getFragment();
        if (fragment == null) {
            return;
        }

        if (fragment instanceof BaseHomeFragment && fragment.isAdded()) {
            ((BaseHomeFragment) fragment).initData();
        }
    }

    /**
     * True for skin1 to skin6, "diy" and the empty string, which are the skins this activity shows
     * itself; any other value, null included, is sent to HomeModuleActivity.
     */
    private static boolean isNavLastPartInHomeSkins(String homeSkin) {
        return "skin1".equals(homeSkin)
                || "skin2".equals(homeSkin)
                || "skin3".equals(homeSkin)
                || "skin4".equals(homeSkin)
                || "skin5".equals(homeSkin)
                || "skin6".equals(homeSkin)
                || "diy".equals(homeSkin)
                || "".equals(homeSkin);
    }

    /**
     * Expects a non-null url. Example: "/shop" gives "/shop?appIndex=1", and "/shop?id=2" gives
     * "/shop?id=2&appIndex=1".
     */
    private String appendAppIndex(String url) {
        return url + (url.contains("?") ? "&appIndex=1" : "?appIndex=1");
    }

    /**
     * 获取fragment
     */
    private Fragment createNavFragment(BottomNavigationResp bottomNavigationResp, boolean fromH5) {
        // A null item yields null, and loadBottomNav skips a null fragment without adding a
        // holder.
        if (bottomNavigationResp == null) {
            return null;
        }

        final String code = bottomNavigationResp.getCode();
        // 链接地址
        final String pageUrl = bottomNavigationResp.getPageUrl();
        // Skin codes are checked first, so a nav item carrying a skin code gets the same skin
        // fragment that reloadPages would build.
        if (isHomeSkin(code)) {
            return createSkinFragment(code);
        }

        // For module codes the func list's show-H5 flag picks between a web page of pageUrl and
        // the native fragment chosen by createFragmentForCode.
        if (BaseActivity.isModuleType(code)) {
            if (fromH5) {
                return PageLoadFragment.newInstance(appendAppIndex(pageUrl), true, false, false);
            } else {
                return createFragmentForCode(code, pageUrl);
            }
        } else if (bottomNavigationResp.isMessage()) {
            return MessageFragment.newInstance();
        } else if ("user_center".equals(code)) {
            return MineFragment.newInstance();
        } else {
            // Any other item becomes a PageLoadFragment of pageUrl with appIndex appended, created
            // with its second flag false, unlike the module web pages, which pass true.
            String userIndex = appConfig == null ? "" : appConfig.getUserIndex();
            if (pageUrl.equals(userIndex)
                    || pageUrl.equals(appConfig != null ? (appConfig.getUserIndex() + "?appIndex=1") : "?appIndex=1")) {
                return PageLoadFragment.newInstance(appendAppIndex(pageUrl), false, false, false);
            } else {
                return PageLoadFragment.newInstance(appendAppIndex(pageUrl), false, false, false);
            }
        }
    }

    /**
     * The appIndex suffix is added up front because both web-page fallbacks below use pageUrl; the
     * reflected fragment does not receive it.
     */
    private Fragment createHomeFragmentByClass(String className, String pageUrl) {
        pageUrl += (pageUrl.contains("?") ? "&appIndex=1" : "?appIndex=1");
        if (TextUtils.isEmpty(className)) {
            return PageLoadFragment.newInstance(pageUrl, true, false, false);
        }
        try {
            // Class.forName with newInstance needs a public no-arg constructor; a class that
            // cannot be found or instantiated falls back to the web page of the same link.
            Fragment fragment = (Fragment) Class.forName(className).newInstance();
            // The instance is treated as a BaseHomeFragment, and whatever setTabIndex(3) returns
            // is used as the tab's fragment.
            return ((BaseHomeFragment) fragment).setTabIndex(3);
        } catch (ClassNotFoundException | IllegalAccessException | InstantiationException e) {
            e.printStackTrace();
            return PageLoadFragment.newInstance(pageUrl, true, false, false);
        }
    }

    /**
     * An unknown code, null or empty included, falls back to the skin1 fragment, so reloadPages
     * gets a fragment for any non-empty skin.
     */
    private Fragment createSkinFragment(String code) {
        if ("skin1".equals(code)) {
            return HomeAFragment.newInstance();
        } else if ("skin2".equals(code)) {
            return HomeBFragment.newInstance();
        } else if ("skin3".equals(code)) {
            return HomeCFragment.newInstance();
        } else if ("skin4".equals(code)) {
            return HomeDFragment.newInstance();
        } else if ("skin5".equals(code)) {
            return HomeEFragment.newInstance();
        } else if ("skin6".equals(code)) {
            return Home6Fragment.newInstance();
        } else if ("diy".equals(code)) {
            return CustomHomeFragment.newInstance(false);
        }
        return HomeAFragment.newInstance();
    }

    private Fragment createFragmentForCode(String code, String pageUrl) {

        // 商城分类按商城模块判断是否开启
        boolean moduleOpen = AppPreferences.isNativeModuleEnabledIn(this, "shop_category".equals(code) ? "shop" : code, appConfig);
        // A disabled module, or one the preferences do not report as enabled, shows its link as a
        // web page instead of the native fragment.
        if (!moduleOpen) {
            return PageLoadFragment.newInstance(pageUrl + (!pageUrl.contains("?") ? "?appIndex=1" : "&appIndex=1"), true, false, false);
        } else {
            // Most native modules are named here only as class-name strings loaded by reflection,
            // so moving or renaming one of those classes means changing its string; an unlisted
            // code falls to the web page.
            switch (code) {
                case "shop": // 商城
                    return createHomeFragmentByClass("cn.calsaza.uikit.ui.mall.MallHomeFragment", pageUrl);
                case "shop_category": // 商城分类
                    return createHomeFragmentByClass("cn.calsaza.uikit.ui.mall.MallCategoryFragment", pageUrl);
                case "job": // 招聘
                    return createHomeFragmentByClass("cn.calsaza.uikit.ui.recruit.RecruitHome2Fragment", pageUrl);
                case "house": // 房产
                    return createHomeFragmentByClass("cn.calsaza.uikit.ui.house.HouseHomeFragment", pageUrl);
                case "info": // 二手
                    return createHomeFragmentByClass("cn.calsaza.uikit.ui.resold.ResoldHomeFragment", pageUrl);
                case "tieba": // 贴吧
                    return createHomeFragmentByClass("cn.calsaza.uikit.ui.post.TiebaHomeFragment", pageUrl);
                case "tuan": // 团购
                    return createHomeFragmentByClass("cn.calsaza.uikit.ui.tuan.TuanHomeFragment", pageUrl);
                case "waimai": // 外卖
                    return createHomeFragmentByClass("cn.calsaza.uikit.ui.takeout.TakeOutHomeFragment", pageUrl);
                case "homemaking": // 家政
                    return createHomeFragmentByClass("cn.calsaza.uikit.ui.homemaking.HomeMakingHomeFragment", pageUrl);
                case "business": // 黄页 本地服务
                    return createHomeFragmentByClass("cn.calsaza.uikit.ui.business.BusinessHomeFragment", pageUrl);
                case "user_center": // 用户中心
                    return MineFragment.newInstance();
                case "article": // 资讯
                    return createHomeFragmentByClass("cn.calsaza.uikit.ui.news.NewsHomeFragment", pageUrl);
                case "car": // 车
                    return createHomeFragmentByClass("cn.calsaza.uikit.ui.car.CarHomeFragment", pageUrl);
                case "education": // 教育培训
                    return createHomeFragmentByClass("cn.calsaza.uikit.ui.education.EducationHomeFragment", pageUrl);
                case "circle": // 同城圈子
                    return createHomeFragmentByClass("cn.calsaza.uikit.ui.circle.CircleHomeFragment", pageUrl);
                case "sfcar": // 顺风车
                    return createHomeFragmentByClass("cn.calsaza.uikit.ui.shunfengche.SFCheHomeFragment", pageUrl);
                case "huodong": // 活动
                    return createHomeFragmentByClass("cn.calsaza.uikit.ui.huodong.HDHomeFragment", pageUrl);
                case "travel": // 旅游
                    return createHomeFragmentByClass("cn.calsaza.uikit.ui.travel.TravelHomeFragment", pageUrl);
                case "marry": // 婚恋
                    return createHomeFragmentByClass("cn.calsaza.uikit.ui.marriage.MarriageHomeFragment", pageUrl);
                default:
                    return PageLoadFragment.newInstance(pageUrl + (!pageUrl.contains("?") ? "?appIndex=1" : "&appIndex=1"), true, false, false);
            }
        }
    }

    /**
     * Returns the container found in onRelease; it is null until onCreate has run.
     */
    public ViewGroup getContentContainer() {
        return contentContainer;
    }

    // 注册相关商店
    protected void registerStores() {
        // Each key routes bridge requests to its handler; this runs from onPostCreate, after the
        // views and pages have been set up.
        registerStoreListener("store_app_config", new JsBridgeHandler());
        registerStoreListener("store_qq", new QqStore());
        registerStoreListener("store_wechat", new WechatStore());
        registerStoreListener("store_weibo", new WeiboStore());
        registerStoreListener("store_umeng", new ShareHandler());
        registerStoreListener("store_alipay", new AlipayStore());
        registerStoreListener("store_facebook", new FacebookLoginHandler());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Drops the saved fragment state so a recreated activity does not restore stale tab
            // fragments; the tab fragments are always rebuilt from scratch by reloadPages.
            // The fragments are saved inside the saved-state registry's bundle.
            Bundle registryState = savedInstanceState.getBundle("androidx.lifecycle.BundlableSavedStateRegistry.key");
            if (registryState != null) registryState.remove("android:support:fragments");
        }

        // The context field must be set before handleIntent, since that method reads the home skin
        // through it.
        mContext = this;

        // 初始化数据
        handleIntent(getIntent());

        super.onCreate(savedInstanceState);

        // Paired with unregister in onDestroy; every @Subscribe handler here runs on the main
        // thread, so it can touch views directly.
        EventBus.getDefault().register(this);

        appConfig = AppPreferences.getAppConfig(mContext);
        // appConfig is inherited; a missing config turns site-city location off.
        mSiteCityAuthOpen = appConfig != null && appConfig.isOpenSiteCityLocate();
        setContentView(R.layout.activity_home);

        // onRelease binds the views from the layout just set, so it must follow setContentView;
        // onPrepare comes after it because reloadPages hides navBar and loadBottomNav fills it.
        onRelease();
        onPrepare();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered after super.onDestroy, so events posted during teardown can still reach
        // this instance until here.
        EventBus.getDefault().unregister(this);
    }

    private void handleIntent(Intent intent) {
        // A null intent leaves the open mode, link and skin unchanged.
        if (intent == null) {
            return;
        }

        // In onNewIntent the skin from the first launch is already set and is kept; only a fresh
        // instance reads the stored skin.
        if (TextUtils.isEmpty(this.homeSkin)) {
            homeSkin = AppUtil.getHomeSkin(mContext);
        } else {
            homeSkin = this.homeSkin;
        }

        // A skin outside skin1..skin6, "diy" and "" hands off to HomeModuleActivity, which is then
        // the home, so this activity finishes; the mode below still opens its link or chat.
        if (!isNavLastPartInHomeSkins(homeSkin)) {
            HomeModuleActivity.start4(this, homeSkin, specifyUrl);
            finish();
        }

        // Missing mode defaults to 1. Mode 2 opens the link in a new task over this activity, and
        // mode 3 starts a chat over it; neither changes the selected nav item.
        openType = intent.getIntExtra("cn.calsaza.uikit.ui.home.openType", 1);
        switch (openType) {
            case 1: // 常规模式
                specifyUrl = intent.getStringExtra("cn.calsaza.uikit.ui.home.specifyUrl");
                // The extra replaces homeSkin only when the caller put one; otherwise the skin read
                // above stays.
                if (intent.hasExtra("cn.calsaza.uikit.ui.home.homeSkin")) {
                    homeSkin = intent.getStringExtra("cn.calsaza.uikit.ui.home.homeSkin");
                }
                break;
            case 2: // 执行模式
                String url = intent.getStringExtra("cn.calsaza.uikit.ui.home.specifyUrl");
                LoadActivity.openUrlInNewTask(this, url);
                break;
            case 3: // 聊天
                KMUserInfo kmSendUser = intent.getParcelableExtra("cn.calsaza.uikit.ui.home.kmSendUser");
                KMUserInfo kmTargetUser = intent.getParcelableExtra("cn.calsaza.uikit.ui.home.kmTargetUser");
                KumanChatActivity.startChat(this, kmSendUser, kmTargetUser);
                break;
        }
    }

    /**
     * Clears the task so this becomes the only activity, then mode 2 makes handleIntent open the
     * link in LoadActivity on top.
     */
    public static void startWithSkin(Context context, String url, String homeSkin) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("cn.calsaza.uikit.ui.home.openType", 2);
        intent.putExtra("cn.calsaza.uikit.ui.home.specifyUrl", url);
        intent.putExtra("cn.calsaza.uikit.ui.home.homeSkin", homeSkin);
        context.startActivity(intent);
    }

    // 打开首页并进入聊天
    public static void startForChat(Context context, KMUserInfo kmSendUser, KMUserInfo kmTargetUser) {
        // A null context is ignored; the clear-task flags make a fresh HomeActivity the root, and
        // handleIntent's mode 3 then starts the chat between the two users on top of it.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("cn.calsaza.uikit.ui.home.openType", 3);

        intent.putExtra("cn.calsaza.uikit.ui.home.kmSendUser", kmSendUser);
        intent.putExtra("cn.calsaza.uikit.ui.home.kmTargetUser", kmTargetUser);
        context.startActivity(intent);
    }

    /**
     * A null activity is ignored; the work is done by launchInternal.
     */
    public static void launch(Activity activity, String url, String homeSkin) {
        if (activity == null) {
            return;
        }
        launchInternal(activity, url, homeSkin);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // handleIntent keeps the existing homeSkin here, since it is no longer empty.
        handleIntent(intent);

        Logger.i(TAG + ", onNewIntent specifyUrl=" + specifyUrl);
        if (openType == 1) {
            // Only the normal mode re-selects a tab; the reload event is posted 200 ms later on
            // the container's main-thread handler, after the selection call has returned.
            selectNavByUrl(specifyUrl);
            contentContainer.getHandler().postDelayed(HomeActivity::postForcePageReload, 200);
        }
    }

    /**
     * Starts from the given activity without task flags. A skin this activity can show opens it in
     * normal mode; any other skin goes to HomeModuleActivity with the link.
     */
    private static void launchInternal(Activity who, String url, String homeSkin) {
        if (isNavLastPartInHomeSkins(homeSkin)) {
            Intent intent = new Intent(who, HomeActivity.class);
            intent.putExtra("cn.calsaza.uikit.ui.home.openType", 1);
            intent.putExtra("cn.calsaza.uikit.ui.home.specifyUrl", url);
            intent.putExtra("cn.calsaza.uikit.ui.home.homeSkin", homeSkin);
            who.startActivity(intent);
        } else {
            HomeModuleActivity.start4(who, homeSkin, url);
        }
    }

    /**
     * Static so that onNewIntent can post it as a method reference; the event carries false.
     */
    private static void postForcePageReload() {
        EventBus.getDefault().post(
                new EventOnForcePageReload(false));
    }

    /**
     * 在onCreate之后执行
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Turns off the swipe-back gesture for this screen.
        getSwipeBackLayout().setEnableGesture(false);

        // Store handlers are registered here rather than in onCreate, once the pages have begun
        // loading.
        registerStores();
        // 检查更新
        if (!sCheckUpdate) {
            // Static flag: the first HomeActivity of the process runs the update check and later
            // instances skip it.
            super.checkUpdate();
            sCheckUpdate = true;
        }

        // Location and the announcement both start after creation; each checks its own conditions
        // and may return at once.
        requestSiteLocation();

        showSystemAnnounce();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshAfterConnectNetwork(EventOnRefreshAfterConnectNetwork event) {
        // 底部导航未加载成功时重新加载
        if (navBar == null || navBar.getVisibility() == View.GONE
                || bottomNavigationRespList.isEmpty()) {
            onPrepare();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // firstTime is static, so the very first resume in the process is skipped because the page
        // has just been built; later resumes on the home tab call bindListeners on it again.
        if (!firstTime && currentPage == HOME_INDEX) {
            notifyPageActive(HOME_INDEX);
        }
        if (firstTime) {
            firstTime = false;
        }

        // Once the privacy prompt has been shown, the full-version hint created in onRelease is
        // hidden.
        if (fullVersionHintView != null && AppPreferences.isPrivacyShown(mContext)) {
            fullVersionHintView.setVisibility(View.GONE);
        }
    }

    private void requestSiteLocation() {
        // 开启站点定位且位于首页时才定位
        if ("".equals(homeSkin) || !mSiteCityAuthOpen) {
            return;
        }

        // Location runs only while the home tab is selected.
        if (currentPage != HOME_INDEX) {
            return;
        }

        String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        // Ends without locating when both location permissions are held and no city name is
        // stored; in every other case location goes ahead.
        if (PermissionUtils.hasSelfPermissions(mContext, permissions) && TextUtils.isEmpty(CityPrefs.getCityName(mContext))) {
            return;
        }

        AppConfigModel appConfigModel = AppPreferences.getAppConfig(mContext);
        // A missing config or an empty map type falls back to a fixed default map type.
        String mapType = appConfigModel == null || TextUtils.isEmpty(appConfigModel.getCurrentMapType()) ?
                "baidu" : appConfigModel.getCurrentMapType();
        LocationManager mapProvider = new LocationManager(mContext);
        mapProvider.locate(false, mapType, new ResultCallback<LocationInfo, ApiError>() {

            @Override
            public void onSuccess(LocationInfo result) {
                // A location result leads to the city-switch check; a failed location is ignored
                // with no retry.
                showSiteCityDialog(mapProvider, result.getProvince(), result.getCity(), result.getDistrict(),
                        result.getTown());
            }

            @Override
            public void onFail(ApiError error) {

            }
        }, null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onToHome(EventOnToHome event) {
        // Already on home: nothing to do; otherwise the nav bar is asked to select item 0.
        if (currentPage == HOME_INDEX) {
            return;
        }

        if (navBar != null) {
            navBar.selectItem(HOME_INDEX);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onToMember(EventOnToMember event) {
        // An empty link is ignored; a non-empty one is matched against the nav items or opened as
        // a page by selectNavByUrl.
        String url = event.getUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }

        selectNavByUrl(url);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onToMessage(EventOnToMessage event) {
        // Same handling as onToMember: an empty link is ignored, and any other link goes to
        // selectNavByUrl.
        String url = event.getUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }

        selectNavByUrl(url);
    }

    @Override
    protected void onPrepare() {
        // Runs at create time and again from onRefreshAfterConnectNetwork; each run refetches the
        // publish info and rebuilds every tab.
        super.onPrepare();
        loadPublishInfo();
        reloadPages();
    }

    @Override
    protected void onRelease() {
        // Builds and binds the views rather than releasing them; it must run after setContentView
        // and before onPrepare.
        contentContainer = (ViewGroup) findViewTyped(R.id.fm_page_container);

        navPublishView = new NavPublishView(mContext);
        navPublishView.setVisibility(View.GONE);
        navPublishView.setPossessActivity(this);
        // The publish view is told the status bar height.
        navPublishView.setStatusBarHeight(getStatusBarHeight());
        fullVersionHintView = new TurnOnFullVersionHintView(mContext);
        // The full-version hint stays up until the privacy prompt has been shown; onResume hides
        // it after that.
        if (!AppPreferences.isPrivacyShown(mContext)) {
            fullVersionHintView.show(this);
        }

        navBar = (ModuleBottomNavBar) findViewTyped(R.id.nav_bar);
        // The nav bar reports publish clicks, items that need login, items that open a link, and
        // plain item selections through this listener.
        navBar.setOnClickNavItemListener(new ModuleBottomNavBar.NavItemListener() {

            @Override
            public void onClickPublish() {
                if (navPublishView != null) {
                    navPublishView.showPublishMenu();
                }
            }

            @Override
            public void onRequireLogin(int position, String pageUrl) {
                login();
            }

            @Override
            public void onOpenUrl(int position, String pageUrl) {
                // Items that open a link go to a separate load page instead of switching tabs.
                openLoadPage(pageUrl);
            }

            @Override
            public void onSelectItem(int position) {
                // Re-tapping the current item changes no fragment; only a custom home page is told
                // it is shown again.
                if (currentPage == position) {
                    // 切换底部导航时 判断是不是自定义home
                    if (fragment != null && fragment instanceof CustomHomeFragment) {
                        ((CustomHomeFragment) fragment).onShow();
                    }
                    return;
                }
                currentPage = position;

                // 底部导航时需要重载首页数据
                if (currentPage == HOME_INDEX) {
                    notifyPageReloaded(HOME_INDEX);
                    notifyPageActive(HOME_INDEX);
                } else {
                    notifyPageSelected(HOME_INDEX);
                }

                // The skin6 home sets its status bar style from whether the selected tab is not
                // home.
                if ("skin6".equals(AppUtil.getHomeSkin(mContext))) {
                    StatusBarHelper.setActivityStatusBar(HomeActivity.this, currentPage != 0);
                }

                // currentPage is updated before showPage, so showPage's log prints the new index
                // twice.
                HomeActivity.this.showPage(currentPage);
            }
        });

        // Starts from the stored message count; later counts arrive through showMsgCount.
        navBar.setBadgeCount(MessagePrefs.getMsgCount(mContext));
    }

    /**
     * 重新加载页面
     */
    private void reloadPages() {
        // The old tab fragments are removed in one transaction committed now, so the container is
        // empty before the new skin fragment is added.
        if (fragmentHolders != null && !fragmentHolders.isEmpty()) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            for (FragmentHolder item : fragmentHolders) {
                if (item == null || item.getFragment() == null) {
                    continue;
                }
                transaction.remove(item.getFragment());
            }
            transaction.commitNowAllowingStateLoss();
        }

        fragmentHolders.clear();
        funcRespList.clear();
        // The bar stays hidden until loadBottomNav succeeds; this is the state that
        // onRefreshAfterConnectNetwork detects to retry.
        navBar.setVisibility(View.GONE);

        // TextUtils.isEmpty already covers null and the empty string, so any non-empty skin puts a
        // skin fragment in slot 0.
        if (TextUtils.isEmpty(homeSkin) || "".equals(homeSkin)) {
            plusSkinSize = 0;
        } else {
            plusSkinSize = 1;
        }

        if (plusSkinSize != 0) {
            fragment = createSkinFragment(homeSkin);
            // The false flag marks a fragment that is already added; showPage adds, and then
            // clears the flag for, holders created with true.
            fragmentHolders.add(new FragmentHolder(fragment, false));
            getSupportFragmentManager().beginTransaction().add(R.id.fm_page, fragment).commitAllowingStateLoss();
        }

        // Both outcomes go on to loadBottomNav, so the nav still loads without the func list, and
        // every item then gets fromH5 false.
        dataLoader.fetchFuncList(new ResultCallback<List<FuncResp>, ApiError>() {
            @Override
            public void onFail(ApiError apiError) {
                loadBottomNav();
            }

            @Override
            public void onSuccess(List<FuncResp> resp) {
                if (resp != null && !resp.isEmpty()) {
                    funcRespList.addAll(resp);
                }

                loadBottomNav();
            }
        });
    }

    /**
     * 加载底部导航
     */
    private void loadBottomNav() {
        dataLoader.fetchBottomNavList("", new ResultCallback<List<BottomNavigationResp>, ApiError>() {
            @Override
            public void onFail(ApiError apiError) {
                // On failure the bar stays GONE and no holders are added beyond the skin slot; a
                // later network-restored event retries the whole prepare step.
                Logger.i(TAG + ", getAllBottomNavList failed, errCode:" + apiError.getErrCode() +
                        "  errMsg:" + apiError.getErrMsg());
            }

            @Override
            public void onSuccess(List<BottomNavigationResp> resp) {
                navBar.setVisibility(View.VISIBLE);
                bottomNavigationRespList.clear();
                // Copied before the loop, so selectNavByUrl matches against the list as received.
                bottomNavigationRespList.addAll(resp);

                // Starting at plusSkinSize keeps holder indexes equal to nav positions. Example:
                // with a skin and four items, holders are the skin fragment and items 1, 2 and 3,
                // at positions 0 to 3.
                for (int i = plusSkinSize; i < resp.size(); i++) {
                    BottomNavigationResp bottomNavigationResp = resp.get(i);
                    if (bottomNavigationResp == null) {
                        resp.remove(i);
                        continue;
                    }

                    // An exact match, or a page link equal to specifyUrl plus "?appIndex=1",
                    // records this position; with several matches the last one wins.
                    if (!TextUtils.isEmpty(specifyUrl) && (specifyUrl.equals(bottomNavigationResp.getPageUrl()) ||
                            bottomNavigationResp.getPageUrl().equals(specifyUrl + "?appIndex=1"))) {
                        navPosition = i;
                    }

                    final String code = bottomNavigationResp.getCode();
                    boolean fromH5 = false;
                    if (!TextUtils.isEmpty(code) && !funcRespList.isEmpty()) {
                        for (FuncResp funcResp : funcRespList) {
                            if (code.equals(funcResp.getCode())) {
                                fromH5 = funcResp.isShowH5();
                                break;
                            }
                        }
                    }

                    Fragment pager = createNavFragment(bottomNavigationResp, fromH5);
                    if (pager == null) {
                        continue;
                    }

                    // Without a skin, item 0 becomes the visible fragment and is added at once;
                    // every other item is held with the flag true until showPage first adds it.
                    if (plusSkinSize == 0 && i == 0) {
                        fragment = pager;
                        fragmentHolders.add(new FragmentHolder(fragment, false));
                        getSupportFragmentManager().beginTransaction()
                                .add(R.id.fm_page, fragment)
                                .commitAllowingStateLoss();
                    } else {
                        fragmentHolders.add(new FragmentHolder(pager, true));
                    }
                }

                // Starts on the matched position, or on home when none matched, and then clears
                // the pending match.
                navBar.setNavItems(navPosition == -1 ? Math.max(0, HOME_INDEX) : navPosition, resp);
                navPosition = -1;
            }
        });
    }

    /**
     * Same bounds and null guards as notifyPageReloaded, but it calls initView.
     */
    private void notifyPageSelected(int position) {
        if (position >= fragmentHolders.size() || position < 0) {
            return;
        }

        FragmentHolder holder = fragmentHolders.get(position);
        Fragment fragment = holder == null ? null : holder.getFragment();
        if (fragment == null) {
            return;
        }

        if (fragment instanceof BaseHomeFragment && fragment.isAdded()) {
            ((BaseHomeFragment) fragment).initView();
        }
    }

    /**
     * Same guards again, but it calls bindListeners; onResume and the home-tab switch use it.
     */
    private void notifyPageActive(int position) {
        if (position >= fragmentHolders.size() || position < 0) {
            return;
        }

        FragmentHolder holder = fragmentHolders.get(position);
        Fragment fragment = holder == null ? null : holder.getFragment();
        if (fragment == null) {
            return;
        }

        if (fragment instanceof BaseHomeFragment && fragment.isAdded()) {
            ((BaseHomeFragment) fragment).bindListeners();
        }
    }

    private void showPage(int selectPage) {
        Logger.i(TAG + ", currentPage=" + currentPage + ", selectPage=" + selectPage);
        // An index outside the holder list, for example a nav click before the list has loaded,
        // leaves the current page shown.
        if (selectPage < 0 || selectPage >= fragmentHolders.size()) {
            return;
        }

        FragmentHolder holder = fragmentHolders.get(selectPage);
        if (holder == null) {
            return;
        }

        // 隐藏老碎片
        if (fragment != null) {
            // The hide is committed now, on its own, so the old page is hidden before the new one
            // is shown.
            getSupportFragmentManager().beginTransaction().hide(fragment).commitNowAllowingStateLoss();
        }

        // 展示选定的碎片
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment curFragment = holder.getFragment();
        if (curFragment != null) {
            // A holder flagged false whose fragment is added only needs showing; otherwise the
            // fragment is added first and the flag set to false, so later visits take the show
            // path.
            if (!holder.isVisible() && curFragment.isAdded()) {
                transaction.show(curFragment);
                fragment = curFragment;
            } else {
                transaction.add(R.id.fm_page, curFragment).show(curFragment);
                holder.setVisible(false);
                fragment = curFragment;
            }
        }
        transaction.commitNowAllowingStateLoss();
    }

    /**
     * 加载发布的相关信息
     */
    private void loadPublishInfo() {
        dataLoader.fetchQuickPublish(new ResultCallback<QuickPublishInfoResp, ApiError>() {
            @Override
            public void onFail(ApiError error) {
                // A failed fetch clears any earlier quick-publish data on the publish view.
                navPublishView.setQuickPublishInfo(null);
            }

            @Override
            public void onSuccess(QuickPublishInfoResp result) {
                navPublishView.setQuickPublishInfo(result);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showMsgCount(EventOnRefreshMsgCount event) {
        if (navBar != null) {
            // A null event resets the badge to 0.
            navBar.setBadgeCount(event == null ? 0 : event.getMsgCount());
        }
    }

    private void showSystemAnnounce() {
        // 自定义首页下 不弹出系统公告
        if ("diy".equals(homeSkin)) {
            return;
        }
        // 一天的毫秒差值
        long diff = 1000 * 60 * 60 * 24;
        if (System.currentTimeMillis() - AppPreferences.getLastSeeSysAnnounceTime(mContext) < diff) {
            return;
        }
        dataLoader.fetchSystemAnnounce(new ResultCallback<SystemAnnounceInfoResp, ApiError>() {
            @Override
            public void onSuccess(SystemAnnounceInfoResp resp) {
                // A null response shows nothing; the dialog is added with state loss allowed
                // because the result can arrive after the activity state has been saved.
                if (resp == null) {
                    return;
                }
                // 弹出系统公告弹框
                getSupportFragmentManager().beginTransaction().add(SystemAnnounceDialogFragment
                        .newInstance(resp), "").commitAllowingStateLoss();
            }

            @Override
            public void onFail(ApiError error) {
            }
        });
    }

    private void showSiteCityDialog(LocationManager mapProvider, String province, String city, String district,
                                    String town) {
        // The located province, city, district and town are checked for a city switch; a failed
        // check is ignored.
        mapProvider.checkToggleCity(province, city,
                district, town,
                new ResultCallback<SiteCityResp, ApiError>() {
                    @Override
                    public void onSuccess(SiteCityResp result) {
                        // Only one city dialog at a time: later results are dropped while the
                        // field is non-null, and confirm or cancel clears it.
                        if (cityDialogFragment == null) {
                            cityDialogFragment = ToggleCityDialogFragment.newInstance(result);
                            cityDialogFragment.setCallback(new ToggleCityDialogFragment.CityToggleCallback() {
                                @Override
                                public void onConfirm() {
                                    cityDialogFragment = null;
                                }

                                @Override
                                public void onCancel() {
                                    cityDialogFragment = null;
                                }
                            });

                            getSupportFragmentManager().beginTransaction()
                                    .add(cityDialogFragment, "")
                                    .commitAllowingStateLoss();
                        }
                    }

                    @Override
                    public void onFail(ApiError error) {
                    }
                });
    }

    /**
     * 更新导航
     */
    private void selectNavByUrl(String url) {
        // An empty link means home: nothing happens if home is already selected, otherwise item 0
        // is selected.
        if (TextUtils.isEmpty(url)) {
            if (currentPage == HOME_INDEX) {
                return;
            }
            if (navBar != null) {
                navBar.selectItem(HOME_INDEX);
            }
            return;
        }

        int size = bottomNavigationRespList.size();
        String fullUrl = url;
        // Queries are cut from both sides before comparing. Example: "/house?id=3" becomes
        // "/house", which matches a page link "/house?appIndex=1" cut to "/house".
        if (url.contains("?")) {
            url = url.substring(0, url.indexOf("?"));
        }
        if (!bottomNavigationRespList.isEmpty()) {
            for (int i = 0; i < size; i++) {
                String pageUrl = bottomNavigationRespList.get(i).getPageUrl();
                if (pageUrl.contains("?")) {
                    pageUrl = pageUrl.substring(0, pageUrl.indexOf("?"));
                }
                if (url.equals(pageUrl) || pageUrl.equals(url + "?appIndex=1")) {
                    navPosition = i;
                    break;
                }
            }
        }

        // No matching item: the full link, query kept, opens as a separate page; a match selects
        // that item and clears the pending match.
        if (navPosition == -1) {
            openLoadPage(fullUrl);
        } else {
            navBar.selectItem(navPosition);
            navPosition = -1;
        }
    }
}
