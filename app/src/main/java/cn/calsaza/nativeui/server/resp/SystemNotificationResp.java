/*
 * Holds one system notification parsed by Gson and turns its seconds timestamp into a relative
 * display text. getTimeMillis compares the timestamp with the current time through a chain of
 * checks: an earlier calendar year, more than seven days, two to seven days, yesterday, within
 * five minutes, and then today versus older. The body stays a raw JsonElement, and the title and
 * timestamp getters return an empty string instead of null.
 */
package cn.calsaza.nativeui.server.resp;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

import java.util.Calendar;
import java.util.Date;

import app.common.DateFormatUtil;

public class SystemNotificationResp {


    // 时间戳
    @SerializedName("timestamp")
    private String timeStamp;

    // 详细描述
    private JsonElement body;

    // 日期
    private String date;

    private String id;

    // 标题
    private String title;

    // 未读数量
    private int unreadCount;

    // 点击跳转链接
    private String url;

    public JsonElement getBody() {
        return body;
    }

    public String getDate() {
        return date;
    }

    public String getId() {
        return id;
    }

    /**
     * Example with now at 10:00: a stamp from last year gives yyyy/MM/dd, 10 days ago gives MM/dd,
     * 3.5 days ago gives floor(3.5) = 3 as "3天前", yesterday at 20:00 gives the yesterday HH:mm
     * form, 09:57 today gives "刚刚", and 08:00 today gives HH:mm.
     */
    public String getTimeMillis(Context context) {
        // Empty or non-digit stamps return empty text before any parsing.
        if (TextUtils.isEmpty(timeStamp) || !TextUtils.isDigitsOnly(timeStamp)) {
            return "";
        }
        long now = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now);
        // Converts seconds to milliseconds.
        long time = Long.parseLong(timeStamp) * 1000;
        Date current = new Date(time);
        Calendar temp = Calendar.getInstance();
        temp.setTime(current);
        if (temp.get(Calendar.YEAR) < calendar.get(Calendar.YEAR)) {
            return DateFormatUtil.formatWithContext(context, current, "yyyy/MM/dd");
        }
        long dur = now - time;
        // 86400000 is one day in milliseconds. Every later branch only sees stamps that are less
        // than two days old or in the future.
        if (dur > 7 * 86400000) {
            return DateFormatUtil.formatWithContext(context, current, "MM/dd");
        } else if (dur >= 2 * 86400000) {
            return (int) Math.floor((double) dur / 86400000L) + "天前";
        }
        Calendar yesterday = Calendar.getInstance();
        // Set to 00:00:00 of today's date, so the range from one day before it up to it, checked
        // below, covers yesterday.
        yesterday.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE),
                0, 0, 0);
        // 昨天
        if (time >= yesterday.getTimeInMillis() - 86400000 && time <= yesterday.getTimeInMillis()) {
            return DateFormatUtil.formatWithContext(context, current, "昨天 HH:mm");
        } else if (dur <= 5 * 60000) {
            return "刚刚";
        } else {
            // The remaining stamps are more than five minutes and less than two days old. Those
            // after today's midnight show HH:mm. Older ones get the full stamp; for example, with
            // now at 00:30, a stamp 36 hours earlier falls at 12:30 two days before.
            if (time > yesterday.getTimeInMillis()) {
                return DateFormatUtil.formatWithContext(context, current, "HH:mm");
            } else {
                return DateFormatUtil.formatWithContext(context, current, "yyyy/MM/dd HH:mm:ss");
            }
        }
    }

    public String getTimeStamp() {
        // Null and empty both become an empty string, so callers never receive null.
        return TextUtils.isEmpty(timeStamp) ? "" : timeStamp;
    }

    public String getTitle() {
        return TextUtils.isEmpty(title) ? "" : title;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public String getUrl() {
        return url;
    }

    public void setBody(JsonElement body) {
        this.body = body;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
