/*
 * Stand-in for com.alibaba.sdk.android.push.CommonCallback of the Aliyun mobile push SDK: the
 * answer of a push-service call.
 */
package com.alibaba.sdk.android.push;

public interface CommonCallback {

    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}
