/*
 * Turns calls from the app into JsEvent objects and hands them to stores found by id in AppState.
 * Credentials are gathered through chained setters and read only when initSdk builds its parameter
 * map, so the setters must run first. Registration methods wrap a ResultListener under
 * "resultListener", while setup and notify methods send a type with an empty map. Every such path
 * ends in dispatch, which binds the store to this page's activity, WebView and state listener
 * before handing over the event. Only loadMore and refresh skip the stores and call the page
 * directly.
 */
package auth;

import androidx.fragment.app.FragmentActivity;

import java.util.HashMap;
import java.util.Map;

import app.handler.ActionHandler;
import cn.calsaza.business.model.CircleAlbumCountModel;
import cn.calsaza.business.model.DownloadInfoModel;
import cn.calsaza.business.model.ImageDataModel;
import cn.calsaza.business.model.LiveInfoModel;
import cn.calsaza.business.model.MapDataModel;
import cn.calsaza.business.model.OutCommodityInfoModel;
import cn.calsaza.business.model.PageConfigModel;
import cn.calsaza.business.model.PayCallbackModel;
import cn.calsaza.business.model.PreviewImageModel;
import cn.calsaza.business.model.PrivacyCallModel;
import cn.calsaza.business.model.PrivateChatInfoModel;
import cn.calsaza.business.model.RedirectModel;
import cn.calsaza.business.model.RewardAdModel;
import cn.calsaza.business.model.ShareInfoModel;
import cn.calsaza.business.model.TogglePostCircleModel;
import cn.calsaza.function.util.Logger;
import cn.calsaza.uiplatform.webview.BridgeWebView;
import cn.calsaza.uiplatform.webview.JsCallback;
import event.JsEvent;
import listener.ResultListener;
import login.AuthStateListener;
import state.AppState;
import store.StoreListener;

/**
 * 页面与 JS 桥之间的注册器：用各第三方平台的 appId / 密钥配置分享 SDK，并把页面（WebView）上的
 * JS 方法交给登记在 {@link AppState} 中的各个 store（"store_app_config"、"store_umeng"、
 * "store_qq"、"store_wechat"、"store_weibo"、"store_alipay"、"store_facebook"）注册：
 * 每个注册方法向对应的 store 发一个 {@link JsEvent}（类型 + "resultListener"），
 * store 在页面调用该 JS 方法时把结果交给 resultListener。
 */
public class AuthLoginHelper {

    /**
     * Keys for AppState lookups; a store registered under any other key is never found, and
     * dispatch then only logs and drops the event.
     */
    private static final String STORE_APP = "store_app_config";
    private static final String STORE_UMENG = "store_umeng";
    private static final String STORE_QQ = "store_qq";
    private static final String STORE_WECHAT = "store_wechat";
    private static final String STORE_WEIBO = "store_weibo";
    private static final String STORE_ALIPAY = "store_alipay";
    private static final String STORE_FACEBOOK = "store_facebook";

    /**
     * Fixed at construction and passed to the store on every dispatch, so all events from one
     * helper are tied to the same page.
     */
    private final FragmentActivity activity;
    private final BridgeWebView webView;
    private final AuthStateListener stateListener;

    /**
     * Empty by default, so initSdk sends "" for any platform whose setter was never called; a
     * setter given null puts null into the map instead.
     */
    private String qqAppId = "";
    private String qqAppKey = "";
    private String wechatAppId = "";
    private String wechatAppSecret = "";
    private String sinaAppKey = "";
    private String sinaSecret = "";
    private String wxMiniProgramId = "";

    /**
     * @param activity      当前页面
     * @param webView       页面的 WebView；只配置分享 SDK 时可为 null
     * @param stateListener 登录、分享等操作的开始与结束，可为 null
     */
    public AuthLoginHelper(FragmentActivity activity, BridgeWebView webView, AuthStateListener stateListener) {
        this.activity = activity;
        this.webView = webView;
        this.stateListener = stateListener;
    }

    /**
     * Setters return this so credentials can be chained before initSdk; values are only stored
     * here and take effect on the next initSdk call.
     */
    public AuthLoginHelper setQqAppId(String qqAppId) {
        this.qqAppId = qqAppId;
        return this;
    }

