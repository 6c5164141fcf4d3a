package app.provider;

import android.app.Activity;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import listener.ResultListener;

/**
 * 接收者：通过友盟分享 SDK 做 Facebook 授权并取用户信息，结果交给参数中的
 * {@link UMAuthListener}（"umAuthListener"）。
 */
public class FacebookLoginProvider {

    /**
     * @param params   "activity"：当前页面；"umAuthListener"：授权结果
     * @param callback 不使用（结果由 umAuthListener 通知）
     */
    public void login(Map<String, Object> params, ResultListener<Object> callback) {
        Object activity = params == null ? null : params.get("activity");
        if (!(activity instanceof Activity)) {
            return;
        }
        UMAuthListener listener = (UMAuthListener) params.get("umAuthListener");
        UMShareAPI.get((Activity) activity).getPlatformInfo((Activity) activity, SHARE_MEDIA.FACEBOOK, listener);
    }
}
