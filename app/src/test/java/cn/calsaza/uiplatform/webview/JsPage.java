/*
 * Stands in for the page's side of one bridged WebView. The calls counter names each callback id.
 * Answers are found by parsing the last script the WebView evaluated. call() builds a handlerName,
 * data and callbackId message, hands it to the bridge object's send through reflection, runs the
 * main looper, and then looks for an answer with that id. Only the last evaluated script is read,
 * so an answer can be seen only until native code evaluates another script; lastAnswer and
 * lastCallToPage read that same script.
 */
package cn.calsaza.uiplatform.webview;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.lang.reflect.Method;

/**
 * Test support: plays the page's side of the JS bridge on a {@link BridgeWebView} under
 * Robolectric's WebView shadow. The WebView runs no JavaScript here, so this does what the page
 * and the injected bridge script do: a call goes in through the page's
 * {@value BridgeWebView#JS_INTERFACE}{@code .send(json)}, as {@code
 * WebViewJavascriptBridge.callHandler(name, data, callback)} sends it, and what native code sends to
 * the page is read from the script that it evaluates.
 */
public final class JsPage {

    private final WebView web;
    /**
     * Counts the page's calls; the first call gets id cb_1_page.
     */
    private int calls;

    public JsPage(WebView web) {
        this.web = web;
    }

    /** The page loaded: the WebView runs its client's start, title, progress and finish callbacks. */
    public void loaded(String url, String title) {
        WebViewClient client = shadowOf(web).getWebViewClient();
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        // Callbacks arrive in load order, start before finish, and a null chrome client simply
        // skips the title and progress.
        client.onPageStarted(web, url, null);
        if (chrome != null) {
            chrome.onReceivedTitle(web, title);
            chrome.onProgressChanged(web, 100);
        }
        client.onPageFinished(web, url);
        // Runs what the callbacks posted, so the page's state is complete before the test
        // continues.
        idle();
    }

    /**
     * Calls a native handler as the page's {@code callHandler(name, data, callback)} does
     * (data: JSON text of the object the page passes, or a plain string) and returns what the
     * page's callback receives, or null when native code has not answered (yet).
     */
    public String call(String handler, String data) {
        // The id format lets lastAnswer rebuild the id of the last call from calls alone.
        String callbackId = "cb_" + (++calls) + "_page";
        JSONObject message = new JSONObject();
        try {
            message.put("handlerName", handler);
            // Null becomes JSON null, while object text becomes an object. Anything else stays a
            // string: "{\"a\":1}" turns into an object, but "[1]" and "abc" are sent as text.
            message.put("data", data == null ? JSONObject.NULL : value(data));
            message.put("callbackId", callbackId);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        send(message.toString());
        // Null when native code has not answered yet or has evaluated another script since.
        return answer(callbackId);
    }

    /** The answer to the page's last call, when native code gives it later. */
    public String lastAnswer() {
        return answer("cb_" + calls + "_page");
    }

    /** The handler that native code called on the page last (native -> JS), or null. */
    public String lastCallToPage() {
        JSONObject message = lastMessage();
        return message == null ? null : message.optString("handlerName", null);
    }

    private String answer(String callbackId) {
        JSONObject message = lastMessage();
        // optString gives "" when responseId is missing, so a native-to-page call never counts as
        // an answer.
        if (message == null || !callbackId.equals(message.optString("responseId"))) {
            return null;
        }
        // optString turns an object answer into its JSON text, so callers always get a string.
        return message.optString("responseData");
    }

    private JSONObject lastMessage() {
        String script = shadowOf(web).getLastEvaluatedJavascript();
        String head = "_handleMessageFromNative(";
        if (script == null || !script.contains(head)) {
            return null;
        }
        // Takes the text between the first _handleMessageFromNative( and the last );. For example,
        // _handleMessageFromNative({"responseId":"cb_1_page"}); yields that object.
        String json = script.substring(script.indexOf(head) + head.length(), script.lastIndexOf(");"));
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            throw new IllegalStateException(script, e);
        }
    }

    private void send(String json) {
        Object bridge = shadowOf(web).getJavascriptInterface(BridgeWebView.JS_INTERFACE);
        try {
            // Looked up on the runtime class because the interface is only held as Object here;
            // setAccessible lets invoke work even when that class is not public.
            Method send = bridge.getClass().getMethod("send", String.class);
            send.setAccessible(true);
            send.invoke(bridge, json);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // Runs the work that send posted, so the answer is already evaluated when call() reads it.
        idle();
    }

    private static Object value(String data) {
        try {
            Object value = new JSONTokener(data).nextValue();
            // Only objects are kept parsed; numbers, arrays and literals are passed on as the
            // original text.
            return value instanceof JSONObject ? value : data;
        } catch (JSONException e) {
            return data;
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
