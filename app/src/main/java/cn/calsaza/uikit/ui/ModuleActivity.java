/*
 * Hosts one module's screen, optionally with a bottom navigation bar whose tabs each map to a
 * fragment inside fl_module. onCreate reads the module code and URL from the intent, onRelease
 * builds the publish view and bar listener, and onPrepare loads the tab list: first from
 * NavConfigCache, then from the network, waiting for news module info first when the module is
 * article. setupFragments turns the list into FragmentHolder entries, and switchToFragment hides
 * the current fragment and shows, lazily adding when needed, the selected one. EventBus events and
 * handleNavigate map URLs or codes onto tabs, or else launch HomeActivity or another
 * ModuleActivity.
 */
package cn.calsaza.uikit.ui;

import net.ApiError;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import api.HomeApi;
import api.NewsRepository;

import app.common.AppPreferences;
import app.common.UserSessionCache;
import app.core.ActivityRouter;
import app.core.AppUtil;
import app.fragment.lifecycle.FragmentHolder;
import app.jsbridge.AlipayStore;
import app.jsbridge.FacebookLoginHandler;
import app.jsbridge.JsBridgeHandler;
import app.jsbridge.QqStore;
import app.jsbridge.ShareHandler;
import app.jsbridge.WechatStore;
import app.jsbridge.WeiboStore;
import res.IdRes;
import res.LayoutRes2;

import cn.calsaza.nativeui.common.event.EventOnToHome;
import cn.calsaza.nativeui.common.event.EventOnToMember;
import cn.calsaza.nativeui.common.event.EventOnToMessage;
import cn.calsaza.nativeui.server.resp.BottomNavigationResp;
import cn.calsaza.nativeui.server.resp.NewsModuleInfoResp;
import cn.calsaza.nativeui.server.resp.QuickPublishInfoResp;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.base.BaseHomeFragment;
import cn.calsaza.uikit.common.event.EventOnRefreshMsgCount;
import cn.calsaza.uikit.ui.home.HomeActivity;
import cn.calsaza.uikit.ui.message.MessageFragment;
import cn.calsaza.uikit.ui.mine.MineFragment;
import cn.calsaza.uikit.ui.widget.NavPublishView;
import cn.calsaza.uikit.ui.widget.bar.ModuleBottomNavBar;
import cn.jzvd.Jzvd;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import cache.NavConfigCache;

import callback.ResultCallback;

public class ModuleActivity extends BaseActivity {
    /**
     * Static, so it is shared by every instance in the process: only the first resume of the first
     * instance skips the home refresh in onResume, and later instances treat even their first
     * resume as a return.
     */
    private static boolean firstResume = true;
    /**
     * Filled in nav-list order by setupFragments. A holder whose flag is true has not yet been
     * added to fl_module; switchToFragment adds it on first show and clears the flag.
     * article_media and circle_topic get a null placeholder during the loop, which is replaced
     * afterwards.
     */
    private final List<FragmentHolder> fragments = new ArrayList<>();
    /**
     * Copy of the list last given to the bar, searched by handleNavigate (by code) and
     * navigateToUrl (by page URL).
     */
    private final List<BottomNavigationResp> navList = new ArrayList<>();
    private String moduleCode;
    private String moduleUrl;
    private String initialUrl;
    private ModuleBottomNavBar navBar;
    private NavPublishView publishView;
    private Context context;
    private Fragment currentFragment;

    /**
     * selectedIndex is the tab last accepted by onSelect (-1 before any); pendingIndex is a tab
     * chosen from a URL or code match and is reset to -1 once used.
     */
    private int selectedIndex = -1, pendingIndex = -1;
    /**
     * Position of the nav item whose code equals moduleCode; -1 until setupFragments finds it.
     */
    private int homeIndex = -1;
    /**
     * These tab positions stay -1 unless the matching code is present and its native module is
     * enabled; switchToFragment compares the selected index against them.
     */
    private int articleIndex = -1;
    private int articleMediaIndex = -1;
    private int circleIndex = -1;
    private int circleTopicIndex = -1;
    private int shopCategoryIndex = -1;

    /**
     * Only loaded for the article module; null means the article_media tab is not given its own
     * entry.
     */
    private NewsModuleInfoResp newsModuleInfo;

