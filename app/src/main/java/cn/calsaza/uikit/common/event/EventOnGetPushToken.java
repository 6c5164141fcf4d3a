/*
 * Wraps the push token string in an immutable event. The constructor does not check it, so a null
 * token reaches subscribers as null.
 */
package cn.calsaza.uikit.common.event;

/**
 * EventBus event: the push service gave this device's push token.
 */
public class EventOnGetPushToken {

    private final String pushToken;

    public EventOnGetPushToken(String pushToken) {
        this.pushToken = pushToken;
    }

    public String getPushToken() {
        return pushToken;
    }
}
