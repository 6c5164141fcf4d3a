/*
 * Asks the push SDK's shared CloudPushService to close the push channel and reduces its
 * asynchronous answer to one Boolean for the listener: true on success, false on failure. The
 * SDK's error code and message are dropped.
 */
package receiver;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;

import java.util.Map;

import listener.ResultListener;

/**
 * 接收者：关闭推送通道（阿里云推送），成功与否（Boolean）交给回调。
 */
public class PushOffTask {

    /**
     * @param params   不使用
     * @param callback 结果：true 已关闭，false 未能关闭；可为 null
     */
    public void turnOff(Map<String, Object> params, ResultListener<Object> callback) {
        CloudPushService pushService = PushServiceFactory.getCloudPushService();
        // The call returns at once, and the listener fires later from the SDK, so the channel may
        // still be open when turnOff returns.
        pushService.turnOffPushChannel(new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                if (callback != null) {
                    callback.onResult(true);
                }
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                if (callback != null) {
                    callback.onResult(false);
                }
            }
        });
    }
}
