/*
 * Second step of the connect chain: stores the target's token on the activity and in KumanMsgKit,
 * then loads the first history page with both tokens.
 */
package cn.calsaza.uikit.ui.chat;

import net.ApiError;

import cn.calsaza.nativeui.common.kumanIM.KumanMsgKit;
import cn.calsaza.nativeui.server.resp.HNTokenResp;
import callback.ResultCallback;

class TargetTokenCallback implements ResultCallback<HNTokenResp, ApiError> {

    final ImConnectCallback connectCallback;

    TargetTokenCallback(ImConnectCallback connectCallback) {
        this.connectCallback = connectCallback;
    }

    @Override
    public void onSuccess(HNTokenResp result) {
        connectCallback.activity.targetToken = result.getToken();

        KumanMsgKit.setTargetId(connectCallback.targetUserId);
        KumanMsgKit.setTargetToken(result.getToken());

        // currentPage is still 1 unless history pages have been loaded, and imToken was set by
        // ImConnectCallback before this request was made.
        connectCallback.activity.requestInitPrivateMsg(connectCallback.activity.currentPage, connectCallback.sendUserId, connectCallback.activity.imToken, connectCallback.activity.targetToken);

    }

    @Override
    public void onFail(ApiError error) {

    }
}
