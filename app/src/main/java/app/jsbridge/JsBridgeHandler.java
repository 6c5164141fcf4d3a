/*
 * Connects a web page to native code through a JavaScript bridge, driven by string event types
 * that arrive in JsEvent objects. For most types it registers a named handler that the page can
 * call later. That handler parses the page's JSON string with fastjson or Gson into a model and
 * hands it to the ResultListener taken from the event's params, often with the page's JsCallback
 * attached so the receiver can answer later. Other handlers act directly: they update login, city,
 * language, cache and push state through the app's static helpers, post EventBus events, or run
 * commands through the inherited commandDispatcher. A few types instead call a named function in
 * the page at once. A bridge handler only exists after handleEvent has seen its event type, so
 * that event must arrive before the page makes its call.
 */
package app.jsbridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;

import net.ApiError;

import app.network.BaseApiClient;

import api.HomeApi;

import callback.ResultCallback;

import cn.calsaza.business.model.AliVerifyInfoModel;
import cn.calsaza.business.model.AppInfoModel;
import cn.calsaza.business.model.CircleAlbumCountModel;
import cn.calsaza.business.model.DownloadInfoModel;
import cn.calsaza.business.model.ImageDataModel;
import cn.calsaza.business.model.LiveInfoModel;
import cn.calsaza.business.model.MapDataModel;
import cn.calsaza.business.model.OutCommodityInfoModel;
import cn.calsaza.business.model.PageConfigModel;
import cn.calsaza.business.model.PayCallbackModel;
import cn.calsaza.business.model.PayParams;
import cn.calsaza.business.model.PreviewImageModel;
import cn.calsaza.business.model.PrivacyCallModel;
import cn.calsaza.business.model.PrivateChatInfoModel;
import cn.calsaza.business.model.RedirectModel;
import cn.calsaza.business.model.RewardAdModel;
import cn.calsaza.business.model.TogglePostCircleModel;
import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.function.util.Logger;
import cn.calsaza.nativeui.common.event.EventOnForcePageReload;
import cn.calsaza.nativeui.common.event.EventOnPageRefresh;
import cn.calsaza.nativeui.common.event.EventOnToHome;
import cn.calsaza.nativeui.server.resp.LoginUserInfoResp;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.uiplatform.webview.JsCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import listener.ResultListener;

import java.util.HashMap;
import java.util.Map;

import event.JsEvent;

import org.greenrobot.eventbus.EventBus;

import app.handler.ActionHandler;

import command.BadgeCommand;
import command.UmengUserCommand;
import command.PushOffCommand;
import command.PushOnCommand;
import command.UmengAuthCommand;

import receiver.BadgeArgs;
import handler.UmengUserHandler;
import receiver.PushOffTask;
import receiver.PushOnTask;
import handler.UmengAuthHandler;
import receiver.UserIdUpdater;

import app.common.AppCacheHelper;
import app.common.AppPreferences;
import app.common.CityCacheHelper;
import app.common.CityPrefs;
import app.common.LanguagePrefs;
import app.common.UserSessionCache;

/**
 * Uses the bridge, activity, loader and commandDispatcher fields inherited from ActionHandler.
 * Handlers are lambdas that capture this, so they read those fields when the page calls in, not at
 * registration time. The activity null checks below therefore see the activity as it is at call
 * time.
 */
public class JsBridgeHandler extends ActionHandler<JsEvent> {

    /**
     * Prefix for the login, language and push status log lines, built from the class's simple name
     * so it follows a rename.
     */
    private final String tag = JsBridgeHandler.class.getSimpleName();

