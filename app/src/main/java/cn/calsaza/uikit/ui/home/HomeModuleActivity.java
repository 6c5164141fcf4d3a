/*
 * Hosts a module's home screen: a bottom navigation bar whose tabs each map to a fragment shown in
 * one container, plus a quick-publish panel, an announcement dialog and a city-switch prompt.
 * onCreate builds the views first (onRelease), then loads data (onPrepare); the tab list comes
 * from NavConfigCache or from dataLoader, optionally after news module info. buildFragments turns
 * that list into fragmentHolders, whose positions line up with the tab indexes the bar reports,
 * and updateBottomNav hands the same list to the bar. Tab changes, EventBus events and new intents
 * all go through bottomNavBar.selectItem or checkoutSpecifyPage, ending in switchFragment, which
 * hides currentFragment and shows the chosen one.
 */
package cn.calsaza.uikit.ui.home;

import net.ApiError;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import api.HomeApi;
import api.NewsRepository;

import cache.NavConfigCache;

import callback.ResultCallback;

import app.core.ActivityRouter;
import app.core.LocationManager;

import app.common.AppPreferences;
import app.common.CityPrefs;
import app.common.UserSessionCache;

import res.IdRes;
import res.LayoutRes2;

import app.jsbridge.AlipayStore;
import app.jsbridge.FacebookLoginHandler;
import app.jsbridge.JsBridgeHandler;
import app.jsbridge.QqStore;
import app.jsbridge.ShareHandler;
import app.jsbridge.WechatStore;
import app.jsbridge.WeiboStore;

import app.fragment.lifecycle.FragmentHolder;

import cn.calsaza.business.model.AppConfigModel;
import cn.calsaza.function.util.Logger;
import cn.calsaza.nativeui.common.event.EventOnToHome;
import cn.calsaza.nativeui.common.event.EventOnToMember;
import cn.calsaza.nativeui.common.event.EventOnToMessage;
import cn.calsaza.nativeui.server.resp.BottomNavigationResp;
import cn.calsaza.nativeui.server.resp.NewsModuleInfoResp;
import cn.calsaza.nativeui.server.resp.QuickPublishInfoResp;
import cn.calsaza.nativeui.server.resp.SiteCityResp;
import cn.calsaza.nativeui.server.resp.SystemAnnounceInfoResp;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.base.BaseHomeFragment;
import cn.calsaza.uikit.common.event.EventOnRefreshMsgCount;
import cn.calsaza.uikit.model.LocationInfo;
import cn.calsaza.uikit.ui.ModuleActivity;
import cn.calsaza.uikit.ui.PageLoadFragment;
import cn.calsaza.uikit.ui.home.dialog.SystemAnnounceDialogFragment;
import cn.calsaza.uikit.ui.home.dialog.ToggleCityDialogFragment;
import cn.calsaza.uikit.ui.message.MessageFragment;
import cn.calsaza.uikit.ui.mine.MineFragment;
import cn.calsaza.uikit.ui.widget.NavPublishView;
import cn.calsaza.uikit.ui.widget.TurnOnFullVersionHintView;
import cn.calsaza.uikit.ui.widget.bar.ModuleBottomNavBar;
import cn.jzvd.Jzvd;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import permissions.dispatcher.PermissionUtils;

/**
 * Activity that keeps the tab, fragment and index state for one module, keyed by the moduleCode
 * and moduleUrl extras.
 */
public class HomeModuleActivity extends BaseActivity {

  /**
   * Log prefix used by onNewIntent and checkoutSpecifyPage.
   */
  public static final String TAG = HomeModuleActivity.class.getSimpleName();
  /**
   * Static, so checkUpdate in onPostCreate runs once per process, not once per activity instance.
   */
  private static boolean initialized;
  /**
   * Static and shared by every instance in the process: only the first onResume since process
   * start skips re-binding the home fragment.
   */
  private static boolean firstResume = true;


  /**
   * Set to this in onCreate before super.onCreate; onCreate also declares a local of the same name
   * for the application context, which only the config read uses.
   */
  private Context context;

  /** 城市切换弹窗 */
  private ToggleCityDialogFragment cityToggleDialog;

  /** 开启完整版的提示 */
  private TurnOnFullVersionHintView fullVersionHintView;

  /**
   * Looked up in onRelease; many methods call it without a null check, so it must exist before any
   * nav data arrives.
   */
  private ModuleBottomNavBar bottomNavBar;
  /**
   * Created hidden in onRelease, before onPrepare starts loadQuickPublishInfo, whose callbacks
   * write into it.
   */
  private NavPublishView publishView;

  /**
   * 导航栏 fragment 列表维护
   */
  private final List<FragmentHolder> fragmentHolders = new ArrayList<>();
  /**
   * Copy of the last list given to updateBottomNav; checkoutSpecifyPage and openModule search it
   * to turn a URL or code into a tab index.
   */
  private final List<BottomNavigationResp> navItems = new ArrayList<>();

  /** 当前选中的导航栏索引 */
  private int selectedIndex = -1;
  /** 原生时，首页的索引 */
  private int homeIndex = -1;
  /** 原生资讯，首页资讯的索引 */
  private int articleIndex = -1;
  /** 原生分区，分区主页的索引 */
  private int circleIndex = -1;
  /** 原生商城，商品分类的索引 */
  private int shopCategoryIndex = -1;
  /** 资讯媒体号导航的索引 */
  private int articleMediaIndex = -1;
  /** 分区话题导航的索引 */
  private int circleTopicIndex = -1;