    public AuthLoginHelper setQqAppKey(String qqAppKey) {
        this.qqAppKey = qqAppKey;
        return this;
    }

    public AuthLoginHelper setWechatAppId(String wechatAppId) {
        this.wechatAppId = wechatAppId;
        return this;
    }

    public AuthLoginHelper setWechatAppSecret(String wechatAppSecret) {
        this.wechatAppSecret = wechatAppSecret;
        return this;
    }

    public AuthLoginHelper setSinaAppKey(String sinaAppKey) {
        this.sinaAppKey = sinaAppKey;
        return this;
    }

    /**
     * Alias that writes the same sinaAppKey field, so whichever of the two setters runs last wins.
     */
    public AuthLoginHelper setSinaAkey(String sinaAppKey) {
        return setSinaAppKey(sinaAppKey);
    }

    public AuthLoginHelper setSinaSecret(String sinaSecret) {
        this.sinaSecret = sinaSecret;
        return this;
    }

    /**
     * Alias for setSinaSecret; both write sinaSecret, and the last call wins.
     */
    public AuthLoginHelper setSinaSkey(String sinaSecret) {
        return setSinaSecret(sinaSecret);
    }

    public AuthLoginHelper setWxMiniProgramId(String wxMiniProgramId) {
        this.wxMiniProgramId = wxMiniProgramId;
        return this;
    }

    /** 把各平台的 appId / 密钥交给分享 SDK（"store_umeng" 的 "type_umeng_init"） */
    public void initSdk() {
        // A new map per call holding all seven keys; e.g. after only setWechatAppId("a"), it
        // carries wxAppID "a" and "" under the other six keys.
        Map<String, Object> params = new HashMap<>();
        params.put("wxAppID", wechatAppId);
        params.put("wxAppSecret", wechatAppSecret);
        params.put("qqAppID", qqAppId);
        params.put("qqAppKey", qqAppKey);
        params.put("weiboAppId", sinaAppKey);
        params.put("weiboAppSecret", sinaSecret);
        params.put("wxMiniProgramId", wxMiniProgramId);
        // Goes through dispatch like every other event, so without a "store_umeng" entry in
        // AppState the SDK is not configured and only a log line is written.
        dispatch(STORE_UMENG, "type_umeng_init", params);
    }

    /**
     * init and build are aliases for initSdk; each call dispatches a new init event, so calling
     * more than one of them sends the init event several times.
     */
    public void init() { initSdk(); }

    public void build() { initSdk(); }

    /** 页面退出登录后（JS "appLogout"），结果交给 listener */
    public void setOnRefreshUser(ResultListener<Boolean> listener) {
        // Registration happens at once: the listener travels in the event map under
        // "resultListener", and if the store is missing it is dropped and never called.
        listen(STORE_APP, "type_app_logout", listener);
    }

    /** 页面登录完成后（JS "appLoginFinish"），结果交给 listener */
    public void setOnLoginResult(ResultListener<Boolean> listener) {
        listen(STORE_APP, "type_app_login_finish", listener);
    }

    /** 页面分享（JS "appShare"），结果交给 listener */
    public void setOnShare(ResultListener<ShareInfoModel> listener) {
        // Both share registrations go to "store_umeng", not the app-config store, so like initSdk
        // they need that store present in AppState.
        listen(STORE_UMENG, "type_umeng_share", listener);
    }

    /** 页面直接分享（JS "appShareImage"），结果交给 listener */
    public void setOnShareDefault(ResultListener<ShareInfoModel> listener) {
        listen(STORE_UMENG, "type_share_image", listener);
    }

    /** QQ 登录开始时（JS "qqLogin"），结果交给 listener */
    public void setOnHintA(ResultListener<String> listener) {
        // The setOnHint* names do not show the platform; the store id and type decide which login
        // event this listener receives.
        listen(STORE_QQ, "type_qq_login", listener);
    }

    /** 微信登录开始时（JS "wechatLogin"），结果交给 listener */
    public void setOnHintB(ResultListener<String> listener) {
        // WeChat login and pay both go to "store_wechat", and Alipay login and pay both to
        // "store_alipay", so a missing platform store drops both of its registrations.
        listen(STORE_WECHAT, "type_wechat_login", listener);
    }

