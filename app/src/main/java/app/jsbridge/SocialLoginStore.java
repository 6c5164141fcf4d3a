package app.jsbridge;

import com.alibaba.fastjson.JSONObject;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import app.handler.ActionHandler;
import cn.calsaza.function.util.Logger;
import cn.calsaza.uiplatform.webview.JsCallback;
import event.JsEvent;
import listener.ResultListener;

/**
 * 第三方登录 store 的共同部分：在页面上注册登录的 JS 方法，页面调用时先通知 App（显示登录提示），
 * 再通过友盟分享 SDK 授权并取用户信息，成功后把用户信息（JSON）回给页面。
 */
abstract class SocialLoginStore extends ActionHandler<JsEvent> {

    /**
     * @param jsName         页面调用的 JS 方法名
     * @param platform       登录平台
     * @param resultListener App 回调：页面发起登录时收到页面参数
     */
    protected void registerLogin(String jsName, SHARE_MEDIA platform, ResultListener<String> resultListener) {
        if (webViewJsBridge == null) {
            return;
        }
        webViewJsBridge.registerHandler(jsName, (data, function) -> login(platform, resultListener, data, function));
    }

    private void login(SHARE_MEDIA platform, ResultListener<String> resultListener, String data, JsCallback function) {
        if (resultListener != null) {
            resultListener.onResult(data);
        }
        if (activity == null) {
            return;
        }
        if (mShareComponent != null) {
            mShareComponent.start();
        }
        UMShareAPI.get(activity).getPlatformInfo(activity, platform, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA media) {
            }

            @Override
            public void onComplete(SHARE_MEDIA media, int action, Map<String, String> userInfo) {
                end();
                JSONObject result = new JSONObject();
                if (userInfo != null) {
                    result.putAll(userInfo);
                }
                if (function != null) {
                    function.onCallBack(result.toJSONString());
                }
            }

            @Override
            public void onError(SHARE_MEDIA media, int action, Throwable t) {
                Logger.i(media + " login error : " + (t == null ? null : t.getMessage()));
                end();
            }

            @Override
            public void onCancel(SHARE_MEDIA media, int action) {
                end();
            }
        });
    }

    private void end() {
        if (mShareComponent != null) {
            mShareComponent.end();
        }
    }
}
