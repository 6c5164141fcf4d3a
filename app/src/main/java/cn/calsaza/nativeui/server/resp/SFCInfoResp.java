/*
 * Holds one listing as parsed by Gson, with JSON keys mapped onto fields by @SerializedName and
 * the other fields matched by their own names. Most accessors return the raw strings unchanged.
 * Three derive values: getPublishDate turns the seconds timestamp into a short date text relative
 * to today, getTag puts the special tag in front of the tag array, and isTop reads the numeric
 * flag as a boolean.
 */
package cn.calsaza.nativeui.server.resp;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import app.common.DateFormatUtil;

/**
 * 信息实体类
 */
public class SFCInfoResp {

    // 置顶： 0： 不置顶   1： 置顶
    @SerializedName("isbid")
    private int top;

    // 特殊标签，有值时排在标签首位
    @SerializedName("Specifications")
    private String specialTag;

    // 标签数组
    private String[] tag;

    private String id;

    @SerializedName("startaddr")
    private String startPoint;

    @SerializedName("endaddr")
    private String endPoint;

    @SerializedName("tel")
    private String phone;

    @SerializedName("missiontime")
    private String startDate;

    @SerializedName("missiontime1")
    private String startTime;

    @SerializedName("note")
    private String note;

    @SerializedName("usetype")
    private String useType;

    @SerializedName("usetypename")
    private String typeName;

    private String url;

    // 时间戳
    @SerializedName("pubdate")
    private String publishDate;


    public String getEndPoint() {
        return endPoint;
    }

    public String getId() {
        return id;
    }

    public String getNote() {
        return note;
    }

    public String getPhone() {
        return phone;
    }

    // 格式化发布时间
    public String getPublishDate(final String lang) {
        // Only a non-empty string of decimal digits is parsed, so a signed, decimal or blank value
        // yields an empty string; a digit string too long for a long still makes parseLong throw
        // NumberFormatException.
        if (TextUtils.isEmpty(publishDate) || !TextUtils.isDigitsOnly(publishDate)) {
            return "";
        }
        // The stored value is in seconds, hence the factor of 1000 to get milliseconds for Date
        // and Calendar.
        Date date = new Date(Long.parseLong(publishDate) * 1000);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(Long.parseLong(publishDate) * 1000);
        int year = c.get(Calendar.YEAR);
        int day = c.get(Calendar.DAY_OF_YEAR);

        // The stamp is compared with the device's current time in the default time zone, first by
        // year and then by day of year.
        Calendar calendar = Calendar.getInstance();
        int currYear = calendar.get(Calendar.YEAR);
        int currDay = calendar.get(Calendar.DAY_OF_YEAR);

        // Example: a stamp from today gives HH:mm such as 09:15, an earlier day this year gives
        // MM-dd such as 03-02, and any other year gives yyyy-MM-dd; a later day in the current
        // year also takes the MM-dd form.
        if (year == currYear) {
            if (day == currDay) {
                return DateFormatUtil.formatWithLanguage(date, "HH:mm", lang);
            } else {
                return DateFormatUtil.formatWithLanguage(date, "MM-dd", lang);
            }
        } else {
            return DateFormatUtil.formatWithLanguage(date, "yyyy-MM-dd", lang);
        }
    }

    public String getSpecialTag() {
        return specialTag;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getStartPoint() {
        return startPoint;
    }

    public String getStartTime() {
        return startTime;
    }

    // 获取标签，特殊标签在前
    public List<String> getTag() {
        // TextUtils.isEmpty treats a null and an empty special tag alike as absent. Null is
        // returned only when neither source has data; an empty tag array gives an empty list.
        if (TextUtils.isEmpty(specialTag)) {
            if (tag == null) {
                return null;
            } else {
                // Arrays.asList is a fixed-size view backed by the tag array, so callers cannot
                // add or remove entries, and writes go through to the field.
                return Arrays.asList(tag);
            }
        } else {
            if (tag == null) {
                // Immutable one-element list.
                return Collections.singletonList(specialTag);
            } else {
                // Example: specialTag "A" and tag ["B","C"] give the new modifiable list [A, B,
                // C].
                List<String> tempT = new ArrayList<>();
                tempT.add(specialTag);
                tempT.addAll(Arrays.asList(tag));
                return tempT;
            }
        }
    }

    public String getTypeName() {
        return typeName;
    }

    public String getUrl() {
        return url;
    }

    public String getUseType() {
        return useType;
    }

    public boolean isTop() {
        // Only the value 1 counts as top; 0 and any other number read as false.
        return top == 1;
    }

    public void setEndPoint(String endPoint) {
        this.endPoint = endPoint;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public void setSpecialTag(String specialTag) {
        this.specialTag = specialTag;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setStartPoint(String startPoint) {
        this.startPoint = startPoint;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setTag(String[] tag) {
        this.tag = tag;
    }

    public void setTop(boolean top) {
        // Stores the boolean in the same 1/0 encoding that isTop reads.
        this.top = top ? 1 : 0;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUseType(String useType) {
        this.useType = useType;
    }
}