    /** 微博登录开始时（JS "sinaLogin"），结果交给 listener */
    public void setOnHintC(ResultListener<String> listener) {
        listen(STORE_WEIBO, "type_weibo_login", listener);
    }

    /** 支付宝登录开始时（JS "aliLogin"），结果交给 listener */
    public void setOnHintD(ResultListener<String> listener) {
        listen(STORE_ALIPAY, "type_alipay_login", listener);
    }

    /** Facebook 登录开始时（JS "facebookLogin"），结果交给 listener */
    public void setOnHintEmpty(ResultListener<String> listener) {
        listen(STORE_FACEBOOK, "type_facebook_login", listener);
    }

    /** 页面请求一键登录（JS "oneKeyLogin"），结果交给 listener */
    public void setOnOneKeyLogin(ResultListener<String> listener) {
        // One-key login goes to the app-config store, not to a platform store.
        listen(STORE_APP, "type_oneKeyLogin", listener);
    }

    /** 页面发起支付宝支付（JS "aliPay"），收到页面回调，结果交给 listener */
    public void setOnAliPay(ResultListener<JsCallback> listener) {
        listen(STORE_ALIPAY, "type_alipay_pay", listener);
    }

    /** 页面发起微信支付（JS "wechatPay"），收到页面回调，结果交给 listener */
    public void setOnWechatPay(ResultListener<JsCallback> listener) {
        listen(STORE_WECHAT, "type_wechat_pay", listener);
    }

    /** 页面请求扫码（JS "QRCodeScan"），结果交给 listener */
    public void setOnQrScan(ResultListener<JsCallback> listener) {
        listen(STORE_APP, "type_show_qrcode_scan", listener);
    }

    /** 页面开关下拉刷新（JS "setDragRefresh"），结果交给 listener */
    public void setOnRefreshEnabled(ResultListener<String> listener) {
        listen(STORE_APP, "type_set_drag_refresh", listener);
    }

    /** 页面请求定位（JS "getGeocoder"），结果交给 listener */
    public void setOnGeocoder(ResultListener<JsCallback> listener) {
        listen(STORE_APP, "type_get_geocoder", listener);
    }

    /** 页面打开直播（JS "createLive"），结果交给 listener */
    public void setOnLiveRoom(ResultListener<LiveInfoModel> listener) {
        listen(STORE_APP, "type_create_live", listener);
    }

    /** 页面打开私聊（JS "invokePrivateChat"），结果交给 listener */
    public void setOnPrivateChat(ResultListener<PrivateChatInfoModel> listener) {
        listen(STORE_APP, "type_invoke_private_chat", listener);
    }

    /** 页面发帖前检查登录（JS "postTieba"），结果交给 listener */
    public void setOnAlbumLogin(ResultListener<String> listener) {
        listen(STORE_APP, "type_post_tieba", listener);
    }

    /** 页面请求检查更新（JS "checkAppUpdate"），结果交给 listener */
    public void setOnBack(ResultListener<String> listener) {
        // Despite its name this registers "type_check_app_update"; registerFinishActivity
        // delegates here, so both end on the same type.
        listen(STORE_APP, "type_check_app_update", listener);
    }

    /** 页面打开地图导航（JS "skipAppMap"），结果交给 listener */
    public void setOnMap(ResultListener<MapDataModel> listener) {
        listen(STORE_APP, "type_skip_app_map", listener);
    }

    /** 页面返回（JS "goBack"），结果交给 listener */
    public void setOnBackAction(ResultListener<String> listener) {
        listen(STORE_APP, "type_go_back", listener);
    }

    /** 页面请求录音（JS "invokeRecord"），结果交给 listener */
    public void setOnLocation(ResultListener<String> listener) {
        // setOnLocation registers the record type, not a location type; registerVoiceRecord
        // delegates here.
        listen(STORE_APP, "type_invoke_record", listener);
    }

    /** 页面请求拍视频（JS "invokeVideo"），结果交给 listener */
    public void setOnCameraRecord(ResultListener<String> listener) {
        listen(STORE_APP, "type_invoke_video", listener);
    }