    /**
     * 启动模块
     *
     * @param activity   Activity
     * @param moduleCode 模块代码
     * @param moduleUrl  模块地址
     */
    public static void start(Activity activity, String moduleCode, String moduleUrl) {
        // A destroyed activity cannot start another, so the request is dropped.
        if (activity == null || activity.isDestroyed()) {
            return;
        }

        // For the shop module, the mall redirect page type is recorded before navigating. An empty
        // pagetype stores 0, a missing one copies the stored shop page type, and e.g.
        // "...?pagetype=3" stores 3.
        if ("shop".equals(moduleCode)) {
            Uri uri = Uri.parse(moduleUrl);
            // getQueryParameterNames throws on opaque URIs such as "mailto:x", so those skip the
            // page-type step.
            if (!uri.isOpaque()) {
                Set<String> params = uri.getQueryParameterNames();
                if (params != null && params.contains("pagetype")) {
                    String p = uri.getQueryParameter("pagetype");
                    AppPreferences.setMallRedirectPageType(activity, TextUtils.isEmpty(p) ? 0 : Integer.parseInt(p));
                } else {
                    int type = AppPreferences.getShopPageType(activity);
                    AppPreferences.setMallRedirectPageType(activity, type);
                }
            }

            // Any URL containing search_list opens the mall search list directly and never opens
            // this activity.
            if (moduleUrl.contains("search_list")) {
                ActivityRouter.openMallSearchList(activity, null, "", AppPreferences.getMallRedirectPageType(activity), moduleUrl);
                return;
            }
        }

        // The two extras are read back in onCreate; moduleUrl also becomes initialUrl there.
        Intent intent = new Intent(activity, ModuleActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("moduleCode", moduleCode);
        bundle.putString("moduleUrl", moduleUrl);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    private void loadNewsModuleInfo() {
        NewsRepository newsRepository = new NewsRepository(context);
        // Both outcomes continue to loadModuleData, so the tab list is always built after news
        // info is known. A failure leaves newsModuleInfo null, which keeps the article_media tab
        // from getting its own entry.
        newsRepository.getNewsModule(new ResultCallback<NewsModuleInfoResp, ApiError>() {
            @Override
            public void onFail(ApiError apiError) {
                newsModuleInfo = null;
                loadModuleData();
            }

            @Override
            public void onSuccess(NewsModuleInfoResp newsModuleInfoResp) {
                newsModuleInfo = newsModuleInfoResp;
                loadModuleData();
            }
        });
    }

    private void loadQuickPublishInfo() {
        // On failure the publish view receives null rather than keeping stale info.
        dataLoader.getQuickPublishInfo(new ResultCallback<QuickPublishInfoResp, ApiError>() {
            @Override
            public void onFail(ApiError apiError) {
                publishView.setQuickPublishInfo(null);
            }

            @Override
            public void onSuccess(QuickPublishInfoResp quickPublishInfoResp) {
                publishView.setQuickPublishInfo(quickPublishInfoResp);
            }
        });
    }

    /**
     * 加载底部导航列表
     * @param cacheExist 是否有缓存
     * @param cacheList 缓存数据
     * @param dataLoader api
     * @param cacheCode code
     */
    private void loadNavList(boolean cacheExist, List<BottomNavigationResp> cacheList, HomeApi dataLoader, String cacheCode) {
        // A cached list builds the UI at once; the network result then only refreshes the cache,
        // so new tab data takes effect on a later open.
        if(cacheExist) {
            setupFragments(cacheList);
            updateNavBar(cacheList);
        }
        // Without a loader, nothing beyond the cached setup runs.
        if(dataLoader == null) {
            return;
        }
        dataLoader.getBottomNavList(cacheCode, new ResultCallback<List<BottomNavigationResp>, ApiError>() {
            @Override
            public void onFail(ApiError apiError) {
                // With no cache and a failed request, a single fragment for the module is shown
                // and the bar is hidden, because setupFragments and updateNavBar both treat null
                // that way.
                if(!cacheExist) {
                    setupFragments(null);
                    updateNavBar(null);
                }
            }

            @Override
            public void onSuccess(List<BottomNavigationResp> data) {
                if(!cacheExist) {
                    setupFragments(data);
                    updateNavBar(data);
                }
                // Saved whether or not the UI was built from it.
                NavConfigCache.getInstance().saveNavList(cacheCode, data);
            }
        });
    }

    private void setupFragments(List<BottomNavigationResp> navList) {
        // No list: one fragment for moduleCode is created as home and added immediately, so its
        // holder flag is false.
        if (navList == null) {
            currentFragment = createFragmentForCode(moduleCode, moduleUrl, true);
            fragments.add(new FragmentHolder(currentFragment, false));
            getSupportFragmentManager().beginTransaction().add(IdRes.fl_module, currentFragment).commitAllowingStateLoss();
            return;
        }

        for (int i = 0; i < navList.size(); i++) {
            BottomNavigationResp res = navList.get(i);
            // The null is removed from the field list, not from the parameter, and no fragment
            // entry is added for this position.
            if (res == null) {
                this.navList.remove(res);
                continue;
            }

            String code = res.getCode();
            // The module's own tab is added to fl_module at once and becomes homeIndex; the first
            // position (i == 0) is built as home. articleIndex and circleIndex can only be set
            // here, so when set they equal homeIndex.
            if (code.equals(moduleCode)) {
                currentFragment = createFragmentForItem(res, i == 0);
                fragments.add(new FragmentHolder(currentFragment, false));
                getSupportFragmentManager().beginTransaction().add(IdRes.fl_module, currentFragment).commitAllowingStateLoss();
                homeIndex = i;

                if (code.equals("article") && AppPreferences.isNativeModuleEnabledIn(context, "article", appConfig)) {
                    articleIndex = i;
                }

                if (code.equals("circle") && AppPreferences.isNativeModuleEnabledIn(context, "circle", appConfig)) {
                    circleIndex = i;
                }
            } else {

                // A placeholder keeps this position in fragments until the loop ends, when it is
                // filled with a shared or new holder.
                if (code.equals("article_media") && AppPreferences.isNativeModuleEnabledIn(context, "article", appConfig) && newsModuleInfo != null && newsModuleInfo.canShowMediaArticle()) {
                    articleMediaIndex = i;
                    fragments.add(null);
                } else if (code.equals("circle_topic") && AppPreferences.isNativeModuleEnabledIn(context, "circle", appConfig)) {
                    circleTopicIndex = i;
                    fragments.add(null);
                } else if (code.equals("shop_category") && AppPreferences.isNativeModuleEnabledIn(context, "shop", appConfig)) {
                    shopCategoryIndex = i;
                    Fragment f = createFragmentForItem(res, i == 0);
                    if (f != null) {
                        fragments.add(new FragmentHolder(f, true));
                    }
                } else {
                    Fragment f = createFragmentForItem(res, i == 0);
                    if (f != null) {
                        fragments.add(new FragmentHolder(f, true));
                    }
                }
            }

            // The initial tab is the item whose page URL equals initialUrl or initialUrl plus
            // "?appIndex=1"; with several matches the last one wins, since the loop does not
            // break. Example: initialUrl "p/list" matches a page URL "p/list?appIndex=1".
            if (!TextUtils.isEmpty(initialUrl)) {
                String url = res.getPageUrl();
                if (initialUrl.equals(url) || url.equals(initialUrl + "?appIndex=1")) {
                    pendingIndex = i;
                }
            }
        }

        // If the article module is this activity's own tab, the media tab reuses the same holder,
        // so both tabs show one fragment and switchToFragment only changes its view. Otherwise a
        // separate, not-yet-added article fragment is built.
        if (articleMediaIndex != -1) {
            if (articleIndex != -1) {
                FragmentHolder holder = fragments.get(articleIndex);
                fragments.set(articleMediaIndex, holder);
            } else {
                Fragment f = createFragmentForCode("article", moduleUrl, false);
                fragments.set(articleMediaIndex, new FragmentHolder(f, true));
            }
        }

        // Same sharing rule as above, for circle and circle_topic.
        if (circleTopicIndex != -1) {
            if (circleIndex != -1) {
                FragmentHolder holder = fragments.get(circleIndex);
                fragments.set(circleTopicIndex, holder);
            } else {
                Fragment f = createFragmentForCode("circle", moduleUrl, false);
                fragments.set(circleTopicIndex, new FragmentHolder(f, true));
            }
        }
    }

    /**
     * Calls initData on the fragment at index, but only if it is an added BaseHomeFragment;
     * out-of-range indexes and null placeholders are ignored.
     */
    private void hideHomeFragment(int index) {
        if (index < fragments.size() && index >= 0) {
            Fragment currentFragment = fragments.get(index) == null ? null : fragments.get(index).getFragment();
            if (currentFragment != null && currentFragment instanceof BaseHomeFragment && currentFragment.isAdded()) {
                BaseHomeFragment newsHomeFragment = (BaseHomeFragment) currentFragment;
                newsHomeFragment.initData();
            }
        }
    }

    /**
     * Same guards as above, but calls bindListeners.
     */
    private void showHomeFragment(int index) {
        if (index < fragments.size() && index >= 0) {
            Fragment currentFragment = fragments.get(index) == null ? null : fragments.get(index).getFragment();
            if (currentFragment != null && currentFragment instanceof BaseHomeFragment && currentFragment.isAdded()) {
                BaseHomeFragment newsHomeFragment = (BaseHomeFragment) currentFragment;
                newsHomeFragment.bindListeners();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        /*
         * 移除保存的fragment状态，不让fragment重建，避免fragment重叠
         */
        if (savedInstanceState != null) {
            // Removing the support library's saved fragment state makes the FragmentManager
            // restore nothing, so setupFragments() can add a fresh set into fl_module without
            // stacking onto restored copies. This has to happen before super.onCreate(), which is
            // where the restore would run.
            // The fragments are saved inside the saved-state registry's bundle.
            Bundle registryState = savedInstanceState.getBundle("androidx.lifecycle.BundlableSavedStateRegistry.key");
            // The saved-state registry bundle can be absent, hence the null check.
            if (registryState != null) registryState.remove("android:support:fragments");
        }
        // Set before onRelease and onPrepare, which pass it to views, repositories and preference
        // checks.
        context = this;

        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);

        // Read before onRelease and onPrepare because setupFragments and the fragment factories
        // consult it.
        appConfig = AppPreferences.getAppConfig(getApplicationContext());
        Bundle bundle = getIntent() == null ? null : getIntent().getExtras();

        moduleCode = bundle == null ? "" : bundle.getString("moduleCode", "");
        // initialUrl and moduleUrl start equal; initialUrl is only used to pick the initially
        // selected tab.
        initialUrl = bundle == null ? "" : bundle.getString("moduleUrl", "");
        moduleUrl = bundle == null ? "" : bundle.getString("moduleUrl", "");

        // The layout must exist before onRelease looks up bnb_nav.
        setContentView(LayoutRes2.activity_module);

        // Views and the bar listener are set up before loading starts, because load callbacks call
        // into publishView and navBar.
        onRelease();
        onPrepare();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Jzvd is a video player library; its static releaseAllVideos stops playback when the
        // screen is left.
        Jzvd.releaseAllVideos();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Swipe-back is enabled once the layout is attached; then the JS bridge stores are
        // registered.
        getSwipeBackLayout().setEnableGesture(true);
        registerStores();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On a return to this screen with the home tab selected, its listeners are bound again.
        if (!firstResume) {
            if (selectedIndex == homeIndex) {
                showHomeFragment(homeIndex);
            }
        }
        if (firstResume) {
            firstResume = false;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onToHome(EventOnToHome to) {
        // Always goes to HomeActivity with an empty target URL and the current home skin.
        String targetUrl = "";
        int index = AppUtil.getHomeTabIndex(this);
        HomeActivity.launch(this, targetUrl, AppUtil.getHomeSkin(this));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onToMember(EventOnToMember to) {
        // Empty URLs are ignored; other URLs select a matching tab or else open HomeActivity.
        String url = to.getUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        navigateToUrl(url);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showMsgCount(EventOnRefreshMsgCount to) {
        if (navBar != null) {
            // A null event clears the badge to 0.
            navBar.setMsgCount(to == null ? 0 : to.getMsgCount());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onToMessage(EventOnToMessage to) {
        String url = to.getUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        navigateToUrl(url);
    }

    /**
     * 启动时加载的初始化方法
     */
    @Override
    protected void onPrepare() {
        // Independent of the tab list. Only the article module waits for news module info before
        // building tabs.
        loadQuickPublishInfo();
        if ("article".equals(moduleCode)) {
            loadNewsModuleInfo();
        } else {
            loadModuleData();
        }
    }

    /**
     * 初始化View
     */
    @Override
    protected void onRelease() {
        // The publish view is built in code and stays hidden until the bar's publish button calls
        // show().
        publishView = new NavPublishView(context);
        publishView.setVisibility(View.GONE);
        publishView.setPossessActivity(this);
        publishView.setStatusBarHeight(getStatusBarHeight());

        navBar = (ModuleBottomNavBar) findViewTyped(IdRes.bnb_nav);
        navBar.setOnClickNavItemListener(new ModuleBottomNavBar.NavItemListener() {
            @Override
            public void onClickPublish() {
                if (publishView != null) {
                    publishView.show();
                }
            }

            @Override
            public void onRequireLogin(int index, String url) {
                login();
            }

            @Override
            public void onOpenPage(int index, String url) {
                openLoadPage(url);
            }

            @Override
            public void onSelect(int index) {
                // Repeated taps on the selected tab do nothing.
                if (selectedIndex == index) {
                    return;
                }
                selectedIndex = index;

                // Selecting home runs initData and then bindListeners on the home fragment; any
                // other tab runs initView on it before switching.
                if (selectedIndex == homeIndex) {
                    hideHomeFragment(homeIndex);
                    showHomeFragment(homeIndex);
                } else {
                    pauseHomeFragment(homeIndex);
                }
                switchToFragment(selectedIndex);
            }
        });
        // Initial badge comes from the cached message count; showMsgCount updates it later.
        navBar.setMsgCount(UserSessionCache.getMessageCount(getApplicationContext()));
    }

    private void loadModuleData() {
        NavConfigCache.getInstance().getNavList(moduleCode, list -> {
            onNavListLoaded(list);
        });
    }

    /**
     * An empty cached list counts as no cache.
     */
    private void onNavListLoaded(List<BottomNavigationResp> list) {
        if (list != null && !list.isEmpty()) {
            loadNavList(true, list, dataLoader, moduleCode);
        } else {
            loadNavList(false, null, dataLoader, moduleCode);
        }
    }

    /**
     * Same guards as hideHomeFragment, but calls initView.
     */
    private void pauseHomeFragment(int index) {
        if (index < fragments.size() && index >= 0) {
            Fragment currentFragment = fragments.get(index) == null ? null : fragments.get(index).getFragment();
            if (currentFragment != null && currentFragment instanceof BaseHomeFragment && currentFragment.isAdded()) {
                BaseHomeFragment newsHomeFragment = (BaseHomeFragment) currentFragment;
                newsHomeFragment.initView();
            }
        }
    }

    /**
     * 底部菜单栏
     *
     * @param navList 底部菜单列表
     */
    private void updateNavBar(List<BottomNavigationResp> navList) {
        // Null hides the bar, which leaves only the single fragment from setupFragments(null).
        if (navList == null) {
            navBar.setVisibility(View.GONE);
            return;
        }

        this.navList.clear();
        this.navList.addAll(navList);

        navBar.setVisibility(View.VISIBLE);
        // Initial selection is pendingIndex if a URL matched, else homeIndex, floored at 0; e.g.
        // homeIndex -1 and pendingIndex -1 select tab 0.
        navBar.setNavList(pendingIndex == -1 ? Math.max(homeIndex, 0) : pendingIndex, navList);
    }

    /**
     * 跳转到指定导航
     *
     * @param url 链接
     */
    public void handleNavigate(String code, String url) {
        // A non-empty URL only looks for a tab whose code is cart, whatever the URL says; without
        // one, a new ModuleActivity is started for code and url.
        if (!TextUtils.isEmpty(url)) {
            pendingIndex = -1;
            int size = navList.size();

            if (!navList.isEmpty()) {
                for (int i = 0; i < size; i++) {
                    if ("cart".equals(navList.get(i).getCode())) {
                        pendingIndex = i;
                        break;
                    }
                }
            }

            if (pendingIndex == -1) {
                start(this, code, url);
            } else {
                // 切换至指定的tab
                navBar.selectItem(pendingIndex);
                // Cleared so a later lookup starts from no match.
                pendingIndex = -1;
            }
        } else {
            // 首页
            if (selectedIndex == homeIndex) {
                return;
            }

            // Selecting the home tab in the bar runs onSelect, which marks it selected and shows
            // the home fragment.
            navBar.selectItem(homeIndex);
        }
    }

    private void switchToFragment(int index) {
        // Out-of-range indexes are ignored, so a tab with no fragment entry switches nothing.
        if (index < 0 || index >= fragments.size()) {
            return;
        }

        FragmentHolder holder = fragments.get(index);
        // Null placeholders are skipped before any transaction is started.
        if (holder == null) {
            return;
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }

        Fragment fragment = holder.getFragment();
        // Returning here drops the uncommitted hide, so the current fragment stays visible.
        if (fragment == null) {
            return;
        }

        // This branch comes before the homeIndex branch, so when the module is article its own tab
        // also triggers the top-news checkout.
        if (index == articleIndex) {
            transaction.show(fragment).commitAllowingStateLoss();
            currentFragment = fragment;

            // isAdded only turns true after a committed transaction executes, so on the call that
            // first adds a fragment, this router call is skipped.
            if (fragment.isAdded()) {
                ActivityRouter.invokeNewsCheckoutTopNews(fragment);
            }
        } else if (index == articleMediaIndex) {
            // Lazy add on first show; a holder shared with the article tab has its flag false and
            // is only shown.
            if (holder.isVisible()) {
                transaction.add(IdRes.fl_module, fragment);
                holder.setVisible(false);
            }
            transaction.show(fragment).commitAllowingStateLoss();
            currentFragment = fragment;

            if (fragment.isAdded()) {
                ActivityRouter.invokeNewsCheckoutMedia(fragment);
            }
        } else if (index == circleIndex) {
            transaction.show(fragment).commitAllowingStateLoss();
            currentFragment = fragment;

            if (fragment.isAdded()) {
                ActivityRouter.invokeCircleSwitchHomeRecommend(fragment);
            }
        } else if (index == circleTopicIndex) {
            if (holder.isVisible()) {
                transaction.add(IdRes.fl_module, fragment);
                holder.setVisible(false);
            }
            transaction.show(fragment).commitAllowingStateLoss();
            currentFragment = fragment;

            if (fragment.isAdded()) {
                ActivityRouter.invokeCircleSwitchToTopic(fragment);
            }
        } else if (index == homeIndex) {
            // 这里仅显示，不再进行回调
            transaction.show(fragment).commitAllowingStateLoss();
            currentFragment = fragment;
        } else {
            // Any other tab is added on first show and only shown after that.
            if (holder.isVisible()) {
                transaction.add(IdRes.fl_module, fragment).show(fragment).commitAllowingStateLoss();
                holder.setVisible(false);
                currentFragment = fragment;
            } else {
                transaction.show(fragment).commitAllowingStateLoss();
                currentFragment = fragment;
            }
        }
    }

    private void navigateToUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            pendingIndex = -1;
            int size = navList.size();
            String fullUrl = url;

            // Query strings are removed from both sides before comparing. Example: "x/list?id=5"
            // matches a tab page "x/list?appIndex=1", since both become "x/list".
            if (url.contains("?")) {
                url = url.substring(0, url.indexOf("?"));
            }

            if (!navList.isEmpty()) {
                for (int i = 0; i < size; i++) {
                    BottomNavigationResp req = navList.get(i);
                    String keepUrl = req.getPageUrl();
                    if (keepUrl.contains("?")) {
                        keepUrl = keepUrl.substring(0, keepUrl.indexOf("?"));
                    }

                    if (url.equals(keepUrl)) {
                        pendingIndex = i;
                        break;
                    } else if (keepUrl.equals(url + "?appIndex=1")) {
                        pendingIndex = i;
                        break;
                    }
                }
            }

            // With no matching tab, HomeActivity is launched with the full URL, query included.
            if (pendingIndex == -1) {
                // 跳转到首页
                int index = AppUtil.getHomeTabIndex(this);
                HomeActivity.launch(this, fullUrl, AppUtil.getHomeSkin(this));
            } else {
                // 切换至指定的tab
                navBar.selectItem(pendingIndex);
                pendingIndex = -1;
            }
        } else {
            // Only reached with an empty URL, which both event handlers filter out before calling.
            if (selectedIndex == homeIndex) {
                return;
            }

            switchToFragment(selectedIndex);
            showHomeFragment(homeIndex);
        }
    }

    /**
     * 返回事件处理
     */
    public void handleBack() {
        // Back leaves the activity only from the first tab; any other tab returns to tab 0, not to
        // homeIndex.
        if (selectedIndex == 0) {
            super.onBackPressed();
        } else {
            if (navBar != null) {
                navBar.selectItem(0);
            }
        }
    }

    /**
     * 注册各个Store
     */
    public void registerStores() {
        // Each store key is paired with the handler that serves it through registerStoreListener.
        registerStoreListener("store_app_config", new JsBridgeHandler());
        registerStoreListener("store_qq", new QqStore());
        registerStoreListener("store_wechat", new WechatStore());
        registerStoreListener("store_weibo", new WeiboStore());
        registerStoreListener("store_umeng", new ShareHandler());
        registerStoreListener("store_alipay", new AlipayStore());
        registerStoreListener("store_facebook", new FacebookLoginHandler());
    }

    private String withAppIndex(String url) {
        // "p" becomes "p?appIndex=1"; "p?a=1" becomes "p?a=1&appIndex=1".
        return url + (url.contains("?") ? "&appIndex=1" : "?appIndex=1");
    }

    private Fragment createFragmentForItem(BottomNavigationResp response, boolean isHome) {
        if (response == null) {
            return null;
        }

        String code = response.getCode();
        String url = response.getPageUrl();
        // Module codes go through the native/web factory; message items get MessageFragment. Other
        // items become web pages, where only non-user-center pages get the isHome flags; without
        // appConfig the URL is compared with "" and "?appIndex=1".
        if (isModuleType(code)) {
            return createFragmentForCode(code, url, isHome);
        } else if (response.isMessage()) {
            return MessageFragment.newInstance();
        } else if (!url.equals(appConfig == null ? "" : appConfig.getUserIndex())
                && !url.equals(appConfig == null ? "?appIndex=1" : appConfig.getUserIndex() + "?appIndex=1")) {
            return PageLoadFragment.newInstance(withAppIndex(url), false, isHome, isHome);
        } else {
            return PageLoadFragment.newInstance(withAppIndex(url), false, false, false);
        }
    }

    private Fragment createFragmentForCode(String code, String url, boolean isHome) {
        // shop_category is governed by the shop module switch; a disabled module falls back to a
        // web page with appIndex added.
        if (!AppPreferences.isNativeModuleEnabledIn(context, "shop_category".equals(code) ? "shop" : code, appConfig)) {
            return PageLoadFragment.newInstance(url + (url.contains("?") ? "&appIndex=1" : "?appIndex=1"), false, isHome, isHome);
        }

        // Most codes map to a class name loaded by reflection; shop, article and circle use their
        // own factories, and unknown codes get a web page.
        if ("house".equals(code)) {
            return createHomeFragmentByClass("cn.calsaza.uikit.ui.house.HouseHomeFragment", url, isHome);
        } else if ("job".equals(code)) {
            return createHomeFragmentByClass("cn.calsaza.uikit.ui.recruit.RecruitHome2Fragment", url, isHome);
        } else if ("info".equals(code)) {
            return createHomeFragmentByClass("cn.calsaza.uikit.ui.resold.ResoldHomeFragment", url, isHome);
        } else if ("tieba".equals(code)) {
            return createHomeFragmentByClass("cn.calsaza.uikit.ui.post.TiebaHomeFragment", url, isHome);
        } else if ("tuan".equals(code)) {
            return createHomeFragmentByClass("cn.calsaza.uikit.ui.tuan.TuanHomeFragment", url, isHome);
        } else if ("waimai".equals(code)) {
            return createHomeFragmentByClass("cn.calsaza.uikit.ui.takeout.TakeOutHomeFragment", url, isHome);
        } else if ("shop".equals(code)) {
            return createMallFragment(url, isHome);
        } else if ("article".equals(code)) {
            return createNewsFragment(url, isHome);
        } else if ("circle".equals(code)) {
            return createCircleFragment(url, isHome);
        } else if ("sfcar".equals(code)) {
            return createHomeFragmentByClass("cn.calsaza.uikit.ui.shunfengche.SFCheHomeFragment", url, isHome);
        } else if ("huodong".equals(code)) {
            return createHomeFragmentByClass("cn.calsaza.uikit.ui.huodong.HDHomeFragment", url, isHome);
        } else if ("travel".equals(code)) {
            return createHomeFragmentByClass("cn.calsaza.uikit.ui.travel.TravelHomeFragment", url, isHome);
        } else if ("marry".equals(code)) {
            return createHomeFragmentByClass("cn.calsaza.uikit.ui.marriage.MarriageHomeFragment", url, isHome);
        } else if ("education".equals(code)) {
            return createHomeFragmentByClass("cn.calsaza.uikit.ui.education.EducationHomeFragment", url, isHome);
        } else if ("car".equals(code)) {
            return createHomeFragmentByClass("cn.calsaza.uikit.ui.car.CarHomeFragment", url, isHome);
        } else if ("homemaking".equals(code)) {
            return createHomeFragmentByClass("cn.calsaza.uikit.ui.homemaking.HomeMakingHomeFragment", url, isHome);
        } else if ("business".equals(code)) {
            return createHomeFragmentByClass("cn.calsaza.uikit.ui.business.BusinessHomeFragment", url, isHome);
        } else if ("shop_category".equals(code)) {
            return createHomeFragmentByClass("cn.calsaza.uikit.ui.mall.MallCategoryFragment", url, isHome);
        } else if ("user_center".equals(code)) {
            return MineFragment.newInstance();
        } else {
            return PageLoadFragment.newInstance(url + (url.contains("?") ? "&appIndex=1" : "?appIndex=1"), false, isHome, isHome);
        }
    }

    private Fragment createHomeFragmentByClass(String className, String url, boolean isHome) {
        // The appIndex URL and isHome only matter for the web-page fallback.
        url = url + (url.contains("?") ? "&appIndex=1" : "?appIndex=1");
        if (TextUtils.isEmpty(className)) {
            return PageLoadFragment.newInstance(url, false, isHome, isHome);
        } else {
            try {
                Class c = Class.forName(className);
                // Built through the public no-arg constructor, then tagged with tab index 2; a
                // missing or inaccessible class falls back to a web page.
                BaseHomeFragment f = (BaseHomeFragment) c.newInstance();
                return f.setTabIndex(2);
            } catch (ClassNotFoundException | IllegalAccessException | InstantiationException e) {
                e.printStackTrace();
                return PageLoadFragment.newInstance(url, false, isHome, isHome);
            }
        }
    }

    private Fragment createMallFragment(String moduleUrl, boolean isHome) {
        String url = moduleUrl + (moduleUrl.contains("?") ? "&appIndex=1" : "?appIndex=1");
        try {
            Class c = Class.forName("cn.calsaza.uikit.ui.mall.MallHomeFragment");
            Field f = c.getDeclaredField("onSwitchMallPageListener");
            f.setAccessible(true);
            // onSwitchMallPageListener is written on the class itself (it is read reflectively as
            // a static field), so every MallHomeFragment reads a listener that wraps this
            // activity; newInstance(2) is then called statically.
            f.set(c, new ModuleSwitchPageListener(this));

            Method m = c.getDeclaredMethod("newInstance", int.class);
            return (Fragment) m.invoke(c, 2);
        } catch (ClassNotFoundException | IllegalAccessException | InvocationTargetException | NoSuchMethodException | NoSuchFieldException e) {
            e.printStackTrace();
        }
        // Reached only when a reflective step fails; unlike the news and circle fallbacks, this
        // one passes isHome for both flags.
        return PageLoadFragment.newInstance(url, false, isHome, isHome);
    }

    private Fragment createNewsFragment(String moduleUrl, boolean isHome) {
        String url = moduleUrl + (moduleUrl.contains("?") ? "&appIndex=1" : "?appIndex=1");
        try {
            Class c = Class.forName("cn.calsaza.uikit.ui.news.NewsHomeFragment");
            Field f = c.getDeclaredField("onSwitchNewsPageListener");
            f.setAccessible(true);
            // Same static-listener pattern as the mall factory, with onSwitchNewsPageListener.
            f.set(c, new ModuleSwitchPageListener(this));

            Method m = c.getDeclaredMethod("newInstance", int.class);
            return (Fragment) m.invoke(c, 2);
        } catch (ClassNotFoundException | IllegalAccessException | InvocationTargetException | NoSuchMethodException | NoSuchFieldException e) {
            e.printStackTrace();
        }
        // Fallback web page; the third argument is always false here.
        return PageLoadFragment.newInstance(url, false, false, isHome);
    }

    private Fragment createCircleFragment(String moduleUrl, boolean isHome) {
        String url = moduleUrl + (moduleUrl.contains("?") ? "&appIndex=1" : "?appIndex=1");
        try {
            Class c = Class.forName("cn.calsaza.uikit.ui.circle.CircleHomeFragment");
            Field f = c.getDeclaredField("onSwitchCirclePageListener");
            f.setAccessible(true);
            // Same static-listener pattern, with onSwitchCirclePageListener.
            f.set(c, new ModuleSwitchPageListener(this));

            Method m = c.getDeclaredMethod("newInstance", int.class);
            return (Fragment) m.invoke(c, 2);
        } catch (ClassNotFoundException | IllegalAccessException | InvocationTargetException | NoSuchMethodException | NoSuchFieldException e) {
            e.printStackTrace();
        }
        // Fallback matches the news factory: the third argument is false and only the last one
        // follows isHome.
        return PageLoadFragment.newInstance(url, false, false, isHome);
    }
}
