/*
 * Holds one product in a mall list: prices, distance, store, and flags for coupons, free shipping
 * and same-city delivery. The flags arrive as strings and are turned into booleans only on exact
 * "1" matches or digit checks. The activity type may arrive either as a single value or as an
 * array, so it is kept as a JsonElement and turned into text only when it is not an array.
 * Formatted getters pass the raw strings to DateFormatUtil on each call.
 */
package cn.calsaza.nativeui.server.resp;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

import app.common.DateFormatUtil;

public class MallListCommodityResp {
    /**
     * id
     */
    private String id;
    /**
     * 标题-商品
     */
    private String title;
    /**
     * 封面链接
     */
    @SerializedName("litpic")
    private String cover;
    /**
     * 配送方式。包含 2 或 3 时支持同城配送
     */
    @SerializedName("typesales")
    private String typeSales;
    /**
     * 距离
     */
    @SerializedName("julishop")
    private String distance;
    /**
     * 活动价
     */
    @SerializedName("huodongprice")
    private String huodongPrice;
    /**
     * 原价
     */
    @SerializedName("mprice")
    private String originalPrice;
    /**
     * 特价
     */
    @SerializedName("price")
    private String specialPrice;
    /**
     * 拼团人数
     */
    @SerializedName("huodongnumber")
    private String pinTuanNumber;
    /**
     * 累计销量
     */
    @SerializedName("sales")
    private String saleCount;
    /**
     * 店铺名称
     */
    @SerializedName("storeTitle")
    private String storeName;
    /**
     * 是否可领券
     */
    @SerializedName("quanhave")
    private String hasQuan;
    /**
     * 是否包邮
     */
    @SerializedName("youhave")
    private String isShipFree;
    /**
     * 活动类型
     */
    @SerializedName("huodongarr")
    private JsonElement huodongTypeElement;
    /**
     * 栏目链接
     */
    private String url;
    /**
     * 店铺链接
     */
    @SerializedName("storeurl")
    private String storeUrl;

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
     * The raw "julishop" value is passed to DateFormatUtil.formatDistance on every read.
     */
    public String getDistance() {
        return DateFormatUtil.formatDistance(distance);
    }

    /**
     * The three prices are formatted one by one: activity price from "huodongprice", original from
     * "mprice", special from "price".
     */
    public String getHuodongPrice() {
        return DateFormatUtil.formatNumber(huodongPrice);
    }

    public String getOriginalPrice() {
        return DateFormatUtil.formatNumber(originalPrice);
    }

    public String getSpecialPrice() {
        return DateFormatUtil.formatNumber(specialPrice);
    }

    public String getPinTuanNumber() {
        return pinTuanNumber;
    }

    public String getSaleCount() {
        return saleCount;
    }

    public String getStoreName() {
        return storeName;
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

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setHuodongPrice(String huodongPrice) {
        this.huodongPrice = huodongPrice;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public void setSpecialPrice(String specialPrice) {
        this.specialPrice = specialPrice;
    }

    public void setPinTuanNumber(String pinTuanNumber) {
        this.pinTuanNumber = pinTuanNumber;
    }

    public void setSaleCount(String saleCount) {
        this.saleCount = saleCount;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    /**
     * 累计销量
     *
     * @return 累计销量
     */
    public int getSaleCountValue() {
        // Empty gives 0. Any text that is not a plain integer makes Integer.parseInt throw
        // NumberFormatException.
        return TextUtils.isEmpty(saleCount) ? 0 : Integer.parseInt(saleCount);
    }

    public String getHasQuan() {
        return hasQuan;
    }

    /**
     * 是否可领券
     *
     * @return 是否可领券
     */
    public boolean hasQuan() {
        // Only "1" means a coupon is available; null, empty or other values give false.
        return !TextUtils.isEmpty(hasQuan) && hasQuan.equals("1");
    }

    public void setHasQuan(String hasQuan) {
        this.hasQuan = hasQuan;
    }

    /**
     * 活动类型。为数组或空时返回空字符串
     *
     * @return 活动类型
     */
    public String getHuodongType() {
        // Null, JSON null and array forms all give "". Any other element is read as a String by a
        // new Gson instance, so a JSON number 2 gives "2".
        if (huodongTypeElement != null && !huodongTypeElement.isJsonNull() && !huodongTypeElement.isJsonArray()) {
            return new Gson().fromJson(huodongTypeElement, String.class);
        }
        return "";
    }

    /**
     * Returns the raw element, including the array form that getHuodongType maps to an empty
     * string.
     */
    public JsonElement getHuodongTypeElement() {
        return huodongTypeElement;
    }

    public void setHuodongTypeElement(JsonElement huodongTypeElement) {
        this.huodongTypeElement = huodongTypeElement;
    }

    public String getIsShipFree() {
        return isShipFree;
    }

    public void setIsShipFree(String isShipFree) {
        this.isShipFree = isShipFree;
    }

    /**
     * 是否包邮
     *
     * @return 是否包邮
     */
    public boolean isShipFree() {
        // Free shipping only when the flag is exactly "1".
        return !TextUtils.isEmpty(isShipFree) && isShipFree.equals("1");
    }

    public String getTypeSales() {
        return typeSales;
    }

    public void setTypeSales(String typeSales) {
        this.typeSales = typeSales;
    }

    /**
     * 是否支持同城配送
     *
     * @return 是否支持同城配送
     */
    public boolean isCityDelivery() {
        // Matches digit characters anywhere in the string. "1,3" gives true and "1" gives false,
        // while values such as "12" or "23" also give true because they contain the digit.
        return !TextUtils.isEmpty(typeSales) && (typeSales.contains("2") || typeSales.contains("3"));
    }

    public String getStoreUrl() {
        return storeUrl;
    }

    public void setStoreUrl(String storeUrl) {
        this.storeUrl = storeUrl;
    }
}
