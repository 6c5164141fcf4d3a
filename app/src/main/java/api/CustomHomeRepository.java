/*
 * Supplies data for the configurable home page. loadStructure fetches the page layout, and the
 * other methods fetch the content that each card or list tab in that layout needs. Almost every
 * method reduces to one site request, built from a module, an action and alternating key/value
 * parameters, which is then passed to list or model with the response class. Marketing cards share
 * the marketing and subTitles builders keyed by the type constants. List tabs share listPage,
 * which reads the service and action from the tab's configuration.
 */
package api;

import android.content.Context;

import androidx.annotation.NonNull;

import callback.ResultCallback;
import net.ApiError;

import cn.calsaza.nativeui.server.resp.CustomHomeBargainCommodityResp;
import cn.calsaza.nativeui.server.resp.CustomHomeBargainDataConfigResp;
import cn.calsaza.nativeui.server.resp.CustomHomeBargainResp;
import cn.calsaza.nativeui.server.resp.CustomHomeBusinessGroupItemResp;
import cn.calsaza.nativeui.server.resp.CustomHomeBusinessStyleResp;
import cn.calsaza.nativeui.server.resp.CustomHomeCommodityGroupItemResp;
import cn.calsaza.nativeui.server.resp.CustomHomeCommodityStyle2Resp;
import cn.calsaza.nativeui.server.resp.CustomHomeFlashCommodityResp;
import cn.calsaza.nativeui.server.resp.CustomHomeFlashDataConfigResp;
import cn.calsaza.nativeui.server.resp.CustomHomeFlashResp;
import cn.calsaza.nativeui.server.resp.CustomHomeListDataConfigResp;
import cn.calsaza.nativeui.server.resp.CustomHomePinTuanCommodityResp;
import cn.calsaza.nativeui.server.resp.CustomHomePinTuanDataConfigResp;
import cn.calsaza.nativeui.server.resp.CustomHomePinTuanResp;
import cn.calsaza.nativeui.server.resp.CustomHomeQiangGouCommodityResp;
import cn.calsaza.nativeui.server.resp.CustomHomeQiangGouDataConfigResp;
import cn.calsaza.nativeui.server.resp.CustomHomeQiangGouResp;
import cn.calsaza.nativeui.server.resp.CustomHomeStructureResp;
import cn.calsaza.nativeui.server.resp.CustomeHomeNotificationCardResp;
import cn.calsaza.nativeui.server.resp.FlashSaleChangCiResp;
import cn.calsaza.nativeui.server.resp.HotSearchResp;
import cn.calsaza.nativeui.server.resp.NewsTypeResp;
import cn.calsaza.nativeui.server.resp.PageCHomeListBusinessInfoResp;
import cn.calsaza.nativeui.server.resp.PageCircleDynamicInfoResp;
import cn.calsaza.nativeui.server.resp.PageHouseResp;
import cn.calsaza.nativeui.server.resp.PageMallCommodityResp;
import cn.calsaza.nativeui.server.resp.PageNewsInfoResp;
import cn.calsaza.nativeui.server.resp.PagePostInfoResp;
import cn.calsaza.nativeui.server.resp.PageRecruitGeneralLaborJobSearchResp;
import cn.calsaza.nativeui.server.resp.PageRecruitGeneralLaborRecruitmentResp;
import cn.calsaza.nativeui.server.resp.PageRecruitPositionResp;
import cn.calsaza.nativeui.server.resp.PageResoldInfoResp;
import cn.calsaza.nativeui.server.resp.PageSFCInfoResp;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 自定义首页（diy）的数据：页面结构、热搜、滚动公告、资讯分类、营销卡片（限时抢购、抢购场次、拼团、砍价）、
 * 商家与商品分组，以及各列表标签页的分页数据（数据来源为列表配置中的 interfaceService/interfaceAction）。
 */
public class CustomHomeRepository extends SiteApiClient {

    /**
     * Type values sent to both marketingList and marketingSubTitles, so a card's items and its
     * subtitles always name the same marketing type.
     */
    private static final String MARKETING_FLASH = "flash";
    private static final String MARKETING_QIANGGOU = "qianggou";
    private static final String MARKETING_PINTUAN = "pintuan";
    private static final String MARKETING_BARGAIN = "bargain";

