/*
 * Stand-in for com.alibaba.sdk.android.push.CloudPushService of the Aliyun mobile push SDK (see
 * PushServiceFactory).
 */
package com.alibaba.sdk.android.push;

/**
 * Declares only these two calls; the SDK's interface has many more, such as register and
 * bindAccount.
 */
public interface CloudPushService {

    void turnOnPushChannel(CommonCallback callback);

    void turnOffPushChannel(CommonCallback callback);
}
