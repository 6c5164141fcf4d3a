package cn.calsaza.nativeui.common.event;

/**
 * EventBus event from the HTTP layer: the login token has expired.
 */
public class EventOnTokenExpired {
}
