package cn.calsaza.uikit.common.event;

/**
 * EventBus event: the network is back; pages that failed may load again.
 */
public class EventOnRefreshAfterConnectNetwork {
}