    /**
     * Each event type does one of three things: it registers a bridge handler, calls a page
     * function right away, or is ignored.
     */
    @Override
    public void handleEvent(JsEvent event) {
        // The base class sees every event before dispatch, including types that fall through to
        // the default branch.
        super.handleEvent(event);
        // This is an unchecked cast. Params may be null, so every case that needs a listener
        // checks for that first; cases that need none run even with null params. A map without a
        // "resultListener" entry yields a null listener, and most helpers below check for that
        // before calling it.
        Map<String, Object> params = (Map<String, Object>) event.getParams();
        String eventType = event.getType();
        // A string switch dereferences its value, so the event type must not be null. Matching is
        // exact and case-sensitive.
        switch (eventType) {
            // Needs no listener, because the badge is applied through a command instead of being
            // returned to a caller.
            case "type_update_app_badge_value":
                registerUpdateBadge();
                break;
            case "type_check_app_update":
                if (params != null) {
                    registerCheckAppUpdate((ResultListener<String>) params.get("resultListener"));
                }
                break;
            case "type_invoke_circle_video":
                if (params != null) {
                    registerCirclePlayVideo((ResultListener<String>) params.get("resultListener"));
                }
                break;
            case "type_post_tieba":
                if (params != null) {
                    registerPostTieba((ResultListener<String>) params.get("resultListener"));
                }
                break;
            case "type_toCashier":
                if (params != null) {
                    registerCashier((ResultListener<PayCallbackModel>) params.get("resultListener"));
                }
                break;
            case "type_oneKeyLogin":
                if (params != null) {
                    registerOneKeyLogin((ResultListener<String>) params.get("resultListener"));
                }
                break;
            // Calls into the page immediately. This is not a registration, so each event of this
            // type triggers exactly one call.
            case "type_HN_report":
                sendHnReport();
                break;
            case "type_changeCity":
                registerChangeCity();
                break;
            case "type_set_drag_refresh":
                if (params != null) {
                    registerSetDragRefresh((ResultListener<String>) params.get("resultListener"));
                }
                break;
            case "type_redirect_native":
                if (params != null) {
                    registerRedirectNative((ResultListener<String>) params.get("resultListener"));
                }
                break;
            // The listener receives true only after the tokens and user caches have been written,
            // so it can rely on the new session being stored.
            case "type_app_login_finish":
                if (params != null) {
                    registerAppLoginFinish((ResultListener<Boolean>) params.get("resultListener"));
                }
                break;
            case "type_toggle_post_circle":
                if (params != null) {
                    registerToggleFabu((ResultListener<TogglePostCircleModel>) params.get("resultListener"));
                }
                break;
            case "type_invoke_city":
                if (params != null) {
                    registerGoToCity((ResultListener<String>) params.get("resultListener"));
                }
                break;
            case "type_system_permissions":
                registerSystemPermissions();
                break;
            case "type_hide_navigationbar":
                sendHideNavigationBar();
                break;
            case "type_toOutCommodityDetail":
                if (params != null) {
                    registerOutCommodityDetail((ResultListener<OutCommodityInfoModel>) params.get("resultListener"));
                }
                break;
            // The listener receives a PageConfigModel built only from the "value" object of the
            // page's payload.
            case "type_initAppConfig":
                if (params != null) {
                    registerInitAppConfig((ResultListener<PageConfigModel>) params.get("resultListener"));
                }
                break;
            case "type_previewImage":
                if (params != null) {
                    registerPreviewImage((ResultListener<PreviewImageModel>) params.get("resultListener"));
                }
                break;
            case "type_privacyCall":
                if (params != null) {
                    registerPrivacyCall((ResultListener<PrivacyCallModel>) params.get("resultListener"));
                }
                break;
            case "type_change_language":
                registerChangeLanguage();
                break;
            case "type_show_navigationbar":
                sendShowNavigationBar();
                break;
            // The listener receives the raw payload string from the page without any parsing.
            case "type_go_back":
                if (params != null) {
                    registerGoBack((ResultListener<String>) params.get("resultListener"));
                }
                break;
            case "type_playRewardAd":
                if (params != null) {
                    registerPlayRewardAd((ResultListener<RewardAdModel>) params.get("resultListener"));
                }
                break;
            case "type_invoke_circle_choose_album":
                if (params != null) {
                    registerChooseAlbum((ResultListener<CircleAlbumCountModel>) params.get("resultListener"));
                }
                break;
            case "type_toggle_app_menu":
                sendToggleAppMenu();
                break;
            case "type_get_push_status":
                registerGetAppPushStatus();
                break;
            case "type_getVerifyResult":
                if (params != null) {
                    registerGetVerifyResult((ResultListener<AliVerifyInfoModel>) params.get("resultListener"));
                }
                break;
            case "type_get_app_info":
                registerGetAppInfo();
                break;
            case "type_invoke_circle_capture":
                if (params != null) {
                    // The listener receives the page's JsCallback itself rather than parsed data,
                    // so the receiver can answer the page later.
                    registerCircleCapture((ResultListener<JsCallback>) params.get("resultListener"));
                }
                break;
            case "type_invoke_post_date_dynamic":
                if (params != null) {
                    registerPostDateDynamic((ResultListener<String>) params.get("resultListener"));
                }
                break;
            case "type_hide_app_menu":
                if (params != null) {
                    registerHideAppMenu((ResultListener<String>) params.get("resultListener"));
                }
                break;
            case "type_page_back":
                sendPageBack();
                break;
            case "type_invoke_video":
                if (params != null) {
                    registerInvokeVideo((ResultListener<String>) params.get("resultListener"));
                }
                break;
            case "type_get_geocoder":
                if (params != null) {
                    registerGetGeocoder((ResultListener<JsCallback>) params.get("resultListener"));
                }
                break;
            case "type_set_push_status":
                registerSetPushStatus();
                break;
            case "type_clear_cache":
                registerCleanCache();
                break;
            case "type_invoke_record":
                if (params != null) {
                    registerInvokeRecord((ResultListener<String>) params.get("resultListener"));
                }
                break;
            case "type_page_reload":
                registerPageReload();
                break;
            case "type_skip_app_map":
                if (params != null) {
                    registerSkipAppMap((ResultListener<MapDataModel>) params.get("resultListener"));
                }
                break;
            case "type_invoke_private_chat":
                if (params != null) {
                    registerPrivateChat((ResultListener<PrivateChatInfoModel>) params.get("resultListener"));
                }
                break;
            case "type_create_live":
                if (params != null) {
                    registerCreateLive((ResultListener<LiveInfoModel>) params.get("resultListener"));
                }
                break;
            case "type_downloadFile":
                if (params != null) {
                    registerDownloadFile((ResultListener<DownloadInfoModel>) params.get("resultListener"));
                }
                break;
            // This listener is a raw type, because the handler only ever reports null to it.
            case "type_showAppMenu":
                if (params != null) {
                    registerShowAppMenu((ResultListener) params.get("resultListener"));
                }
                break;
            // Logout finishes the activity, so the listener must not depend on the activity still
            // being alive once it has been told.
            case "type_app_logout":
                if (params != null) {
                    registerAppLogout((ResultListener<Boolean>) params.get("resultListener"));
                }
                break;
            case "type_show_qrcode_scan":
                if (params != null) {
                    registerQrCodeScan((ResultListener<JsCallback>) params.get("resultListener"));
                }
                break;
            case "type_invoke_homepage":
                registerGoToIndex();
                break;
            case "type_save_image":
                if (params != null) {
                    registerSaveImage((ResultListener<ImageDataModel>) params.get("resultListener"));
                }
                break;
            case "type_redirectTo":
                if (params != null) {
                    registerRedirectTo((ResultListener<RedirectModel>) params.get("resultListener"));
                }
                break;
            case "type_get_cache_size":
                registerGetCacheSize();
                break;
            case "type_page_refresh":
                registerPageRefresh();
                break;
            case "type_page_close":
                if (params != null) {
                    registerPageClose((ResultListener<Boolean>) params.get("resultListener"));
                }
                break;
            case "type_click_post_circle":
                sendClickFabu();
                break;
            // Unknown types are ignored silently; only the base class has seen them.
            default:
                break;
        }
    }

    /**
     * Reads the count from "value" and the media kind from "filetype". Missing fields become "",
     * which gives a count of 0 and isOnlyImage false. For example,
     * {"value":"9","filetype":"image"} yields count 9 with images only. A value that is not an
     * integer makes Integer.parseInt throw NumberFormatException, and the listener is not called.
     */
    private static void parseAlbumChoice(ResultListener resultCallback, String data, JsCallback jsCallback) {
        JSONObject jsonObject = JSON.parseObject(data);
        String countStr = jsonObject.getString("value") == null ? "" : jsonObject.getString("value");
        String fileType = jsonObject.getString("filetype") == null ? "" : jsonObject.getString("filetype");
        if (resultCallback != null) {
            boolean isOnlyImage = "image".equals(fileType);
            int count = TextUtils.isEmpty(countStr) ? 0 : Integer.parseInt(countStr);
            resultCallback.onResult(new CircleAlbumCountModel(jsCallback, count, isOnlyImage));
        }
    }

