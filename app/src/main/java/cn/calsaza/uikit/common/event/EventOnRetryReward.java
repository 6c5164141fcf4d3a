package cn.calsaza.uikit.common.event;

/**
 * EventBus event: the user asked to play the reward ad again.
 */
public class EventOnRetryReward {
}