    public CustomHomeRepository(@NonNull Context context) {
        super(context);
    }

    /**
     * 页面结构
     *
     * @param previewMode 是否为后台装修的预览（取未发布的结构）
     */
    public void loadStructure(boolean previewMode, ResultCallback<CustomHomeStructureResp, ApiError> callback) {
        // The flag is sent as the number 1 or 0, not as a boolean.
        model(site("siteConfig", "indexDiy", "preview", previewMode ? 1 : 0), CustomHomeStructureResp.class, callback);
    }

    public void loadHotKeywords(ResultCallback<List<HotSearchResp>, ApiError> callback) {
        // Creates a new HomeDataApi from the inherited context on every call and forwards the
        // callback to it; nothing is cached here.
        new HomeDataApi(context).getHotSearchList(callback);
    }

    /**
     * 后台手动添加的公告（msgType 1）
     */
    public void loadManualNotifications(CustomeHomeNotificationCardResp card,
                                        ResultCallback<List<CustomeHomeNotificationCardResp.RollNotification>, ApiError> callback) {
        // The three notification loaders share the RollNotification element type but differ in
        // request: siteConfig notice here, article alist for the next two.
        list(site("siteConfig", "notice"), CustomeHomeNotificationCardResp.RollNotification.class, callback);
    }

    /**
     * 最新资讯作公告（msgType 2）
     */
    public void loadArticleNotifications(CustomeHomeNotificationCardResp card,
                                         ResultCallback<List<CustomeHomeNotificationCardResp.RollNotification>, ApiError> callback) {
        list(site("article", "alist"), CustomeHomeNotificationCardResp.RollNotification.class, callback);
    }

    /**
     * 卡片所选分类（最末一级）的资讯作公告（msgType 3）
     */
    public void loadTaggedNotifications(CustomeHomeNotificationCardResp card,
                                        ResultCallback<List<CustomeHomeNotificationCardResp.RollNotification>, ApiError> callback) {
        // Only the last entry of the card's article type list is sent, so ["3","17","42"] sends
        // typeid 42. A null card, a null list or an empty list sends an empty typeid instead of
        // failing.
        List<String> types = card == null ? null : card.getArticleTypeList();
        String typeId = types == null || types.isEmpty() ? "" : types.get(types.size() - 1);
        list(site("article", "alist", "typeid", typeId), CustomeHomeNotificationCardResp.RollNotification.class, callback);
    }

    /**
     * 资讯分类树
     */
    public void loadNewsTypes(ResultCallback<List<NewsTypeResp>, ApiError> callback) {
        // Fetches all types in one list call with no city or parent id.
        list(site("article", "type"), NewsTypeResp.class, callback);
    }

    // ---- 营销卡片 ----

    public void loadFlashItems(CustomHomeFlashResp resp, CustomHomeFlashDataConfigResp dataConfig,
                               ResultCallback<List<Object>, ApiError> callback) {
        // asObjects widens the typed commodity list to List<Object>, so all four marketing loaders
        // share one callback type. The session is sent as an empty string for every type except
        // qianggou.
        list(marketing(MARKETING_FLASH, ""), CustomHomeFlashCommodityResp.class, asObjects(callback));
    }

    /**
     * @param sessionId 抢购场次 id；"-1" 表示场次未取到
     */
    public void loadQiangGouItems(CustomHomeQiangGouResp resp, CustomHomeQiangGouDataConfigResp dataConfig, String sessionId,
                                  ResultCallback<List<Object>, ApiError> callback) {
        // sessionId is sent unchanged, including "-1", so no check for a missing session is made
        // here.
        list(marketing(MARKETING_QIANGGOU, sessionId), CustomHomeQiangGouCommodityResp.class, asObjects(callback));
    }

    public void loadPinTuanItems(CustomHomePinTuanResp resp, CustomHomePinTuanDataConfigResp dataConfig,
                                 ResultCallback<List<Object>, ApiError> callback) {
        list(marketing(MARKETING_PINTUAN, ""), CustomHomePinTuanCommodityResp.class, asObjects(callback));
    }

