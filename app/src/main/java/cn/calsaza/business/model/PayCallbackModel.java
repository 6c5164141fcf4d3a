/*
 * Immutable pair tying one order to the page callback that receives its pay result; both are fixed
 * by the constructor.
 */
package cn.calsaza.business.model;

import cn.calsaza.uiplatform.webview.JsCallback;

/**
 * JS "cashier" request: the order to pay and the page callback that gets the result.
 */
public class PayCallbackModel {

    private final JsCallback callBackFunction;

    private final PayParams payParams;

    /**
     * Neither argument is checked, so null values pass straight to the getters.
     */
    public PayCallbackModel(JsCallback callBackFunction, PayParams payParams) {
        this.callBackFunction = callBackFunction;
        this.payParams = payParams;
    }

    public JsCallback getCallBackFunction() {
        return callBackFunction;
    }

    public PayParams getPayParams() {
        return payParams;
    }
}
