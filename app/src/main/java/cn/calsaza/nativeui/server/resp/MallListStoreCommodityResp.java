/*
 * Holds one product from a store's product list. The cover is read from "litpicpath" and the
 * in-store flag from "daodian". The price is passed through DateFormatUtil.formatNumber on read,
 * and isInStore turns the flag string into a boolean.
 */
package cn.calsaza.nativeui.server.resp;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import app.common.DateFormatUtil;

public class MallListStoreCommodityResp {
    /**
     * ID
     */
    private String id;
    /**
     * 是否到店商品<br>
     * 0:否; 1:是
     */
    @SerializedName("daodian")
    private String isInStore;
    /**
     * 标题
     */
    private String title;
    /**
     * 设置的价格
     */
    private String price;
    /**
     * 封面照片
     */
    @SerializedName("litpicpath")
    private String commodityCover;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCommodityCover() {
        return commodityCover;
    }

    public String getIsInStore() {
        return isInStore;
    }

    /**
     * The stored string is formatted on every call and never overwritten.
     */
    public String getPrice() {
        return DateFormatUtil.formatNumber(price);
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCommodityCover(String commodityCover) {
        this.commodityCover = commodityCover;
    }

    public void setIsInStore(String isInStore) {
        this.isInStore = isInStore;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * Only the exact string "1" means in-store; null, empty, "0" or other values give false.
     */
    public boolean isInStore() {
        return !TextUtils.isEmpty(isInStore) && isInStore.equals("1");
    }
}
