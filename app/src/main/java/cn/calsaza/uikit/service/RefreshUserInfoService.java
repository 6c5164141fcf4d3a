package cn.calsaza.uikit.service;

import android.text.TextUtils;

import org.greenrobot.eventbus.EventBus;

import api.HomeApi;
import app.common.UserSessionCache;
import callback.ResultCallback;
import cn.calsaza.function.util.Logger;
import cn.calsaza.nativeui.server.resp.MessageCountResp;
import cn.calsaza.uikit.common.event.EventOnRefreshMsgCount;
import net.ApiError;

/**
 * 登录、退出或令牌失效后刷新当前用户的信息：已登录（{@link UserSessionCache} 中有用户）时向服务器取
 * 未读消息数（存入 {@link UserSessionCache#setMessageCount}），未登录时为 0；结果以
 * {@link EventOnRefreshMsgCount} 通知底部导航、菜单等显示未读数的地方。
 */
public class RefreshUserInfoService {

    private RefreshUserInfoService() {
    }

    /**
     * 刷新（登录状态改变后调用）
     *
     * @param api 请求用的数据加载器（携带上下文）
     */
    public static void start(HomeApi api) {
        refresh(api);
    }

    /**
     * 刷新
     */
    public static void refresh(HomeApi api) {
        if (api == null) {
            return;
        }
        UserSessionCache.getInstance().fetchCurrentUserId(userId -> {
            if (TextUtils.isEmpty(userId)) {
                EventBus.getDefault().post(new EventOnRefreshMsgCount(0));
                return;
            }
            api.getMessageCount(userId, new ResultCallback<MessageCountResp, ApiError>() {
                @Override
                public void onSuccess(MessageCountResp data) {
                    if (data != null) {
                        UserSessionCache.setMessageCount(api.getContext(), data);
                        EventBus.getDefault().post(new EventOnRefreshMsgCount(data.getTotal()));
                    }
                }

                @Override
                public void onFail(ApiError error) {
                    Logger.i("RefreshUserInfoService: message count failed, " + error);
                }
            });
        });
    }
}
