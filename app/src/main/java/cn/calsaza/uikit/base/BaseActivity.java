/*
 * Base screen for the app's activities, each created instance recorded in a static list so a
 * double back press on a home screen can finish them all. On creation it attaches swipe-back,
 * measures the screen once and records the instance. setContentView(int) then applies status bar
 * and optional grayscale styling, and getResources pins the font scale to 1.0. EventBus handlers
 * react to network loss, account or token expiry and push tokens. redirect() and navigate() turn
 * server redirect data into native screens or a web page. Login choice, the privacy dialog,
 * notification permission, sharing, update install and city location are also handled here.
 * Keyboard watching needs initKeyboardWatcher before onResume, which adds the listener that
 * onPause removes.
 */
package cn.calsaza.uikit.base;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.FragmentActivity;

import cn.calsaza.business.model.AppConfigModel;
import cn.calsaza.business.model.AppInfoModel;
import cn.calsaza.business.model.AppVersion;
import cn.calsaza.business.model.RedirectModel;
import cn.calsaza.business.model.ShareInfoModel;
import cn.calsaza.function.command.base.Control;
import cn.calsaza.function.util.Logger;
import cn.calsaza.nativeui.common.event.EventOnForcePageReload;
import cn.calsaza.nativeui.common.event.EventOnPageRefresh;
import cn.calsaza.nativeui.common.event.EventOnTokenExpired;
import cn.calsaza.nativeui.server.resp.BottomNavigationResp;
import cn.calsaza.nativeui.server.resp.FuncResp;
import cn.calsaza.nativeui.server.resp.NavFuncResp;
import cn.calsaza.nativeui.server.resp.SiteCityResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.common.event.EventOnDisconnectNetwork;
import cn.calsaza.uikit.common.event.EventOnGetPushToken;
import cn.calsaza.uikit.common.event.EventOnUserStateOffline;
import cn.calsaza.uikit.model.PrivacyInfo;
import cn.calsaza.uikit.model.SiteCity;
import cn.calsaza.uikit.service.RefreshUserInfoService;
import cn.calsaza.uikit.ui.LoadActivity;
import cn.calsaza.uikit.ui.ModuleActivity;
import cn.calsaza.uikit.ui.customHome.dialog.PreviewHintDialogFragment;
import cn.calsaza.uikit.ui.home.HomeActivity;
import cn.calsaza.uikit.ui.home.HomeModuleActivity;
import cn.calsaza.uikit.ui.login.OneKeyLoginActivity;
import cn.calsaza.uikit.ui.login.SignInActivity;
import cn.calsaza.uikit.ui.permission.PermissionRequestHintView;
import cn.calsaza.uikit.ui.share.ShareDialogFragment;
import cn.calsaza.uikit.ui.share.ShareFuncConfig;
import cn.calsaza.uikit.ui.splash.PrivacyDialogFragment;
import cn.calsaza.uikit.ui.splash.SplashActivity;
import cn.calsaza.uikit.ui.update.UpdateManager;
import cn.jzvd.Jzvd;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.MapsInitializer;
import com.google.gson.Gson;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.umverify.UMVerifyHelper;
import com.umeng.umverify.listener.UMTokenResultListener;

import api.HomeApi;
import api.NavFuncApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.res.attrs.AppConfig;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.Utils;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityBase;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

import app.jsbridge.ShareHandler;

import command.UmengAuthCommand;
import command.UmengUserCommand;

import app.core.ActivityRouter;
import app.core.AppUtil;
import app.core.LocationManager;
import app.core.PermissionHelper;
import app.core.StatusBarHelper;

import app.network.BaseApiClient;

import app.res.dimens.StringRes2;

import tab.util.KeyboardUtil;

import callback.AgreeCallback;
import callback.DisagreeCallback;
import callback.PressActionListener;

import listener.ResultListener;
import login.AuthStateListener;

import callback.ResultCallback;

import app.common.AppPreferences;
import app.common.CityCacheHelper;
import app.common.CityPrefs;
import app.common.LanguagePrefs;
import app.common.UserSessionCache;

import auth.AuthLoginHelper;

import state.AppState;

import store.StoreListener;

import handler.UmengAuthHandler;
import handler.UmengUserHandler;

import net.ApiError;

@RuntimePermissions
public abstract class BaseActivity extends FragmentActivity implements SwipeBackActivityBase {
    /**
     * Used only as the log prefix when the default back handling throws in onBackPressed.
     */
    private final String tag = BaseActivity.class.getSimpleName();
    /**
     * Registry into which registerStoreListener, and share() through it, put listeners under
     * string ids.
     */
    private final AppState appState = AppState.getInstance();
    protected final AppInfoModel appInfo = AppInfoModel.INSTANCE;
    /**
     * Static, so every instance sees the last value measured by any of them: onCreate first loads
     * the stored width, then the one-shot layout listener replaces both sizes with the measured
     * root view size.
     */
    public static int screenWidth;
    public static int screenHeight;
    protected AppConfigModel appConfig = null;
    /**
     * Static record of every instance created since the process started. Slots are set to null but
     * never removed, so the index an instance takes in onCreate keeps naming the same slot for its
     * whole life.
     */
    private static final List<Activity> activityStack = new ArrayList<>();
    private SwipeBackActivityHelper swipeBackHelper;
    private View keyboardView;
    private ViewTreeObserver layoutObserver;
    private KeyboardListener keyboardListener;
    /**
     * Reused on every layout pass; getWindowVisibleDisplayFrame overwrites it each time, so no
     * Rect is allocated per pass.
     */
    private final Rect visibleFrame = new Rect();
    /**
     * Starts at 0, so the first layout pass always differs and is evaluated.
     */
    private int lastVisibleHeight;
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener;
    /**
     * Starts true, so the listener hears about the keyboard only on a real hidden-to-shown or
     * shown-to-hidden transition, never twice for the same state.
     */
    private boolean keyboardHidden = true;
    public HomeApi dataLoader;
    /**
     * Static and shared by every instance, so the two-second exit window in exitApp spans screens:
     * a first press on one home screen and a second on another still exit.
     */
    private static long lastBackPressTime = 0L;
    private BackPressListener backPressListener;
    /**
     * Called by checkKeyboardVisibility only on a state change, with true when the keyboard has
     * appeared and false when it has gone.
     */
    public interface KeyboardListener {
        void onKeyboardChanged(boolean showing);
    }

    /**
     * When set, it receives the back press in place of all later handling in onBackPressed; only
     * the video player check runs before it.
     */
    public interface BackPressListener {
        void onBackPressed();
    }
    /**
     * 权限申请提示View
     */
    private PermissionRequestHintView permissionHintView;
    private String permissionMessage;

