package cn.calsaza.nativeui.common.event;

/**
 * EventBus event: go to the home tab.
 */
public class EventOnToHome {
}