    /** 页面请求拍视频并可选相册（JS "invokePostDateDynamic"），结果交给 listener */
    public void setOnCameraRecordAudio(ResultListener<String> listener) {
        // This and setOnCameraRecord register different types; registerShortVideoRecordWithAlbum
        // maps to this one.
        listen(STORE_APP, "type_invoke_post_date_dynamic", listener);
    }

    /** 页面隐藏菜单（JS "hideAppMenu"），结果交给 listener */
    public void setOnHideMenu(ResultListener<String> listener) {
        listen(STORE_APP, "type_hide_app_menu", listener);
    }

    /** 页面打开城市选择（JS "goToCity"），结果交给 listener */
    public void setOnCitySelect(ResultListener<String> listener) {
        listen(STORE_APP, "type_invoke_city", listener);
    }

    /** 页面关闭（JS "pageClose"），结果交给 listener */
    public void setOnSuperBack(ResultListener<Boolean> listener) {
        // setOnSuperBack registers the page-close type with a Boolean listener, while
        // setOnBackAction registers "type_go_back"; registerNavigateBack delegates here.
        listen(STORE_APP, "type_page_close", listener);
    }

    /** 页面保存图片（JS "saveImage"），结果交给 listener */
    public void setOnPosterLoad(ResultListener<ImageDataModel> listener) {
        listen(STORE_APP, "type_save_image", listener);
    }

    /** 页面预览大图（JS "previewImage"），结果交给 listener */
    public void setOnPreviewImage(ResultListener<PreviewImageModel> listener) {
        listen(STORE_APP, "type_previewImage", listener);
    }

    /** 页面打开原生模块（JS "redirectNative"），结果交给 listener */
    public void setOnLinkPage(ResultListener<String> listener) {
        listen(STORE_APP, "type_redirect_native", listener);
    }

    /** 页面开关发布按钮（JS "toggleFabuCircleBtn"），结果交给 listener */
    public void setOnPostToggle(ResultListener<TogglePostCircleModel> listener) {
        listen(STORE_APP, "type_toggle_post_circle", listener);
    }

    /** 页面发布圈子动态（JS "invokeCircleDynamic"），结果交给 listener */
    public void setOnCircleDynamic(ResultListener<JsCallback> listener) {
        listen(STORE_APP, "type_invoke_circle_capture", listener);
    }

    /** 页面选择相册（JS "chooseAlbum"），结果交给 listener */
    public void setOnChooseAlbum(ResultListener<CircleAlbumCountModel> listener) {
        listen(STORE_APP, "type_invoke_circle_choose_album", listener);
    }

    /** 页面播放圈子视频（JS "circlePlayVideo"），结果交给 listener */
    public void setOnShortVideo(ResultListener<String> listener) {
        listen(STORE_APP, "type_invoke_circle_video", listener);
    }

    /** 页面配置（分享信息、举报等，JS "initAppConfig"），结果交给 listener */
    public void setOnPageConfig(ResultListener<PageConfigModel> listener) {
        listen(STORE_APP, "type_initAppConfig", listener);
    }

    /** 页面跳转（JS "redirectTo"），结果交给 listener */
    public void setOnRedirect(ResultListener<RedirectModel> listener) {
        listen(STORE_APP, "type_redirectTo", listener);
    }

    /** 页面打开收银台（JS "cashier"），结果交给 listener */
    public void setOnUserLogout(ResultListener<PayCallbackModel> listener) {
        // setOnUserLogout registers the cashier type with a PayCallbackModel listener, and
        // registerPay delegates here.
        listen(STORE_APP, "type_toCashier", listener);
    }

    /** 页面拨打隐私号（JS "privacyCall"），结果交给 listener */
    public void setOnPrivacyCall(ResultListener<PrivacyCallModel> listener) {
        listen(STORE_APP, "type_privacyCall", listener);
    }

    /** 页面切换菜单（JS "showAppMenu"），结果交给 listener */
    public void setOnHidePanel(ResultListener<Object> listener) {
        // setOnHidePanel sends "type_showAppMenu"; its listener is typed Object, the only untyped
        // registration in this class.
        listen(STORE_APP, "type_showAppMenu", listener);
    }

    /** 页面播放激励广告（JS "playRewardAd"），结果交给 listener */
    public void setOnRewardAd(ResultListener<RewardAdModel> listener) {
        listen(STORE_APP, "type_playRewardAd", listener);
    }