  /** 启动时指向的 tab 索引 */
  private int specifyIndex = -1;
  /**
   * Filled from the same "moduleUrl" extra as moduleUrl; buildFragments and checkoutSpecifyPage
   * match it against tab URLs to choose a start or target tab.
   */
  private String specifyUrl;
  /**
   * Code of the module this activity shows; the tab whose code equals it becomes homeIndex.
   */
  private String moduleCode;
  /**
   * Page URL used when no tab list exists and for the article or circle page built for a
   * placeholder tab.
   */
  private String moduleUrl;

  /** 当前显示的 fragment */
  private Fragment currentFragment;

  /** 是否开启了站点/本地定位 */
  private boolean openSiteCityLocate = false;

  /** 资讯用模块信息 */
  private NewsModuleInfoResp newsModuleInfo;

  /**
   * Runs only while the selected tab is the home tab and site-city location is switched on; the
   * result feeds showCityToggle.
   */
  private void locateCity() {
    if (selectedIndex != homeIndex) {
      return;
    }
    if (!openSiteCityLocate) {
      return;
    }
    String[] perms = {
      "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"
    };
    // Both fine and coarse location must be granted for has to be true; without them the lookup
    // still runs.
    boolean has = PermissionUtils.hasSelfPermissions(context, perms);
    // 已授权但城市为空时不定位
    if (has && TextUtils.isEmpty(CityPrefs.getCityName(context))) {
      return;
    }
    // 地图类型，默认 baidu
    String mapType = "baidu";
    // Map type falls back to "baidu" when there is no config or its map type is empty.
    AppConfigModel model = AppPreferences.getAppConfig(context);
    if (model != null) {
      if (!TextUtils.isEmpty(model.getCurrentMapType())) {
        mapType = model.getCurrentMapType();
      }
    }
    final LocationManager locationManager = new LocationManager(context);
    // Location failures are ignored, so no prompt appears and nothing is retried.
    locationManager.locate(
            false,
            mapType,
            new ResultCallback<LocationInfo, ApiError>() {
              @Override
              public void onSuccess(LocationInfo info) {
                showCityToggle(
                    locationManager,
                    info.getProvince(),
                    info.getCity(),
                    info.getDistrict(),
                    info.getTown());
              }

              @Override
              public void onFail(ApiError error) {}
            },
            null);
  }

  /**
   * Opens this activity with the module code and URL as extras; a null or destroyed caller makes
   * it do nothing.
   */
  public static void start4(Activity activity, String moduleCode, String moduleUrl) {
    if (activity == null || activity.isDestroyed()) {
      return;
    }
    Intent intent = new Intent(activity, HomeModuleActivity.class);
    Bundle bundle = new Bundle();
    bundle.putString("moduleCode", moduleCode);
    bundle.putString("moduleUrl", moduleUrl);

    intent.putExtras(bundle);
    activity.startActivity(intent);
  }

  private void parseIntent(Intent intent) {
    // A missing intent or missing extras yields empty strings, never null, so later equals and
    // isEmpty checks need no null guard.
    Bundle extras = null == intent ? null : intent.getExtras();
    moduleCode = null == extras ? "" : extras.getString("moduleCode", "");
    // specifyUrl and moduleUrl read the same extra; specifyUrl is the one onNewIntent later uses
    // to jump to a tab.
    specifyUrl = null == extras ? "" : extras.getString("moduleUrl", "");
    moduleUrl = null == extras ? "" : extras.getString("moduleUrl", "");
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Removing the saved fragment state before super.onCreate keeps the FragmentManager from
    // restoring old fragments; buildFragments then creates the whole set again, so each tab has
    // one fragment.
    if (savedInstanceState != null) {
      // The fragments are saved inside the saved-state registry's bundle.
      Bundle registryState = savedInstanceState.getBundle("androidx.lifecycle.BundlableSavedStateRegistry.key");
      if (registryState != null) registryState.remove("android:support:fragments");
    }
    context = this;
    super.onCreate(savedInstanceState);
    // Registered here and unregistered in onDestroy; the @Subscribe methods below receive events
    // only between the two.
    EventBus.getDefault().register(this);
    Context context = getApplicationContext();
    appConfig = AppPreferences.getAppConfig(context);
    // A null appConfig counts as locating switched off.
    openSiteCityLocate = appConfig != null && appConfig.isOpenSiteCityLocate();
    setContentView(LayoutRes2.activity_home_module);
    parseIntent(getIntent());
    // onRelease must run before onPrepare: it creates publishView and bottomNavBar, which the load
    // callbacks write into.
    onRelease();

    onPrepare();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }

