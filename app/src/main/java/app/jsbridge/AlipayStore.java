package app.jsbridge;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.AuthTask;

import java.util.HashMap;
import java.util.Map;

import app.handler.ActionHandler;
import cn.calsaza.uiplatform.webview.JsCallback;
import command.AlipayCommand;
import event.JsEvent;
import listener.ResultListener;
import payment.AlipayHandler;

/**
 * 支付宝的 store（"store_alipay"）：事件 "type_alipay_login" 注册 JS 方法 "aliLogin"
 * （用页面给出的授权串做支付宝授权，授权结果以 JSON 回给页面）；事件 "type_alipay_pay"
 * 注册 JS 方法 "aliPay"：页面调用时把页面回调交给 App（支付结果到达时回给页面），
 * 再用页面给出的订单串调起支付宝支付。
 */
public class AlipayStore extends ActionHandler<JsEvent> {

    @Override
    public void handle(JsEvent event) {
        super.handle(event);
        Map<String, Object> params = event.getParams();
        if (params == null || webViewJsBridge == null) {
            return;
        }
        if ("type_alipay_login".equals(event.getType())) {
            ResultListener<String> listener = (ResultListener<String>) params.get("resultListener");
            webViewJsBridge.registerHandler("aliLogin", (data, function) -> login(listener, data, function));
        } else if ("type_alipay_pay".equals(event.getType())) {
            ResultListener<JsCallback> listener = (ResultListener<JsCallback>) params.get("resultListener");
            webViewJsBridge.registerHandler("aliPay", (data, function) -> pay(listener, data, function));
        }
    }

    private void login(ResultListener<String> resultListener, String authInfo, JsCallback function) {
        if (resultListener != null) {
            resultListener.onResult(authInfo);
        }
        if (activity == null || authInfo == null) {
            return;
        }
        if (mShareComponent != null) {
            mShareComponent.start();
        }
        Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            Map<String, String> result = new AuthTask(activity).authV2(authInfo, true);
            mainHandler.post(() -> {
                if (mShareComponent != null) {
                    mShareComponent.end();
                }
                JSONObject json = new JSONObject();
                if (result != null) {
                    json.putAll(result);
                }
                if (function != null) {
                    function.onCallBack(json.toJSONString());
                }
            });
        }).start();
    }

    private void pay(ResultListener<JsCallback> resultListener, String orderInfo, JsCallback function) {
        if (resultListener != null) {
            resultListener.onResult(function);
        }
        Map<String, Object> args = new HashMap<>();
        args.put("activity", activity);
        args.put("orderInfo", orderInfo == null ? "" : orderInfo);
        commandRunner.doCommand(new AlipayCommand(new AlipayHandler()), args, null);
    }
}
