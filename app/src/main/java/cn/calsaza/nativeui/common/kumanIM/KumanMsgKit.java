/*
 * Static messaging hub for one conversation at a time. The setters store the sender and target,
 * and connect routes client messages to onMessage. Each send posts a local echo, uploads media
 * when the path is local, sends the JSON, and posts 0 or -1 for the same row position. Incoming
 * messages from targetToken are parsed by type index and posted as 21 plus that index. post is the
 * single exit: it delivers on the main thread to every registered Handler. Call init before media
 * sends, and set ids and tokens before sending.
 */
package cn.calsaza.nativeui.common.kumanIM;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import api.UploadManager;
import callback.ResultCallback;
import cn.calsaza.function.util.Logger;
import cn.calsaza.nativeui.server.resp.UploadResp;
import files.FileUtil;
import net.ApiError;

/**
 * 聊天消息工具：当前会话的双方（发送方 id/令牌、对方 id/令牌），经 {@link KumanIMClient} 连接与发送，并把发送进度
 * 和收到的消息以 {@link Message} 交给登记的 Handler（主线程）。
 * <p>what：11-17 为自己发出的文字、图片、语音、视频、好友申请、位置、名片（先在列表里显示，再上传、发送）；0 / -1
 * 为发送成功 / 失败；21-28 为收到的文字、图片、语音、视频、好友申请、位置、名片、链接。data 中：retry 是否为重发，
 * relativePosition 该行相对当前页的位置，uploadProgress / uploadIsDone 上传进度。obj 为对应的 Private*Msg。</p>
 * <p>图片、视频、语音先经应用的上传接口（UploadManager）传到站点，再把地址发给对方。</p>
 */
public final class KumanMsgKit {

    static final String TAG = KumanMsgKit.class.getSimpleName();

    // 消息类型
    public static final String TYPE_TEXT = "text";
    public static final String TYPE_IMAGE = "image";
    public static final String TYPE_AUDIO = "audio";
    public static final String TYPE_VIDEO = "video";
    public static final String TYPE_APPLY = "apply";
    public static final String TYPE_LOCATION = "location";
    public static final String TYPE_REC_FRIEND = "recFriend";
    public static final String TYPE_LINK = "link";

    /**
     * TYPES and MSG_CLASSES are parallel arrays: index i pairs a type with its class, and
     * onMessage posts 21 + i, so "text" is 21 and "link" is 28. A new type must take the same
     * index in both arrays, and reordering them changes the received what codes.
     */
    private static final String[] TYPES = {TYPE_TEXT, TYPE_IMAGE, TYPE_AUDIO, TYPE_VIDEO, TYPE_APPLY, TYPE_LOCATION,
            TYPE_REC_FRIEND, TYPE_LINK};
    private static final Class<?>[] MSG_CLASSES = {PrivateTextMsg.class, PrivateImageMsg.class, PrivateAudioMsg.class,
            PrivateVideoMsg.class, PrivateApplyMsg.class, PrivateLocationMsg.class, PrivateRecFriendMsg.class,
            PrivateLinkMsg.class};

    private static final KumanIMClient client = new KumanIMClient();
    /**
     * CopyOnWriteArrayList lets post iterate while handlers are added or removed on another
     * thread.
     */
    private static final List<Handler> handlers = new CopyOnWriteArrayList<>();
    private static final Gson gson = new Gson();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Null until init. Without it, uploader returns null and every image, voice or video send from
     * a local path ends with what -1.
     */
    private static Context appContext;
    /**
     * Unsynchronized static state. sendId goes into every envelope, and targetToken both picks the
     * recipient and filters incoming messages.
     */
    private static String sendId;
    private static String sendToken;
    private static String targetId;
    private static String targetToken;

    private KumanMsgKit() {
    }

    /**
     * 上传媒体文件用的应用上下文
     */
    public static void init(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
    }

