/*
 * Describes one flash-sale session: an id, a title and three timestamps in seconds. nowTime
 * arrives in the same object as startTime and endTime, so all three can be compared directly. They
 * must be multiplied by 1000 before being compared with System.currentTimeMillis().
 */
package cn.calsaza.nativeui.server.resp;

/**
 * 限时抢购场次（秒级时间戳）
 */
public class FlashSaleChangCiResp {

    // 场次 id
    private String changci;

    private String title;

    /**
     * Example: nowTime 100, startTime 160 and endTime 400 means the session starts 60 seconds
     * later.
     */
    private long nowTime;

    private long startTime;

    private long endTime;

    public String getChangci() {
        return changci;
    }

    public String getTitle() {
        return title;
    }

    public long getNowTime() {
        return nowTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
