package cn.calsaza.nativeui.common.event;

/**
 * EventBus event: refresh the open web pages.
 */
public class EventOnPageRefresh {
}
