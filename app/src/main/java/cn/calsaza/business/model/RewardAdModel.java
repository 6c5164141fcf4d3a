/*
 * Mutable holder filled through setters: the order number and the page callback both start null
 * and are set after construction.
 */
package cn.calsaza.business.model;

import cn.calsaza.uiplatform.webview.JsCallback;

/**
 * JS "playRewardAd" request: the order the reward video pays for and the page callback.
 */
public class RewardAdModel {

    private String orderNum;

    private JsCallback callBackFunction;

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public JsCallback getCallBackFunction() {
        return callBackFunction;
    }

    public void setCallBackFunction(JsCallback callBackFunction) {
        this.callBackFunction = callBackFunction;
    }
}
