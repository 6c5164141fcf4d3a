/*
 * Wraps one ImServer connection keyed by a token. connect opens it and replaces any earlier one,
 * send works on a snapshot of the current server and token, and disconnect drops it. server and
 * token are guarded by this object's monitor. They are set together on success and cleared
 * together on every failure or disconnect. Incoming messages reach onReceive, which passes them to
 * whatever MessageListener is set at that moment.
 */
package cn.calsaza.nativeui.common.kumanIM;

import android.text.TextUtils;

import server.ImServer;

/**
 * 应用自己的 IM 客户端：用令牌连接 IM 服务器，向对方令牌发送消息（类型 + JSON 内容），把发给自己的消息交给
 * 消息监听器，断开连接。结果经 {@link StatusListener} 回报。
 */
public class KumanIMClient {

    /**
     * 未连接时的错误码
     */
    public static final int ERROR_NOT_CONNECTED = -1;
    /**
     * 令牌无效（服务器拒绝连接）
     */
    public static final int ERROR_TOKEN_REFUSED = 401;
    /**
     * 服务器拒收消息
     */
    public static final int ERROR_SEND_REFUSED = 500;

    private ImServer server;
    private String token;
    private MessageListener messageListener;

    /**
     * 连接、断开、发送的结果
     */
    public interface StatusListener {
        void onSuccess(Object result);

        void onFail(int errCode, String errMsg);
    }

    /**
     * 收到的消息：发送方令牌、消息类型、内容（JSON 文本）
     */
    public interface MessageListener {
        void onMessage(String fromToken, String msgType, String content);
    }

    public void setMessageListener(MessageListener messageListener) {
        this.messageListener = messageListener;
    }

    /**
     * @param serverAddress 服务器地址（取 IM 令牌时服务器给出）
     * @param token         自己的 IM 令牌
     * @param accessKeyId   应用的接入 id
     */
    public synchronized void connect(String serverAddress, String token, String accessKeyId, StatusListener listener) {
        // The existing connection is closed before the new one is tried, so a failed reconnect
        // leaves no connection at all.
        if (isConnected()) {
            server.disconnect(this.token);
        }
        ImServer target = ImServer.at(serverAddress);
        // An empty token fails without contacting the server, because && stops before
        // target.connect.
        boolean ok = !TextUtils.isEmpty(token) && target.connect(token, accessKeyId, this::onReceive);
        if (!ok) {
            server = null;
            this.token = null;
            // Listeners in connect and disconnect run while the monitor is held, so a listener
            // that blocks delays every other call on this client.
            if (listener != null) {
                listener.onFail(ERROR_TOKEN_REFUSED, "connect refused");
            }
            return;
        }
        server = target;
        this.token = token;
        if (listener != null) {
            listener.onSuccess(token);
        }
    }

    public synchronized boolean isConnected() {
        // Connected needs both a server and the server reporting this token online. A dropped
        // session reads as not connected even though server is still set.
        return server != null && server.isOnline(token);
    }

    public synchronized void disconnect(StatusListener listener) {
        if (!isConnected()) {
            // Fields are cleared even here, so a server whose token went offline is forgotten.
            server = null;
            token = null;
            if (listener != null) {
                listener.onFail(ERROR_NOT_CONNECTED, "not connected");
            }
            return;
        }
        server.disconnect(token);
        server = null;
        token = null;
        if (listener != null) {
            listener.onSuccess(null);
        }
    }

    /**
     * 发给对方令牌的一条消息
     */
    public void send(String toToken, String msgType, String content, StatusListener listener) {
        ImServer current;
        String from;
        // Server and token are read together under the lock. The send itself runs outside it, so a
        // slow send does not block connect or disconnect.
        synchronized (this) {
            current = isConnected() ? server : null;
            from = token;
        }
        if (current == null) {
            if (listener != null) {
                listener.onFail(ERROR_NOT_CONNECTED, "not connected");
            }
            return;
        }
        try {
            ImServer.ImMessage message = current.send(from, toToken, msgType, content);
            if (listener != null) {
                // On success the listener receives the message's time, not the token.
                listener.onSuccess(message.getTime());
            }
        } catch (IllegalStateException e) {
            if (listener != null) {
                listener.onFail(ERROR_SEND_REFUSED, e.getMessage());
            }
        }
    }

    private void onReceive(ImServer.ImMessage message) {
        MessageListener listener = messageListener;
        if (listener != null) {
            listener.onMessage(message.getFromToken(), message.getMsgType(), message.getContent());
        }
    }
}
