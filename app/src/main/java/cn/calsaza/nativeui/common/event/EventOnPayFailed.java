/*
 * Immutable payload. The PayError itself is not exposed, only its message through getErrMsg.
 * eventName is stored as given, with no check for null.
 */
package cn.calsaza.nativeui.common.event;

import pay.PayError;

/**
 * EventBus event: a third-party payment failed or was cancelled; eventName is the pay channel
 * ("aliPay", "wechatPay") and the error carries the channel's code and message.
 */
public class EventOnPayFailed {

    private final String eventName;

    private final PayError error;

    public EventOnPayFailed(String eventName, PayError error) {
        this.eventName = eventName;
        this.error = error;
    }

    public String getEventName() {
        return eventName;
    }

    /**
     * The channel's error message; null without an error.
     */
    public String getErrMsg() {
        return error == null ? null : error.getErrMsg();
    }
}
