/*
 * WebView that carries a two-way JSON message bridge between native code and the page. Native
 * calls go from callHandler into queueMessage, which holds them in startupMessages until the
 * bridge script is injected and then hands them to dispatchMessage; page calls arrive through
 * NativeInterface.send, move to the main thread and are handled in handleMessageFromJs. Answers in
 * both directions are matched by callback id: responseCallbacks holds native callbacks awaiting
 * the page, and reply closures send the page's answers back. onBridgeReset reopens the queue, and
 * onBridgeLoaded injects the script and flushes it.
 */
package cn.calsaza.uiplatform.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.calsaza.function.util.Logger;

/**
 * 带 JS 桥的 WebView。
 * <p>原生一侧用 {@link #registerHandler(String, BridgeHandler)} 注册页面可调用的方法，用
 * {@link #callHandler(String, String, JsCallback)} 调用页面注册的方法。</p>
 * <p>页面加载完成后（{@link BridgeWebViewClient#onPageFinished}）注入脚本，在页面中建立
 * {@code window.WebViewJavascriptBridge}（registerHandler / callHandler / init，并派发
 * {@code WebViewJavascriptBridgeReady} 事件）。消息经 WebView 的 JavaScript 接口
 * {@value #JS_INTERFACE}{@code .send(json)} 从页面传到原生，经 {@link #evaluateJavascript}
 * 从原生传到页面。消息为 JSON：调用 {handlerName, data, callbackId}，应答 {responseId, responseData}。</p>
 */
public class BridgeWebView extends WebView {

    /** 页面中原生接口对象的名称 */
    public static final String JS_INTERFACE = "AndroidJsBridge";

    /** 注入页面的桥脚本 */
    static final String BRIDGE_SCRIPT = "(function(){"
            + "if(window.WebViewJavascriptBridge){return;}"
            + "var nativeBridge=window." + JS_INTERFACE + ";"
            + "var handlers={};var callbacks={};var uid=1;"
            + "function send(msg){nativeBridge.send(JSON.stringify(msg));}"
            + "function callHandler(name,data,cb){"
            + "var msg={handlerName:name,data:(data===undefined?null:data)};"
            + "if(typeof cb==='function'){var id='cb_'+(uid++)+'_'+new Date().getTime();callbacks[id]=cb;msg.callbackId=id;}"
            + "send(msg);}"
            + "function handleMessageFromNative(message){"
            + "if(message.responseId){var cb=callbacks[message.responseId];"
            + "if(cb){delete callbacks[message.responseId];cb(message.responseData);}return;}"
            + "var reply=message.callbackId?function(data){send({responseId:message.callbackId,responseData:data});}:function(){};"
            + "var handler=handlers[message.handlerName]||bridge._messageHandler;"
            + "if(handler){handler(message.data,reply);}}"
            + "var bridge={"
            + "init:function(messageHandler){bridge._messageHandler=messageHandler;},"
            + "registerHandler:function(name,handler){handlers[name]=handler;},"
            + "callHandler:callHandler,"
            + "send:function(data,cb){callHandler('',data,cb);},"
            + "_handleMessageFromNative:handleMessageFromNative};"
            + "window.WebViewJavascriptBridge=bridge;"
            + "var ev=document.createEvent('Events');ev.initEvent('WebViewJavascriptBridgeReady');ev.bridge=bridge;"
            + "document.dispatchEvent(ev);"
            + "})();";