    /** 页面打开外部商品（JS "toOutCommodityDetail"），结果交给 listener */
    public void setOnOutCommodity(ResultListener<OutCommodityInfoModel> listener) {
        listen(STORE_APP, "type_toOutCommodityDetail", listener);
    }

    /** 页面下载文件（JS "downloadFile"），结果交给 listener */
    public void setOnUpdate(ResultListener<DownloadInfoModel> listener) {
        // setOnUpdate registers file download with a DownloadInfoModel listener, not the update
        // check; the update check is registered by setOnBack.
        listen(STORE_APP, "type_downloadFile", listener);
    }

    /**
     * The register* methods are pure aliases: each delegates to one setOn* method and so sends the
     * same store id and type, and calling both forms dispatches that event twice.
     */
    public void registerRefreshUserInfo(ResultListener<Boolean> listener) { setOnRefreshUser(listener); }

    public void registerRefreshUserInfoAndSync(ResultListener<Boolean> listener) { setOnLoginResult(listener); }

    public void registerShare(ResultListener<ShareInfoModel> listener) { setOnShare(listener); }

    public void registerShareDirect(ResultListener<ShareInfoModel> listener) { setOnShareDefault(listener); }

    public void registerQqLogin(ResultListener<String> listener) { setOnHintA(listener); }

    public void registerWechatLogin(ResultListener<String> listener) { setOnHintB(listener); }

    public void registerSinaLogin(ResultListener<String> listener) { setOnHintC(listener); }

    public void registerAliLogin(ResultListener<String> listener) { setOnHintD(listener); }

    public void registerLoginHint(ResultListener<String> listener) { setOnHintEmpty(listener); }

    public void registerOneKeyLogin(ResultListener<String> listener) { setOnOneKeyLogin(listener); }

    public void registerAliPay(ResultListener<JsCallback> listener) { setOnAliPay(listener); }

    public void registerWechatPay(ResultListener<JsCallback> listener) { setOnWechatPay(listener); }

    public void registerQrCodeScan(ResultListener<JsCallback> listener) { setOnQrScan(listener); }

    public void registerToggleRefresh(ResultListener<String> listener) { setOnRefreshEnabled(listener); }

    public void registerGetGeocoder(ResultListener<JsCallback> listener) { setOnGeocoder(listener); }

    public void registerLiveInfo(ResultListener<LiveInfoModel> listener) { setOnLiveRoom(listener); }

    public void registerPrivateChat(ResultListener<PrivateChatInfoModel> listener) { setOnPrivateChat(listener); }

    public void registerCheckLogin(ResultListener<String> listener) { setOnAlbumLogin(listener); }

    public void registerFinishActivity(ResultListener<String> listener) { setOnBack(listener); }

    public void registerNavigationMap(ResultListener<MapDataModel> listener) { setOnMap(listener); }

    public void registerGoBackModule(ResultListener<String> listener) { setOnBackAction(listener); }

    public void registerVoiceRecord(ResultListener<String> listener) { setOnLocation(listener); }

    public void registerShortVideoRecord(ResultListener<String> listener) { setOnCameraRecord(listener); }

    public void registerShortVideoRecordWithAlbum(ResultListener<String> listener) { setOnCameraRecordAudio(listener); }

    public void registerHideMenu(ResultListener<String> listener) { setOnHideMenu(listener); }

    public void registerSelectCity(ResultListener<String> listener) { setOnCitySelect(listener); }

    public void registerNavigateBack(ResultListener<Boolean> listener) { setOnSuperBack(listener); }

    public void registerSavePoster(ResultListener<ImageDataModel> listener) { setOnPosterLoad(listener); }

    public void registerPreviewImages(ResultListener<PreviewImageModel> listener) { setOnPreviewImage(listener); }

    public void registerOpenFunction(ResultListener<String> listener) { setOnLinkPage(listener); }

    public void registerTogglePostCircle(ResultListener<TogglePostCircleModel> listener) { setOnPostToggle(listener); }

    public void registerCircleDynamic(ResultListener<JsCallback> listener) { setOnCircleDynamic(listener); }