    /**
     * Wraps the "value" string in an ImageDataModel that carries the page callback. The page is
     * told "success" right after onResult returns, whatever the listener does with the image
     * afterwards.
     */
    private static void parseImageData(ResultListener resultCallback, String data, JsCallback jsCallback) {
        JSONObject jsonObject2 = JSON.parseObject(data);
        String base64Data = jsonObject2.getString("value") == null ? "" : jsonObject2.getString("value");
        ImageDataModel model = new ImageDataModel(base64Data);
        model.setFunction(jsCallback);
        if (resultCallback != null) {
            resultCallback.onResult(model);
        }
        if (jsCallback != null) {
            jsCallback.onCallBack("success");
        }
    }

    /**
     * Passes only the "id" field. A missing id is passed as "", not null, so the listener always
     * gets a string.
     */
    private static void parseVideoId(ResultListener resultCallback, String data, JsCallback jsCallback) {
        JSONObject jsonObject3 = JSON.parseObject(data);
        String circleVideoId = jsonObject3.getString("id") == null ? "" : jsonObject3.getString("id");
        if (resultCallback != null) {
            resultCallback.onResult(circleVideoId);
        }
    }

    /**
     * Unlike the other helpers, a missing "value" key is passed on as null rather than "". A null
     * payload, or one fastjson parses to null, is dropped without calling the listener.
     */
    private static void parseDragRefresh(ResultListener resultCallback, String data, JsCallback jsCallback) {
        if (data == null) {
            return;
        }
        JSONObject dragData = JSON.parseObject(data);
        if (dragData == null) {
            return;
        }
        String dragString = dragData.getString("value");
        if (resultCallback != null) {
            resultCallback.onResult(dragString);
        }
    }

    /**
     * Gson maps the whole payload onto LiveInfoModel. A new Gson is built on every call; it holds
     * no state across calls.
     */
    private static void parseLiveInfo(ResultListener resultCallback, String data, JsCallback jsCallback) {
        if (data == null) {
            return;
        }
        Gson gson = new Gson();
        LiveInfoModel infoModel = gson.fromJson(data, LiveInfoModel.class);
        if (resultCallback != null) {
            resultCallback.onResult(infoModel);
        }
    }

    /**
     * fastjson maps the whole payload onto MapDataModel, and the result is forwarded as it is.
     */
    private static void parseMapData(ResultListener resultCallback, String data, JsCallback jsCallback) {
        MapDataModel model = JSON.parseObject(data, MapDataModel.class);
        if (resultCallback != null) {
            resultCallback.onResult(model);
        }
    }

    /**
     * A null or empty payload is dropped, and the listener is never called for it.
     */
    private static void parsePrivacyCall(ResultListener resultCallback, String data, JsCallback jsCallback) {
        if (TextUtils.isEmpty(data)) return;
        Gson gson = new Gson();
        PrivacyCallModel model = gson.fromJson(data, PrivacyCallModel.class);
        if (resultCallback != null) {
            resultCallback.onResult(model);
        }
    }

    /**
     * The call goes through only when the payload parses and both sendId and targetId are present.
     * Otherwise it is dropped with no reply to the page and no listener call.
     */
    private static void parsePrivateChat(ResultListener resultCallback, String data, JsCallback jsCallback) {
        if (data == null) {
            return;
        }
        PrivateChatInfoModel model = JSON.parseObject(data, PrivateChatInfoModel.class);
        if (model == null || model.getSendId() == null || model.getTargetId() == null) {
            return;
        }
        resultCallback.onResult(model);
    }