    /** Shared offline page guard - set by any activity that shows OfflineActivity to prevent duplicate pages */
    public static boolean offlineHandled = false;
    private ShareDialogFragment shareDialog;
    private UpdateManager updateManager;
    /**
     * This instance's slot in activityStack; -1 before onCreate and after finishAll, and onDestroy
     * skips the slot while it is -1.
     */
    private int activityIndex = -1;

    /**
     * Written by openMember's callback: the position of the bottom navigation tab matching the
     * referer, or -1 when no tab matches.
     */
    int bottomNavIndex = -1;
    // 网络提示响应事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDisconnectNetwork(EventOnDisconnectNetwork event) {
        // The flag is static, so if several subscribed activities receive the same event only the
        // first opens the offline page; the rest return here until the flag is cleared.
        if (offlineHandled) return;
        offlineHandled = true;
        OfflineActivity.open(this);
    }
    // 用户状态失效事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserStateOffline(EventOnUserStateOffline event) {
        clearUserData();
        EventBus.getDefault().post(new EventOnPageRefresh());
        TextSiteConfigResp siteConfig = LanguagePrefs.getSiteConfig(getApplicationContext());
        // Prefers the toast text from the cached site configuration and falls back to the bundled
        // string resource only when no configuration is cached.
        String msg = (siteConfig == null) ? getString(StringRes2.account_offline_toast) : siteConfig.getTextToastAccountOffline();
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
    }

    // 用户 token 失效事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTokenExpired(EventOnTokenExpired event) {
        // The login check is asynchronous, so the reaction to the expired token happens in the
        // callback, not before this method returns.
        UserSessionCache.getInstance().checkUserExists(isLogin -> {
            handleTokenExpired(isLogin);
        });
    }
    // 获取推送标识返回事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetPushToken(EventOnGetPushToken event) {
        appInfo.pushToken = event.getPushToken();
        // The token is stored first; the status string then records whether push is enabled, "on"
        // or "off", independent of the token's value.
        if (UserSessionCache.isPushEnabled(getApplicationContext())) {
            appInfo.pushStatus = "on";
        } else {
            appInfo.pushStatus = "off";
        }
    }

    /**
     * Picks the login screen: the plain sign-in screen when no app configuration is cached or
     * one-key login is switched off; otherwise the verification SDK is set up and its result
     * decides. A null activity does nothing.
     */
    public static void startLogin(Activity activity) {
        if (activity == null) {
            return;
        }
        AppConfigModel appConfig = AppPreferences.getAppConfig(activity.getApplicationContext());
        if (appConfig == null || !appConfig.isOpenOneKeyLogin()) {
            SignInActivity.startSignIn(activity);
            return;
        }
        // 预初始化 SDK
        UMVerifyHelper umVerifyHelper = UMVerifyHelper.getInstance(activity, new UMTokenResultListener() {

            @Override
            public void onTokenSuccess(String s) {
                OneKeyLoginActivity.startOneKeyLogin(activity); // 一键登录
            }

            @Override
            public void onTokenFailed(String s) {
                SignInActivity.startSignIn(activity);
            }
        });
        // The SDK info must be set before checkEnvAvailable; the outcome arrives later through the
        // listener above, where success opens one-key login and failure falls back to the sign-in
        // screen.
        umVerifyHelper.setAuthSDKInfo(AppConfig.getInstance().getAuthSdkInfo());
        umVerifyHelper.checkEnvAvailable(2);
    }

    /**
     * 检测键盘显示状态的变化
     * @param rootView 作为参照的 rootView
     */
    private void checkKeyboardVisibility(View rootView) {
        // The visible frame is the part of the window not covered by system windows, so it shrinks
        // by roughly the keyboard's height while the keyboard is up.
        rootView.getWindowVisibleDisplayFrame(visibleFrame);

        // 获取当前可见高度
        int currentVisibleHeight = visibleFrame.bottom - visibleFrame.top;
        int rootViewHeight = rootView.getHeight();

        // 键盘是否弹出的判断阈值
        if (currentVisibleHeight != lastVisibleHeight) {
            // The keyboard counts as shown when more than a quarter of the root height is hidden.
            // Example: root 2000 px, visible 1200 px gives 800 > 500, so shown; visible 1900 px
            // gives 100, so hidden.
            if (rootViewHeight - currentVisibleHeight > rootViewHeight / 4) {
                // 键盘弹出
                if (keyboardHidden) {
                    keyboardHidden = false;
                    if (keyboardListener != null) {
                        keyboardListener.onKeyboardChanged(true);
                    }
                }
            } else {
                // 键盘隐藏
                if (!keyboardHidden) {
                    keyboardHidden = true;
                    if (keyboardListener != null) {
                        keyboardListener.onKeyboardChanged(false);
                    }
                }
            }
            // Recorded only after a change, so the next pass compares against the height that was
            // last evaluated.
            lastVisibleHeight = currentVisibleHeight;
        }
    }

    /**
     * 跳转资讯频道
     * @param module 模块编码
     * @param refererUrl 来源地址
     * @param redirect 智能跳转参数
     */
    private void redirectInfo(String module, String refererUrl, @NonNull RedirectModel redirect) {
        // Maps an info-module template to its screen; an unknown template opens the redirect URL
        // as a web page through openLoadPage, which ignores an empty URL.
        switch (redirect.getTemplates()) {
            case "list": // 标准信息列表页
                ActivityRouter.openResoldLevel2(this , new FuncResp(redirect.getId(), "", "" ,""),"");
                break;
            case "category" :  // 资讯大类
            {
                // The category screen needs the menu's name, icon and link, which the redirect
                // lacks, so the navigation list is fetched first; on failure, an empty list or no
                // id match, nothing opens.
                NavFuncApi navFuncLoader = new NavFuncApi(this);
                navFuncLoader.fetchNavFuncs(new ResultCallback<List<NavFuncResp>, ApiError>() {
                    @Override
                    public void onSuccess(List<NavFuncResp> extra) {
                        if (extra != null && !extra.isEmpty()) {
                            for (NavFuncResp navigationMenu : extra) {
                                // The first menu entry whose id equals the redirect id wins; later
                                // duplicates are ignored.
                                if (navigationMenu != null && redirect.getId().equals(navigationMenu.getId())) {
                                    ActivityRouter.openResoldLevel1(BaseActivity.this, new FuncResp(navigationMenu.getId(),
                                            navigationMenu.getName(),
                                            navigationMenu.getIconUrl(), navigationMenu.getLink()));
                                    break;
                                }
                            }
                        }
                    }

                    @Override
                    public void onFail(ApiError error) {

                    }
                });

                break;
            }
            case "detail": // 信息详情页
            {
                ActivityRouter.openSfcInfo(this, redirect.getId(),
                        redirect.getUrl());
                break;
            }
            case "business":  // 商家详情页(原机动车独立)
            {
                ActivityRouter.openResoldBusiness(this, redirect.getId(), redirect.getUrl());
                break;
            }
            case "index":  // 资讯大类首页
            {
                // Starts the module's home with the URL that redirect() found for this module in
                // the menu list, or the redirect URL when no list was passed.
                ModuleActivity.start(this, module, refererUrl);
                break;
            }
            default: {
                // 未找到对应的处理逻辑，作为普通页面打开
                openLoadPage(redirect.getUrl());
                break;
            }
        }
    }

    /**
     * 跳转招聘频道
     * @param module 模块编码
     * @param refererUrl 来源地址
     * @param redirect 智能跳转参数
     */
    private void redirectJob(String module, String refererUrl, @NonNull RedirectModel redirect) {
        // Maps a recruitment-module template to its screen; "resume" and any unknown template open
        // the redirect URL as a web page.
        switch (redirect.getTemplates()) {
            case "job" :  // 职位详情页
            {
                ActivityRouter.openRecruitPositionDetail(this,redirect.getId(), redirect.getUrl());
                break;
            }
            case "company" :  // 企业详情页
            {
                ActivityRouter.openRecruitEnterpriseDetail(this , redirect.getId() , redirect.getUrl());
                break;
            }
            case "index" :  // 招聘首页
            {
                ModuleActivity.start(this, module, refererUrl);
                break;
            }
            case "newsDetail" :  // 资讯详情页
            {
                ActivityRouter.openRecruitNewsDetail(this ,  redirect.getId() ,  redirect.getUrl());
                break;
            }
            case "zhaopinhuiDetail" :  // 招聘会详情页
            {
                // A type of exactly "1" selects the on-site fair detail; every other type selects
                // the online fair detail.
                if (redirect.getType().equals("1")) {
                    ActivityRouter.openRecruitLiveJobFairDetail(this , redirect.getId() , redirect.getUrl());
                }else{
                    ActivityRouter.openRecruitInternetJobFairDetail(this , redirect.getId() , redirect.getUrl());
                }
                break;
            }
            case "list" :  // 标准信息列表页
            {
                // The list template takes no action and opens nothing.
                break;
            }
            case "general" :  // 普工首页
            {

                ActivityRouter.openRecruitGeneralLaborHome(this , true ,redirect.getUrl());
                break;
            }
            case "detailzg" : // 普工招工详情页
            {
                ActivityRouter.openRecruitGeneralLaborRecruitmentDetail(this, redirect.getId(), redirect.getUrl());
                break;
            }
            case "detailqz" : // 普工求职详情
            {
                ActivityRouter.openRecruitGeneralLaborJobSearchDetail(this, redirect.getId(), redirect.getUrl());
                break;
            }
            case "resume" :  // 简历管理页
            default: {
                // 未找到对应的处理逻辑，作为普通页面打开
                openLoadPage(redirect.getUrl());
                break;
            }
        }
    }

    /**
     * 跳转图文频道
     * @param module 模块编码
     * @param refererUrl 来源地址
     * @param redirect 智能跳转参数
     */
    private void redirectArticle(String module, String refererUrl, @NonNull RedirectModel redirect) {
        // Article templates: "detail" and "index" open native screens, anything else opens the
        // redirect URL as a web page.
        switch (redirect.getTemplates()) {
            case "detail": // 图文信息详情页
            {
                ActivityRouter.openNewsDetail(this, redirect.getId(), redirect.getUrl());
                break;
            }
            case "index":  // 图文首页
            {
                ModuleActivity.start(this, module, refererUrl);
                break;
            }
            default: {
                // 未找到对应的处理逻辑，作为普通页面打开
                openLoadPage(redirect.getUrl());
                break;
            }
        }
    }

    /**
     * 跳转顺风车频道
     * @param module 模块编码
     * @param refererUrl 来源地址
     * @param redirect 智能跳转参数
     */
    private void redirectSfcar(String module, String refererUrl, @NonNull RedirectModel redirect) {
        // Unlike the info module's detail case, the whole redirect model is handed over rather
        // than only its id and URL.
        switch (redirect.getTemplates()) {
            case "detail": // 信息详情页
            {
                ActivityRouter.openSfcInfoByModel(this, redirect);
                break;
            }
            case "index":  // 顺风车首页
            {
                ModuleActivity.start(this, module, refererUrl);
                break;
            }
            default: {
                // 未找到对应的处理逻辑，作为普通页面打开
                openLoadPage(redirect.getUrl());
                break;
            }
        }
    }

    /**
     * 跳转商城频道
     * @param module 模块编码
     * @param redirect 智能跳转参数
     */
    private void redirectShop(String module, @NonNull RedirectModel redirect) {
        // Shop templates; this method receives no referer, so the index case starts the module
        // with the redirect's own URL.
        switch (redirect.getTemplates()) {
            case "list": // 商品列表页
            {
                // The page type is written to preferences and then read back for the list call, so
                // a redirect without a page type uses the shop's stored default and the value
                // stays stored after this call.
                if (redirect.getPageType() == null)
                    AppPreferences.setMallRedirectPageType(this, AppPreferences.getShopPageType(this));
                else
                    AppPreferences.setMallRedirectPageType(this, redirect.getPageTypeValue());

                FuncResp f = new FuncResp();
                f.setName(redirect.getName());
                f.setId(redirect.getId());
                ActivityRouter.openMallSearchList(this, f,
                        redirect.getKeyword(), AppPreferences.getMallRedirectPageType(this), redirect.getUrl());
                break;
            }
            case "index": {
                ModuleActivity.start(this, module, redirect.getUrl());
                break;
            }
            default: {
                // 未找到对应的处理逻辑，作为普通页面打开
                openLoadPage(redirect.getUrl());
                break;
            }
        }
    }

    /**
     * 跳转外卖频道
     * @param module 模块编码
     * @param refererUrl 来源地址
     * @param redirect 智能跳转参数
     */
    private void redirectWaimai(String module, String refererUrl, @NonNull RedirectModel redirect) {
        // Only the index template is native here; every other template opens the redirect URL as a
        // web page.
        switch (redirect.getTemplates()) {
            case "index":
            {
                ModuleActivity.start(this, module, refererUrl);
                break;
            }
            default: {
                // 未找到对应的处理逻辑，作为普通页面打开
                openLoadPage(redirect.getUrl());
                break;
            }
        }
    }

    /**
     * 跳转贴吧频道
     * @param module 模块编码
     * @param refererUrl 来源地址
     * @param redirect 智能跳转参数
     */
    private void redirectTieba(String module, String refererUrl, @NonNull RedirectModel redirect) {
        // Tieba templates: the detail case passes false as its second flag, the index case starts
        // the module home, anything else opens the web page.
        switch (redirect.getTemplates()) {
            case "detail": // 贴吧信息详情页
            {
                ActivityRouter.openTiebaInfo(this, redirect.getId(), false,
                        redirect.getUrl());
                break;
            }
            case "index":  // 贴吧首页
            {
                ModuleActivity.start(this, module, refererUrl);
                break;
            }
            default: {
                // 未找到对应的处理逻辑，作为普通页面打开
                openLoadPage(redirect.getUrl());
                break;
            }
        }
    }


    /**
     * Builds and shows the privacy dialog from the JSON object stored in the app configuration's
     * privacy field. Nothing happens when no configuration is cached; when the parsed object is
     * missing or empty, disagree is called only if disagreeCallIfEmpty is true.
     */
    private void showPrivacyDialog(AgreeCallback agree, DisagreeCallback disagree,
                                   boolean disagreeCallIfEmpty) {
        AppConfigModel appConfig = AppPreferences.getAppConfig(getApplicationContext());
        if (appConfig == null) return;
        String privacySet = appConfig.getPrivacy();
        JSONObject infoSet = JSON.parseObject(privacySet);
        if (infoSet == null || infoSet.isEmpty()) {
            if (disagreeCallIfEmpty && disagree != null) disagree.onDisagree();
            return;
        }

        // Entries are added in the JSON object's iteration order, which is the order the dialog
        // receives them.
        List<PrivacyInfo> infoList = new ArrayList<>();

        if (infoSet != null) {
            Set<Map.Entry<String, Object>> entrySet = infoSet.entrySet();
            Iterator<Map.Entry<String, Object>> iterator = entrySet.iterator();

            while (iterator.hasNext()) {
                Map.Entry<String, Object> entry = iterator.next();
                // 只显示用户协议和隐私政策
                String key = entry.getKey();
                // Only entries whose key contains the first literal or equals the second are kept;
                // every other key in the object is left out of the dialog.
                if (key.contains("用户") || key.equals("隐私政策")) {
                    PrivacyInfo info = new PrivacyInfo((String) entry.getKey(), entry.getValue().toString());
                    infoList.add(info);
                }
            }
        }
        // 同意隐私协议才能调用高德地图
        MapsInitializer.updatePrivacyShow(getApplicationContext(), true, true);

        // The map SDK's privacy-show flag is set before the dialog appears, whatever the user then
        // chooses.
        PrivacyDialogFragment dialog = PrivacyDialogFragment.newInstance(infoList);
        dialog.setListener(new PrivacyDialogFragment.OnPrivacyChoiceListener() {
            @Override
            public void onAgree() {
                if (agree != null) {
                    agree.onAgree();
                }
                // After the agree callback runs, the notification permission flow starts; the
                // dialog is dismissed with state loss allowed, so this works even after the state
                // was saved.
                requestNotificationPermission();
                dialog.dismissAllowingStateLoss();
            }

            @Override
            public void onDisagree() {
                if (disagree != null) {
                    disagree.onDisagree();
                }
                dialog.dismissAllowingStateLoss();
            }
        });
        // Committed allowing state loss with an empty tag, so the dialog can be added after
        // onSaveInstanceState but is not restored if the activity is recreated.
        getSupportFragmentManager().beginTransaction().add(dialog, "").commitAllowingStateLoss();
    }

    private void openCart(String refererUrl) {
        // Reuses the current screen when it already hosts modules, switching it to the cart, and
        // starts a new module screen only from other activities.
        if (this instanceof ModuleActivity) {
            ((ModuleActivity) this).handleNavigate("cart", refererUrl);
        } else if (this instanceof HomeModuleActivity) {
            ((HomeModuleActivity) this).openModule("cart", refererUrl);
        } else {
            ModuleActivity.start(this, "cart", refererUrl);
        }
    }

    private void openMember(String refererUrl) {
        // Opens the member page as a home tab when its URL matches a bottom navigation entry,
        // otherwise as a web page; a failed or empty navigation fetch also opens the web page.
        HomeApi homeApi = new HomeApi(this);
        homeApi.fetchBottomNav(AppUtil.getHomeSkin(this), new ResultCallback<List<BottomNavigationResp>, ApiError>() {
            @Override
            public void onSuccess(List<BottomNavigationResp> response) {
                if (response != null && !response.isEmpty()) {
                    bottomNavIndex = -1;
                    for (int i = 0; i < response.size(); i++) {
                        BottomNavigationResp navi = response.get(i);
                        String targetUrl = navi.getPageUrl();
                        // The query part is cut before comparing. Example: a tab URL
                        // "a/member?x=1" becomes "a/member", which matches a referer "a/member".
                        if (targetUrl.contains("?")) {
                            targetUrl = targetUrl.substring(0, targetUrl.indexOf("?"));
                        }
                        if (refererUrl.equals(targetUrl) || targetUrl.equals(refererUrl + "?appIndex=1")) {
                            bottomNavIndex = i;
                            break;
                        }
                    }
                    // -1 after the loop means no tab matched, so the URL opens as an ordinary web
                    // page; a match opens the home screen with that referer.
                    if (bottomNavIndex == -1) {
                        // 非底部导航时，作为普通页面打开
                        openLoadPage(refererUrl);
                    } else {
                        // 跳转到首页的对应分页显示
                        HomeActivity.launch(BaseActivity.this, refererUrl, AppUtil.getHomeSkin(getBaseContext()));
                    }
                } else {
                    // 未找到对应的处理逻辑，作为普通页面打开
                    openLoadPage(refererUrl);
                }
            }

            @Override
            public void onFail(ApiError error) {
                // 未找到对应的处理逻辑，作为普通页面打开
                openLoadPage(refererUrl);
            }
        });
    }

    /**
     * True for exactly 18 lowercase module codes, compared case-sensitively; null or empty gives
     * false.
     */
    protected static boolean isModuleType(String nativeModule) {
        if (TextUtils.isEmpty(nativeModule)) return false;
        if ("house".equals(nativeModule)) {
            return true;
        }
        if ("job".equals(nativeModule)) {
            return true;
        }
        if ("info".equals(nativeModule)) {
            return true;
        }
        if ("waimai".equals(nativeModule)) {
            return true;
        }
        if ("article".equals(nativeModule)) {
            return true;
        }
        if ("shop".equals(nativeModule)) {
            return true;
        }
        if ("tuan".equals(nativeModule)) {
            return true;
        }
        if ("circle".equals(nativeModule)) {
            return true;
        }
        if ("sfcar".equals(nativeModule)) {
            return true;
        }
        if ("huodong".equals(nativeModule)) {
            return true;
        }
        if ("travel".equals(nativeModule)) {
            return true;
        }
        if ("marry".equals(nativeModule)) {
            return true;
        }
        if ("education".equals(nativeModule)) {
            return true;
        }
        if ("car".equals(nativeModule)) {
            return true;
        }
        if ("homemaking".equals(nativeModule)) {
            return true;
        }
        if ("business".equals(nativeModule)) {
            return true;
        }
        if ("shop_category".equals(nativeModule)) {
            return true;
        }
        return "tieba".equals(nativeModule);
    }

    /**
     * Logged-in users go to the home screen with the referer; others are sent to login.
     */
    private void handleLoginResult(String referer, Boolean isLogin) {
        if (isLogin) {
            HomeActivity.launch(this, referer, AppUtil.getHomeSkin(this));
        } else {
            login();
        }
    }

    /**
     * One map carries the activity, listener and user id under fixed keys to both commands, which
     * run in this order; the stored user is cleared right after they are issued.
     */
    private void bindUmengAuth(UMAuthListener authListener, String userId) {
        final Map<String, Object> maps = new HashMap<>();
        maps.put("activity", this);
        maps.put("umAuthListener", authListener);
        maps.put("userID", userId);
        Control.INSTANCE.doCommand(new UmengAuthCommand(new UmengAuthHandler()), maps, null);
        Control.INSTANCE.doCommand(new UmengUserCommand(new UmengUserHandler()), maps, null);
        UserSessionCache.clearUser(this);
    }

    private void handleTokenExpired(Boolean isLogin) {
        // A positive sign-in counter makes the expiry a no-op, so an expiry that arrives while a
        // login flow is counted does not start another one.
        if (SignInActivity.loginCount > 0) {
            return;
        }
        if (isLogin) {
            clearUserData();
            // Pages are told to reload before the login screen is opened; a user who was not
            // logged in gets neither step.
            EventBus.getDefault().post(new EventOnForcePageReload(false));
            login();
        }
    }

    private void checkKeyboard(View rootView) {
        checkKeyboardVisibility(rootView);
    }

    public void login() {
        startLogin(this);
    }

    /**
     * Routes a server redirect: module codes switched off as native, or empty, open the redirect
     * URL as a web page; the rest go to the module's template router.
     */
    public void redirect(@NonNull RedirectModel redirect, List<FuncResp> modules) {
        // 优先进行找到匹配的模块地址跳转
        // 未找到的则根据链接地址，进行对应处理
        String nativeModule = redirect.getModule();
        // With a menu list, the referer is the URL of the menu whose code equals the module, or ""
        // when none matches; without a list it is the redirect URL itself.
        String refererUrl = (modules == null) ? redirect.getUrl() : findModuleUrl(modules, nativeModule);
        if (TextUtils.isEmpty(nativeModule) || !AppPreferences.isNativeModuleEnabled(getApplicationContext(), nativeModule)){
            // 非安卓原生页面，作为普通h5页面打开
            openLoadPage(redirect.getUrl());
            return;
        }
        // Native-enabled codes not listed below take no action, even those that isModuleType
        // accepts.
        switch (nativeModule) {
            case "info": // 资讯
            {
                redirectInfo(nativeModule, refererUrl, redirect);
                break;
            }
            case "job": // 招聘
            {
                redirectJob(nativeModule, refererUrl, redirect);
                break;
            }
            case "article": // 图文
            {
                redirectArticle(nativeModule, refererUrl, redirect);
                break;
            }
            case "tieba": // 贴吧
            {
                redirectTieba(nativeModule, refererUrl, redirect);
                break;
            }
            case "shop": // 商城
            {
                redirectShop(nativeModule, redirect);
                break;
            }
            case "sfcar": // 顺风车信息
            {
                redirectSfcar(nativeModule, refererUrl, redirect);
                break;
            }
            case "waimai": // 外卖
            {
                redirectWaimai(nativeModule, refererUrl, redirect);
                break;
            }
        }
    }

    /**
     * Registers the listener with the shared state holder under the given id.
     */
    protected void registerStoreListener(String id, StoreListener storeListener) {
        appState.register(id, storeListener);
    }

    /**
     * Reached through the permission dispatcher once notifications are granted; it only removes
     * the hint view shown while the system dialog was up.
     */
    @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
    @NeedsPermission(value = Manifest.permission.POST_NOTIFICATIONS)
    void showNotificationHint() {
        if (permissionHintView != null) {
            PermissionHelper.dismissHint(permissionHintView);
        }
    }

    public void requestNotificationPermission() {
        // The denial text is kept for onNotificationNeverAskAgain, which shows it only when both
        // it and the hint view exist.
        permissionMessage = getString(StringRes2.notification_permission_denied_hint);
        // The hint view is built on every call, even on versions where the request below is
        // skipped.
        permissionHintView = PermissionHelper.showHint(this, getString(StringRes2.notification_permission_title),
                getString(StringRes2.notification_permission_content));
        // Runtime notification permission exists only from API 33, and the request is also held
        // back until the privacy dialog has been shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && AppPreferences.isPrivacyShown(getApplicationContext())) {
            //权限控制
            PermissionHelper.checkPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, new PressActionListener() {
                @Override
                public void onPressStart() {
                    // The hint is attached first so it sits on screen while the dispatcher asks
                    // for the permission.
                    PermissionHelper.bindHint(BaseActivity.this, permissionHintView);
                    BaseActivityPermissionsDispatcher.showNotificationHintWithPermissionCheck(BaseActivity.this);
                }

                @Override
                public void onPressEnd() {
                    BaseActivityPermissionsDispatcher.showNotificationHintWithPermissionCheck(BaseActivity.this);
                }
            });
        }
    }

    // 准备键盘监听器，在 onResume 中注册
    public void initKeyboardWatcher(View rootView, KeyboardListener listener) {
        // Only stores the view, listener and observer; nothing is attached until onResume adds the
        // layout listener, and onPause removes it again.
        this.keyboardView = rootView;
        this.keyboardListener = listener;
        layoutObserver = rootView.getViewTreeObserver();
        // One listener object is kept so that onPause can remove exactly the instance onResume
        // added.
        keyboardLayoutListener = () -> checkKeyboard(rootView);
    }

    /**
     * Runs after each layout-id setContentView: hides the soft keyboard on entry, sets the status
     * bar style and then applies grayscale according to the site's gray setting.
     */
    public void applyPageStyle() {
        if (!(this instanceof SplashActivity)) {
            Window window = getWindow();
            if (window != null) window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            // True for every screen except the home screen on skin6, which gets the other status
            // bar style; the splash screen always gets false.
            boolean isMuskSkin = !(this instanceof HomeActivity && "skin6".equals(AppUtil.getHomeSkin(this)));
            StatusBarHelper.setActivityStatusBar(this, isMuskSkin);
        } else {
            StatusBarHelper.setActivityStatusBar(this, false);
        }
        AppConfigModel appConfig = AppPreferences.getAppConfig(this);
        // 0 when no configuration is cached; 1 grays only the home screen, 2 grays every screen
        // but splash, any other value grays nothing.
        int pageGrayValue = appConfig != null ? appConfig.getSitePageGrayValue() : 0;
        switch (pageGrayValue) {
            case 1: // 首页
            {
                String homeSkin = appConfig.getHomeSkin();
                // A non-empty skin outside the built-in list marks a custom home page, so the
                // custom home module screen is grayed; otherwise the regular home screen is.
                if (!isHomeSkin(homeSkin) && !homeSkin.equals("")) { // 自定义首页
                    if (this instanceof HomeModuleActivity) {
                        setGrayscale();
                    }
                } else { // 普通首页
                    if (this instanceof HomeActivity) {
                        setGrayscale();
                    }
                }
                break;
            }
            case 2: // 全站
            {
                if (!(this instanceof SplashActivity)) { // 启动页默认不设置
                    setGrayscale();
                }
                break;
            }
            default: // 无灰色
            {
                break;
            }
        }
    }

    // 设置灰色比例
    public void setGrayscale() {
        // A saturation of 0 removes all color; used as the paint of a hardware layer on the decor
        // view, it draws the whole window in gray.
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0); //值从 0 （灰色）到 1 （原色）
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        // 应用灰度过滤器
        View decorView = getWindow().getDecorView();
        // 设置绘图层类型为硬件加速层
        decorView.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
    }

    /**
     * Called through the dispatcher after a plain denial; the hint view is only removed.
     */
    @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
    @OnPermissionDenied(value = Manifest.permission.POST_NOTIFICATIONS)
    void onNotificationDenied() {
        //权限拒绝
        if (permissionHintView != null) {
            PermissionHelper.dismissHint(permissionHintView);
        }
    }

    /**
     * After a denial with "don't ask again", the saved message is shown through the hint view
     * after a delay.
     */
    @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
    @OnNeverAskAgain(value = Manifest.permission.POST_NOTIFICATIONS)
    void onNotificationNeverAskAgain() {
        //权限拒绝且不再给出提示
        if (permissionHintView != null && permissionMessage != null) {
            PermissionHelper.showHintDelayed(this, permissionMessage, permissionHintView);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Without this forwarding the dispatcher never learns the result, so none of the three
        // annotated permission methods would run.
        BaseActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * The static showing flag on the dialog class keeps repeated calls from stacking preview
     * hints.
     */
    public void showPreviewHint() {
        if (!PreviewHintDialogFragment.isShowing) {
            getSupportFragmentManager().beginTransaction()
                    .add(PreviewHintDialogFragment.newInstance(), "")
                    .commitAllowingStateLoss();
        }
    }

    // 显示隐私政策
    public void showPrivacy(AgreeCallback agree) {
        // The dialog is skipped silently when the privacy content is empty, since
        // disagreeCallIfEmpty is false.
        showPrivacyDialog(agree, null, false);
    }

    // 显示隐私政策，隐私内容为空时回调不同意
    public void showPrivacyWithCallback(AgreeCallback agree, DisagreeCallback disagree) {
        // With disagreeCallIfEmpty true, empty privacy content is reported to the disagree
        // callback instead of being ignored.
        showPrivacyDialog(agree, disagree, true);
    }

    // 获取地理城市
    public void fetchSiteCity(ResultListener<SiteCity> callback) {
        // "baidu" is used unless the cached configuration names a non-empty map type.
        String mapType = "baidu";
        AppConfigModel appConfig = AppPreferences.getAppConfig(getApplicationContext());
        if (appConfig != null) {
            if (!TextUtils.isEmpty(appConfig.getCurrentMapType()))
                mapType = appConfig.getCurrentMapType();
        }
        LocationManager locationManager = new LocationManager(getApplicationContext());
        locationManager.locateCity(mapType, new ResultCallback<SiteCity, ApiError>() {
            @Override
            public void onSuccess(SiteCity city) {
                // The caller is notified first, including with a null city; only a non-null city
                // is then saved.
                if (callback != null) {
                    callback.onResult(city);
                }
                if (city != null) {
                    SiteCityResp cityResp = new SiteCityResp();
                    cityResp.setChineseName(city.getChineseName());
                    cityResp.setCityId(city.getCityId());
                    cityResp.setDomain(city.getDomain());
                    CityPrefs.saveSiteCity(getApplicationContext(), cityResp);
                    // One JSON string of the city is written to preferences and to the city cache,
                    // both plainly and under the current city key.
                    String data = new Gson().toJson(cityResp);
                    CityPrefs.saveCityJson(getApplicationContext(), data);
                    CityCacheHelper.saveCityJson(getApplicationContext(), data);
                    CityCacheHelper.saveCityJsonWithKey(getApplicationContext(), CityPrefs.getCityKey(), data);
                    // The key is read by the line above before being cleared here, so a pending
                    // key is used for one save only.
                    CityPrefs.setCityKey(getApplicationContext(), null);
                }
            }

            @Override
            public void onFail(ApiError error) {

            }
        });
    }

    /**
     * Unchecked cast: the type is inferred from the assignment, so a wrong view type fails with
     * ClassCastException at the caller.
     */
    @SuppressWarnings("unchecked")
    protected final <E extends View> E findViewTyped(int viewId) {
        return (E) findViewById(viewId);
    }

    /**
     * Views not found in the activity's own hierarchy are looked up through the swipe-back helper,
     * which exists only after onCreate.
     */
    @Override
    public View findViewById(int id) {
        View v = super.findViewById(id);
        if (v == null && swipeBackHelper != null) {
            return swipeBackHelper.findViewById(id);
        }
        return v;
    }

    // 检查更新
    public void checkUpdate() {
        // Created on first use and kept, so later checks and onActivityResult share one update
        // manager.
        if (updateManager == null)
            updateManager = new UpdateManager(this);
        updateManager.check();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share SDK is fed activity results only after the privacy dialog has been shown.
        if (AppPreferences.isPrivacyShown(getApplicationContext())) {
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        }
        // Only a successful result for request code 200 reaches the install step, and only if this
        // instance has an update manager.
        if (resultCode != RESULT_OK || 200 != requestCode || updateManager == null) {
            return;
        }

        // 提示框回调
        if (!UpdateManager.installInProgress) { // 避免重复打开
            Logger.i("onActivityResult openInstallApk");
            // The version to install is read from preferences; the static in-progress flag keeps a
            // second result from starting another install.
            AppVersion appVersion = AppPreferences.getAppVersion(this);
            updateManager.installApk(appVersion);
        }
    }

    @Override
    public void onBackPressed() {
        // When the video player consumes the press, nothing else runs.
        if (Jzvd.backPress()) {
            return;
        }
        //通知回调
        if (backPressListener != null) {
            backPressListener.onBackPressed();
            return;
        }
        // Home screens never close on one press; exitApp needs two presses within two seconds.
        if (this instanceof HomeActivity || this instanceof HomeModuleActivity) {
            exitApp(); // 连续两次按返回键时退出APP
        } else {
            // An IllegalStateException from the default back handling is logged instead of
            // crashing the app.
            try {
                super.onBackPressed();
            } catch (IllegalStateException exception) {
                Logger.e(tag + ", onBackPressed exception:" + exception);
            }
        }
    }

    /**
     * Pins the font scale to 1.0 on every call, so the system font size setting does not resize
     * text. Example: a user scale of 1.3 is reset to 1.0 before any resource is read.
     */
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration configuration = resources == null ? null : resources.getConfiguration();

        if (configuration != null && configuration.fontScale != 1.0f) {
            configuration.fontScale = 1.0f;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }

        return resources;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // Calling getResources applies the font scale reset before the change reaches the rest of
        // the activity.
        if (newConfig.fontScale != 1.0f) {
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The swipe-back helper is created here; findViewById and getSwipeBackLayout depend on it
        // afterwards.
        swipeBackHelper = new SwipeBackActivityHelper(this);
        swipeBackHelper.onActivityCreate();
        dataLoader = new HomeApi(getApplicationContext());
        // The index is the list size minus one after adding. Example: with three slots already
        // taken, this instance gets index 3, and it keeps it because slots are never removed.
        activityStack.add(this);
        activityIndex = activityStack.size() - 1;
        screenWidth = AppPreferences.getScreenWidth(getApplicationContext());


        // Until the first layout, the static width holds the stored value and the height keeps its
        // previous value, 0 if never measured.
        View rootView = getWindow().getDecorView().getRootView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                AppPreferences.setScreenWidth(getApplicationContext(), rootView.getWidth());
                screenWidth = rootView.getWidth();
                screenHeight = rootView.getHeight();
                // The listener removes itself after the first layout, so the sizes are measured
                // once per creation.
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The share SDK is released only under the same privacy condition that onActivityResult
        // uses to call it.
        if (AppPreferences.isPrivacyShown(getApplicationContext())) {
            UMShareAPI.get(this).release();
        }
        // 结束当前页面并清空其在栈中的引用
        if (activityIndex >= 0 && !activityStack.isEmpty()) {
            // Looks up this instance's own slot, finishes what it holds and empties it, so
            // finishAll later skips it.
            Activity activity = activityStack.get(activityIndex);
            if (activity != null) {
                activity.finish();
            }
            activityStack.set(activityIndex, null);
        }
    }

    @Override
    protected void onPause() {
        // 隐藏输入法
        KeyboardUtil.hideKeyboard(getWindow().getCurrentFocus());
        // The keyboard is hidden while the focused view still belongs to a visible window.
        super.onPause();
        if (keyboardListener != null) {
            // A ViewTreeObserver can stop being alive, so a fresh one is fetched from the stored
            // view before removing the listener.
            if (layoutObserver == null || !layoutObserver.isAlive()) {
                layoutObserver = keyboardView.getViewTreeObserver();
            }
            if (layoutObserver.isAlive())
                layoutObserver.removeOnGlobalLayoutListener(keyboardLayoutListener);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The swipe-back helper must finish its setup after the layout exists, which is why this
        // step waits for onPostCreate.
        swipeBackHelper.onPostCreate();
        if (!(this instanceof SplashActivity)) {
            // Every screen except splash checks genuineness; only a failure carrying code 200
            // shows the error dialog with the server's message.
            dataLoader.checkGenuine(new ResultCallback<String, ApiError>() {
                @Override
                public void onSuccess(String data) {

                }

                @Override
                public void onFail(ApiError error) {
                    if (error != null && error.getCode() == 200) {
                        // 显示错误提示
                        getSupportFragmentManager().beginTransaction()
                                .add(CheckGenuineErrorDialogFragment.newInstance(error.getMessage()), "")
                                .commitAllowingStateLoss();
                    }
                }
            });
        } else {
            // The splash screen skips the genuineness check and only runs the splash preparation.
            dataLoader.prepareSplash();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A pending flag set elsewhere restarts update checking once, on the first resumed screen
        // that already has an update manager, and is cleared so other screens skip it.
        if (UpdateManager.checkPending && updateManager != null) {
            updateManager.stopChecking();
            UpdateManager.checkPending = false;
            updateManager.startChecking();
        }
        // The listener is added on each resume and removed on each pause, so it runs only while
        // the screen is in front.
        if (keyboardListener != null) {
            if (layoutObserver == null || !layoutObserver.isAlive()) {
                layoutObserver = keyboardView.getViewTreeObserver();
            }
            layoutObserver.addOnGlobalLayoutListener(keyboardLayoutListener);
        }
    }


    @Override
    public void scrollToFinishActivity() {
        // Making the window translucent first lets the screen underneath show while this one
        // slides away.
        Utils.convertActivityToTranslucent(this);
        getSwipeBackLayout().scrollToFinishActivity();
    }

    @Override
    public void setContentView(@LayoutRes int layoutResId) {
        // Styling follows the layout so the window and decor view already exist; only this
        // layout-id overload applies it.
        super.setContentView(layoutResId);
        applyPageStyle();
    }

    @Override
    public void setSwipeBackEnable(boolean enable) {
        getSwipeBackLayout().setEnableGesture(enable);
    }
    /**
     * True for exactly seven skin names, skin1 to skin6 and "diy"; null or empty gives false.
     */
    protected boolean isHomeSkin(String skin) {
        if (TextUtils.isEmpty(skin)) return false;
        if ("skin1".equals(skin)) {
            return true;
        }
        if ("skin2".equals(skin)) {
            return true;
        }
        if ("skin3".equals(skin)) {
            return true;
        }
        if ("skin4".equals(skin)) {
            return true;
        }
        if ("skin5".equals(skin)) {
            return true;
        }
        if ("skin6".equals(skin)) {
            return true;
        }
        return "diy".equals(skin);
    }

    @Override
    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackHelper.getSwipeBackLayout();
    }

    /**
     * Handles first-level navigation: "index" opens home without a referer, "cart" and "member"
     * have their own routes, "message" depends on login, and any other non-empty code starts the
     * module screen.
     */
    public void navigate(String nativeModule, String refererUrl) {
        switch (nativeModule) {
            case "index": // 首页
            {
                HomeActivity.launch(this, "", AppUtil.getHomeSkin(this));
                break;
            }
            case "cart": // 购物车
            {
                openCart(refererUrl);
                break;
            }
            case "member": // 会员中心
            {
                openMember(refererUrl);
                break;
            }
            case "message": //消息通知
            {
                // The login check is asynchronous; the message route goes to home when logged in
                // and to login otherwise.
                UserSessionCache.getInstance().checkUserExists(isLogin -> {
                    handleLoginResult(refererUrl, isLogin);
                });
                break;
            }
            default: // 非原生第一级处理
            {
                // An empty module with an empty URL does nothing; an empty module with a URL opens
                // it as a web page.
                if (TextUtils.isEmpty(nativeModule)) {
                    // 非原生首页，作为普通页面打开
                    if (TextUtils.isEmpty(refererUrl)) return;
                    openLoadPage(refererUrl);
                } else {
                    ModuleActivity.start(this, nativeModule, refererUrl);
                }
                break;
            }
        }
    }

    // 双击退出应用程序
    public void exitApp() {
        // Example: a press at 10000 ms records the time and shows the toast; a press at 11500 ms
        // is within 2000 ms and finishes all screens; a press at 12500 ms would instead restart
        // the window.
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastBackPressTime > 2000) {
            // 第一次按返回键
            lastBackPressTime = currentTime;
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
        } else {
            // 第二次按返回键，退出应用程序
            finishAll();
        }
    }

    // 关闭栈中所有Activity
    public void finishAll() {
        // Finishes every screen still recorded, including this one, skipping slots already emptied
        // by onDestroy.
        for (Activity act : activityStack) {
            if (act != null) act.finish();
        }
        // Every slot is emptied but kept, so the indices that activities still finishing hold stay
        // theirs; screens opened afterwards take new slots.
        Collections.fill(activityStack, null);
        // Only this activity's own index is reset here. Any other live instance keeps its old
        // index, whose slot is now empty.
        activityIndex = -1;
    }

    // 根据模块类型找到对应的模块地址
    protected String findModuleUrl(List<FuncResp> menus, String nativeModule) {
        // Returns "" for a missing list, an empty list, an empty module or no matching code;
        // otherwise the URL of the first menu whose code equals the module.
        if (menus == null || menus.isEmpty() || TextUtils.isEmpty(nativeModule)) return "";
        for (FuncResp menu : menus) {
            if (nativeModule.equals(menu.getCode())) {
                return menu.getUrl();
            }
        }
        return "";
    }

    public int getStatusBarHeight() {
        // Reads the platform's status bar height dimension; 0 when the resource id is not found.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");

        if (resourceId > 0) {
            return getResources().getDimensionPixelSize(resourceId);
        } else {
            return 0;
        }
    }

    /**
     * Empty or null URLs are ignored, so callers may pass an unmatched referer without checking
     * it.
     */
    public void openLoadPage(String pageUrl) {
        if (TextUtils.isEmpty(pageUrl)) return;
        LoadActivity.openUrl(this, pageUrl);
    }

    /**
     * Empty hook that subclasses may override.
     */
    protected void onRelease() {

    }

    protected void onPrepare() {

    }

    /**
     * Sets up third-party login keys and then shows the share dialog for the given content and
     * function config.
     */
    public void share(ShareInfoModel info, ShareFuncConfig config) {
        // Registered again under the same fixed id on each call.
        this.registerStoreListener("store_umeng", new ShareHandler());
        AuthStateListener shareListener = new AuthStateListener() {
            @Override
            public void start() {
            }

            @Override
            public void end() {

            }
        };
        // Each platform section is read once; when login info or a section is missing, that
        // platform's fields are set to "".
        JSONObject loginQQInfo = appInfo.loginInfo == null ? null
                : appInfo.loginInfo.getQQ();
        JSONObject loginWechatInfo = appInfo.loginInfo == null ? null
                : appInfo.loginInfo.getWechat();
        JSONObject loginSinaInfo = appInfo.loginInfo == null ? null
                : appInfo.loginInfo.getSina();

        AuthLoginHelper builder = new AuthLoginHelper(this, null, shareListener)
                .setQqAppId(appInfo.loginInfo == null || loginQQInfo == null ? ""
                        : loginQQInfo.getString("appid"))
                .setQqAppKey(appInfo.loginInfo == null || loginQQInfo == null ? ""
                        : loginQQInfo.getString("appkey"))
                .setWechatAppId(appInfo.loginInfo == null || loginWechatInfo == null ? ""
                        : loginWechatInfo.getString("appid"))
                .setWechatAppSecret(appInfo.loginInfo == null || loginWechatInfo == null ? ""
                        : loginWechatInfo.getString("appsecret"))
                .setSinaAppKey(appInfo.loginInfo == null || loginSinaInfo == null ? ""
                        : loginSinaInfo.getString("akey"))
                .setSinaSecret(appInfo.loginInfo == null || loginSinaInfo == null ? ""
                        : loginSinaInfo.getString("skey"));
        // The helper is built before the dialog is shown.
        builder.build();

        // The dialog is kept in a field, created with no listener and added allowing state loss,
        // so it is not restored after recreation.
        shareDialog = ShareDialogFragment.newInstance(info, config);
        shareDialog.setListener(null);

        getSupportFragmentManager().beginTransaction().add(
                        shareDialog, "")
                .commitAllowingStateLoss();
    }

    /**
     * Logs the user out locally: share-SDK unbinding runs when the user id arrives, while the city
     * caches, access tokens and API client are cleared right away, and the user info refresh
     * service is restarted.
     */
    protected void clearUserData() {
        UMAuthListener locationAuthListener = new UMAuthListener() {
            // 授权开始的回调
            @Override
            public void onStart(SHARE_MEDIA platform) {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {

            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
            }
        };
        // The unbinding waits for the asynchronous user id lookup, and bindUmengAuth clears the
        // stored user only after issuing its commands.
        UserSessionCache.getInstance().fetchCurrentUserId(userID -> {
            bindUmengAuth(locationAuthListener, userID);
        });
        CityCacheHelper.clearAll(getApplicationContext());
        CityPrefs.clearCityJson(getApplicationContext());
        AppPreferences.clearAccessTokens(getApplicationContext());
        // Clearing the shared API client after the tokens are gone means later requests use a new
        // client without the old tokens.
        BaseApiClient.clearClient();
        RefreshUserInfoService.start(new HomeApi(getApplicationContext()));
    }
}