    public void registerChooseCircleAlbum(ResultListener<CircleAlbumCountModel> listener) { setOnChooseAlbum(listener); }

    public void registerOpenShortVideo(ResultListener<String> listener) { setOnShortVideo(listener); }

    public void registerPageConfig(ResultListener<PageConfigModel> listener) { setOnPageConfig(listener); }

    public void registerRedirect(ResultListener<RedirectModel> listener) { setOnRedirect(listener); }

    public void registerPay(ResultListener<PayCallbackModel> listener) { setOnUserLogout(listener); }

    public void registerPrivacyPhone(ResultListener<PrivacyCallModel> listener) { setOnPrivacyCall(listener); }

    public void registerCloseMenu(ResultListener<Object> listener) { setOnHidePanel(listener); }

    public void registerRewardAd(ResultListener<RewardAdModel> listener) { setOnRewardAd(listener); }

    public void registerOutCommodity(ResultListener<OutCommodityInfoModel> listener) { setOnOutCommodity(listener); }

    public void registerDownload(ResultListener<DownloadInfoModel> listener) { setOnUpdate(listener); }

    /** 注册不需要 App 回调的 JS 方法：语言切换（"changeLanguage"）与 App 信息（"getAppInfo"） */
    public void setupConfig() {
        // Each send is its own dispatch with an empty map, so no resultListener is attached; if
        // the app-config store is missing, each type is logged and skipped separately.
        send("type_change_language");
        send("type_get_app_info");
    }

    /** 注册不需要 App 回调的 JS 方法：打开系统权限设置页（"systemPermissions"） */
    public void setupAuthPage() {
        send("type_system_permissions");
    }

    /** 注册不需要 App 回调的 JS 方法：推送开关的读取与设置（"getAppPushStatus"、"setAppPushStatus"） */
    public void setupPrivacy() {
        send("type_get_push_status");
        send("type_set_push_status");
    }

    /** 注册不需要 App 回调的 JS 方法：缓存大小与清理（"updateCacheSize"、"cleanCache"） */
    public void setupCache() {
        send("type_get_cache_size");
        send("type_clear_cache");
    }

    /** 注册不需要 App 回调的 JS 方法：角标（"updateAPPBadgeValue"）、切换城市（"changeCity"）与回首页（"goToIndex"） */
    public void setupPrepare() {
        // Overlaps with registerAppHandlers, registerLocationHandlers and
        // registerNavigationHandlers, which send these same three types one each; calling
        // setupPrepare together with them dispatches each type twice.
        send("type_update_app_badge_value");
        send("type_changeCity");
        send("type_invoke_homepage");
    }

    /** 注册不需要 App 回调的 JS 方法：页面刷新与重新加载（"pageRefresh"、"pageReload"） */
    public void registerPageHandlers() {
        send("type_page_refresh");
        send("type_page_reload");
    }

    /** 注册不需要 App 回调的 JS 方法：App 角标（"updateAPPBadgeValue"） */
    public void registerAppHandlers() {
        send("type_update_app_badge_value");
    }

    /** 注册不需要 App 回调的 JS 方法：设备与 App 信息（"getAppInfo"） */
    public void registerDeviceHandlers() {
        send("type_get_app_info");
    }

    /**
     * The storage, system and user groups are aliases for setupCache, setupAuthPage and
     * setupPrivacy.
     */
    public void registerStorageHandlers() { setupCache(); }

    public void registerSystemHandlers() { setupAuthPage(); }

    public void registerUserHandlers() { setupPrivacy(); }

    /** 注册不需要 App 回调的 JS 方法：切换城市（"changeCity"） */
    public void registerLocationHandlers() {
        // registerCityHandlers is an alias, so both send "type_changeCity".
        send("type_changeCity");
    }

    public void registerCityHandlers() { registerLocationHandlers(); }

    /** 注册不需要 App 回调的 JS 方法：回首页（"goToIndex"） */
    public void registerNavigationHandlers() {
        send("type_invoke_homepage");
    }

    /** 注册不需要 App 回调的 JS 方法：语言切换（"changeLanguage"） */
    public void registerConfigHandlers() {
        // setupConfig also sends this type, together with "type_get_app_info", which
        // registerDeviceHandlers sends alone.
        send("type_change_language");
    }

