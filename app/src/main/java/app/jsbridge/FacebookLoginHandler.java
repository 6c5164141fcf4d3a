/*
 * On a type_facebook_login event, registers a facebookLogin handler on the web view JS bridge.
 * Each call from the page then runs a Facebook auth command through the command runner. The share
 * component is started before auth, and every auth listener callback ends it. Only a completed
 * auth answers the page, sending the returned user info as JSON.
 */
package app.jsbridge;

import cn.calsaza.function.util.Logger;
import cn.calsaza.uiplatform.webview.JsCallback;

import com.alibaba.fastjson.JSONObject;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

import event.JsEvent;

import app.handler.ActionHandler;

import app.command.FacebookLoginCommand;

import listener.ResultListener;

import app.provider.FacebookLoginProvider;

/**
 * Facebook登录请求处理类
 */
public class FacebookLoginHandler extends ActionHandler<JsEvent> {

    /**
     * 开启Facebook登录
     */
    private void registerFacebookLogin(final ResultListener<String> resultListener) {
        // Each matching event registers the handler again under the same name, capturing that
        // event's result listener.
        webViewJsBridge.registerHandler("facebookLogin", (data, function) -> {
            performFacebookLogin(resultListener, data, function);
        });
    }

    private void performFacebookLogin(final ResultListener<String> resultListener, String data, JsCallback function) {
        // The result listener gets an empty string before login begins, not the login outcome.
        if (resultListener != null)
            resultListener.onResult("");

        // Without a share component, login never starts and the page gets no reply.
        if (mShareComponent == null)
            return;

        Logger.i("FacebookStore is login");
        mShareComponent.start();

        UMAuthListener listener = new UMAuthListener() {
            @Override
            public void onCancel(SHARE_MEDIA arg0, int arg1) {
                mShareComponent.end();
            }

            @Override
            public void onComplete(SHARE_MEDIA arg0, int arg1, Map<String, String> userInfoMapgegone) {
                // The user info entries become JSON fields; for example, a map holding uid=1
                // yields {"uid":"1"}.
                JSONObject result = new JSONObject();
                result.putAll(userInfoMapgegone);
                Logger.i("facebook login response : " + result.toJSONString());
                mShareComponent.end();
                function.onCallBack(result.toJSONString());
            }

            @Override
            public void onError(SHARE_MEDIA arg0, int arg1, Throwable arg2) {
                // Errors and cancellations only end the component, and an error is also logged;
                // the page callback is not called.
                Logger.i("facebook login error : " + arg2.getMessage());
                mShareComponent.end();
            }

            @Override
            public void onStart(SHARE_MEDIA arg0) {
                mShareComponent.end();
            }
        };
        // The command receives the activity and the auth listener under these two keys.
        Map<String, Object> params = new HashMap<>(2);
        params.put("activity", activity);
        params.put("umAuthListener", listener);

        FacebookLoginCommand command = new FacebookLoginCommand(new FacebookLoginProvider());
        commandRunner.doCommand(command, params, null);
    }

    @Override
    public void handle(JsEvent request) {
        super.handle(request);
        // Unchecked cast: params must be a Map, and its resultListener entry, when set, must be a
        // ResultListener of String.
        Map<String, Object> params = (Map<String, Object>) request.getParams();

        if ("type_facebook_login".equals(request.getType()) && params != null) {
            //Facebook登录
            registerFacebookLogin((ResultListener<String>) params.get("resultListener"));
        }
    }
}
