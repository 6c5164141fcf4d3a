/*
 * Mutable holder set through setters: the flag starts false and the callback null until assigned,
 * so a model left unset asks for the post button not to show.
 */
package cn.calsaza.business.model;

import cn.calsaza.uiplatform.webview.JsCallback;

/**
 * JS "toggleFabuCircleBtn" request: whether the post button shows, and the page callback.
 */
public class TogglePostCircleModel {

    private boolean showPostCircle;

    private JsCallback callBackFunction;

    public boolean isShowPostCircle() {
        return showPostCircle;
    }

    public void setShowPostCircle(boolean showPostCircle) {
        this.showPostCircle = showPostCircle;
    }

    public JsCallback getCallBackFunction() {
        return callBackFunction;
    }

    public void setCallBackFunction(JsCallback callBackFunction) {
        this.callBackFunction = callBackFunction;
    }
}
