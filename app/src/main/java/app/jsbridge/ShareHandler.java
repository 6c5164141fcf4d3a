/*
 * Dispatches JS events by type. One type sets up the share platform through a command. The other
 * two register appShare and appShareImage handlers on the web view JS bridge. When the page calls
 * either handler, its JSON payload is parsed into a ShareInfoModel and passed to the
 * ResultListener taken from the event's params. appShare starts the share component and needs both
 * the component and the data; appShareImage answers the page with success first.
 */
package app.jsbridge;

import cn.calsaza.business.model.ShareInfoModel;
import cn.calsaza.uiplatform.webview.JsCallback;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import event.JsEvent;

import app.handler.ActionHandler;

import app.command.UmengInitCommand;

import listener.ResultListener;

import app.provider.UmengConfigProvider;

/**
 * 分享请求处理类
 */
public class ShareHandler extends ActionHandler<JsEvent> {

    private final String className = ShareHandler.class.getSimpleName();

    /**
     * 初始化分享平台配置
     */
    private void initUmeng(Map<String, Object> params) {
        // Each key gets an empty string when params is null; when params exists but lacks a key,
        // HashMap returns null for that value.
        Map<String, Object> param = new HashMap<>(7);
        param.put("activity", activity);
        param.put("wxAppID", params == null ? "" : params.get("wxAppID"));
        param.put("wxAppSecret", params == null ? "" : params.get("wxAppSecret"));
        param.put("qqAppID", params == null ? "" : params.get("qqAppID"));
        param.put("qqAppKey", params == null ? "" : params.get("qqAppKey"));
        param.put("weiboAppId", params == null ? "" : params.get("weiboAppId"));
        param.put("weiboAppSecret", params == null ? "" : params.get("weiboAppSecret"));
        // The activity and the six platform keys go to the init command, with no listener passed.
        UmengInitCommand command = new UmengInitCommand(new UmengConfigProvider());
        commandRunner.doCommand(command, param, null);
    }

    /**
     * 分享处理
     *
     * @param resultListener 结果回调
     * @param data           前端返回的分享数据
     */
    private void handleShare(final ResultListener resultListener, String data, JsCallback function) {
        // Nothing happens unless both the share component and the data exist, and the page is
        // never answered on this path.
        if (mShareComponent != null && data != null) {
            mShareComponent.start();
            // Gson maps matching JSON field names onto ShareInfoModel; malformed JSON throws
            // before the listener runs.
            ShareInfoModel model = new Gson().fromJson(data, ShareInfoModel.class);
            if (resultListener != null) {
                resultListener.onResult(model);
            }
        }
    }

    /**
     * 分享处理
     *
     * @param resultListener 结果回调
     * @param data           前端返回的分享数据
     */
    private static void handleShareImage(final ResultListener resultListener, String data, JsCallback function) {
        if (function != null) {
            // The page is told success before the data is parsed, so it gets that reply even if
            // parsing fails afterwards.
            function.onCallBack("success");
        }
        ShareInfoModel model = new Gson().fromJson(data, ShareInfoModel.class);
        if (resultListener != null) {
            resultListener.onResult(model);
        }
    }

    /**
     * 开启分享
     *
     * @param resultListener App回调接口
     */
    private void registerShare(final ResultListener<ShareInfoModel> resultListener) {
        // The handler keeps this event's listener; registering again under the same name happens
        // on each matching event.
        webViewJsBridge.registerHandler("appShare", (data, function) -> {
            handleShare(resultListener, data, function);
        });
    }

    /**
     * 开启分享
     *
     * @param resultListener App回调接口
     */
    private void registerShareImage(final ResultListener<ShareInfoModel> resultListener) {
        webViewJsBridge.registerHandler("appShareImage", (data, function) -> {
            handleShareImage(resultListener, data, function);
        });
    }

    @Override
    public void handle(JsEvent request) {
        super.handle(request);
        // The cast needs a HashMap. initUmeng works with null params, but the two share cases skip
        // registration without them.
        HashMap<String, Object> params = (HashMap<String, Object>) request.getParams();

        switch (request.getType()) {
            case "type_umeng_init":
                //初始化分享
                initUmeng(params);
                break;
            case "type_umeng_share":
                //分享
                if (params != null)
                    registerShare((ResultListener) params.get("resultListener"));
                break;
            case "type_share_image":
                //分享图片
                if (params != null)
                    registerShareImage((ResultListener) params.get("resultListener"));
                break;
            default:
                break;
        }
    }
}
