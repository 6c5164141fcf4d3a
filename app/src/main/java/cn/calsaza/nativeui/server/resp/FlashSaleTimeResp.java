/*
 * Read-only pair of second-based timestamps: the current time and the start of the next session.
 * Their difference is the countdown in seconds, so 1000 and 1600 give 600.
 */
package cn.calsaza.nativeui.server.resp;

/**
 * 限时抢购时间（秒级时间戳）
 */
public class FlashSaleTimeResp {

    // 服务器当前时间
    private long currentTime;

    // 下一场开始时间
    private long nextFlashTime;

    public long getCurrentTime() {
        return currentTime;
    }

    public long getNextFlashTime() {
        return nextFlashTime;
    }
}