    public void loadBargainItems(CustomHomeBargainResp resp, CustomHomeBargainDataConfigResp dataConfig,
                                 ResultCallback<List<Object>, ApiError> callback) {
        list(marketing(MARKETING_BARGAIN, ""), CustomHomeBargainCommodityResp.class, asObjects(callback));
    }

    public void loadFlashSubTitles(ResultCallback<List<String>, ApiError> callback) {
        // Subtitles come back as a plain list of strings, with one request per marketing type.
        list(subTitles(MARKETING_FLASH), String.class, callback);
    }

    public void loadPinTuanSubTitles(ResultCallback<List<String>, ApiError> callback) {
        list(subTitles(MARKETING_PINTUAN), String.class, callback);
    }

    public void loadBargainSubTitles(ResultCallback<List<String>, ApiError> callback) {
        list(subTitles(MARKETING_BARGAIN), String.class, callback);
    }

    /**
     * 今天的抢购场次
     */
    public void loadFlashSaleSessions(ResultCallback<List<FlashSaleChangCiResp>, ApiError> callback) {
        list(site("shop", "qianggouSessions"), FlashSaleChangCiResp.class, callback);
    }

    // ---- 商家与商品分组 ----

    /**
     * 分组中的商家（按距离）
     */
    public void loadBusinessGroupItems(String lat, String lng, CustomHomeBusinessStyleResp style, boolean firstPage,
                                       ResultCallback<List<CustomHomeBusinessGroupItemResp>, ApiError> callback) {
        // The page size comes from the style's total show count and the page is always 1, so the
        // whole group arrives in one request; a null style sends pageSize 0.
        int count = style == null ? 0 : style.getTotalShowCountValue();
        list(site("business", "blist", "lat", lat, "lng", lng, "page", 1, "pageSize", count),
                CustomHomeBusinessGroupItemResp.class, callback);
    }

    /**
     * 分组中的商品
     */
    public void loadCommodityGroupItems(CustomHomeCommodityStyle2Resp style, boolean firstPage,
                                        ResultCallback<List<CustomHomeCommodityGroupItemResp>, ApiError> callback) {
        int count = style == null ? 0 : style.getTotalShowCountValue();
        // Follows the same rule as the business group: page 1, pageSize from the style, 0 for a
        // null style; no location is sent.
        list(site("shop", "slist", "page", 1, "pageSize", count), CustomHomeCommodityGroupItemResp.class, callback);
    }

    // ---- 列表标签页（分页） ----

    public void fetchPosts(int page, int pageSize, CustomHomeListDataConfigResp config,
                           ResultCallback<PagePostInfoResp, ApiError> callback) {
        // Every list tab method builds its request with listPage. The methods differ only in the
        // page response class they parse into and in whether lat and lng are appended.
        model(listPage(config, page, pageSize), PagePostInfoResp.class, callback);
    }

    public void fetchSFCarPage(int page, int pageSize, CustomHomeListDataConfigResp config,
                               ResultCallback<PageSFCInfoResp, ApiError> callback) {
        model(listPage(config, page, pageSize), PageSFCInfoResp.class, callback);
    }

    public void loadBusinessList(int page, int pageSize, String lat, String lng, CustomHomeListDataConfigResp config,
                                 ResultCallback<PageCHomeListBusinessInfoResp, ApiError> callback) {
        // lat and lng are appended after the paging entries through listPage's extra parameters.
        model(listPage(config, page, pageSize, "lat", lat, "lng", lng), PageCHomeListBusinessInfoResp.class, callback);
    }

    public void loadInfoList(int page, int pageSize, String lat, String lng, CustomHomeListDataConfigResp config,
                             ResultCallback<PageResoldInfoResp, ApiError> callback) {
        model(listPage(config, page, pageSize, "lat", lat, "lng", lng), PageResoldInfoResp.class, callback);
    }

    public void loadNewsList(int page, int pageSize, CustomHomeListDataConfigResp config,
                             ResultCallback<PageNewsInfoResp, ApiError> callback) {
        model(listPage(config, page, pageSize), PageNewsInfoResp.class, callback);
    }

