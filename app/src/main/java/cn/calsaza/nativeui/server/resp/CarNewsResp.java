/*
 * News item record mapped from JSON names such as litpic, pubdate, imgGroupNum, click and
 * floortime. The only logic is in getPublishDate, which turns a seconds timestamp into a short
 * date. The shape of that date depends on how close the timestamp is to now. The other members
 * only store and return fields.
 */
package cn.calsaza.nativeui.server.resp;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.Calendar;
import java.util.Date;

import app.common.DateFormatUtil;

public class CarNewsResp {

    /**
     * 标题
     */
    private String title;

    /**
     * url
     */
    private String url;

    /**
     * 封面
     */
    @SerializedName("litpic")
    private String cover;

    /**
     * 来源
     */
    private String source;

    /**
     * 发布时间
     */
    @SerializedName("pubdate")
    private String publishDate;

    /**
     * 图片数量
     */
    @SerializedName("imgGroupNum")
    private int imageCount;

    /**
     * 浏览次数
     */
    @SerializedName("click")
    private String viewCount;

    /**
     * 楼层时间
     */
    @SerializedName("floortime")
    private String floorTime;

    public String getCover() {
        return cover;
    }

    public String getFloorTime() {
        return floorTime;
    }

    public int getImageCount() {
        return imageCount;
    }

    /**
     * publishDate must be whole seconds written only in digits. Empty, null or other text,
     * including a leading minus sign, returns "" and not fallback.
     */
    public String getPublishDate(String fallback) {

        if (!TextUtils.isEmpty(publishDate) && TextUtils.isDigitsOnly(publishDate)) {
            // Seconds are multiplied by 1000 to get milliseconds, so "1700000000" becomes
            // 1700000000000. A digit string too long for a long makes parseLong throw
            // NumberFormatException.
            Date resultDate = new Date(Long.parseLong(publishDate) * 1000);
            // Year and day of year are read in the device's default time zone, both for the item
            // and for the current moment.
            Calendar publishDateCalendar = Calendar.getInstance();
            publishDateCalendar.setTimeInMillis(Long.parseLong(publishDate) * 1000);
            int publishYear = publishDateCalendar.get(Calendar.YEAR);
            int publishDay = publishDateCalendar.get(Calendar.DAY_OF_YEAR);
            int currentYear = Calendar.getInstance().get(Calendar.YEAR);
            int currentDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);

            // The same year and the same day shows only the time as HH:mm. The same year on
            // another day shows MM-dd, and any other year shows yyyy-MM-dd. Day of year alone
            // would match the same date in a different year, so the year is compared first.
            if (publishYear == currentYear) {
                return publishDay == currentDay
                        ? DateFormatUtil.formatDate(resultDate, "HH:mm", fallback)
                        : DateFormatUtil.formatDate(resultDate, "MM-dd", fallback);
            } else {
                return DateFormatUtil.formatDate(resultDate, "yyyy-MM-dd", fallback);
            }
        }

        return "";
    }

    public String getSource() {
        return source;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getViewCount() {
        return viewCount;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setFloorTime(String floorTime) {
        this.floorTime = floorTime;
    }

    public void setImageCount(int imageCount) {
        this.imageCount = imageCount;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setViewCount(String viewCount) {
        this.viewCount = viewCount;
    }

}
