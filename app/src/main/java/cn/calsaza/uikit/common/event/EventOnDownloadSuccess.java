package cn.calsaza.uikit.common.event;

/**
 * EventBus event: a download finished.
 */
public class EventOnDownloadSuccess {
}
