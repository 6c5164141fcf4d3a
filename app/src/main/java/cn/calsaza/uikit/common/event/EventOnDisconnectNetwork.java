package cn.calsaza.uikit.common.event;

/**
 * EventBus event: the network connection was lost.
 */
public class EventOnDisconnectNetwork {
}
