/*
 * Listener for the IM client's connect call. It only writes the outcome to the log under the chat
 * screen's tag. When it is constructed, it initialises KumanMsgKit with the activity held by the
 * connect callback.
 */
package cn.calsaza.uikit.ui.chat;

import cn.calsaza.function.util.Logger;
import cn.calsaza.nativeui.common.kumanIM.KumanIMClient;
import cn.calsaza.nativeui.common.kumanIM.KumanMsgKit;

/**
 * Result of the chat screen's IM connect. The kit uploads pictures, videos and voice through the
 * app's upload API, which needs the application context: the screen hands it over when it
 * connects.
 */
class ImConnectStatusCallback implements KumanIMClient.StatusListener {

    /**
     * Read for its activity when constructed and for sendUserId when logging a successful connect.
     */
    final ImConnectCallback connectCallback;

    ImConnectStatusCallback(ImConnectCallback connectCallback) {
        this.connectCallback = connectCallback;
        // Done in the constructor, so the kit is initialised as soon as the listener exists,
        // before it can be handed to the client.
        KumanMsgKit.init(connectCallback.activity);
    }

    @Override
    public void onSuccess(Object result) {
        Logger.i(KumanChatActivity.TAG + ", IM connected, sendUserId=" + connectCallback.sendUserId);
    }

    @Override
    public void onFail(int errCode, String errMsg) {
        Logger.i(KumanChatActivity.TAG + ", IM connect failed, errCode=" + errCode + ", errMsg=" + errMsg);
    }
}
