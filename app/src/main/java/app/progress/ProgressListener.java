package app.progress;

/**
 * 上传/下载进度回调。
 */
public interface ProgressListener {

    /**
     * @param current 已传输的字节数
     * @param total   总字节数（未知时为 -1）
     * @param done    是否已完成
     */
    void onProgress(long current, long total, boolean done);
}
