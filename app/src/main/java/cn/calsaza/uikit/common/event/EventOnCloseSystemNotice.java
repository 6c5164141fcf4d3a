/*
 * Carries one boolean, fixed at construction, from the code that closes the notice to every
 * subscriber.
 */
package cn.calsaza.uikit.common.event;

/**
 * EventBus event: the system notice was closed; noData is true when no notice is left.
 */
public class EventOnCloseSystemNotice {

    private final boolean noData;

    public EventOnCloseSystemNotice(boolean noData) {
        this.noData = noData;
    }

    public boolean isNoData() {
        return noData;
    }
}
