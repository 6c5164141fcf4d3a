/*
 * Holds one entry of a local-deals feed; "dataType" marks whether it is a store. An entry may
 * carry an attached group-buy product (the xl fields) and a bargain product (the zk fields). Ids,
 * activity type and data type vary in JSON form, so they are kept as JsonElement. isStore,
 * isXlExist and isZkExist accept them only when they are JSON primitives. Only the top-level
 * prices and "julishop" distance are formatted; the xl and zk prices and titles are returned raw.
 */
package cn.calsaza.nativeui.server.resp;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

import app.common.DateFormatUtil;

public class MallLocalYouhuiResp {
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
     * 发布店铺 名称
     */
    @SerializedName("storeTitle")
    private String storeName;
    /**
     * 发布店铺 图标
     */
    @SerializedName("logo")
    private String storeCover;
    /**
     * 原价
     */
    @SerializedName("mprice")
    private String originalPrice;
    /**
     * 现价
     */
    @SerializedName("price")
    private String specialPrice;
    /**
     * 销量
     */
    @SerializedName("sales")
    private String saleCount;
    /**
     * 发布地址
     */
    @SerializedName("address")
    private String addressName;
    /**
     * 距离
     */
    @SerializedName("distance")
    private String distance;
    /**
     * 拼团商品id
     */
    @SerializedName("xlid")
    private JsonElement xlId;
    /**
     * 拼团商品现价
     */
    @SerializedName("xlproprice")
    private String xlSpecialPrice;
    /**
     * 拼团商品原价
     */
    @SerializedName("xlpromprice")
    private String xlOriginalPrice;
    /**
     * 拼团商品标题
     */
    @SerializedName("xlprotitle")
    private String xlTitle;
    /**
     * 拼团人数
     */
    @SerializedName("huodongnumber")
    private String pinTuanNumber;
    /**
     * 是否可领券
     */
    @SerializedName("quanhave")
    private String hasQuan;
    /**
     * 砍价商品id
     */
    @SerializedName("zkid")
    private JsonElement zkId;
    /**
     * 砍价商品原价
     */
    @SerializedName("zkpromprice")
    private String zkOriginalPrice;
    /**
     * 砍价商品现价
     */
    @SerializedName("zkproprice")
    private String zkSpecialPrice;
    /**
     * 砍价商品标题
     */
    @SerializedName("zkprotitle")
    private String zkTitle;
    /**
     * 活动类型
     */
    @SerializedName("huodongarr")
    private JsonElement huodongType;
    /**
     * 发布数据类型
     */
    @SerializedName("dataType")
    private JsonElement dataType;
    /**
     * 距离
     */
    @SerializedName("julishop")
    private String tuanDistance;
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
     * The original price ("mprice") and current price ("price") are each passed through
     * DateFormatUtil.formatNumber on read.
     */
    public String getOriginalPrice() {
        return DateFormatUtil.formatNumber(originalPrice);
    }

    public String getSpecialPrice() {
        return DateFormatUtil.formatNumber(specialPrice);
    }

    public String getSaleCount() {
        return saleCount;
    }

    public String getAddressName() {
        return addressName;
    }

    /**
     * Returns the "distance" value raw, unlike getTuanDistance, which formats "julishop".
     */
    public String getDistance() {
        return distance;
    }

    /**
     * The raw element may be null, JSON null or a non-primitive. isXlExist is the check for a
     * usable id.
     */
    public JsonElement getXlId() {
        return xlId;
    }

    public String getPinTuanNumber() {
        return pinTuanNumber;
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

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public void setSpecialPrice(String specialPrice) {
        this.specialPrice = specialPrice;
    }

    public void setSaleCount(String saleCount) {
        this.saleCount = saleCount;
    }

    public void setAddressName(String addressName) {
        this.addressName = addressName;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setXlId(JsonElement xlId) {
        this.xlId = xlId;
    }

    public void setPinTuanNumber(String pinTuanNumber) {
        this.pinTuanNumber = pinTuanNumber;
    }

    /**
     * 累计销量
     *
     * @return 累计销量
     */
    public int getSaleCountValue() {
        // Empty gives 0. Non-integer text makes Integer.parseInt throw NumberFormatException.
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
        // Only the exact string "1" counts as a coupon being available.
        return !TextUtils.isEmpty(hasQuan) && hasQuan.equals("1");
    }

    public void setHasQuan(String hasQuan) {
        this.hasQuan = hasQuan;
    }

    public JsonElement getZkId() {
        return zkId;
    }

    public void setZkId(JsonElement zkId) {
        this.zkId = zkId;
    }

    /**
     * The bargain product's prices come back raw, without the formatNumber step used for the
     * top-level prices.
     */
    public String getZkOriginalPrice() {
        return zkOriginalPrice;
    }

    public void setZkOriginalPrice(String zkOriginalPrice) {
        this.zkOriginalPrice = zkOriginalPrice;
    }

    public String getZkSpecialPrice() {
        return zkSpecialPrice;
    }

    public void setZkSpecialPrice(String zkSpecialPrice) {
        this.zkSpecialPrice = zkSpecialPrice;
    }

    public String getZkTitle() {
        return zkTitle;
    }

    public void setZkTitle(String zkTitle) {
        this.zkTitle = zkTitle;
    }

    /**
     * Kept as the raw element; this class has no string conversion for the activity type.
     */
    public JsonElement getHuodongType() {
        return huodongType;
    }

    public void setHuodongType(JsonElement huodongType) {
        this.huodongType = huodongType;
    }

    public JsonElement getDataType() {
        return dataType;
    }

    public void setDataType(JsonElement dataType) {
        this.dataType = dataType;
    }

    /**
     * 是否是店铺
     *
     * @return 是否是店铺
     */
    public boolean isStore() {
        // The checks run in order, so getAsString is only reached for a primitive. On a JSON
        // object it would throw UnsupportedOperationException. The match is exact and
        // case-sensitive: "store" is true, while "Store" or "product" is false.
        return dataType != null && !dataType.isJsonNull() && dataType.isJsonPrimitive() && dataType.getAsString().equals("store");
    }

    /**
     * The "julishop" value is passed to DateFormatUtil.formatDistance on each call.
     */
    public String getTuanDistance() {
        return DateFormatUtil.formatDistance(tuanDistance);
    }

    public void setTuanDistance(String tuanDistance) {
        this.tuanDistance = tuanDistance;
    }

    public boolean isXlExist() {
        // "Exists" means any JSON primitive, including 0, "" or false. Missing, JSON null, array
        // and object ids all give false.
        return xlId != null && !xlId.isJsonNull() && xlId.isJsonPrimitive();
    }

    public boolean isZkExist() {
        // Same rule as isXlExist, applied to the bargain product id "zkid".
        return zkId != null && !zkId.isJsonNull() && zkId.isJsonPrimitive();
    }

    /**
     * The group-buy product's prices and title are returned exactly as received.
     */
    public String getXlSpecialPrice() {
        return xlSpecialPrice;
    }

    public void setXlSpecialPrice(String xlSpecialPrice) {
        this.xlSpecialPrice = xlSpecialPrice;
    }

    public String getXlOriginalPrice() {
        return xlOriginalPrice;
    }

    public void setXlOriginalPrice(String xlOriginalPrice) {
        this.xlOriginalPrice = xlOriginalPrice;
    }

    public String getXlTitle() {
        return xlTitle;
    }

    public void setXlTitle(String xlTitle) {
        this.xlTitle = xlTitle;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getStoreCover() {
        return storeCover;
    }

    public void setStoreCover(String storeCover) {
        this.storeCover = storeCover;
    }
}
