/*
 * Activity record mapped from JSON names such as litpic, baoming, began and mprice. The start time
 * is kept as a string of seconds and turned into a Date each time it is read. feetype is kept as
 * text and read back as an int.
 */
package cn.calsaza.nativeui.server.resp;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

import app.common.DateFormatUtil;

public class CityActivityResp {

    /**
     * 标题
     */
    private String title;

    @SerializedName("litpic")
    private String activityImgUrl;

    @SerializedName("url")
    private String link;

    @SerializedName("baoming")
    private int signNum;

    private String feetype;

    @SerializedName("began")
    private String activityDate;

    @SerializedName("userphoto")
    private String userAvatarUrl;

    @SerializedName("mprice")
    private String price;

    public String getActivityImgUrl() {
        return activityImgUrl;
    }

    public String getActivityDate(Context context) {
        // An empty activityDate becomes new Date(0), the epoch, instead of an error. Otherwise
        // seconds are multiplied by 1000 to get milliseconds, so "1600000000" maps to
        // 1600000000000. Text that is not a number throws NumberFormatException.
        return DateFormatUtil.formatDateInContext(context, new Date(TextUtils.isEmpty(activityDate) ? 0 : (Long.parseLong(activityDate) * 1000)), "MM-dd HH:mm");
    }

    public String getActivityYearDate(String fallback) {
        // Uses the same conversion as getActivityDate, but formats as yyyy-MM-dd with a fallback
        // instead of through a Context.
        return DateFormatUtil.formatDate(new Date(TextUtils.isEmpty(activityDate) ? 0 : (Long.parseLong(activityDate) * 1000)), "yyyy-MM-dd", fallback);
    }

    public int getFeetype() {
        // Empty or null feetype gives 0, and text that is not an integer throws
        // NumberFormatException.
        return TextUtils.isEmpty(feetype) ? 0 : Integer.parseInt(feetype);
    }

    public String getLink() {
        return link;
    }

    public String getPrice() {
        return price;
    }

    public int getSignNum() {
        return signNum;
    }

    public String getTitle() {
        return title;
    }

    public String getUserAvatarUrl() {
        return userAvatarUrl;
    }

    /**
     * Takes seconds, not milliseconds, because both date getters multiply the stored value by
     * 1000.
     */
    public void setActivityDate(long activityDate) {
        this.activityDate = String.valueOf(activityDate);
    }

    public void setActivityImgUrl(String activityImgUrl) {
        this.activityImgUrl = activityImgUrl;
    }

    public void setFeetype(int feetype) {
        this.feetype = String.valueOf(feetype);
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setSignNum(int signNum) {
        this.signNum = signNum;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUserAvatarUrl(String userAvatarUrl) {
        this.userAvatarUrl = userAvatarUrl;
    }
}
