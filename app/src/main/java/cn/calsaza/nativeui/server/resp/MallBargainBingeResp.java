/*
 * Holds one bargain-group product read from JSON. Both prices are passed through
 * DateFormatUtil.formatNumber on every read, while the other getters return the raw strings.
 * Setters let the item be filled or changed in code.
 */
package cn.calsaza.nativeui.server.resp;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import app.common.DateFormatUtil;

/**
 * 砍价团
 */
public class MallBargainBingeResp {
    /**
     * ID
     */
    private String id;
    /**
     * 标题
     */
    private String title;
    /**
     * 封面照片URL
     */
    @SerializedName("litpic")
    private String cover;
    /**
     * 0:非到店商品 1:到店商品
     */
    @SerializedName("is_daodian")
    private String isDaoDian;
    /**
     * 设置的商品底价
     */
    @SerializedName("floorprice")
    private String specialPrice;
    /**
     * 商品原价
     */
    @SerializedName("price")
    private String originalPrice;
    /**
     * 总销量
     */
    @SerializedName("huodongsales")
    private String saleCount;

    /**
     * 栏目链接
     */
    private String url;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    /**
     * The special price is the floor price from "floorprice". The original price comes from
     * "price". Both are formatted on each call.
     */
    public String getSpecialPrice() {
        return DateFormatUtil.formatNumber(specialPrice);
    }

    public String getOriginalPrice() {
        return DateFormatUtil.formatNumber(originalPrice);
    }

    /**
     * The total sales count from "huodongsales" is returned as the raw string, with no numeric
     * parsing.
     */
    public String getSaleCount() {
        return saleCount;
    }

    public String getUrl() {
        return url;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * 是否是到店商品
     *
     * @return 是否是到店商品
     */
    private boolean isDaoDian() {
        // Only the exact string "1" counts as an in-store product; null, empty, "0" or any other
        // value gives false.
        return !TextUtils.isEmpty(isDaoDian) && isDaoDian.equals("1");
    }

    /**
     * Returns the raw flag string, unlike the boolean check above.
     */
    public String getIsDaoDian() {
        return isDaoDian;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIsDaoDian(String isDaoDian) {
        this.isDaoDian = isDaoDian;
    }

    public void setSpecialPrice(String specialPrice) {
        this.specialPrice = specialPrice;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public void setSaleCount(String saleCount) {
        this.saleCount = saleCount;
    }
}
