/*
 * Immutable one-field payload. The member page URL passes through as given, without checks.
 */
package cn.calsaza.nativeui.common.event;

/**
 * EventBus event: go to the member (user centre) tab; url is the member page.
 */
public class EventOnToMember {

    private final String url;

    public EventOnToMember(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
