/*
 * Revokes the SHARE_MEDIA.WEIXIN authorization through UMShareAPI, taking the activity and the
 * result listener from the parameter map; the callback argument is never invoked.
 */
package handler;

import android.app.Activity;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import listener.ResultListener;

/**
 * 接收者：退出登录时撤销本机的微信第三方授权（友盟分享 SDK），结果交给参数中的
 * {@link UMAuthListener}（"umAuthListener"）。
 */
public class UmengAuthHandler {

    /**
     * @param params   "activity"：当前页面；"umAuthListener"：撤销结果
     * @param callback 不使用（结果由 umAuthListener 通知）
     */
    public void deleteAuth(Map<String, Object> params, ResultListener<Object> callback) {
        Object activity = params == null ? null : params.get("activity");
        // A null map or a missing or non-Activity value returns quietly, so the listener is never
        // told.
        if (!(activity instanceof Activity)) {
            return;
        }
        // The listener is passed on as found; a missing entry means deleteOauth gets null.
        UMAuthListener listener = (UMAuthListener) params.get("umAuthListener");
        UMShareAPI.get((Activity) activity).deleteOauth((Activity) activity, SHARE_MEDIA.WEIXIN, listener);
    }
}
