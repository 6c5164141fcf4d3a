/*
 * Holds one activity record that Gson fills from JSON keys such as "litpic", "tuanbegan" and
 * "count". The begin time is formatted as "MM-dd" text when read, but the end time is returned
 * raw, so callers must convert endDate themselves.
 */
package cn.calsaza.nativeui.server.resp;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

import app.common.DateFormatUtil;

public class HouseActivityResp {

    @SerializedName("litpic")
    private String activityImgUrl;

    @SerializedName("tuanbegan")
    private long beginDate;

    @SerializedName("tuanend")
    private long endDate;

    @SerializedName("url")
    private String link;

    @SerializedName("count")
    private int signNum;

    private String title;

    public String getActivityImgUrl() {
        return activityImgUrl;
    }

    /**
     * beginDate times 1000 is computed as a long, so a seconds value such as 1600000000 becomes
     * 1600000000000 ms without overflow before the month-day formatting.
     */
    public String getBeginDate(Context context) {
        // beginDate is in seconds
        return DateFormatUtil.formatDate(context, new Date(beginDate * 1000), "MM-dd");
    }
    /**
     * Unlike getBeginDate, this returns the number exactly as set from "tuanend", with no scaling
     * or formatting.
     */
    public long getEndDate() {
        return endDate;
    }

    public String getLink() {
        return link;
    }

    public int getSignNum() {
        return signNum;
    }

    public String getTitle() {
        return title;
    }

    public void setActivityImgUrl(String activityImgUrl) {
        this.activityImgUrl = activityImgUrl;
    }

    public void setBeginDate(long beginDate) {
        this.beginDate = beginDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setSignNum(int signNum) {
        this.signNum = signNum;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