    /** 这一组在各 store 中没有对应的 JS 方法，没有要注册的内容 */
    public void setupLogger() {
        // Sends nothing to any store and only writes a log line; the six methods below delegate
        // here, so they only log as well.
        Logger.i("AuthLoginHelper: no handler of this group in the stores");
    }

    public void registerClipboardHandlers() { setupLogger(); }

    public void registerMediaHandlers() { setupLogger(); }

    public void registerCircleHandlers() { setupLogger(); }

    public void registerPayHandlers() { setupLogger(); }

    public void setOnRecordRequest() { setupLogger(); }

    public void setOnSaveAlbum() { setupLogger(); }

    /** 点击发布按钮，通知页面（"clickFabuCircleBtn"） */
    public void onClickPostCircle() {
        // Outgoing notices use the same send path as the setup methods and differ only in type;
        // showShare below also ends here.
        send("type_click_post_circle");
    }

    /** 菜单关闭，通知页面（"toggleAppMenu"） */
    public void onMenuClosed() {
        send("type_toggle_app_menu");
    }

    public void onMenuDismiss() { onMenuClosed(); }

    /** 分享后回到页面，通知页面（"pageBack"） */
    public void onShareBack() {
        send("type_page_back");
    }

    /**
     * onResult aliases onShareBack, so it also sends "type_page_back".
     */
    public void onResult() { onShareBack(); }

    /** 隐藏导航栏，通知页面（"hideNavigationBar"） */
    public void setOnMenuHidden() {
        // Named like a setter but takes no listener; it only sends the hide event.
        send("type_hide_navigationbar");
    }

    /** 上拉加载更多，通知页面（JS "loadMore"） */
    public void loadMore() {
        // Unlike the notices above, this skips AppState and calls the page through the WebView, so
        // it needs no store but does nothing when webView is null.
        callPage("loadMore");
    }

    public void onLoadMore() { loadMore(); }

    /** 下拉刷新，通知页面（JS "refresh"） */
    public void refresh() {
        // Same direct path as loadMore; onRefresh aliases it.
        callPage("refresh");
    }

    public void onRefresh() { refresh(); }

    /**
     * showShare ends in the post-button notice, not in any share event.
     */
    public void showShare() { onClickPostCircle(); }

    /**
     * The wildcard lets listeners of any result type share this path; nothing here checks that the
     * type matches what the store delivers.
     */
    private void listen(String storeId, String type, ResultListener<?> listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("resultListener", listener);
        dispatch(storeId, type, params);
    }

    /**
     * Every no-listener event goes to "store_app_config"; a fresh map per call means no two events
     * share one map.
     */
    private void send(String type) {
        dispatch(STORE_APP, type, new HashMap<>());
    }

    /** 把事件交给登记在 {@link AppState} 中的 store；该页面没有登记这个 store 时不处理 */
    @SuppressWarnings("unchecked")
    private void dispatch(String storeId, String type, Map<String, Object> params) {
        // Looked up on every call rather than cached, so a store put into AppState after this
        // helper was built is still reached.
        StoreListener store = AppState.getInstance().get(storeId);
        // instanceof is false for null too, so a missing entry and an entry that is not an
        // ActionHandler both end here.
        if (!(store instanceof ActionHandler)) {
            Logger.i("AuthLoginHelper: no store " + storeId + " for " + type);
            return;
        }
        // The generic type is erased, so this cast cannot check at run time that the store handles
        // JsEvent.
        ActionHandler<JsEvent> handler = (ActionHandler<JsEvent>) store;
        // attach runs before handleEvent on every dispatch, so the store holds this helper's
        // activity, WebView and listener when it handles the event; webView may be null here.
        handler.attach(activity, webView, stateListener);
        handler.handleEvent(new JsEvent(type, params));
    }

    /** 调用页面上的 JS 方法（没有 WebView 时不调用） */
    private void callPage(String handlerName) {
        // Null when the helper was built only to configure the share SDK; loadMore and refresh
        // then do nothing.
        if (webView == null) {
            return;
        }
        // Sends an empty string as data and ignores whatever the page replies.
        webView.callHandler(handlerName, "", data -> {
        });
    }
}
