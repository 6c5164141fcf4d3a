package app.jsbridge;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import event.JsEvent;
import listener.ResultListener;

/**
 * QQ 登录的 store（"store_qq"）：事件 "type_qq_login" 在页面上注册 JS 方法 "qqLogin"。
 */
public class QqStore extends SocialLoginStore {

    @Override
    public void handle(JsEvent event) {
        super.handle(event);
        Map<String, Object> params = event.getParams();
        if ("type_qq_login".equals(event.getType()) && params != null) {
            registerLogin("qqLogin", SHARE_MEDIA.QQ, (ResultListener<String>) params.get("resultListener"));
        }
    }
}