  /**
   * A new intent for an existing instance replaces moduleCode, specifyUrl and moduleUrl, then
   * jumps to the tab matching the URL, or opens it as a page.
   */
  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // 更新 intent 数据
    parseIntent(intent);
    Logger.i(TAG + ", onNewIntent specifyUrl=" + specifyUrl);
    // 切换到指定页面
    checkoutSpecifyPage(specifyUrl);
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Stops every playing video player when the screen leaves the foreground.
    Jzvd.releaseAllVideos();
  }

  @Override
  protected void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
    // 禁用左滑返回
    getSwipeBackLayout().setEnableGesture(false);
    // Store handlers are registered on each creation, unlike the update check guarded below.
    registerStores();
    // Location and announcement checks run after the views and nav loading were started in
    // onCreate.
    if (!initialized) {
      // 检测升级
      super.checkUpdate();
      initialized = true;
    }
    // 定位城市
    locateCity();
    // 检查系统公告
    checkSystemAnnounce();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // 首次不触发
    if (!firstResume && selectedIndex == homeIndex) {
      resumeFragment(homeIndex);
    }
    // The home fragment's listeners are re-bound on later resumes only; on the first one,
    // onTabSelected does that when the home tab is chosen.
    if (firstResume) {
      firstResume = false;
    }
    // Once the privacy prompt has been shown, the full-version hint is hidden again on each
    // resume.
    if (fullVersionHintView != null && AppPreferences.isPrivacyShown(context)) {
      fullVersionHintView.setVisibility(View.GONE);
    }
  }

  /**
   * 跳转到原生首页
   *
   * @param event 事件参数，可能为 null
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onToHome(EventOnToHome event) {
    // Always targets tab 0, which may differ from homeIndex; the bar decides what selecting it
    // triggers.
    if (selectedIndex == 0) {
      return;
    }
    if (null != bottomNavBar) {
      bottomNavBar.selectItem(0);
    }
  }

  /**
   * 跳转到会员中心
   *
   * @param event 事件参数，包含目标页面的 URL
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onToMember(EventOnToMember event) {
    // An empty URL makes the event a no-op, while checkoutSpecifyPage with an empty URL would go
    // to the home tab.
    String url = event.getUrl();
    if (TextUtils.isEmpty(url)) {
      return;
    }
    checkoutSpecifyPage(url);
  }

  /**
   * 跳转到消息中心
   *
   * @param event 事件参数，包含目标页面的 URL
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onToMessage(EventOnToMessage event) {
    String url = event.getUrl();
    if (TextUtils.isEmpty(url)) {
      return;
    }
    checkoutSpecifyPage(url);
  }

  /**
   * Starts the quick-publish load, then for the "article" module fetches news info first so
   * buildFragments can decide on the article_media tab; other modules load the tab list directly.
   */
  @Override
  protected void onPrepare() {
    loadQuickPublishInfo();
    if ("article".equals(moduleCode)) {
      loadNewsModuleInfo();
    } else {
      loadNavConfig();
    }
  }

  /**
   * With an empty URL this returns to the home tab; otherwise it looks for the first tab coded
   * "cart" and selects it, and if none exists it opens a separate ModuleActivity with the given
   * code and URL.
   */
  public void openModule(String code, String url) {
    if (TextUtils.isEmpty(url)) {
      if (selectedIndex == homeIndex) {
        return;
      }
      // A homeIndex of -1 (no tab matched moduleCode) is clamped to 0, so the first tab is chosen;
      // the clamped value is also stored.
      homeIndex = Math.max(0, homeIndex);
      if (bottomNavBar != null) {
        bottomNavBar.selectItem(homeIndex);
      }
      return;
    }
    // specifyIndex is reused as a scratch result and put back to -1 after selecting, so
    // updateBottomNav later falls back to the home tab.
    specifyIndex = -1;
    int length = navItems.size();
    if (!navItems.isEmpty()) {
      for (int i = 0; i < length; i++) {
        String _code = navItems.get(i).getCode();
        if ("cart".equals(_code)) {
          specifyIndex = i;
          break;
        }
      }
    }
    if (specifyIndex == -1) {
      ModuleActivity.start(this, code, url);
      return;
    }
    bottomNavBar.selectItem(specifyIndex);
    specifyIndex = -1;
  }

  @Override
  protected void onRelease() {
    // The hint is shown only while the privacy prompt has not been shown; onResume hides it later.
    fullVersionHintView = new TurnOnFullVersionHintView(context);
    if (!AppPreferences.isPrivacyShown(context)) {
      fullVersionHintView.show(this);
    }
    // The panel starts hidden and is toggled by the publish button; it needs this activity and the
    // status bar height to lay itself out.
    publishView = new NavPublishView(context);
    publishView.setVisibility(View.GONE);
    publishView.setPossessActivity(this);
    publishView.setStatusBarHeight(getStatusBarHeight());
    // 配置底部导航栏
    bottomNavBar = (ModuleBottomNavBar) findViewTyped(IdRes.module_bottom_nav_bar);
    // The listener routes publish, login and page-open clicks, and turns tab selection into the
    // fragment start, pause and switch calls below.
    bottomNavBar.setOnClickNavItemListener(
            new ModuleBottomNavBar.NavItemListener() {
              @Override
              public void onPublishClick() {
                if (null != publishView) {
                  publishView.toggle();
                }
              }

              @Override
              public void onLoginClick(int position, String url) {
                login();
              }

              @Override
              public void onOpenPage(int position, String url) {
                openLoadPage(url);
              }

              // Re-selecting the current tab does nothing; entering the home tab calls initData
              // then bindListeners, any other tab calls initView on the home fragment, and
              // switchFragment runs last in both cases.
              @Override
              public void onTabSelected(int index) {
                // 选中了相同的tab
                if (selectedIndex == index) {
                  return;
                }

                selectedIndex = index;
                if (selectedIndex == homeIndex) {
                  startFragment(homeIndex);
                  resumeFragment(homeIndex);
                } else {
                  // 离开首页
                  pauseFragment(homeIndex);
                }
                // 切换fragment
                switchFragment(selectedIndex);
              }
            });
    // Seeds the badge from the cached count; later updates come from showMsgCount.
    bottomNavBar.setMsgCount(UserSessionCache.getMessageCount(getApplicationContext()));
  }

  /**
   * On tab 0 the back press goes to the default handling, which can close the activity; on any
   * other tab it switches to tab 0 instead.
   */
  public void backToHome() {
    if (selectedIndex == 0) {
      super.onBackPressed();
      return;
    }
    if (null != bottomNavBar) {
      bottomNavBar.selectItem(0);
    }
  }

  /**
   * 设置消息数量
   *
   * @param event 消息数量事件，可能为 null
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void showMsgCount(EventOnRefreshMsgCount event) {
    // A null event clears the badge to 0.
    if (null != bottomNavBar) {
      bottomNavBar.setMsgCount(event == null ? 0 : event.getMsgCount());
    }
  }

  /**
   * 暂停掉首页功能
   *
   * @param homeIndex 首页索引
   */
  private void pauseFragment(int homeIndex) {
    // Out-of-range indexes, including -1 before the home tab is known, are ignored, as are
    // placeholder holders that are null and fragments not yet added.
    if (homeIndex >= fragmentHolders.size() || homeIndex < 0) {
      return;
    }
    BaseHomeFragment baseHomeFragment;
    Fragment _fragment = fragmentHolders.get(homeIndex) == null ? null : fragmentHolders.get(homeIndex).getFragment();
    if (_fragment instanceof BaseHomeFragment && _fragment.isAdded()) {
      baseHomeFragment = (BaseHomeFragment) _fragment;
      baseHomeFragment.initView();
    }
  }

  /**
   * A null list hides the bar without clearing navItems; otherwise the list replaces navItems and
   * the bar opens on specifyIndex if set, else on homeIndex clamped to at least 0.
   */
  private void updateBottomNav(List<BottomNavigationResp> items) {
    if (null == items) {
      bottomNavBar.setVisibility(View.GONE);
      return;
    }
    navItems.clear();
    navItems.addAll(items);
    bottomNavBar.setVisibility(View.VISIBLE);
    bottomNavBar.setItems(specifyIndex == -1 ? Math.max(homeIndex, 0) : specifyIndex, items);
  }

  private void loadNavConfig() {
    // The cached list, possibly null or empty, is passed to onNavConfigLoaded.
    NavConfigCache.getInstance().load(moduleCode, this::onNavConfigLoaded);
  }

  /**
   * The hide of currentFragment is only queued; if the holder's fragment is null, the transaction
   * is dropped without commit and currentFragment stays as it was.
   */
  private void switchFragment(int index) {
    if (index < 0 || index >= fragmentHolders.size()) {
      return;
    }

    FragmentHolder holder = fragmentHolders.get(index);
    if (null == holder) {
      return;
    }

    FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
    if (null != currentFragment) {
      tx.hide(currentFragment);
    }

    Fragment fragment = holder.getFragment();
    if (null == fragment) {
      return;
    }

    // Article, media, circle and topic tabs may share one fragment; after showing it, a router
    // call switches its inner page, but only once the fragment is attached.
    if (index == articleIndex) {
      tx.show(fragment).commitAllowingStateLoss();
      currentFragment = fragment;
      if (fragment.isAdded()) {
        ActivityRouter.invokeNewsCheckoutTopNews(fragment);
      }
      return;
    }

    if (index == articleMediaIndex) {
      tx.show(fragment).commitAllowingStateLoss();
      currentFragment = fragment;
      if (fragment.isAdded()) {
        ActivityRouter.invokeNewsCheckoutMedia(fragment);
      }
      return;
    }

    if (index == circleIndex) {
      tx.show(fragment).commitAllowingStateLoss();
      currentFragment = fragment;
      if (fragment.isAdded()) {
        ActivityRouter.invokeCircleSwitchHomeRecommend(fragment);
      }
      return;
    }

    if (index == circleTopicIndex) {
      tx.show(fragment).commitAllowingStateLoss();
      currentFragment = fragment;
      if (fragment.isAdded()) {
        ActivityRouter.invokeCircleSwitchToTopic(fragment);
      }
      return;
    }

    // The home fragment was added in buildFragments, so it only needs to be shown.
    if (index == homeIndex) {
      tx.show(fragment).commitAllowingStateLoss();
      currentFragment = fragment;
      return;
    }

    // Here the holder's visible flag means "not yet added": holders made with true get their
    // fragment added on first switch, and the flag is then cleared so later switches only show it.
    if (holder.isVisible()) {
      // 首次显示时先添加到容器
      tx.add(IdRes.fragment_container, fragment).show(fragment).commitAllowingStateLoss();
      holder.setVisible(false);
      currentFragment = fragment;
    } else {
      tx.show(fragment).commitAllowingStateLoss();
      currentFragment = fragment;
    }
  }

  /**
   * Success and failure both continue to loadNavConfig; on failure newsModuleInfo is null, so no
   * article_media tab is built.
   */
  private void loadNewsModuleInfo() {
    new NewsRepository(context)
        .getNewsModule(
            new ResultCallback<NewsModuleInfoResp, ApiError>() {
              @Override
              public void onFail(ApiError error) {
                newsModuleInfo = null;
                loadNavConfig();
              }

              @Override
              public void onSuccess(NewsModuleInfoResp resp) {
                newsModuleInfo = resp;
                loadNavConfig();
              }
            });
  }

  private void loadQuickPublishInfo() {
    // A failed load passes null to the panel instead of leaving old data.
    dataLoader.getQuickPublishInfo(
            new ResultCallback<QuickPublishInfoResp, ApiError>() {
              @Override
              public void onFail(ApiError error) {
                publishView.setData(null);
              }

              @Override
              public void onSuccess(QuickPublishInfoResp resp) {
                publishView.setData(resp);
              }
            });
  }

  /**
   * Builds one holder per tab index; with no list it builds a single fragment for moduleCode and
   * moduleUrl with needBack true and adds it at once.
   */
  private void buildFragments(List<BottomNavigationResp> items) {
    if (null == items) {
      // 无底部导航，加载指定页面
      currentFragment = createFragmentForCode(moduleCode, moduleUrl, true);
      fragmentHolders.add(new FragmentHolder(currentFragment, false));
      getSupportFragmentManager()
          .beginTransaction()
          .add(IdRes.fragment_container, currentFragment)
          .commitAllowingStateLoss();
      return;
    }
    // Each holder's flag records whether its fragment still has to be added: the home fragment and
    // placeholder fills are added here (false), other tabs on first switch (true).
    int count = items.size();
    BottomNavigationResp nav;
    for (int i = 0; i < count; i++) {
      nav = items.get(i);
      // A null tab is skipped and gets no holder.
      if (null == nav) {
        navItems.remove(nav);
        continue;
      }
      // No break, so if several tabs match specifyUrl the last one wins; for example specifyUrl
      // "/job" matches a tab URL "/job" or "/job?appIndex=1".
      if (!TextUtils.isEmpty(specifyUrl)) {
        String navUrl = nav.getPageUrl();
        if (specifyUrl.equals(navUrl) || navUrl.equals(specifyUrl + "?appIndex=1")) {
          specifyIndex = i;
        }
      }

      String code = nav.getCode();
      // The tab whose code equals moduleCode becomes homeIndex; its fragment is created with
      // needBack only when it is tab 0, added to the container at once and made current.
      if (code.equals(moduleCode)) {
        homeIndex = i;
        // For article or circle, the home tab also records articleIndex or circleIndex, but only
        // when that native module is enabled.
        if (code.equals("article")
            && AppPreferences.isNativeModuleEnabledIn(
            context, "article", appConfig)) {
          articleIndex = i;
        }
        if (code.equals("circle")
            && AppPreferences.isNativeModuleEnabledIn(
            context, "circle", appConfig)) {
          circleIndex = i;
        }
        currentFragment = createFragment(nav, i == 0);
        fragmentHolders.add(new FragmentHolder(currentFragment, false));
        getSupportFragmentManager()
            .beginTransaction()
            .add(IdRes.fragment_container, currentFragment)
            .commitAllowingStateLoss();
        continue;
      }

      // The media tab exists only with native articles enabled and news info that allows media
      // articles; a null slot keeps indexes aligned until the loop ends.
      if (code.equals("article_media")
          && AppPreferences.isNativeModuleEnabledIn(context, "article", appConfig)
          && null != newsModuleInfo
          && newsModuleInfo.canShowMediaArticle()) {
        articleMediaIndex = i;
        // 先占位，循环结束后填充
        fragmentHolders.add(null);
        continue;
      }

      // The topic tab needs only native circle to be enabled; it also gets a null slot filled
      // after the loop.
      if (code.equals("circle_topic")
          && AppPreferences.isNativeModuleEnabledIn(context, "circle", appConfig)) {
        circleTopicIndex = i;
        // 先占位，循环结束后填充
        fragmentHolders.add(null);
        continue;
      }

      // shopCategoryIndex is recorded; the fragment is added later on first switch.
      if (code.equals("shop_category")
          && AppPreferences.isNativeModuleEnabledIn(context, "shop", appConfig)) {
        shopCategoryIndex = i;
        Fragment fragment = createFragment(nav, i == 0);
        if (null != fragment) {
          fragmentHolders.add(new FragmentHolder(fragment, true));
        }
        continue;
      }

      // Every remaining tab gets a lazily added fragment; needBack is true only for tab 0.
      Fragment fragment = createFragment(nav, i == 0);
      if (null != fragment) {
        fragmentHolders.add(new FragmentHolder(fragment, true));
      }
    }
    // 填充占位：与首页资讯共用，否则新建资讯页面
    if (articleMediaIndex != -1) {
      // When the article home tab exists, both indexes point to the same holder, so switchFragment
      // shows one news fragment and only changes its inner page.
      if (articleIndex != -1) {
        fragmentHolders.set(articleMediaIndex, fragmentHolders.get(articleIndex));
      } else {
        // Otherwise a separate news fragment is built from moduleUrl, added hidden right away, and
        // its holder marked as already added.
        Fragment fragment = createFragmentForCode("article", moduleUrl, false);
        FragmentHolder holder = new FragmentHolder(fragment, false);
        getSupportFragmentManager()
            .beginTransaction()
            .add(IdRes.fragment_container, fragment)
            .hide(fragment)
            .commitAllowingStateLoss();
        fragmentHolders.set(articleMediaIndex, holder);
      }
    }

    // 填充占位：与分区主页共用，否则新建分区页面
    if (circleTopicIndex != -1) {
      // Same sharing rule for the topic tab: reuse the circle home holder, or add a hidden circle
      // fragment of its own.
      if (circleIndex != -1) {
        fragmentHolders.set(circleTopicIndex, fragmentHolders.get(circleIndex));
      } else {
        Fragment fragment = createFragmentForCode("circle", moduleUrl, false);
        FragmentHolder holder = new FragmentHolder(fragment, false);
        getSupportFragmentManager()
            .beginTransaction()
            .add(IdRes.fragment_container, fragment)
            .hide(fragment)
            .commitAllowingStateLoss();
        fragmentHolders.set(circleTopicIndex, holder);
      }
    }
  }

  /**
   * With initial true the cached list builds the UI at once and the network result is only saved
   * to the cache, so the UI is not rebuilt; with initial false the network result builds it.
   */
  private void refreshNavConfig(
      final boolean initial, List<BottomNavigationResp> items, HomeApi service, final String code) {
    if (initial) {
      buildFragments(items);
      updateBottomNav(items);
    }
    // Without a service, nothing is fetched; after a cache miss that leaves the screen with no
    // fragments.
    if (null == service) return;
    service.getNavConfig(
        code,
        new ResultCallback<List<BottomNavigationResp>, ApiError>() {
          @Override
          public void onSuccess(List<BottomNavigationResp> list) {
            // Only in the non-initial path does the fetched list build fragments; the list is
            // cached in both paths.
            if (!initial) {
              buildFragments(list);
              updateBottomNav(list);
            }
            // 保存并更新
            NavConfigCache.getInstance().save(code, list);
          }

          @Override
          public void onFail(ApiError error) {
            // A failed fetch after a cache miss falls back to the single-page layout with the bar
            // hidden; after a cache hit the cached UI stays.
            if (!initial) {
              buildFragments(null);
              updateBottomNav(null);
            }
          }
        });
  }

  /**
   * Calls initData on a BaseHomeFragment at that index, only if it is already added; bad indexes
   * and null slots are ignored.
   */
  private void startFragment(int index) {
    if (index >= fragmentHolders.size() || index < 0) {
      return;
    }
    BaseHomeFragment baseHomeFragment;
    Fragment _fragment = fragmentHolders.get(index) == null ? null : fragmentHolders.get(index).getFragment();
    if (_fragment instanceof BaseHomeFragment && _fragment.isAdded()) {
      baseHomeFragment = (BaseHomeFragment) _fragment;
      baseHomeFragment.initData();
    }
  }

  /**
   * Calls bindListeners on an added BaseHomeFragment at the index; used when returning to the home
   * tab and on later resumes.
   */
  private void resumeFragment(int index) {
    if (index >= fragmentHolders.size() || index < 0) {
      return;
    }
    BaseHomeFragment baseHomeFragment;
    Fragment fragment = fragmentHolders.get(index) == null ? null : fragmentHolders.get(index).getFragment();
    if (fragment instanceof BaseHomeFragment && fragment.isAdded()) {
      baseHomeFragment = (BaseHomeFragment) fragment;
      baseHomeFragment.bindListeners();
    }
  }

  /**
   * Fetches the announcement only if at least one day has passed since the stored last-seen time.
   */
  private void checkSystemAnnounce() {
    long ln = AppPreferences.getLastSeeSysAnnounceTime(context);
    long crtMills = System.currentTimeMillis();
    // 24 * 60 * 60 * 1000 = 86,400,000 ms; a last-seen time 23 hours ago gives about 82,800,000,
    // so the check returns early.
    if (crtMills - ln < (24 * 60 * 60 * 1000)) {
      return;
    }
    dataLoader.getSystemAnnounce(
        new ResultCallback<SystemAnnounceInfoResp, ApiError>() {
          @Override
          public void onSuccess(SystemAnnounceInfoResp resp) {
            if (null == resp) {
              return;
            }
            // The dialog is added with an empty tag; commitAllowingStateLoss lets this run even if
            // the callback arrives after state was saved.
            getSupportFragmentManager()
                .beginTransaction()
                .add(SystemAnnounceDialogFragment.newInstance(resp), "")
                .commitAllowingStateLoss();
          }

          @Override
          public void onFail(ApiError error) {}
        });
  }

  /** 切换定位城市弹窗 */
  private void showCityToggle(
      final LocationManager lm, String province, String city, String district, String address) {
    // The town value is passed as the address; the server decides whether a different site city
    // applies.
    lm.checkToggleCity(
        province,
        city,
        district,
        address,
        new ResultCallback<SiteCityResp, ApiError>() {
          @Override
          public void onSuccess(SiteCityResp resp) {
            // Only one prompt at a time: while cityToggleDialog is set, further results are
            // dropped.
            if (cityToggleDialog == null) {
              cityToggleDialog = ToggleCityDialogFragment.newInstance(resp);
              cityToggleDialog.setCallback(
                  new ToggleCityDialogFragment.CityToggleCallback() {
                    @Override
                    public void onConfirm() {
                      // Clearing the field on confirm or cancel lets a later location result show
                      // a new prompt.
                      cityToggleDialog = null;
                    }

                    @Override
                    public void onCancel() {
                      cityToggleDialog = null;
                    }
                  });
              getSupportFragmentManager()
                  .beginTransaction()
                  .add(cityToggleDialog, "")
                  .commitAllowingStateLoss();
            }
          }

          @Override
          public void onFail(ApiError error) {}
        });
  }

  /**
   * Finds the tab whose URL matches and selects it, or opens the URL as a separate page; an empty
   * URL returns to the home tab.
   */
  private void checkoutSpecifyPage(String url) {
    // 重新指定 url
    if (!TextUtils.isEmpty(url)) {
      specifyIndex = -1;
      int length = navItems.size();
      String fullUrl = url;
      // The query is stripped from both sides before comparing, so "/member?from=push" and a tab
      // "/member?appIndex=1" both become "/member" and match.
      if (url.contains("?")) {
        url = url.substring(0, url.indexOf("?"));
      }
      if (!navItems.isEmpty()) {
        for (int i = 0; i < length; i++) {
          String _url = navItems.get(i).getPageUrl();
          if (_url.contains("?")) {
            _url = _url.substring(0, _url.indexOf("?"));
          }
          Logger.i(TAG + ", checkoutSpecifyPage navUrl=" + _url + " url=" + url);
          if (url.equals(_url) || _url.equals(url + "?appIndex=1")) {
            specifyIndex = i;
            break;
          }
        }
      }
      // With no matching tab, the page opens with its original query string kept.
      if (specifyIndex == -1) {
        openLoadPage(fullUrl);
      } else {
        // Selecting goes through the bar; specifyIndex goes back to -1 so updateBottomNav later
        // falls back to the home tab.
        bottomNavBar.selectItem(specifyIndex);
        // 用完置为 -1
        specifyIndex = -1;
      }
    } else {
      // The empty-URL path matches openModule: stay if on home, else select homeIndex clamped to
      // 0.
      if (selectedIndex == homeIndex) {
        return;
      }
      homeIndex = Math.max(0, homeIndex);
      if (bottomNavBar != null) {
        bottomNavBar.selectItem(homeIndex);
      }
    }
  }

  /**
   * Appends the flag with the right separator: "a" gives "a?appIndex=1", "a?x=1" gives
   * "a?x=1&appIndex=1".
   */
  private String appendAppIndex(String url) {
    return url + (url.contains("?") ? "&appIndex=1" : "?appIndex=1");
  }

  /**
   * Loads the circle home fragment by class name, puts a HomeActivityHolder wrapping this activity
   * into its onSwitchCirclePageListener field using the class itself as target, then calls
   * newInstance(1).
   */
  private Fragment createCircleFragment(String url, boolean needBack) {
    String currUrl = url + (url.contains("?") ? "&appIndex=1" : "?appIndex=1");
    try {
      Class clz = Class.forName("cn.calsaza.uikit.ui.circle.CircleHomeFragment");
      Field field = clz.getDeclaredField("onSwitchCirclePageListener");
      field.setAccessible(true);
      field.set(clz, new HomeActivityHolder(this));
      Method method = clz.getDeclaredMethod("newInstance", int.class);
      // An instance is created only to be the receiver of the newInstance call.
      Object object = clz.newInstance();
      return (Fragment) method.invoke(object, 1);
    } catch (ClassNotFoundException
        | IllegalAccessException
        | InstantiationException
        | InvocationTargetException
        | NoSuchMethodException
        | NoSuchFieldException e) {
      // Any listed reflection failure falls through to a web page of the URL with appIndex
      // appended.
      e.printStackTrace();
    }
    return PageLoadFragment.newInstance(currUrl, false, false, needBack);
  }

  /**
   * Same reflective build as createCircleFragment for the mall home fragment, but its web fallback
   * passes needBack as both of the last two flags.
   */
  private Fragment createMallFragment(String url, boolean needBack) {
    String currUrl = url + (url.contains("?") ? "&appIndex=1" : "?appIndex=1");
    try {
      Class clz = Class.forName("cn.calsaza.uikit.ui.mall.MallHomeFragment");
      Field field = clz.getDeclaredField("onSwitchMallPageListener");
      field.setAccessible(true);
      field.set(clz, new HomeActivityHolder(this));
      Method method = clz.getDeclaredMethod("newInstance", int.class);
      Object object = clz.newInstance();
      return (Fragment) method.invoke(object, 1);
    } catch (ClassNotFoundException
        | IllegalAccessException
        | InstantiationException
        | InvocationTargetException
        | NoSuchMethodException
        | NoSuchFieldException e) {
      e.printStackTrace();
    }
    return PageLoadFragment.newInstance(currUrl, false, needBack, needBack);
  }

  /**
   * Creates the named class with its no-argument constructor, casts it to BaseHomeFragment and
   * returns what setTabIndex(1) returns.
   */
  private Fragment createReflectiveFragment(String clsName, String url, boolean needBack) {
    String currUrl = url + (url.contains("?") ? "&appIndex=1" : "?appIndex=1");
    // No class name means the web page is used straight away.
    if (TextUtils.isEmpty(clsName)) {
      return PageLoadFragment.newInstance(currUrl, false, needBack, needBack);
    }
    try {
      Class clazz = Class.forName(clsName);
      // A listed reflection failure gives a web page whose third flag is false, unlike the
      // empty-name case, which passes needBack there.
      BaseHomeFragment baseFragment = (BaseHomeFragment) clazz.newInstance();
      return baseFragment.setTabIndex(1);
    } catch (ClassNotFoundException | IllegalAccessException | InstantiationException e) {
      e.printStackTrace();
      return PageLoadFragment.newInstance(currUrl, false, false, needBack);
    }
  }

  /**
   * Module codes go through createFragmentForCode; message and user-center tabs get their native
   * fragments; a URL equal to the configured user index, with or without "?appIndex=1", gets a web
   * page without back; anything else gets a web page with needBack.
   */
  private Fragment createFragment(BottomNavigationResp item, boolean needBack) {
    // Returns null for a null item; buildFragments skips adding a holder when it gets null.
    if (item == null) {
      return null;
    }
    String code = item.getCode();
    String url = item.getPageUrl();
    boolean isModule = isModuleType(code);
    if (isModule) {
      return createFragmentForCode(code, url, needBack);
    } else if (item.isMessage()) {
      return MessageFragment.newInstance();
    } else if ("user_center".equals(code)) {
      return MineFragment.newInstance();
    } else if (url.equals((null == appConfig ? "" : appConfig.getUserIndex()))
        || url.equals(null == appConfig ? "?appIndex=1" : appConfig.getUserIndex() + "?appIndex=1")) {
      // 用户中心页面
      return PageLoadFragment.newInstance(appendAppIndex(url), false, false, false);
    } else {
      // appendAppIndex adds the flag once more even if the URL already carries a query.
      return PageLoadFragment.newInstance(appendAppIndex(url), false, false, needBack);
    }
  }

  /**
   * Builds the news home fragment by reflection: sets onSwitchNewsPageListener to a holder of this
   * activity and calls newInstance(2) with the class as receiver, without creating an instance
   * first.
   */
  private Fragment createNewsFragment(String url, boolean needBack) {
    String currUrl = url + (url.contains("?") ? "&appIndex=1" : "?appIndex=1");

    try {
      Class clz = Class.forName("cn.calsaza.uikit.ui.news.NewsHomeFragment");
      Field field = clz.getDeclaredField("onSwitchNewsPageListener");
      field.setAccessible(true);
      field.set(clz, new HomeActivityHolder(this));
      Method method = clz.getDeclaredMethod("newInstance", int.class);
      // This passes 2 where the circle and mall builders pass 1.
      return (Fragment) method.invoke(clz, 2);
    } catch (ClassNotFoundException
        | IllegalAccessException
        | InvocationTargetException
        | NoSuchMethodException
        | NoSuchFieldException e) {
      e.printStackTrace();
    }

    return PageLoadFragment.newInstance(currUrl, false, false, needBack);
  }

  /**
   * Chooses the fragment for a module code; "shop_category" is checked against the "shop" switch,
   * every other code against its own name.
   */
  private Fragment createFragmentForCode(String code, String url, boolean needBack) {
    boolean moduleEnable =
        AppPreferences.isNativeModuleEnabledIn(
            this,
            "shop_category".equals(code) ? "shop" : code,
            appConfig);
    // A disabled native module always becomes a web page with appIndex appended, whatever the
    // code.
    if (!moduleEnable) {
      url = url + (url.contains("?") ? "&appIndex=1" : "?appIndex=1");
      return PageLoadFragment.newInstance(url, false, false, needBack);
    } else if ("house".equals(code)) {
      return createReflectiveFragment(
          "cn.calsaza.uikit.ui.house.HouseHomeFragment", url, needBack);
    } else if ("job".equals(code)) {
      return createReflectiveFragment(
          "cn.calsaza.uikit.ui.recruit.RecruitHome2Fragment", url, needBack);
    } else if ("info".equals(code)) {
      return createReflectiveFragment(
          "cn.calsaza.uikit.ui.resold.ResoldHomeFragment", url, needBack);
    } else if ("tieba".equals(code)) {
      return createReflectiveFragment("cn.calsaza.uikit.ui.post.TiebaHomeFragment", url, needBack);
    } else if ("tuan".equals(code)) {
      return createReflectiveFragment("cn.calsaza.uikit.ui.tuan.TuanHomeFragment", url, needBack);
    } else if ("waimai".equals(code)) {
      return createReflectiveFragment(
          "cn.calsaza.uikit.ui.takeout.TakeOutHomeFragment", url, needBack);
    } else if ("shop".equals(code)) {
      return createMallFragment(url, needBack);
    } else if ("article".equals(code)) {
      return createNewsFragment(url, needBack);
    } else if ("circle".equals(code)) {
      return createCircleFragment(url, needBack);
    } else if ("sfcar".equals(code)) {
      return createReflectiveFragment(
          "cn.calsaza.uikit.ui.shunfengche.SFCheHomeFragment", url, needBack);
    } else if ("huodong".equals(code)) {
      return createReflectiveFragment(
          "cn.calsaza.uikit.ui.huodong.HDHomeFragment", url, needBack);
    } else if ("travel".equals(code)) {
      return createReflectiveFragment(
          "cn.calsaza.uikit.ui.travel.TravelHomeFragment", url, needBack);
    } else if ("marry".equals(code)) {
      return createReflectiveFragment(
          "cn.calsaza.uikit.ui.marriage.MarriageHomeFragment", url, needBack);
    } else if ("education".equals(code)) {
      return createReflectiveFragment(
          "cn.calsaza.uikit.ui.education.EducationHomeFragment", url, needBack);
    } else if ("car".equals(code)) {
      return createReflectiveFragment("cn.calsaza.uikit.ui.car.CarHomeFragment", url, needBack);
    } else if ("homemaking".equals(code)) {
      return createReflectiveFragment(
          "cn.calsaza.uikit.ui.homemaking.HomeMakingHomeFragment", url, needBack);
    } else if ("business".equals(code)) {
      return createReflectiveFragment(
          "cn.calsaza.uikit.ui.business.BusinessHomeFragment", url, needBack);
    } else if ("shop_category".equals(code)) {
      // Category pages are built like the other reflective fragments, from their own class name.
      return createReflectiveFragment(
          "cn.calsaza.uikit.ui.mall.MallCategoryFragment", url, needBack);
    } else if ("user_center".equals(code)) {
      return MineFragment.newInstance();
    } else {
      // Codes not in the chain become a web page with appIndex appended.
      url = url + (url.contains("?") ? "&appIndex=1" : "?appIndex=1");
      return PageLoadFragment.newInstance(url, false, false, needBack);
    }
  }

  /**
   * A cache hit builds the UI from the cache and refreshes in the background; a null or empty
   * cache waits for the network list.
   */
  private void onNavConfigLoaded(List<BottomNavigationResp> cached) {
    if (null == cached || cached.isEmpty()) {
      refreshNavConfig(false, null, dataLoader, moduleCode);
      return;
    }
    refreshNavConfig(true, cached, dataLoader, moduleCode);
  }

  /**
   * Registers seven JS bridge handlers under fixed store keys; onPostCreate calls it, so it runs
   * again each time the activity is created.
   */
  public void registerStores() {
    registerStoreListener("store_app_config", new JsBridgeHandler());
    registerStoreListener("store_qq", new QqStore());
    registerStoreListener("store_wechat", new WechatStore());
    registerStoreListener("store_weibo", new WeiboStore());
    registerStoreListener("store_umeng", new ShareHandler());
    registerStoreListener("store_alipay", new AlipayStore());
    registerStoreListener("store_facebook", new FacebookLoginHandler());
  }
}
