package cn.calsaza.uiplatform.webview;

/**
 * 页面可调用的原生方法：用 {@link BridgeWebView#registerHandler(String, BridgeHandler)} 按名称注册，
 * 页面 JS 调用 {@code WebViewJavascriptBridge.callHandler(name, data, callback)} 时执行。
 */
public interface BridgeHandler {

    /**
     * @param data     页面传来的参数（字符串；页面传对象时为其 JSON 文本）
     * @param function 把结果交回页面回调的函数
     */
    void handler(String data, JsCallback function);
}
