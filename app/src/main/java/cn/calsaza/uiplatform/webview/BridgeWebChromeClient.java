/*
 * Chrome client that routes a page's window.close() to the bridge view's page client and copies
 * console output to the log.
 */
package cn.calsaza.uiplatform.webview;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.calsaza.function.util.Logger;

/**
 * {@link BridgeWebView} 的浏览器客户端：页面调用 window.close() 时交给页面客户端的
 * {@link BridgeWebViewClient#onClosePage()}，页面的控制台输出写入日志。
 * 标题、进度、全屏视频、定位授权和文件选择由页面的持有者覆盖。
 */
public class BridgeWebChromeClient extends WebChromeClient {

    @Override
    public void onCloseWindow(WebView window) {
        super.onCloseWindow(window);
        // Acts only when the window is a BridgeWebView whose current client is a
        // BridgeWebViewClient; otherwise only the base handling runs.
        if (window instanceof BridgeWebView) {
            WebViewClient client = ((BridgeWebView) window).getBridgeClient();
            if (client instanceof BridgeWebViewClient) {
                ((BridgeWebViewClient) client).onClosePage();
            }
        }
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        if (consoleMessage != null) {
            Logger.i("web console: " + consoleMessage.message() + " (" + consoleMessage.sourceId()
                    + ":" + consoleMessage.lineNumber() + ")");
        }
        // The base result is returned unchanged, so logging here does not mark the message as
        // handled.
        return super.onConsoleMessage(consoleMessage);
    }
}