    /**
     * Stores the "value" field as the order number, or "" if it is missing. The page callback is
     * attached so the outcome of the ad can be reported to the page later.
     */
    private static void parseRewardAd(ResultListener resultCallback, String data, JsCallback jsCallback) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        JSONObject dataJSONObject = JSON.parseObject(data);
        String flag = dataJSONObject.getString("value") == null ? "" : dataJSONObject.getString("value");
        RewardAdModel rewardAdModel = new RewardAdModel();
        rewardAdModel.setOrderNum(flag);
        rewardAdModel.setCallBackFunction(jsCallback);
        if (resultCallback != null) {
            resultCallback.onResult(rewardAdModel);
        }
    }

    /**
     * The payload is parsed to a tree first so that anything other than a JSON object is dropped
     * before mapping, for example an array or a bare string. Malformed text makes
     * JsonParser.parseString throw JsonSyntaxException.
     */
    private static void parseDownloadInfo(ResultListener resultCallback, String data, JsCallback jsCallback) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        JsonElement element = JsonParser.parseString(data);
        if (element == null || element.isJsonNull() || !element.isJsonObject()) {
            return;
        }
        Gson gson = new Gson();
        DownloadInfoModel model = gson.fromJson(element, DownloadInfoModel.class);
        if (resultCallback != null) {
            resultCallback.onResult(model);
        }
    }

    /**
     * Only the object under "value" is mapped to PageConfigModel; for example {"value":{...}} maps
     * the inner object. Without a "value" key nothing happens and the listener is not called.
     */
    private static void parseAppConfig(ResultListener resultCallback, String data, JsCallback jsCallback) {
        JsonParser parser = new JsonParser();
        JsonObject appObj = parser.parse(data).getAsJsonObject();
        if (appObj.has("value")) {
            JsonElement valueEle = appObj.get("value");
            if (resultCallback != null) {
                Gson gson = new Gson();
                PageConfigModel configModel = gson.fromJson(valueEle, PageConfigModel.class);
                // The page callback is attached to the config so that whoever applies it can
                // report back to the page.
                configModel.setCallBackFunction(jsCallback);
                resultCallback.onResult(configModel);
            }
        }
    }

    /**
     * Gson maps the whole payload onto RedirectModel. An empty string maps to null, and that null
     * is forwarded to the listener.
     */
    private static void parseRedirect(ResultListener resultCallback, String data, JsCallback jsCallback) {
        Gson gson = new Gson();
        RedirectModel bean = gson.fromJson(data, RedirectModel.class);
        if (resultCallback != null) {
            resultCallback.onResult(bean);
        }
    }

    /**
     * Example payload: {"type":"a","ordertype":"b","module":"m","orderinfo":{...}} gives a
     * PayParams built from orderinfo with fromType "a", orderType "b" and module "m". Top-level
     * fields that are missing become "". An empty payload parses to JsonNull and is dropped by the
     * check below.
     */
    private static void parseCashierPayment(ResultListener resultCallback, String data, JsCallback jsCallback) {
        JsonElement jsonElement = JsonParser.parseString(data);
        if (jsonElement == null || jsonElement.isJsonNull()) {
            return;
        }
        JsonObject paramsObj = jsonElement.getAsJsonObject();
        String fromType = paramsObj.has("type") ? paramsObj.get("type").getAsString() : "";
        String orderType = paramsObj.has("ordertype") ? paramsObj.get("ordertype").getAsString() : "";

        // Without an "orderinfo" object no payment is started and the listener is never called.
        if (paramsObj.has("orderinfo")) {
            JsonObject objectInfo = paramsObj.getAsJsonObject("orderinfo");
            Gson g = new Gson();
            PayParams bean = g.fromJson(objectInfo, PayParams.class);
            bean.setFromType(fromType);
            bean.setOrderType(orderType);
            String module = paramsObj.has("module") ? paramsObj.get("module").getAsString() : "";
            bean.setModule(module);
            // A deadline of zero or less marks the order as a reward. For example, 0 gives reward
            // true and 1700 gives reward false.
            bean.setReward(bean.getDeadlineTimeStampMillisValue() <= 0);
            if (resultCallback != null) {
                resultCallback.onResult(new PayCallbackModel(jsCallback, bean));
            }
        }
    }

    /**
     * Same object-only check as parseDownloadInfo: text that is not a JSON object is dropped
     * before Gson maps it onto OutCommodityInfoModel.
     */
    private static void parseOutCommodity(ResultListener resultCallback, String data, JsCallback jsCallback) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        JsonElement element = JsonParser.parseString(data);
        if (element == null || element.isJsonNull() || !element.isJsonObject()) {
            return;
        }
        Gson gson = new Gson();
        OutCommodityInfoModel infoModel = gson.fromJson(element, OutCommodityInfoModel.class);
        if (resultCallback != null) {
            resultCallback.onResult(infoModel);
        }
    }

    /**
     * When there is no "value" key the listener receives null, so receivers must accept a null
     * model. Otherwise "on" sets showPostCircle to true and any other string sets it to false; for
     * example "off" gives false.
     */
    private static void parseTogglePostCircle(ResultListener resultCallback, String originParams, JsCallback jsCallback) {
        JsonObject obj = (JsonObject) new JsonParser().parse(originParams);
        if (!obj.has("value")) {
            if (resultCallback != null) {
                resultCallback.onResult(null);
            }
            return;
        }
        String value = obj.get("value").getAsString();
        TogglePostCircleModel model = new TogglePostCircleModel();
        model.setCallBackFunction(jsCallback);
        model.setShowPostCircle(value != null && value.equals("on"));
        if (resultCallback != null) {
            resultCallback.onResult(model);
        }
    }

    /**
     * The full payload is logged before parsing. The "value" field, or "" if missing, becomes the
     * verify id, paired with the page callback for a later reply.
     */
    private static void parseAliVerify(ResultListener resultCallback, String data, JsCallback jsCallback) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        JSONObject jsonObject = JSON.parseObject(data);
        Logger.i("aliVerifyResult data:" + data);
        String verifyId = jsonObject.getString("value") == null ? "" : jsonObject.getString("value");
        AliVerifyInfoModel model = new AliVerifyInfoModel(verifyId, jsCallback);
        if (resultCallback != null) {
            resultCallback.onResult(model);
        }
    }

    /**
     * Used by goToCity. It passes only the "module" field, or "" if missing, so the listener
     * learns which module asked for the city screen.
     */
    private static void parseModule(ResultListener resultCallback, String params, JsCallback jsCallback) {
        JSONObject jsonObject = JSON.parseObject(params);
        String module = jsonObject.getString("module") == null ? "" : jsonObject.getString("module");
        if (resultCallback != null) {
            resultCallback.onResult(module);
        }
    }

    /**
     * Logout takes effect when the page calls "appLogout", not when this event arrives.
     */
    private void registerAppLogout(ResultListener<Boolean> resultCallback) {
        bridge.registerHandler("appLogout", (data, function) -> performLogout(resultCallback, data, function));
    }

    private void registerPrivacyCall(ResultListener<PrivacyCallModel> resultCallback) {
        bridge.registerHandler("privacyCall", (data, function) -> parsePrivacyCall(resultCallback, data, function));
    }

    private void registerInitAppConfig(ResultListener<PageConfigModel> resultCallback) {
        bridge.registerHandler("initAppConfig", (data, function) -> parseAppConfig(resultCallback, data, function));
    }

    private void registerPreviewImage(ResultListener<PreviewImageModel> resultCallback) {
        bridge.registerHandler("previewImage", (data, function) -> parsePreviewImage(resultCallback, data, function));
    }

    /**
     * The payload is ignored; every call just posts the go-home event.
     */
    private void registerGoToIndex() {
        bridge.registerHandler("goToIndex", (data, function) -> postHomeEvent(data, function));
    }

    /**
     * Neither argument is used, and the page gets no reply.
     */
    private static void postHomeEvent(String data, JsCallback jsCallback) {
        EventBus.getDefault().post(new EventOnToHome());
    }

    private void registerCleanCache() {
        bridge.registerHandler("cleanCache", (data, function) -> clearCache(data, function));
    }

    /**
     * The download itself is left to the listener; this only delivers the parsed
     * DownloadInfoModel.
     */
    private void registerDownloadFile(ResultListener<DownloadInfoModel> resultCallback) {
        bridge.registerHandler("downloadFile", (data, function) -> parseDownloadInfo(resultCallback, data, function));
    }

    private void registerInvokeVideo(ResultListener<String> resultCallback) {
        bridge.registerHandler("invokeVideo", (data, function) -> passVideoResult(resultCallback, data, function));
    }

    private void registerPlayRewardAd(ResultListener<RewardAdModel> resultCallback) {
        bridge.registerHandler("playRewardAd", (data, function) -> parseRewardAd(resultCallback, data, function));
    }

    private void registerCirclePlayVideo(ResultListener<String> resultCallback) {
        bridge.registerHandler("circlePlayVideo", (data, function) -> parseVideoId(resultCallback, data, function));
    }

    /**
     * Shares passPostDateResult with invokePostDateDynamic, so both page calls deliver their raw
     * payload to their own listener.
     */
    private void registerPostTieba(ResultListener<String> resultCallback) {
        bridge.registerHandler("postTieba", (data, function) -> passPostDateResult(resultCallback, data, function));
    }

    private void registerRedirectTo(ResultListener<RedirectModel> resultCallback) {
        bridge.registerHandler("redirectTo", (data, function) -> parseRedirect(resultCallback, data, function));
    }

    private void registerCashier(ResultListener<PayCallbackModel> resultCallback) {
        bridge.registerHandler("cashier", (data, function) -> parseCashierPayment(resultCallback, data, function));
    }

    /**
     * Registered with no listener, because the result is applied through BadgeCommand.
     */
    private void registerUpdateBadge() {
        bridge.registerHandler("updateAPPBadgeValue", (data, function) -> updateBadgeValue(data, function));
    }

    /**
     * The "badge" field goes into the params as a string, possibly null, together with the
     * activity. The dispatcher's result callback is null, so completion is not observed. The page
     * is told "success" as soon as the command has been dispatched.
     */
    private void updateBadgeValue(String data, JsCallback jsCallback) {
        if (data == null) {
            return;
        }
        JSONObject jsonObject = JSON.parseObject(data);
        if (jsonObject == null) {
            return;
        }
        String badgeValue = jsonObject.getString("badge");
        Map<String, Object> params = new HashMap<>();
        params.put("activity", activity);
        params.put("badgeCount", badgeValue);
        commandDispatcher.doCommand(new BadgeCommand(new BadgeArgs()), params, null);
        if (jsCallback != null) {
            jsCallback.onCallBack("success");
        }
    }

    private void registerSystemPermissions() {
        bridge.registerHandler("systemPermissions", (data, function) -> openAppSettings(data, function));
    }

    private void registerPageRefresh() {
        bridge.registerHandler("pageRefresh", (data, function) -> postPageRefresh(data, function));
    }

    /**
     * Neither argument is used, and no reply is sent to the page.
     */
    private static void postPageRefresh(String data, JsCallback jsCallback) {
        EventBus.getDefault().post(new EventOnPageRefresh());
    }

    private void registerPageReload() {
        bridge.registerHandler("pageReload", (data, function) -> postReloadDelayed(data, function));
    }

    /**
     * The no-argument Handler binds to the calling thread's Looper, so this must run on a thread
     * that has one. The page gets no reply.
     */
    private static void postReloadDelayed(String data, JsCallback jsCallback) {
        Handler handler = new Handler();
        // Posted to the looper so the reload event is sent after the current bridge call returns
        handler.post(() -> postForceReload());
    }

    /**
     * Passes false, whereas the language change below passes true.
     */
    private static void postForceReload() {
        EventBus.getDefault().post(new EventOnForcePageReload(false));
    }

    private void registerChooseAlbum(ResultListener<CircleAlbumCountModel> resultCallback) {
        bridge.registerHandler("chooseAlbum", (data, function) -> parseAlbumChoice(resultCallback, data, function));
    }

    private void registerCheckAppUpdate(ResultListener<String> resultCallback) {
        bridge.registerHandler("checkAppUpdate", (data, function) -> passUpdateCheckResult(resultCallback, data, function));
    }

    /**
     * Delivers the raw payload string with no parsing.
     */
    private void registerPostDateDynamic(ResultListener<String> resultCallback) {
        bridge.registerHandler("invokePostDateDynamic", (data, function) -> passPostDateResult(resultCallback, data, function));
    }

    private void registerSetDragRefresh(ResultListener<String> resultCallback) {
        bridge.registerHandler("setDragRefresh", (data, function) -> parseDragRefresh(resultCallback, data, function));
    }

    private void registerSaveImage(ResultListener<ImageDataModel> resultCallback) {
        bridge.registerHandler("saveImage", (data, function) -> parseImageData(resultCallback, data, function));
    }

    /**
     * Ignores the payload and passes the page callback itself, leaving the reply to the listener.
     */
    private static void passCircleCaptureResult(ResultListener resultCallback, String data, JsCallback jsCallback) {
        if (resultCallback != null) {
            resultCallback.onResult(jsCallback);
        }
    }

    private void registerCreateLive(ResultListener<LiveInfoModel> resultCallback) {
        bridge.registerHandler("createLive", (data, function) -> parseLiveInfo(resultCallback, data, function));
    }

    private void registerGetVerifyResult(ResultListener<AliVerifyInfoModel> resultCallback) {
        bridge.registerHandler("getVerifyResult", (data, function) -> parseAliVerify(resultCallback, data, function));
    }

    private void registerQrCodeScan(ResultListener<JsCallback> resultCallback) {
        bridge.registerHandler("QRCodeScan", (data, function) -> passQrCodeResult(resultCallback, data, function));
    }

    /**
     * Same as passCircleCaptureResult: the scan result is expected to reach the page through the
     * forwarded callback.
     */
    private static void passQrCodeResult(ResultListener resultCallback, String data, JsCallback jsCallback) {
        if (resultCallback != null) {
            resultCallback.onResult(jsCallback);
        }
    }

    /**
     * Like the QR scan, the listener receives the page's callback instead of data.
     */
    private void registerGetGeocoder(ResultListener<JsCallback> resultCallback) {
        bridge.registerHandler("getGeocoder", (data, function) -> passCallbackResult(resultCallback, data, function));
    }

    private void registerShowAppMenu(ResultListener resultCallback) {
        bridge.registerHandler("showAppMenu", (data, function) -> passShowMenuResult(resultCallback, data, function));
    }

    private void registerHideAppMenu(ResultListener<String> resultCallback) {
        bridge.registerHandler("hideAppMenu", (data, function) -> passHideMenuResult(resultCallback, data, function));
    }

    private void registerInvokeRecord(ResultListener<String> resultCallback) {
        bridge.registerHandler("invokeRecord", (data, function) -> passRecordResult(resultCallback, data, function));
    }


    /**
     * Calls the page's "clickFabuCircleBtn" with an empty payload, and any reply is discarded.
     */
    private void sendClickFabu() {
        bridge.callHandler("clickFabuCircleBtn", "", data -> {

        });
    }

    /**
     * Calls the page's "toggleAppMenu" with an empty payload. The empty lambda discards any
     * response.
     */
    private void sendToggleAppMenu() {
        bridge.callHandler("toggleAppMenu", "", data -> {

        });
    }

    /**
     * Forwards the raw payload unchanged, which may be null.
     */
    private static void passRecordResult(ResultListener resultCallback, String result, JsCallback jsCallback) {
        if (resultCallback != null) {
            resultCallback.onResult(result);
        }
    }

    private static void passPostDateResult(ResultListener resultCallback, String result, JsCallback jsCallback) {
        if (resultCallback != null) {
            resultCallback.onResult(result);
        }
    }

    private static void passUpdateCheckResult(ResultListener resultCallback, String result, JsCallback jsCallback) {
        if (resultCallback != null) {
            resultCallback.onResult(result);
        }
    }

    private static void passVideoResult(ResultListener resultCallback, String result, JsCallback jsCallback) {
        if (resultCallback != null) {
            resultCallback.onResult(result);
        }
    }

    /**
     * An empty or null payload is dropped. Any other payload, for example "{}", makes the listener
     * receive null, so its content is never read.
     */
    private static void passShowMenuResult(ResultListener resultCallback, String result, JsCallback jsCallback) {
        if (TextUtils.isEmpty(result)) {
            return;
        }
        if (resultCallback != null) {
            resultCallback.onResult(null);
        }
    }

    /**
     * Forwards the raw payload unchanged; the page is not answered.
     */
    private static void passHideMenuResult(ResultListener resultCallback, String result, JsCallback jsCallback) {
        if (resultCallback != null) {
            resultCallback.onResult(result);
        }
    }

    private static void passCallbackResult(ResultListener resultCallback, String data, JsCallback jsCallback) {
        if (resultCallback != null) {
            resultCallback.onResult(jsCallback);
        }
    }

    private void registerOneKeyLogin(ResultListener<String> resultCallback) {
        bridge.registerHandler("oneKeyLogin", (data, function) -> passOneKeyLoginResult(resultCallback, data, function));
    }

    /**
     * Ignores the payload and always reports the fixed string "oneKeyLogin" so the listener knows
     * which action was asked for.
     */
    private static void passOneKeyLoginResult(ResultListener resultCallback, String data, JsCallback jsCallback) {
        if (resultCallback != null) {
            resultCallback.onResult("oneKeyLogin");
        }
    }

    private void registerOutCommodityDetail(ResultListener<OutCommodityInfoModel> resultCallback) {
        bridge.registerHandler("toOutCommodityDetail", (data, function) -> parseOutCommodity(resultCallback, data, function));
    }

    private void registerRedirectNative(ResultListener<String> resultCallback) {
        bridge.registerHandler("redirectNative", (data, function) -> passRedirectNativeResult(resultCallback, data, function));
    }

    /**
     * Forwards the raw payload so the listener can choose the native destination.
     */
    private static void passRedirectNativeResult(ResultListener resultCallback, String result, JsCallback jsCallback) {
        if (resultCallback != null) {
            resultCallback.onResult(result);
        }
    }

    private void registerAppLoginFinish(ResultListener<Boolean> resultCallback) {
        bridge.registerHandler("appLoginFinish", (data, function) -> handleLoginSuccess(resultCallback, data, function));
    }

    /**
     * The log line comes before the null check, so every call is logged, even one with no payload.
     * Order matters: the tokens are saved first, then the user caches, and only then does the
     * listener hear true.
     */
    private void handleLoginSuccess(ResultListener resultCallback, String data, JsCallback jsCallback) {
        Logger.i(tag + ", 登录成功");
        if (data == null) {
            return;
        }
        Gson gson = new Gson();
        LoginUserInfoResp bean = gson.fromJson(data, LoginUserInfoResp.class);
        AppPreferences.saveAccessToken(activity, bean.getAccessToken());
        AppPreferences.saveRefreshToken(activity, bean.getRefreshToken());
        loginAndUpdateUserCache(bean);
        if (resultCallback != null) {
            resultCallback.onResult(true);
        }
    }

    /**
     * The city helper gets whatever CityPrefs reports as the current city at this moment together
     * with the new user. The user id is then pushed through UserIdUpdater.
     */
    private void loginAndUpdateUserCache(LoginUserInfoResp bean) {
        UserSessionCache.setLoginUser(activity, bean);
        CityCacheHelper.updateLoginUser(activity, CityPrefs.getCurrentCity(), bean);
        UserIdUpdater userIdUpdater = new UserIdUpdater();
        userIdUpdater.update(bean.getUserId());
    }

    /**
     * The loader is started before the UMAuthListener is built, and each of its four outcomes ends
     * the loader. Only onComplete replies to the page, with an empty string.
     */
    private void performLogout(ResultListener resultCallback, String data, JsCallback jsCallback) {
        if (this.loader != null) {
            this.loader.start();
        }
        UMAuthListener umAuthListener = new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                if (loader != null) {
                    loader.end();
                }
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                if (loader != null) {
                    loader.end();
                }
                jsCallback.onCallBack("");
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                if (loader != null) {
                    loader.end();
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                if (loader != null) {
                    loader.end();
                }
            }
        };
        // The auth and user commands run inside the user id callback. Whether that is before or
        // after the local cleanup below depends on fetchCurrentUserId.
        UserSessionCache.getInstance().fetchCurrentUserId(currentUserId -> startUmengAuth(umAuthListener, currentUserId));
        // Stores and the client are cleared through the application context. clearPendingCity gets
        // the activity itself. If the activity is null, nothing is cleared, the listener is not
        // called and nothing finishes.
        Context context = activity;
        if (context != null) {
            context = context.getApplicationContext();
            CityCacheHelper.clearCityCache(context);
            CityPrefs.clearCity(context);
            CityPrefs.clearPendingCity(activity, null);
            AppPreferences.clearAccessTokens(context);
            BaseApiClient.clearClient();
            if (resultCallback != null) {
                resultCallback.onResult(true);
            }
            // Finishing comes last, after the listener has been told true, so the listener runs
            // while the activity is still open.
            activity.finish();
        }
    }

    /**
     * Both commands share one params map with the activity, the listener and the user id. The
     * cached user is cleared only after both have been dispatched.
     */
    private void startUmengAuth(UMAuthListener umAuthListener, String currentUserId) {
        Map<String, Object> params = new HashMap<>();
        params.put("activity", activity);
        params.put("umAuthListener", umAuthListener);
        params.put("userID", currentUserId);
        commandDispatcher.doCommand(new UmengAuthCommand(new UmengAuthHandler()), params, null);
        commandDispatcher.doCommand(new UmengUserCommand(new UmengUserHandler()), params, null);
        UserSessionCache.clearUser(activity);
    }

    /**
     * Ignores the payload and always reports true.
     */
    private static void passPageCloseResult(ResultListener resultCallback, String result, JsCallback jsCallback) {
        if (resultCallback != null) {
            resultCallback.onResult(true);
        }
    }

    private void registerSkipAppMap(ResultListener<MapDataModel> resultCallback) {
        bridge.registerHandler("skipAppMap", (data, function) -> parseMapData(resultCallback, data, function));
    }

    private void registerPrivateChat(ResultListener<PrivateChatInfoModel> resultCallback) {
        bridge.registerHandler("invokePrivateChat", (data, function) -> parsePrivateChat(resultCallback, data, function));
    }

    private void registerCircleCapture(ResultListener<JsCallback> resultCallback) {
        bridge.registerHandler("invokeCircleDynamic", (data, function) -> passCircleCaptureResult(resultCallback, data, function));
    }

    private void registerToggleFabu(ResultListener<TogglePostCircleModel> resultCallback) {
        bridge.registerHandler("toggleFabuCircleBtn", (data, function) -> parseTogglePostCircle(resultCallback, data, function));
    }

    private void registerGoBack(ResultListener<String> resultCallback) {
        bridge.registerHandler("goBack", (data, function) -> passGoBackResult(resultCallback, data, function));
    }

    private static void passGoBackResult(ResultListener resultCallback, String result, JsCallback jsCallback) {
        if (resultCallback != null) {
            resultCallback.onResult(result);
        }
    }

    private void registerPageClose(ResultListener<Boolean> resultCallback) {
        bridge.registerHandler("pageClose", (data, function) -> passPageCloseResult(resultCallback, data, function));
    }

    /**
     * Uses parseModule, so the listener gets the "module" field and not a city.
     */
    private void registerGoToCity(ResultListener<String> resultCallback) {
        bridge.registerHandler("goToCity", (data, function) -> parseModule(resultCallback, data, function));
    }

    private void registerChangeCity() {
        bridge.registerHandler("changeCity", (data, function) -> applyCityChange(data, function));
    }

    /**
     * The whole raw payload is used as the city name, not parsed as JSON. The update steps run
     * only while the activity exists. updateUserCity runs after saveCity and reads
     * CityPrefs.getCurrentCity() at that point.
     */
    private void applyCityChange(String cityName, JsCallback jsCallback) {
        Activity context = this.activity;
        if (context != null) {
            CityPrefs.saveCity(context, cityName);
            CityCacheHelper.updateCity(context, cityName);
            CityCacheHelper.updateUserCity(context, CityPrefs.getCurrentCity(), cityName);
            CityPrefs.clearPendingCity(context, null);
        }
        // "ok" is sent even when the activity was null and nothing was saved.
        if (jsCallback != null) {
            jsCallback.onCallBack("ok");
        }
    }

    private void registerChangeLanguage() {
        bridge.registerHandler("changeLanguage", (data, function) -> applyLanguageChange(data, function));
    }

    /**
     * The "region" field, or "" if missing, sets both the page and app language and the cached
     * region. The user's city entry is reset to "" before the texts for the region are fetched.
     */
    private void applyLanguageChange(String params, JsCallback jsCallback) {
        if (params == null) {
            return;
        }
        JSONObject jsonObject = JSON.parseObject(params);
        String region = jsonObject.getString("region") == null ? "" : jsonObject.getString("region");
        AppPreferences.setH5Language(activity, region);
        AppPreferences.setLanguage(activity, region);
        CityCacheHelper.updateRegion(activity, region);
        CityCacheHelper.updateUserCity(activity, CityPrefs.getCurrentCity(), "");
        HomeApi homeApi = new HomeApi(activity);
        // Both outcomes post a forced reload with true, so the page reloads whether the fetch
        // fails or succeeds. On success the texts are stored as JSON before the reload.
        homeApi.requestMultiLanguage(region, new ResultCallback<MultiLanguageTextResp, ApiError>() {
            @Override
            public void onFail(ApiError err) {
                Logger.i(tag + ", changeLanguage 本地多语言更新失败 error=" + err.getMessage());
                EventOnForcePageReload event2 = new EventOnForcePageReload(true);
                EventBus.getDefault().post(event2);
            }

            @Override
            public void onSuccess(MultiLanguageTextResp data) {
                // A null activity or null data ends the call without storing texts or reloading
                // the page.
                if (activity == null || data == null) {
                    return;
                }
                Logger.i(tag + ", changeLanguage 本地多语言更新成功");
                LanguagePrefs.saveMultiLanguageJson(activity, new Gson().toJson(data));
                EventOnForcePageReload event = new EventOnForcePageReload(true);
                EventBus.getDefault().post(event);
            }
        });
    }

    private void registerGetCacheSize() {
        bridge.registerHandler("updateCacheSize", (data, function) -> reportCacheSize(data, function));
    }

    /**
     * Without an activity the page gets no reply at all, not even an empty size.
     */
    private void reportCacheSize(String data, JsCallback jsCallback) {
        if (this.activity == null) {
            return;
        }
        String cacheSize = AppCacheHelper.getCacheSize(activity);
        if (jsCallback != null) {
            jsCallback.onCallBack(cacheSize);
        }
    }

    /**
     * Clears through AppCacheHelper and then replies with a fixed message. Without an activity
     * there is no reply.
     */
    private void clearCache(String data, JsCallback jsCallback) {
        if (this.activity == null) {
            return;
        }
        AppCacheHelper.clearCache(activity);
        if (jsCallback != null) {
            jsCallback.onCallBack("缓存清理成功");
        }
    }

    private void registerGetAppPushStatus() {
        bridge.registerHandler("getAppPushStatus", (data, function) -> replyPushStatus(data, function));
    }

    /**
     * Replies with the status held on the AppInfoModel singleton, last written by onPushStatusOn
     * or onPushStatusOff.
     */
    private void replyPushStatus(String data, JsCallback jsCallback) {
        if (jsCallback != null) {
            Logger.i(tag + ", getPushStatus status=" + AppInfoModel.INSTANCE.pushStatus);
            jsCallback.onCallBack(AppInfoModel.INSTANCE.pushStatus);
        }
    }

    private void registerGetAppInfo() {
        bridge.registerHandler("getAppInfo", (data, function) -> buildAppInfo(data, function));
    }

    /**
     * Example reply:
     * {"device":"android","version":"<versionName>","pushToken":"<token>","title":"<BRAND>
     * <PRODUCT>","serial":"<device value>"}. Version and serial are "" when there is no activity.
     */
    private void buildAppInfo(String data, JsCallback jsCallback) {
        JSONObject result = new JSONObject();
        result.put("device", "android");
        result.put("version", activity == null ? "" : CommonUtil.getVersionName(activity));
        result.put("pushToken", AppInfoModel.INSTANCE.pushToken);
        String title = Build.BRAND + " " + Build.PRODUCT;
        result.put("title", title);
        String deviceSN = activity != null ? AppPreferences.getDeviceUniqueValue(activity) : "";
        result.put("serial", deviceSN);
        jsCallback.onCallBack(result.toJSONString());
    }

    private void registerSetPushStatus() {
        bridge.registerHandler("setAppPushStatus", (data, function) -> handleSetPushStatus(data, function));
    }

    /**
     * Reads "pushStatus" from the payload and then applies it once the current user id is known. A
     * null payload, or one that parses to null, is dropped.
     */
    private void handleSetPushStatus(String marks, JsCallback jsCallback) {
        if (marks == null) {
            return;
        }
        JSONObject jsonObject = JSON.parseObject(marks);
        if (jsonObject == null) {
            return;
        }
        String newPushStatus = jsonObject.getString("pushStatus");
        UserSessionCache.getInstance().fetchCurrentUserId((String currentUserId) -> applyPushStatus(newPushStatus, jsCallback, currentUserId));
    }

    /**
     * Reorders the arguments so the user id callback can reach setUserPushStatus.
     */
    private void applyPushStatus(String marks, JsCallback jsCallback, String currentUserId) {
        setUserPushStatus(marks, currentUserId, jsCallback);
    }

    /**
     * Only the exact string "on" runs PushOnCommand; any other string runs PushOffCommand. Both
     * get the activity and user id, and their result reaches the page through the matching
     * callback.
     */
    private void setUserPushStatus(String mStatus, String userId, JsCallback jsCallback) {
        Map<String, Object> params = new HashMap<>();
        params.put("activity", activity);
        params.put("userID", userId);
        if (mStatus.equals("on")) {
            commandDispatcher.doCommand(new PushOnCommand(new PushOnTask()), params, result -> onPushStatusOn(jsCallback, result));
        } else {
            commandDispatcher.doCommand(new PushOffCommand(new PushOffTask()), params, result -> onPushStatusOff(jsCallback, result));
        }
    }

    /**
     * The command result is ignored. The status becomes "off" unconditionally and is echoed to the
     * page.
     */
    private static void onPushStatusOff(JsCallback jsCallback, Object result) {
        AppInfoModel.INSTANCE.pushStatus = "off";
        if (jsCallback != null) {
            jsCallback.onCallBack(AppInfoModel.INSTANCE.pushStatus);
        }
    }

    /**
     * A null result means no reply at all. A false result leaves the previous status in place but
     * still reports it; for example, a previous "off" with a false result replies "off".
     */
    private static void onPushStatusOn(JsCallback jsCallback, Object result) {
        if (result == null) {
            return;
        }
        Boolean isOn = (Boolean) result;
        if (isOn) {
            AppInfoModel.INSTANCE.pushStatus = "on";
        }
        if (jsCallback != null) {
            jsCallback.onCallBack(AppInfoModel.INSTANCE.pushStatus);
        }
    }

    /**
     * Opens this app's details screen in system settings, using the activity's package name. The
     * page gets no reply.
     */
    private void openAppSettings(String data, JsCallback jsCallback) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        activity.startActivity(intent);
    }

    /**
     * Calls the page's "hideNavigationBar" with an empty payload, and any response is discarded.
     */
    private void sendHideNavigationBar() {
        bridge.callHandler("hideNavigationBar", "", data -> {
        });
    }

    /**
     * Counterpart of sendHideNavigationBar; any response is discarded.
     */
    private void sendShowNavigationBar() {
        bridge.callHandler("showNavigationBar", "", data -> {
        });
    }

    /**
     * Asks the page to go back through its "pageBack" function, and any response is discarded.
     */
    private void sendPageBack() {
        bridge.callHandler("pageBack", "", data -> {
        });
    }

    /**
     * Calls the page's "HN_report" with an empty payload, and any response is discarded.
     */
    private void sendHnReport() {
        bridge.callHandler("HN_report", "", data -> {
        });
    }

    /**
     * A null or empty payload is dropped. Otherwise Gson maps the whole payload onto
     * PreviewImageModel for the listener.
     */
    private static void parsePreviewImage(ResultListener resultCallback, String params, JsCallback jsCallback) {
        if (TextUtils.isEmpty(params)) return;
        Gson gson = new Gson();
        PreviewImageModel model = gson.fromJson(params, PreviewImageModel.class);
        if (resultCallback != null) {
            resultCallback.onResult(model);
        }
    }
}
