/*
 * Immutable holder: the verification id and the page callback are both fixed by the constructor
 * and never change afterwards.
 */
package cn.calsaza.business.model;

import cn.calsaza.uiplatform.webview.JsCallback;

/**
 * Result of the page's Alipay real-person verification (JS "getVerifyResult"): the verify id and
 * the page callback that waits for the answer.
 */
public class AliVerifyInfoModel {

    /**
     * 认证id
     */
    private final String verifyId;

    private final JsCallback callBackFunction;

    public AliVerifyInfoModel(String verifyId, JsCallback callBackFunction) {
        this.verifyId = verifyId;
        this.callBackFunction = callBackFunction;
    }
}
