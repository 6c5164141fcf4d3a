/*
 * A single-method callback that carries a string result between the JS bridge and native code;
 * onResult only forwards to onCallBack, so implementers supply just that one method.
 */
package cn.calsaza.uiplatform.webview;

/**
 * JS 桥的回调：页面调用原生方法后，原生用它把结果交回页面的回调函数；
 * 原生调用页面方法（{@link BridgeWebView#callHandler}）时，用它接收页面的应答。
 */
public interface JsCallback {

    /**
     * 交回结果
     *
     * @param data 结果（字符串，JSON 时为其文本）
     */
    void onCallBack(String data);

    /**
     * 与 {@link #onCallBack(String)} 相同
     */
    default void onResult(String data) {
        onCallBack(data);
    }
}
