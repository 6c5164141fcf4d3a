/*
 * Loads site-wide data for many screens. Most methods build a service/action request through
 * site() or take a call from a Retrofit interface. They then pick how the reply's info is read: as
 * a model, a list, text, or the whole body. Several public names just forward to one real method,
 * so behavior has to be changed there. refreshToken is the only blocking call. It uses a separate
 * client without interceptors, and every failure comes back as null.
 */
package api;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.api.MemberApi;
import app.api.ShopApi;
import callback.ResultCallback;
import net.ApiError;

import cn.calsaza.business.model.AppConfigModel;
import cn.calsaza.nativeui.server.resp.BottomNavigationResp;
import cn.calsaza.nativeui.server.resp.FuncResp;
import cn.calsaza.nativeui.server.resp.GeocodeLocationInfo;
import cn.calsaza.nativeui.server.resp.HNUserInfoResp;
import cn.calsaza.nativeui.server.resp.HotSearchResp;
import cn.calsaza.nativeui.server.resp.ImageAdResp;
import cn.calsaza.nativeui.server.resp.LoginTokenResp;
import cn.calsaza.nativeui.server.resp.MessageCountResp;
import cn.calsaza.nativeui.server.resp.MoreModuleResp;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.QuickPublishInfoResp;
import cn.calsaza.nativeui.server.resp.SystemAnnounceInfoResp;

import com.google.gson.JsonObject;

import java.util.List;

/**
 * 各界面的数据加载器：站点配置、正版校验、底部导航、功能模块、城市域名校验、多语言、系统公告、
 * 用户信息、令牌刷新等。服务器答复的 state 为 100 时成功（见 {@link SiteApiClient}）。
 * 几组方法是同一接口的不同名字（底部导航、功能模块、城市域名校验、快捷发布、系统公告）。
 * <br/>
 * 与 Retrofit 接口 app.api.HomeApi（首页模板三）不是同一个类。
 */
public class HomeApi extends SiteApiClient {

    /**
     * 正版（授权）校验的接口；服务器替身（stubs 的 server.StubServer）对同一组 service/action 总是拒绝
     */
    static final String GENUINE_SERVICE = "siteConfig";
    /**
     * Used together with GENUINE_SERVICE; checkGenuine is the only caller shown.
     */
    static final String GENUINE_ACTION = "checkGenuine";

    public HomeApi(@NonNull Context context) {
        super(context);
    }

    /**
     * 启动页：丢弃缓存的 HTTP 客户端，使之后的请求按当前的 cookie、语言、城市与用户重建客户端
     */
    public void prepareSplash() {
        // Nothing is requested here. The rebuild happens lazily the next time api() or site() asks
        // for the Retrofit instance.
        clearClient();
    }

    /**
     * 正版（授权）校验；未通过时 onFail 的错误码为服务器的 state（200 时界面提示错误）
     */
    public void checkGenuine(ResultCallback<String, ApiError> callback) {
        // text() returns info as a string only when state is 100. Any other state reaches onFail
        // with that state as the code and info's text as the message; for example, state 200 gives
        // code 200.
        text(site(GENUINE_SERVICE, GENUINE_ACTION), callback);
    }

    /**
     * 应用启动配置
     */
    public void fetchAppConfig(ResultCallback<AppConfigModel, ApiError> callback) {
        // If Gson reads info as null, model reports code -1 instead of passing null to onSuccess.
        model(site("siteConfig", "appConfig"), AppConfigModel.class, callback);
    }

    /**
     * 底部导航
     *
     * @param code 模块代码；"" 为首页的导航
     */
    public void fetchBottomNavList(String code, ResultCallback<List<BottomNavigationResp>, ApiError> callback) {
        // code is sent as the module parameter. A null code goes out as an empty string, because
        // params() replaces null values.
        list(site("siteConfig", "appBottomNav", "module", code), BottomNavigationResp.class, callback);
    }

    /**
     * This method and the three after it only forward to fetchBottomNavList, so they always send
     * the same request.
     */
    public void fetchBottomNav(String code, ResultCallback<List<BottomNavigationResp>, ApiError> callback) {
        fetchBottomNavList(code, callback);
    }

    public void getBottomNavList(String code, ResultCallback<List<BottomNavigationResp>, ApiError> callback) {
        fetchBottomNavList(code, callback);
    }

    public void getBottomNavigation(String code, ResultCallback<List<BottomNavigationResp>, ApiError> callback) {
        fetchBottomNavList(code, callback);
    }

    public void getNavConfig(String code, ResultCallback<List<BottomNavigationResp>, ApiError> callback) {
        fetchBottomNavList(code, callback);
    }

    /**
     * 站点的功能模块
     */
    public void fetchFuncList(ResultCallback<List<FuncResp>, ApiError> callback) {
        // The call comes from the ShopApi Retrofit interface instead of site(). info must be an
        // array, or an object holding a "list" array, or the request fails.
        list(api(ShopApi.class).getSiteModules(), FuncResp.class, callback);
    }

    /**
     * getFuncList, loadFuncs and getAllFunInfoList forward unchanged to fetchFuncList.
     */
    public void getFuncList(ResultCallback<List<FuncResp>, ApiError> callback) {
        fetchFuncList(callback);
    }

    public void loadFuncs(ResultCallback<List<FuncResp>, ApiError> callback) {
        fetchFuncList(callback);
    }

    public void getAllFunInfoList(ResultCallback<List<FuncResp>, ApiError> callback) {
        fetchFuncList(callback);
    }

    /**
     * “更多”菜单中的模块（站点的功能模块）
     */
    public void getMoreModules(ResultCallback<List<MoreModuleResp>, ApiError> callback) {
        // Same endpoint as fetchFuncList; only the item class used to parse each entry differs.
        list(api(ShopApi.class).getSiteModules(), MoreModuleResp.class, callback);
    }

