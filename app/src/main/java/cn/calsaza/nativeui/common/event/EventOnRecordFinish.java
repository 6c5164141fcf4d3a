/*
 * Immutable payload. The path is stored as given, and recordTime is a whole number of seconds.
 */
package cn.calsaza.nativeui.common.event;

/**
 * EventBus event from the voice recorder: the recorded file and its length in seconds.
 */
public class EventOnRecordFinish {

    private final String recordPath;

    private final int recordTime;

    public EventOnRecordFinish(String recordPath, int recordTime) {
        this.recordPath = recordPath;
        this.recordTime = recordTime;
    }

    public String getRecordPath() {
        return recordPath;
    }

    public int getRecordTime() {
        return recordTime;
    }
}
