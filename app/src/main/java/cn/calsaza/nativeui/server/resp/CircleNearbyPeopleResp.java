/*
 * Nearby-user record mapped from JSON names such as id, nickname, photo, juli and isfollow. Some
 * getters convert the stored text: the fans count to an int, the add time to MM-dd and the follow
 * flag to a boolean. The setters write values back in the same stored form.
 */
package cn.calsaza.nativeui.server.resp;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import app.common.DateFormatUtil;

public class CircleNearbyPeopleResp {

    @SerializedName("id")
    private String userId;

    @SerializedName("nickname")
    private String username;

    @SerializedName("photo")
    private String avatar;

    @SerializedName("juli")
    private String distance;

    @SerializedName("addtime")
    private String publishDate;

    @SerializedName("total_fans")
    private String fansCount;

    private String content;

    @SerializedName("isfollow")
    private int isFollow;

    public String getAvatar() {
        return avatar;
    }

    public String getContent() {
        // Null content is returned as "", so callers need no null check.
        return content == null ? "" : content;
    }

    public String getDistance() {
        return distance;
    }

    public int getFansCount() {
        // Null or empty gives 0. Other text is parsed with Integer.parseInt and throws
        // NumberFormatException if it is not a whole number.
        return fansCount != null && !TextUtils.isEmpty(fansCount) ? Integer.parseInt(fansCount) : 0;
    }

    public String getPublishDate(String fallback) {
        // publishDate is formatted as MM-dd, and fallback is passed on to DateFormatUtil.
        return DateFormatUtil.formatTimestamp(publishDate, "MM-dd", fallback);
    }

    public String getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    public boolean isFollow() {
        // Only the value 1 counts as followed, and setFollow writes either 1 or 0.
        return 1 == isFollow;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setFansCount(int fansCount) {
        this.fansCount = String.valueOf(fansCount);
    }

    public void setFollow(boolean follow) {
        isFollow = follow ? 1 : 0;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
