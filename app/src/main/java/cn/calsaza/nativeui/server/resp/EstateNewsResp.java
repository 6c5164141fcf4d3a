/*
 * Holds one news item that Gson fills from JSON, with @SerializedName mapping server keys such as
 * "url" and "click" onto renamed fields. Setters and getters pass values through unchanged, except
 * the publish date, which is only formatted when it is read.
 */
package cn.calsaza.nativeui.server.resp;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

import app.common.DateFormatUtil;

public class EstateNewsResp {

    @SerializedName("url")
    private String link;

    @SerializedName("litpic")
    private String newsShowUrl;

    @SerializedName("pubdate")
    private long publishDate;

    private String title;

    @SerializedName("typename")
    private String type;

    @SerializedName("click")
    private int viewNum;

    public String getLink() {
        return link;
    }

    public String getNewsShowUrl() {
        return newsShowUrl;
    }

    /**
     * Example: a stored 1500000000 becomes Date(1500000000000L) and is then formatted with
     * "yyyy-MM-dd". Because publishDate is a long, the multiply by 1000 is done in long arithmetic
     * and cannot overflow int range. The Context is only handed on to the date utility.
     */
    public String getPublishDate(Context context) {
        // publishDate is in seconds
        return DateFormatUtil.formatDate(context, new Date(publishDate * 1000), "yyyy-MM-dd");
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public int getViewNum() {
        return viewNum;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setNewsShowUrl(String newsShowUrl) {
        this.newsShowUrl = newsShowUrl;
    }

    public void setPublishDate(long publishDate) {
        this.publishDate = publishDate;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setViewNum(int viewNum) {
        this.viewNum = viewNum;
    }
}
