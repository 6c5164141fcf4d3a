/*
 * Immutable one-flag payload. Subscribers read isPageCanSlide to allow or block page sliding while
 * recording.
 */
package cn.calsaza.nativeui.common.event;

/**
 * EventBus event from the record buttons: whether the page may slide while recording.
 */
public class EventOnIsPageCanSlide {

    private final boolean pageCanSlide;

    public EventOnIsPageCanSlide(boolean pageCanSlide) {
        this.pageCanSlide = pageCanSlide;
    }

    public boolean isPageCanSlide() {
        return pageCanSlide;
    }
}
