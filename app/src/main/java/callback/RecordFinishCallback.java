package callback;

/** 录音结束回调：仅在时长 ≥ 3s 时调用，传入时长与录音文件路径。 */
public interface RecordFinishCallback {
    /**
     * seconds is the tick count, at least 3 and at most 30.
     */
    void onRecordFinished(int seconds, String filePath);
}
