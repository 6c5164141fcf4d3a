/*
 * Bargain product record mapped from JSON: price fills originalPrice, floorprice fills
 * bargainPrice and huodonginventory fills inventory. The two price getters pass the raw text
 * through DateFormatUtil.formatPrice. getInventoryValue parses the stock count, and isSelf reads a
 * text flag that setIsSelf writes as "1" or "0".
 */
package cn.calsaza.nativeui.server.resp;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import app.common.DateFormatUtil;

public class CustomHomeBargainCommodityResp {

    private String id;
    private String title;
    @SerializedName("litpic")
    private String image;
    private String url;
    /**
     * Stock comes from the JSON key huodonginventory, not from a key named inventory.
     */
    @SerializedName("huodonginventory")
    private String inventory;
    @SerializedName("sales")
    private String saleCount;
    @SerializedName("price")
    private String originalPrice;
    @SerializedName("floorprice")
    private String bargainPrice;
    private String storeTitle;
    @SerializedName("kanjiastate")
    private String bargainState;
    @SerializedName("isself")
    private String isSelf;

    public String getBargainPrice() {
        // Formatted again on each call, while the field keeps the raw text from the server.
        return DateFormatUtil.formatPrice(bargainPrice);
    }

    public String getBargainState() {
        return bargainState;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getInventory() {
        return inventory;
    }

    public int getInventoryValue() {
        // Empty or null gives 0, and text that is not an integer throws NumberFormatException.
        return TextUtils.isEmpty(inventory) ? 0 : Integer.parseInt(inventory);
    }

    public String getOriginalPrice() {
        return DateFormatUtil.formatPrice(originalPrice);
    }

    public String getSaleCount() {
        return saleCount;
    }

    public String getStoreTitle() {
        return storeTitle;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public boolean isSelf() {
        // Only the exact text "1" is true. Null, empty, "0" or any other text is false.
        return !TextUtils.isEmpty(isSelf) && "1".equals(isSelf);
    }

    public void setBargainPrice(String bargainPrice) {
        this.bargainPrice = bargainPrice;
    }

    public void setBargainState(String bargainState) {
        this.bargainState = bargainState;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setInventory(String inventory) {
        this.inventory = inventory;
    }

    public void setIsSelf(boolean isSelf) {
        // Stored as "1" or "0", so isSelf reads it back the same way it reads data from the
        // server.
        this.isSelf = (isSelf ? "1" : "0");
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public void setSaleCount(String saleCount) {
        this.saleCount = saleCount;
    }

    public void setStoreTitle(String storeTitle) {
        this.storeTitle = storeTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
