/*
 * Read-only trio of counts for businesses, listings and posts. Each count is a string returned as
 * delivered, and it may be null.
 */
package cn.calsaza.nativeui.server.resp;

/**
 * 首页统计数量（商家、信息、帖子）
 */
public class HomeCInfoCountResp {

    private String businessCount;

    private String resoldInfoCount;

    private String tiebaCount;

    public String getBusinessCount() {
        return businessCount;
    }

    public String getResoldInfoCount() {
        return resoldInfoCount;
    }

    public String getTiebaCount() {
        return tiebaCount;
    }
}