    /**
     * Main-thread handler: page messages and off-thread dispatches are posted here, and destroy
     * drops whatever is still queued.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** 页面可调用的原生方法 */
    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    /** 原生调用页面方法后，等待页面应答的回调 */
    private final Map<String, JsCallback> responseCallbacks = new HashMap<>();
    /** 桥脚本注入前发往页面的消息 */
    private List<JSONObject> startupMessages = new ArrayList<>();
    /**
     * Counter in native callback ids; with the time appended, e.g. "java_cb_1_" plus milliseconds,
     * an id is not reused while the view lives.
     */
    private long uniqueId = 0;
    /**
     * Tracks whatever client was last set, including the one from init, for getBridgeClient.
     */
    private WebViewClient currentClient;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        WebSettings settings = getSettings();
        // JavaScript must be on for the injected script and the bridge to run at all.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // Exposes NativeInterface to the page under the JS_INTERFACE name, which the injected
        // script calls as nativeBridge.send.
        addJavascriptInterface(new NativeInterface(), JS_INTERFACE);
        // Goes through the override below, so currentClient is set from the start; a caller that
        // sets another client replaces it.
        setWebViewClient(new BridgeWebViewClient(this));
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        super.setWebViewClient(client);
        currentClient = client;
    }

    /**
     * 当前的页面客户端（{@link #setWebViewClient} 设置的）
     */
    public WebViewClient getBridgeClient() {
        return currentClient;
    }

    /**
     * 注册页面可调用的原生方法；同名的后注册者覆盖先注册者
     */
    public void registerHandler(String handlerName, BridgeHandler handler) {
        // Empty names are never registered, so the page's send(), which calls the empty-named
        // handler, finds no native handler.
        if (TextUtils.isEmpty(handlerName)) {
            return;
        }
        if (handler == null) {
            handlers.remove(handlerName);
        } else {
            handlers.put(handlerName, handler);
        }
    }

    /**
     * 调用页面注册的方法
     *
     * @param handlerName 页面方法名
     * @param data        参数
     * @param callback    页面的应答，可为 null
     */
    public void callHandler(String handlerName, String data, JsCallback callback) {
        JSONObject message = new JSONObject();
        try {
            message.put("handlerName", handlerName);
            // The page always receives data as a string; null becomes an empty string.
            message.put("data", data == null ? "" : data);
            if (callback != null) {
                String callbackId = "java_cb_" + (++uniqueId) + "_" + System.currentTimeMillis();
                // Stored before sending so the page's answer, arriving later on the main thread,
                // can find it; it is removed once answered.
                responseCallbacks.put(callbackId, callback);
                message.put("callbackId", callbackId);
            }
        } catch (JSONException e) {
            Logger.e("BridgeWebView callHandler " + handlerName + ": " + e);
            return;
        }
        // Sent now if the bridge is injected, otherwise queued until the next onBridgeLoaded.
        queueMessage(message);
    }

    /**
     * 页面加载完成时由 {@link BridgeWebViewClient} 调用：注入桥脚本，并发出注入前排队的消息
     */
    void onBridgeLoaded() {
        // The script goes in before the queue is flushed, so queued messages find
        // window.WebViewJavascriptBridge ready.
        evaluateJavascript(BRIDGE_SCRIPT, null);
        List<JSONObject> pending = startupMessages;
        // A null queue switches queueMessage to direct dispatch until onBridgeReset makes a new
        // one.
        startupMessages = null;
        if (pending != null) {
            for (JSONObject message : pending) {
                dispatchMessage(message);
            }
        }
    }

    /**
     * 新页面开始加载时由 {@link BridgeWebViewClient} 调用：桥脚本须重新注入，其间的消息排队
     */
    void onBridgeReset() {
        // An existing queue is kept, so messages queued across several page starts are all kept.
        if (startupMessages == null) {
            startupMessages = new ArrayList<>();
        }
    }

    private void queueMessage(JSONObject message) {
        // The queue exists from construction, so calls made before the first page finishes loading
        // wait for it.
        if (startupMessages != null) {
            startupMessages.add(message);
        } else {
            dispatchMessage(message);
        }
    }

    private void dispatchMessage(JSONObject message) {
        // The script checks for the bridge first; a message dispatched when no bridge is present
        // is dropped without error.
        String script = "window.WebViewJavascriptBridge&&window.WebViewJavascriptBridge._handleMessageFromNative("
                + message.toString() + ");";
        // evaluateJavascript must run on the main thread, so calls from other threads are posted.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            evaluateJavascript(script, null);
        } else {
            mainHandler.post(() -> evaluateJavascript(script, null));
        }
    }

    /**
     * 处理页面发来的一条消息（在主线程）：页面对原生调用的应答，或页面对原生方法的调用
     */
    void handleMessageFromJs(String json) {
        JSONObject message;
        try {
            message = new JSONObject(json);
        } catch (JSONException e) {
            Logger.e("BridgeWebView bad message from page: " + json);
            return;
        }
        String responseId = message.optString("responseId", "");
        if (!TextUtils.isEmpty(responseId)) {
            // Removed on use, so a second answer with the same id is ignored.
            JsCallback callback = responseCallbacks.remove(responseId);
            if (callback != null) {
                callback.onCallBack(valueToString(message.opt("responseData")));
            }
            return;
        }

        final String callbackId = message.optString("callbackId", "");
        JsCallback reply;
        // Without a callbackId the page wants no answer, so the handler gets a reply that does
        // nothing.
        if (TextUtils.isEmpty(callbackId)) {
            reply = data -> {
            };
        } else {
            reply = data -> {
                JSONObject response = new JSONObject();
                try {
                    response.put("responseId", callbackId);
                    response.put("responseData", data == null ? "" : data);
                } catch (JSONException e) {
                    return;
                }
                // Answers go back through the same queue, so one made during a page reload waits
                // for the new bridge.
                queueMessage(response);
            };
        }
        String handlerName = message.optString("handlerName", "");
        BridgeHandler handler = handlers.get(handlerName);
        // Unknown names, including the empty name used by the page's send(), are logged and get no
        // reply.
        if (handler == null) {
            Logger.i("BridgeWebView: no handler registered for " + handlerName);
            return;
        }
        // Object or array data from the page arrives as its JSON text; a missing or null value
        // arrives as an empty string.
        handler.handler(valueToString(message.opt("data")), reply);
    }

    private static String valueToString(Object value) {
        // JSONObject.NULL is the JSON null sentinel, so both kinds of null map to an empty string.
        if (value == null || value == JSONObject.NULL) {
            return "";
        }
        return value.toString();
    }

    @Override
    public void destroy() {
        // Pending page callbacks are dropped, and posted but unrun messages removed, before the
        // base WebView is destroyed.
        handlers.clear();
        responseCallbacks.clear();
        mainHandler.removeCallbacksAndMessages(null);
        super.destroy();
    }

    /**
     * 页面中的 {@value #JS_INTERFACE} 对象；其方法在 WebView 的 JS 线程被调用，转到主线程处理
     */
    private class NativeInterface {

        @JavascriptInterface
        public void send(String message) {
            // JavascriptInterface methods run on a WebView background thread, so the message is
            // handed to the main thread, where the handlers and callback maps are used.
            mainHandler.post(() -> handleMessageFromJs(message));
        }
    }
}
