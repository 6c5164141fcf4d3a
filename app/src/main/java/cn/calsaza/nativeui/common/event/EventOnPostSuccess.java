/*
 * Immutable one-field payload. The URL is stored as given, without checks.
 */
package cn.calsaza.nativeui.common.event;

/**
 * EventBus event: a post was published; url is the page to show it.
 */
public class EventOnPostSuccess {

    private final String url;

    public EventOnPostSuccess(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