    public static void addEventHandler(Handler handler) {
        if (handler != null && !handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public static void removeEventHandler(Handler handler) {
        handlers.remove(handler);
    }

    public static void setSendId(String id) {
        sendId = id;
    }

    public static void setSendToken(String token) {
        sendToken = token;
    }

    public static void setTargetId(String id) {
        targetId = id;
    }

    public static void setTargetToken(String token) {
        targetToken = token;
    }

    public static void connect(String server, String token, String accessKeyId, KumanIMClient.StatusListener listener) {
        // The listener is set before connecting, so messages that arrive right after the
        // connection opens are not lost.
        client.setMessageListener(KumanMsgKit::onMessage);
        client.connect(server, token, accessKeyId, listener);
    }

    public static void disconnect(KumanIMClient.StatusListener listener) {
        client.disconnect(listener);
    }

    // ──────────── 发送 ────────────

    public static void sendText(String text, int position, boolean retry) {
        JsonObject json = envelope();
        json.addProperty("content", text);
        // The echo is posted before the network send, so the row exists before its 0 or -1 result
        // arrives.
        echo(11, TYPE_TEXT, json, position, retry);
        send(TYPE_TEXT, json, position);
    }

    public static void sendLocation(String longitude, String latitude, String mapImage, String name, String address,
                                    int position, boolean retry) {
        JsonObject content = new JsonObject();
        content.addProperty("latitude", latitude);
        content.addProperty("longitude", longitude);
        content.addProperty("locationName", name);
        content.addProperty("locationAddress", address);
        content.addProperty("mapImage", mapImage);
        JsonObject json = envelope();
        json.add("content", content);
        echo(16, TYPE_LOCATION, json, position, retry);
        send(TYPE_LOCATION, json, position);
    }

    public static void sendFriendCard(String friendId, String friendName, String friendAvatar, int position, boolean retry) {
        JsonObject content = new JsonObject();
        content.addProperty("friendId", friendId);
        content.addProperty("friendName", friendName);
        content.addProperty("friendAvatar", friendAvatar);
        JsonObject json = envelope();
        json.add("content", content);
        echo(17, TYPE_REC_FRIEND, json, position, retry);
        send(TYPE_REC_FRIEND, json, position);
    }

    /**
     * @param path 本地图片（重发时也可能已是上传后的地址）
     */
    public static void sendImage(String path, int position, boolean retry) {
        JsonObject content = new JsonObject();
        content.addProperty("turl", path);
        JsonObject json = envelope();
        json.add("content", content);
        // The echo is parsed before the upload rewrites content, so the row shows the local path
        // while the sent message carries the uploaded URLs.
        echo(12, TYPE_IMAGE, json, position, retry);
        // A path that is already an http(s) URL, as on a retry after a finished upload, skips the
        // upload.
        if (isRemote(path)) {
            send(TYPE_IMAGE, json, position);
            return;
        }
        byte[] bytes = FileUtil.readFileBytes(path);
        if (bytes == null || uploader() == null) {
            // An unreadable file or a missing init fails the row at once, and no progress is
            // posted.
            post(-1, null, position, false, null);
            return;
        }
        // The recipient is captured now, so an upload that finishes after a conversation switch
        // still sends to the original target.
        String to = targetToken;
        uploader().uploadSiteImage(bytes, new UploadCallback(position) {
            @Override
            void onUploaded(UploadResp resp) {
                // turl gets the thumbnail when the server returns one, otherwise the full URL.
                // audioUrl always holds the full file URL.
                content.addProperty("turl", TextUtils.isEmpty(resp.getTurl()) ? resp.getUrl() : resp.getTurl());
                content.addProperty("audioUrl", resp.getUrl());
                send(to, TYPE_IMAGE, json, position);
            }
        }, (current, total, done) -> postProgress(12, position, current, total, done));
    }

    /**
     * @param seconds 时长（秒）
     */
    public static void sendVoice(String path, int seconds, int position, boolean retry) {
        JsonObject content = new JsonObject();
        content.addProperty("audioUrl", path);
        content.addProperty("audioTime", seconds);
        JsonObject json = envelope();
        json.add("content", content);
        echo(13, TYPE_AUDIO, json, position, retry);
        if (isRemote(path)) {
            send(TYPE_AUDIO, json, position);
            return;
        }
        byte[] bytes = FileUtil.readFileBytes(path);
        if (bytes == null || uploader() == null) {
            post(-1, null, position, false, null);
            return;
        }
        String to = targetToken;
        uploader().uploadAudio(bytes, new UploadCallback(position) {
            @Override
            void onUploaded(UploadResp resp) {
                content.addProperty("audioUrl", resp.getUrl());
                send(to, TYPE_AUDIO, json, position);
            }
        });
    }

    /**
     * @param seconds 时长（秒），拍摄的视频为 0
     */
    public static void sendVideo(String path, int seconds, int position, boolean retry) {
        JsonObject content = new JsonObject();
        content.addProperty("audioUrl", path);
        content.addProperty("audioTime", seconds);
        JsonObject json = envelope();
        json.add("content", content);
        // Video skips echo because a new message needs its first frame attached before posting. A
        // retry posts only the retry flag, as echo does.
        if (!retry) {
            PrivateVideoMsg video = gson.fromJson(json, PrivateVideoMsg.class);
            // The frame is read synchronously on the calling thread, and only for local files. A
            // failed read leaves the cover null.
            if (video.getContent() != null && !isRemote(path)) {
                // 本机视频的第一帧，海报上传前先显示它
                video.getContent().setVideoCoverBitmap(firstFrame(path));
            }
            post(14, video, position, false, null);
        } else {
            post(14, null, position, true, null);
        }
        if (isRemote(path)) {
            send(TYPE_VIDEO, json, position);
            return;
        }
        if (uploader() == null) {
            post(-1, null, position, false, null);
            return;
        }
        String to = targetToken;
        // The path is handed over rather than bytes read here, so there is no null-bytes check.
        uploader().uploadSiteVideo(path, new UploadCallback(position) {
            @Override
            void onUploaded(UploadResp resp) {
                content.addProperty("audioUrl", resp.getUrl());
                content.addProperty("poster", resp.getTurl());
                send(to, TYPE_VIDEO, json, position);
            }
        }, (current, total, done) -> postProgress(14, position, current, total, done));
    }

    // ──────────── 内部 ────────────

    private static JsonObject envelope() {
        JsonObject json = new JsonObject();
        json.addProperty("sendId", sendId);
        // Whole seconds as a string: 12345 ms gives "12".
        json.addProperty("time", String.valueOf(System.currentTimeMillis() / 1000));
        return json;
    }

    /**
     * 先在列表显示：新消息带消息对象，重发只带 retry
     */
    private static void echo(int what, String type, JsonObject json, int position, boolean retry) {
        // A retry posts no object, so the handler must reuse the row already at that position.
        // classOf falls back to PrivateTextMsg for an unknown type.
        Object msg = retry ? null : gson.fromJson(json, classOf(type));
        post(what, msg, position, retry, null);
    }

    private static void send(String type, JsonObject json, int position) {
        // Reads targetToken at the moment of sending, unlike the upload paths, which capture it
        // earlier.
        send(targetToken, type, json, position);
    }

    private static void send(String to, String type, JsonObject json, int position) {
        // Result posts carry no object and no retry flag. The handler matches them to their row by
        // relativePosition alone.
        client.send(to, type, json.toString(), new KumanIMClient.StatusListener() {
            @Override
            public void onSuccess(Object result) {
                post(0, null, position, false, null);
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                Logger.i(TAG + ", send failed, errCode=" + errCode + ", errMsg=" + errMsg);
                post(-1, null, position, false, null);
            }
        });
    }

    /**
     * 收到的消息：只处理当前会话对方发来的
     */
    private static void onMessage(String fromToken, String msgType, String content) {
        // Messages from any other token, or with no token, are dropped, so only the open
        // conversation sees them.
        if (fromToken == null || !fromToken.equals(targetToken)) {
            return;
        }
        int index = indexOf(msgType);
        if (index < 0) {
            Logger.i(TAG + ", unknown message type " + msgType);
            return;
        }
        Object msg;
        try {
            msg = gson.fromJson(content, MSG_CLASSES[index]);
        } catch (RuntimeException e) {
            Logger.i(TAG + ", bad message content " + content);
            return;
        }
        // Received messages use position 0 because they have no row yet. An image is index 1, so
        // it posts 22.
        post(21 + index, msg, 0, false, null);
    }

    private static void postProgress(int what, int position, long current, long total, boolean done) {
        Bundle data = new Bundle();
        // Percent of bytes: current 512 of total 2048 gives 25. The multiply is done in long
        // before the cast, so large files do not overflow. An unknown total of 0 or less shows 0
        // until done, then 100.
        data.putInt("uploadProgress", total <= 0 ? (done ? 100 : 0) : (int) (current * 100 / total));
        data.putBoolean("uploadIsDone", done);
        post(what, null, position, false, data);
    }

    private static void post(int what, Object obj, int position, boolean retry, Bundle extra) {
        Runnable dispatch = () -> {
            for (Handler handler : handlers) {
                // Each handler gets its own Bundle copy, so writing retry and relativePosition
                // never alters the caller's extra or another handler's message.
                Bundle data = extra == null ? new Bundle() : new Bundle(extra);
                data.putBoolean("retry", retry);
                data.putInt("relativePosition", position);
                Message message = handler.obtainMessage(what, obj);
                message.setData(data);
                handler.sendMessage(message);
            }
        };
        // On the main thread the messages are queued at once. From other threads the whole loop is
        // posted to the main looper, which keeps posts from one thread in order.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dispatch.run();
        } else {
            mainHandler.post(dispatch);
        }
    }

    private static int indexOf(String type) {
        for (int i = 0; i < TYPES.length; i++) {
            if (TYPES[i].equals(type)) {
                return i;
            }
        }
        return -1;
    }

    private static Class<?> classOf(String type) {
        int index = indexOf(type);
        return index < 0 ? PrivateTextMsg.class : MSG_CLASSES[index];
    }

    private static boolean isRemote(String path) {
        return path != null && (path.startsWith("http://") || path.startsWith("https://"));
    }

    private static UploadManager uploader() {
        return appContext == null ? null : new UploadManager(appContext);
    }

    private static Bitmap firstFrame(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // The time is in microseconds, so 0 asks for a frame at or near the start. An
            // unreadable source gives null.
            return retriever.getFrameAtTime(0);
        } catch (RuntimeException e) {
            return null;
        } finally {
            // release runs in every case, and any exception it throws is swallowed so the frame or
            // null is still returned.
            try {
                retriever.release();
            } catch (Exception ignored) {
                // 已释放
            }
        }
    }

    /**
     * 上传结果：成功且有地址时交给 onUploaded，否则该行发送失败
     */
    private abstract static class UploadCallback implements ResultCallback<UploadResp, ApiError> {
        private final int position;

        UploadCallback(int position) {
            this.position = position;
        }

        abstract void onUploaded(UploadResp resp);

        @Override
        public void onSuccess(UploadResp resp) {
            // A success without a URL counts as failure, so onUploaded can rely on getUrl being
            // non-empty.
            if (resp == null || TextUtils.isEmpty(resp.getUrl())) {
                post(-1, null, position, false, null);
                return;
            }
            onUploaded(resp);
        }

        @Override
        public void onFail(ApiError error) {
            // Failures are logged and turn the row into a -1 result. Nothing is retried here.
            Logger.i(TAG + ", upload failed, " + (error == null ? "" : error.getMessage()));
            post(-1, null, position, false, null);
        }
    }
}
