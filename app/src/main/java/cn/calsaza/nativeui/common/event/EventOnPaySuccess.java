/*
 * Immutable payload holding only the channel name. No result data from the payment travels with
 * it.
 */
package cn.calsaza.nativeui.common.event;

/**
 * EventBus event: a third-party payment succeeded; eventName is the pay channel ("aliPay",
 * "wechatPay"), the key of the page callback to answer.
 */
public class EventOnPaySuccess {

    private final String eventName;

    public EventOnPaySuccess(String eventName) {
        this.eventName = eventName;
    }

    public String getEventName() {
        return eventName;
    }
}
