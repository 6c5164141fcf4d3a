package app.jsbridge;

import com.alibaba.fastjson.JSON;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

import cn.calsaza.business.model.PayInfoModel;
import cn.calsaza.uiplatform.webview.JsCallback;
import command.WechatPayCommand;
import event.JsEvent;
import listener.ResultListener;
import payment.WechatPayHandler;

/**
 * 微信的 store（"store_wechat"）：事件 "type_wechat_login" 注册 JS 方法 "wechatLogin"；
 * 事件 "type_wechat_pay" 注册 JS 方法 "wechatPay"：页面调用时把页面回调交给 App
 * （支付结果到达时回给页面），再用页面给出的支付参数调起微信支付。
 */
public class WechatStore extends SocialLoginStore {

    @Override
    public void handle(JsEvent event) {
        super.handle(event);
        Map<String, Object> params = event.getParams();
        if (params == null) {
            return;
        }
        if ("type_wechat_login".equals(event.getType())) {
            registerLogin("wechatLogin", SHARE_MEDIA.WEIXIN, (ResultListener<String>) params.get("resultListener"));
        } else if ("type_wechat_pay".equals(event.getType())) {
            registerPay((ResultListener<JsCallback>) params.get("resultListener"));
        }
    }

    private void registerPay(ResultListener<JsCallback> resultListener) {
        if (webViewJsBridge == null) {
            return;
        }
        webViewJsBridge.registerHandler("wechatPay", (data, function) -> pay(resultListener, data, function));
    }

    private void pay(ResultListener<JsCallback> resultListener, String data, JsCallback function) {
        if (resultListener != null) {
            resultListener.onResult(function);
        }
        PayInfoModel payInfo = data == null ? null : JSON.parseObject(data, PayInfoModel.class);
        Map<String, Object> args = new HashMap<>();
        args.put("activity", activity);
        args.put("wxPayInfo", payInfo);
        commandRunner.doCommand(new WechatPayCommand(new WechatPayHandler()), args, null);
    }
}
