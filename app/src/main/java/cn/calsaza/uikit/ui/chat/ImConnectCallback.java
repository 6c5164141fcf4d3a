/*
 * Handles the reply to the sender's IM token request: it stores the token on the chat activity and
 * in KumanMsgKit, opens the IM connection, then asks for the target's token, which
 * TargetTokenCallback handles.
 */
package cn.calsaza.uikit.ui.chat;

import net.ApiError;

import cn.calsaza.nativeui.common.kumanIM.KumanMsgKit;
import cn.calsaza.nativeui.server.resp.HNTokenResp;
import callback.ResultCallback;

class ImConnectCallback implements ResultCallback<HNTokenResp, ApiError> {
    final KumanChatActivity activity;
    /**
     * Both ids stay on this object so TargetTokenCallback can read them through connectCallback.
     */
    final String sendUserId, targetUserId;

    ImConnectCallback(KumanChatActivity activity, String sendUserId, String targetUserId) {
        this.activity = activity;
        this.sendUserId = sendUserId;
        this.targetUserId = targetUserId;
    }

    @Override
    public void onSuccess(HNTokenResp result) {
        activity.imToken = result.getToken();

        KumanMsgKit.setSendId(sendUserId);
        KumanMsgKit.setSendToken(result.getToken());

        KumanMsgKit.connect(result.getServer(), result.getToken(), result.getAccessKeyId(), new ImConnectStatusCallback(this));
        activity.chatApi.getImToken(targetUserId, new TargetTokenCallback(this));
    }

    @Override
    public void onFail(ApiError error) {

    }
}
