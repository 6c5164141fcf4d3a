/*
 * Stand-in for the Alipay SDK's AuthTask (com.alipay.sdk.app), which no registry serves. A sign-in
 * service is not rebuilt here: every authorisation answers as refused.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AuthTask {
    /**
     * The activity is ignored; no sign-in screen opens, unlike the SDK, which shows Alipay's.
     */
    public AuthTask(Activity activity) {
    }

    /** Always the result of an authorisation that did not go through. */
    public Map<String, String> authV2(String authInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "4000");
        result.put("memo", "Alipay is not available");
        result.put("result", "");
        return result;
    }
}
