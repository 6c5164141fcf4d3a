/*
 * Holds one flash-sale product read from JSON. Prices are formatted on read. The sold and stock
 * counts are available both as the raw strings and as parsed ints, so callers can compare them.
 * The in-store flag is a "1" string turned into a boolean.
 */
package cn.calsaza.nativeui.server.resp;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import app.common.DateFormatUtil;

/**
 * 限时抢购
 */
public class MallFlashSaleResp {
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
     * 特价
     */
    @SerializedName("huodongprice")
    private String specialPrice;
    /**
     * 原价
     */
    @SerializedName("mprice")
    private String originalPrice;
    /**
     * 已秒杀数量
     */
    @SerializedName("huodongsales")
    private String flashSaleCount;
    /**
     * 库存数量
     */
    @SerializedName("huodonginventory")
    private String totalCount;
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

    public String getIsDaoDian() {
        return isDaoDian;
    }

    /**
     * The special price comes from "huodongprice" and the original from "mprice". Each is passed
     * through DateFormatUtil.formatNumber on every call.
     */
    public String getSpecialPrice() {
        return DateFormatUtil.formatNumber(specialPrice);
    }

    public String getOriginalPrice() {
        return DateFormatUtil.formatNumber(originalPrice);
    }

    public String getFlashSaleCount() {
        return flashSaleCount;
    }

    public String getTotalCount() {
        return totalCount;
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
     * 是否为到店商品<br>
     * 0:非到店商品 1:到店商品
     *
     * @return 是否为到店商品
     */
    public boolean isDaoDian() {
        // True only for the exact string "1"; null, empty or "0" give false.
        return !TextUtils.isEmpty(isDaoDian) && isDaoDian.equals("1");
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

    public void setFlashSaleCount(String flashSaleCount) {
        this.flashSaleCount = flashSaleCount;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * 已秒杀数量
     *
     * @return 已秒杀数量
     */
    public int getFlashSaleCountValue() {
        // Null or empty gives 0. Non-integer text such as "3.0", or a value outside the int range,
        // makes Integer.parseInt throw NumberFormatException.
        return TextUtils.isEmpty(flashSaleCount) ? 0 : Integer.parseInt(flashSaleCount);
    }

    /**
     * 库存数量
     *
     * @return 库存数量
     */
    public int getTotalCountValue() {
        // Stock comes from "huodonginventory" and is parsed the same way: empty means 0, and any
        // other non-integer text throws.
        return TextUtils.isEmpty(totalCount) ? 0 : Integer.parseInt(totalCount);
    }
}
