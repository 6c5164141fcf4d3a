/*
 * Stand-in for com.alibaba.sdk.android.push.noonesdk.PushServiceFactory of the Aliyun mobile push
 * SDK, which no registry serves. There is no push service here and the device has no push token:
 * the push channel cannot be turned on (onFailed), and turning it off succeeds, as it is never on.
 * Answers come on the main thread.
 */
package com.alibaba.sdk.android.push.noonesdk;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;

public class PushServiceFactory {

    private static CloudPushService service;

    /**
     * Needs no earlier init call, while the SDK's factory must first be initialised with the
     * application.
     */
    public static synchronized CloudPushService getCloudPushService() {
        if (service == null) {
            service = new NoPushService();
        }
        return service;
    }

    private static final class NoPushService implements CloudPushService {

        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        @Override
        public void turnOnPushChannel(CommonCallback callback) {
            if (callback == null) return;
            mainHandler.post(() -> callback.onFailed("NOT_REGISTERED", "no push service here (push SDK stand-in): the device has no push token"));
        }

        @Override
        public void turnOffPushChannel(CommonCallback callback) {
            if (callback == null) return;
            mainHandler.post(() -> callback.onSuccess("push channel is off"));
        }
    }
}
