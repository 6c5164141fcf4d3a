package app.jsbridge;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import event.JsEvent;
import listener.ResultListener;

/**
 * 新浪微博登录的 store（"store_weibo"）：事件 "type_weibo_login" 在页面上注册 JS 方法 "sinaLogin"。
 */
public class WeiboStore extends SocialLoginStore {

    @Override
    public void handle(JsEvent event) {
        super.handle(event);
        Map<String, Object> params = event.getParams();
        if ("type_weibo_login".equals(event.getType()) && params != null) {
            registerLogin("sinaLogin", SHARE_MEDIA.SINA, (ResultListener<String>) params.get("resultListener"));
        }
    }
}
