package cn.calsaza.uikit.common.event;

/**
 * EventBus event: the user was signed out (offline).
 */
public class EventOnUserStateOffline {
}
