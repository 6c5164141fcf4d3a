package cn.calsaza.uikit.common.event;

/**
 * EventBus event: the user touched the swipe-back edge.
 */
public class EventOnTouchSwipeEdge {
}