    public void loadRecruitPositions(int page, int pageSize, CustomHomeListDataConfigResp config,
                                     ResultCallback<PageRecruitPositionResp, ApiError> callback) {
        model(listPage(config, page, pageSize), PageRecruitPositionResp.class, callback);
    }

    public void requestRecruitmentList(int page, int pageSize, CustomHomeListDataConfigResp config,
                                       ResultCallback<PageRecruitGeneralLaborRecruitmentResp, ApiError> callback) {
        model(listPage(config, page, pageSize), PageRecruitGeneralLaborRecruitmentResp.class, callback);
    }

    public void requestJobSearchList(int page, int pageSize, CustomHomeListDataConfigResp config,
                                     ResultCallback<PageRecruitGeneralLaborJobSearchResp, ApiError> callback) {
        model(listPage(config, page, pageSize), PageRecruitGeneralLaborJobSearchResp.class, callback);
    }

    public void requestHouses(int page, int pageSize, CustomHomeListDataConfigResp config,
                              ResultCallback<PageHouseResp, ApiError> callback) {
        model(listPage(config, page, pageSize), PageHouseResp.class, callback);
    }

    /**
     * 圈子动态，每页条数取列表配置的 pageSize
     */
    public void requestCircleDynamicList(int page, CustomHomeListDataConfigResp config,
                                         ResultCallback<PageCircleDynamicInfoResp, ApiError> callback) {
        // Unlike the other tabs, the page size is taken from the configuration; a null config
        // gives 0.
        int pageSize = config == null ? 0 : config.getPageSize();
        model(listPage(config, page, pageSize), PageCircleDynamicInfoResp.class, callback);
    }

    /**
     * 商城商品（pagetype 0、4）与团购商品（pagetype 1、3）
     */
    public void loadShopCommodityList(int page, int pageSize, CustomHomeListDataConfigResp config,
                                      ResultCallback<PageMallCommodityResp, ApiError> callback) {
        // The request is the same for every page type; only the configuration's service and action
        // change it.
        model(listPage(config, page, pageSize), PageMallCommodityResp.class, callback);
    }

    public void loadCommodityPage(int page, int pageSize, CustomHomeListDataConfigResp config,
                                  ResultCallback<PageMallCommodityResp, ApiError> callback) {
        // Forwards unchanged to loadShopCommodityList.
        loadShopCommodityList(page, pageSize, config, callback);
    }

    /**
     * 列表配置的数据来源（interfaceService/interfaceAction）的一页
     */
    private Call<JsonObject> listPage(CustomHomeListDataConfigResp config, int page, int pageSize, Object... extra) {
        // Builds one flat array with the four paging entries first and extra copied after them.
        // For example, listPage(cfg, 2, 10, "lat", "30.1", "lng", "120.2") gives page, 2,
        // pageSize, 10, lat, 30.1, lng, 120.2. extra is copied as given, so callers must pass
        // key/value pairs to keep the alternation.
        Object[] keyValues = new Object[4 + extra.length];
        keyValues[0] = "page";
        keyValues[1] = page;
        keyValues[2] = "pageSize";
        keyValues[3] = pageSize;
        System.arraycopy(extra, 0, keyValues, 4, extra.length);
        // A null config sends empty service and action strings instead of throwing here.
        return site(config == null ? "" : config.getInterfaceService(),
                config == null ? "" : config.getInterfaceAction(), keyValues);
    }

    private Call<JsonObject> marketing(String type, String sessionId) {
        // Every marketing list request carries both type and session, even when session is empty.
        return site("shop", "marketingList", "type", type, "session", sessionId);
    }

    private Call<JsonObject> subTitles(String type) {
        return site("shop", "marketingSubTitles", "type", type);
    }

    /**
     * A List<T> cannot be passed where a List<Object> is expected, so this wrapper copies each
     * successful result into a new ArrayList<Object> and forwards failures unchanged.
     */
    private static <T> ResultCallback<List<T>, ApiError> asObjects(ResultCallback<List<Object>, ApiError> callback) {
        return new ResultCallback<List<T>, ApiError>() {
            @Override
            public void onSuccess(List<T> data) {
                callback.onSuccess(new ArrayList<Object>(data));
            }

            @Override
            public void onFail(ApiError error) {
                callback.onFail(error);
            }
        };
    }
}