    /**
     * 快捷发布菜单
     */
    public void fetchQuickPublish(ResultCallback<QuickPublishInfoResp, ApiError> callback) {
        model(site("siteConfig", "quickPublish"), QuickPublishInfoResp.class, callback);
    }

    public void getQuickPublishInfo(ResultCallback<QuickPublishInfoResp, ApiError> callback) {
        fetchQuickPublish(callback);
    }

    /**
     * 系统公告
     */
    public void fetchSystemAnnounce(ResultCallback<SystemAnnounceInfoResp, ApiError> callback) {
        model(site("siteConfig", "systemAnnounce"), SystemAnnounceInfoResp.class, callback);
    }

    public void getSystemAnnounce(ResultCallback<SystemAnnounceInfoResp, ApiError> callback) {
        fetchSystemAnnounce(callback);
    }

    /**
     * 一项站点配置的值，例如 "shop" 为商城的地址
     */
    public void getConfigByKey(String key, ResultCallback<String, ApiError> callback) {
        // A null key is sent as an empty key parameter. The value comes back as plain text when
        // info is a string, and as JSON text otherwise.
        text(site("siteConfig", "getConfig", "key", key), callback);
    }

    /**
     * 模块当前限时抢购的结束时间
     */
    public void getFlashSale(String module, ResultCallback<String, ApiError> callback) {
        // The module name is used as the service, so the request goes to that module's
        // flashSaleEndTime action.
        text(site(module, "flashSaleEndTime"), callback);
    }

    /**
     * 广点通广告位信息（信息流广告的广告位 id）
     */
    public void requestGdtAdInfo(ResultCallback<String, ApiError> callback) {
        // If info is an object or array, the callback receives its compact JSON text and has to
        // parse it again.
        text(site("siteConfig", "gdtAdInfo"), callback);
    }

    /**
     * 用户信息（需令牌）
     */
    public void getHNUserInfo(String userId, ResultCallback<HNUserInfoResp, ApiError> callback) {
        // An empty string is passed as getMemberDetail's second argument.
        model(api(MemberApi.class).getMemberDetail(userId, ""), HNUserInfoResp.class, callback);
    }

    public void getUserInfo(String userId, ResultCallback<HNUserInfoResp, ApiError> callback) {
        getHNUserInfo(userId, callback);
    }

    /**
     * 首页顶部轮播广告
     */
    public void getHomeTopBannerList(String cityId, ResultCallback<List<ImageAdResp>, ApiError> callback) {
        // The caller supplies the city id, unlike HomeAdClient, which reads CityPrefs itself.
        list(adv("home_top_banner", cityId), ImageAdResp.class, callback);
    }

    /**
     * 模块的热门搜索词
     */
    public void getHotSearch(String module, ResultCallback<List<HotSearchResp>, ApiError> callback) {
        list(site("siteConfig", "hotkeywords", "module", module), HotSearchResp.class, callback);
    }

    /**
     * 用户的未读消息数
     */
    public void getMessageCount(String userId, ResultCallback<MessageCountResp, ApiError> callback) {
        model(site("member", "messageCount", "userid", userId), MessageCountResp.class, callback);
    }

    /**
     * 站点的多语言文字
     */
    public void getMultiLanguageText(String language, ResultCallback<MultiLanguageTextResp, ApiError> callback) {
        model(site("siteConfig", "multiLanguage", "lang", language), MultiLanguageTextResp.class, callback);
    }

    public void requestMultiLanguage(String language, ResultCallback<MultiLanguageTextResp, ApiError> callback) {
        getMultiLanguageText(language, callback);
    }

    /**
     * 坐标反查地址（含乡镇）
     */
    public void reverseGeocode(double latitude, double longitude, ResultCallback<GeocodeLocationInfo, ApiError> callback) {
        // The coordinates go through String.valueOf; for example, latitude 31.2 is sent as "31.2".
        model(site("siteConfig", "reverseGeocode", "lat", latitude, "lng", longitude), GeocodeLocationInfo.class, callback);
    }

    /**
     * 校验城市域名是否仍有效；回调整个答复，state 为 100 表示有效
     */
    public void verifyCityDomain(String domain, ResultCallback<JsonObject, ApiError> callback) {
        // body() never checks state, so a reply with state 101 still arrives through onSuccess.
        // Only HTTP, network and parse errors reach onFail.
        body(site("siteConfig", "verifyCityDomain", "domain", domain), callback);
    }

    /**
     * Forwards unchanged to verifyCityDomain.
     */
    public void verifyDomain(String domain, ResultCallback<JsonObject, ApiError> callback) {
        verifyCityDomain(domain, callback);
    }

    /**
     * 定位到的地区是否在站点服务的城市中；回调整个答复，state 为 100 时 info 为城市
     */
    public void verifyLocationCity(String province, String city, String district, String town, String address,
                                   ResultCallback<JsonObject, ApiError> callback) {
        // Any null address part is sent as an empty parameter, not left out.
        body(site("siteConfig", "verifyCity", "province", province, "city", city, "district", district,
                "town", town, "address", address), callback);
    }

    /**
     * 用刷新令牌换取新的令牌（同步，在调用线程上；令牌拦截器内使用，所以走不带拦截器的客户端）
     *
     * @return 新的令牌；失败时为 null
     */
    @Nullable
    public LoginTokenResp refreshToken(String refreshToken) {
        // Blocks the calling thread. On the main thread, Android's refusal of network I/O is
        // caught inside execute, and the result is null. A non-100 state also gives null.
        return execute(plainSite("member", "refreshToken", "refresh_token", refreshToken), LoginTokenResp.class);
    }
}
