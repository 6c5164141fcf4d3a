/*
 * Ends the signed-in account in Umeng analytics through MobclickAgent.onProfileSignOff; both
 * arguments are ignored and no callback is called.
 */
package handler;

import com.umeng.analytics.MobclickAgent;

import java.util.Map;

import listener.ResultListener;

/**
 * 接收者：退出登录时结束友盟统计中的用户账号（与 {@code receiver.UserIdUpdater} 登录时的登记相对）。
 */
public class UmengUserHandler {

    /**
     * @param params   不使用
     * @param callback 不使用
     */
    public void signOff(Map<String, Object> params, ResultListener<Object> callback) {
        MobclickAgent.onProfileSignOff();
    }
}
