/*
 * Wraps the chat-related siteConfig actions. Each method builds one site request and passes it to
 * model, flag or success, depending on whether the caller needs a parsed object or a yes/no
 * result.
 */
package api;

import android.content.Context;

import androidx.annotation.NonNull;

import callback.ResultCallback;
import net.ApiError;

import cn.calsaza.nativeui.server.resp.HNTokenResp;
import cn.calsaza.nativeui.server.resp.PageKMHistoryPrivateMsgResp;

/**
 * 私聊：即时通讯令牌、好友关系与历史消息
 */
public class ChatApi extends SiteApiClient {

    /**
     * 历史消息每页条数
     */
    private static final int HISTORY_PAGE_SIZE = 20;

    public ChatApi(@NonNull Context context) {
        super(context);
    }

    /**
     * 用户的即时通讯令牌（服务器地址、令牌与 accessKeyId）
     */
    public void getImToken(String userId, ResultCallback<HNTokenResp, ApiError> callback) {
        model(site("siteConfig", "getImToken", "userid", userId), HNTokenResp.class, callback);
    }

    /**
     * 两人是否已是好友；info 为真（true、1）时是，其他为否
     */
    public void checkIsFriend(String userId, String friendId, ResultCallback<Boolean, ApiError> callback) {
        // Here from and to carry user ids; getHistoryMsgs uses the same parameter names for the
        // two chat tokens instead.
        flag(site("siteConfig", "isFriend", "from", userId, "to", friendId), callback);
    }

    /**
     * 同意添加好友；成功时回调 true
     */
    public void agreeFriend(String userId, String friendId, ResultCallback<Boolean, ApiError> callback) {
        success(site("siteConfig", "agreeFriend", "from", userId, "to", friendId), callback);
    }

    /**
     * 两人之间的历史消息，一页 20 条
     *
     * @param userId      当前用户
     * @param imToken     当前用户的通讯令牌
     * @param targetToken 对方的通讯令牌
     * @param page        页码，从 1 开始
     */
    public void getHistoryMsgs(String userId, String imToken, String targetToken, int page,
                               ResultCallback<PageKMHistoryPrivateMsgResp, ApiError> callback) {
        // The page size is always HISTORY_PAGE_SIZE and is not set by the caller; userid carries
        // the user id, while from and to carry imToken and targetToken.
        model(site("siteConfig", "getImHistory", "userid", userId, "from", imToken, "to", targetToken,
                "page", page, "pageSize", HISTORY_PAGE_SIZE), PageKMHistoryPrivateMsgResp.class, callback);
    }
}
