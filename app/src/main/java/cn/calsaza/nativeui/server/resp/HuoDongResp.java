/*
 * Holds one activity item read from JSON and turns its raw strings into display text. The price is
 * shortened to its plainest number form. The sign-up end timestamp, kept in the field beginDate
 * (mapped from "baomingend"), becomes a "MM-dd" date followed by a Chinese weekday. The address
 * array can be read as its last part or as all parts joined with spaces. Setters let the same
 * object be filled in code instead of by Gson.
 */
package cn.calsaza.nativeui.server.resp;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.Calendar;
import java.util.Date;

import app.common.DateFormatUtil;

public class HuoDongResp {
    /**
     * 栏目链接地址
     */
    private String url;
    /**
     * 标题
     */
    private String title;
    /**
     * 费用类型
     */
    private String feetype;
    /**
     * 一口价	string(11)	付费活动的一口价
     */
    @SerializedName("mprice")
    private String price;
    /**
     * 封面照片URL
     */
    @SerializedName("litpic")
    private String cover;
    /**
     * 时间戳（秒）
     */
    @SerializedName("baomingend")
    private String beginDate;
    /**
     * 报名数量
     */
    @SerializedName("reg")
    private String signCount;
    /**
     * 活动组织方名称
     */
    @SerializedName("username")
    private String organizerName;
    /**
     * 活动组织方头像
     */
    @SerializedName("userphoto")
    private String organizerAvatar;
    /**
     * 地址数组，例[广东省, 湛江市, 霞山区]
     */
    @SerializedName("addrname")
    private String[] address;

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getFeetype() {
        return feetype;
    }

    public String getPrice() {
        if (TextUtils.isEmpty(price)) {
            return "";
        }
        // Float.valueOf throws NumberFormatException for non-numeric text. A whole value loses its
        // ".0": "99.0" gives i = 99, which equals 99.0f, so the result is "99"; "99.5" fails the
        // check and returns "99.5".
        Float f = Float.valueOf(price);
        int i = f.intValue();
        if (i == f.floatValue()) {
            return String.valueOf(i);
        }
        return String.valueOf(f);
    }

    public String getCover() {
        return cover;
    }

    public String getDate(String beginDate) {
        // The parameter hides the field. The field, a timestamp in seconds, is what gets formatted
        // with "MM-dd"; the parameter only reaches formatDate as its third argument.
        return DateFormatUtil.formatDate(this.beginDate, "MM-dd", beginDate);
    }

    public String getDayOfWeek() {
        // Seconds are multiplied by 1000 because Date takes milliseconds. An empty timestamp falls
        // back to 0 ms, the epoch. Non-numeric text throws NumberFormatException.
        long date = TextUtils.isEmpty(beginDate) ? 0L : Long.parseLong(beginDate) * 1000;
        Date d = new Date(date);
        // Calendar.getInstance uses the device's default time zone, so the weekday is the one in
        // that zone and can differ from the weekday in UTC.
        Calendar cal = Calendar.getInstance();
        cal.setTime(d);
        int w = cal.get(Calendar.DAY_OF_WEEK);
        String dayStr;
        // Calendar.DAY_OF_WEEK: 1 为周日，2 为周一
        switch (w) {
            case 2:
                dayStr = "一";
                break;
            case 3:
                dayStr = "二";
                break;
            case 4:
                dayStr = "三";
                break;
            case 5:
                dayStr = "四";
                break;
            case 6:
                dayStr = "五";
                break;
            case 7:
                dayStr = "六";
                break;
            // Only Sunday (1) lands here, since DAY_OF_WEEK always lies in 1..7.
            default:
                dayStr = "日";
        }
        return "周" + dayStr;
    }

    public String getBeginDate(String beginDate) {
        // Joins getDate's text and "周X" with one space. Both parts read the beginDate field; the
        // argument only affects the date part.
        return getDate(beginDate) + " " + getDayOfWeek();
    }

    public String getSignCount() {
        return signCount;
    }

    public String getSingleAddress() {
        // A null or empty array gives "". Otherwise the last element is returned, so [广东省, 湛江市,
        // 霞山区] gives "霞山区".
        if (address == null || address.length == 0) {
            return "";
        }
        return address[address.length - 1];
    }

    public String getAddress() {
        // An empty array skips the loop and yields "". Elements are joined with single spaces and
        // no trailing space, e.g. "广东省 湛江市 霞山区". A null element is appended as the text "null".
        if (address == null) return "";
        StringBuilder builder = new StringBuilder();
        for (int index = 0, len = address.length; index < len; index++) {
            String a = address[index];
            builder.append(a);
            if (index != len - 1) {
                builder.append(" ");
            }
        }
        return builder.toString();
    }

    public String getOrganizerName() {
        return organizerName;
    }

    public String getOrganizerAvatar() {
        return organizerAvatar;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setFeetype(String feetype) {
        this.feetype = feetype;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public void setSignCount(String signCount) {
        this.signCount = signCount;
    }

    public void setAddress(String[] address) {
        this.address = address;
    }

    public void setOrganizerName(String organizerName) {
        this.organizerName = organizerName;
    }

    public void setOrganizerAvatar(String organizerAvatar) {
        this.organizerAvatar = organizerAvatar;
    }
}
