package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * IM 服务器替身：代替聊天所连的即时通讯服务器（在这里无法取得），在本进程内运行。
 * <ul>
 * <li>客户端用令牌连接（{@link #connect}），空令牌被拒绝；同一令牌再次连接时替换原来的接收者。</li>
 * <li>{@link #send} 记下消息，按会话（两个令牌）保存历史，并交给对方已连接的接收者；对方未连接时只保存。</li>
 * <li>{@link #history} 返回一个会话的全部消息（按发送顺序）。</li>
 * </ul>
 * 每个服务器地址一个实例（{@link #at}），地址就是取 IM 令牌时服务器给的 server。
 */
public final class ImServer {

    private static final Map<String, ImServer> SERVERS = new ConcurrentHashMap<>();

    /**
     * 已连接的客户端：令牌 -> 接收者
     */
    private final Map<String, Receiver> online = new ConcurrentHashMap<>();
    /**
     * 会话历史：两个令牌组成的键 -> 消息
     */
    private final Map<String, List<ImMessage>> histories = new ConcurrentHashMap<>();

    /**
     * 收到消息的客户端
     */
    public interface Receiver {
        void onReceive(ImMessage message);
    }

    /**
     * 一条消息：发送方令牌，消息类型，内容（JSON 文本），服务器收到的时间（毫秒）
     */
    public static final class ImMessage {
        private final String fromToken;
        private final String msgType;
        private final String content;
        private final long time;

        ImMessage(String fromToken, String msgType, String content, long time) {
            this.fromToken = fromToken;
            this.msgType = msgType;
            this.content = content;
            this.time = time;
        }

        public String getFromToken() {
            return fromToken;
        }

        public String getMsgType() {
            return msgType;
        }

        public String getContent() {
            return content;
        }

        public long getTime() {
            return time;
        }
    }

    private ImServer() {
    }

    /**
     * 某地址上的服务器（第一次用时建立）
     */
    public static ImServer at(String address) {
        return SERVERS.computeIfAbsent(address == null ? "" : address, key -> new ImServer());
    }

    /**
     * 清空所有地址上的服务器（测试之间用）
     */
    public static void resetAll() {
        SERVERS.clear();
    }

    /**
     * @return 是否连接成功（令牌为空时拒绝）
     */
    public boolean connect(String token, String accessKeyId, Receiver receiver) {
        if (token == null || token.isEmpty() || receiver == null) {
            return false;
        }
        online.put(token, receiver);
        return true;
    }

    public void disconnect(String token) {
        if (token != null) {
            online.remove(token);
        }
    }

    public boolean isOnline(String token) {
        return token != null && online.containsKey(token);
    }

    /**
     * 发送一条消息：发送方须已连接，接收方令牌不能为空
     *
     * @return 服务器记下的消息
     * @throws IllegalStateException 发送方未连接或没有接收方
     */
    public ImMessage send(String fromToken, String toToken, String msgType, String content) {
        if (!isOnline(fromToken)) {
            throw new IllegalStateException("sender is not connected");
        }
        if (toToken == null || toToken.isEmpty()) {
            throw new IllegalStateException("no receiver");
        }
        ImMessage message = new ImMessage(fromToken, msgType, content, System.currentTimeMillis());
        List<ImMessage> history = histories.computeIfAbsent(key(fromToken, toToken),
                k -> Collections.synchronizedList(new ArrayList<>()));
        history.add(message);
        Receiver receiver = online.get(toToken);
        if (receiver != null) {
            receiver.onReceive(message);
        }
        return message;
    }

    /**
     * 两个令牌之间的全部消息，按发送顺序
     */
    public List<ImMessage> history(String tokenA, String tokenB) {
        List<ImMessage> history = histories.get(key(tokenA, tokenB));
        if (history == null) {
            return new ArrayList<>();
        }
        synchronized (history) {
            return new ArrayList<>(history);
        }
    }

    private static String key(String tokenA, String tokenB) {
        String a = tokenA == null ? "" : tokenA;
        String b = tokenB == null ? "" : tokenB;
        return a.compareTo(b) <= 0 ? a + "\n" + b : b + "\n" + a;
    }
}
