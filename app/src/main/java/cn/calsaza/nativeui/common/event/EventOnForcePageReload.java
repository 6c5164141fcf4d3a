/*
 * Immutable one-flag payload. Subscribers use isSwitchLang to tell a language change from a plain
 * forced reload.
 */
package cn.calsaza.nativeui.common.event;

/**
 * EventBus event: reload the current pages; switchLang is true when the language was changed.
 */
public class EventOnForcePageReload {

    private final boolean switchLang;

    public EventOnForcePageReload(boolean switchLang) {
        this.switchLang = switchLang;
    }

    public boolean isSwitchLang() {
        return switchLang;
    }
}
