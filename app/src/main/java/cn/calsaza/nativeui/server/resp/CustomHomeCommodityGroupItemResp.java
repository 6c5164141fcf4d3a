/*
 * Product record in a group list, mapped from JSON with price as the special price and mprice as
 * the original price. Both prices are kept as text and exposed in two forms: formatted by
 * DateFormatUtil.formatPrice and parsed to float. getPriceDifference uses the float forms to
 * report the saving.
 */
package cn.calsaza.nativeui.server.resp;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import app.common.DateFormatUtil;

public class CustomHomeCommodityGroupItemResp {

    private String id;

    private String title;

    /**
     * 分类名称
     */
    @SerializedName("typename")
    private String typeName;

    @SerializedName("litpic")
    private String cover;

    private String url;

    /**
     * 特价
     */
    @SerializedName("price")
    private String specialPrice;

    /**
     * 原价
     */
    @SerializedName("mprice")
    private String originalPrice;

    /**
     * 销量
     */
    @SerializedName("sales")
    private String saleCount;

    private String click;

    /**
     * 库存
     */
    @SerializedName("inventory")
    private String inventory;

    public String getClick() {
        return click;
    }

    public String getCover() {
        return cover;
    }

    public String getId() {
        return id;
    }

    public String getInventory() {
        return inventory;
    }

    public int getInventoryValue(){
        // Empty or null gives 0, and text that is not an integer throws NumberFormatException.
        return TextUtils.isEmpty(inventory) ? 0 : Integer.parseInt(inventory);
    }

    public String getOriginalPrice() {
        return DateFormatUtil.formatPrice(originalPrice);
    }

    public float getOriginalPriceValue(){
        // Empty or null gives 0, and text that is not a float throws NumberFormatException. The
        // text is parsed again on every call.
        return TextUtils.isEmpty(originalPrice) ? 0 :Float.parseFloat(originalPrice);
    }

    public String getPriceDifference(){
        // A special price above the original gives 0 instead of a negative value. For example,
        // original "99.5" and special "79.5" give 20.0.
        float temp = getOriginalPriceValue() >= getSpecialPriceValue() ? getOriginalPriceValue() - getSpecialPriceValue() : 0;
        // A difference of zero, including equal prices, returns null rather than a formatted zero.
        // Otherwise the float's text, such as "20.0", goes through formatPrice.
        return temp <= 0 ? null : DateFormatUtil.formatPrice(String.valueOf(temp));
    }

    public String getSaleCount() {
        return saleCount;
    }

    public String getSpecialPrice() {
        return DateFormatUtil.formatPrice(specialPrice);
    }

    public float getSpecialPriceValue(){
        // Same parsing rules as getOriginalPriceValue: empty or null gives 0.
        return TextUtils.isEmpty(specialPrice) ? 0 :Float.parseFloat(specialPrice);
    }

    public String getTitle() {
        return title;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getUrl() {
        return url;
    }

    public void setClick(String click) {
        this.click = click;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInventory(String inventory) {
        this.inventory = inventory;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public void setSaleCount(String saleCount) {
        this.saleCount = saleCount;
    }

    public void setSpecialPrice(String specialPrice) {
        this.specialPrice = specialPrice;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
