/*
 * Immutable one-field payload. The message page URL passes through unchecked.
 */
package cn.calsaza.nativeui.common.event;

/**
 * EventBus event: go to the message tab; url is the message page.
 */
public class EventOnToMessage {

    private final String url;

    public EventOnToMessage(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
