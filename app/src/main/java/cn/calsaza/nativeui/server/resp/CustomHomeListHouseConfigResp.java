/*
 * Holds the display settings of a house list: image ratio, title size, the text, price and
 * unit-price colours, and an optional express ad slot given by a position id string.
 */
package cn.calsaza.nativeui.server.resp;

/**
 * Gson-mapped settings of a house list.
 */
public class CustomHomeListHouseConfigResp {

    private float imageRatio;

    private float titleTextSize;

    private String textColor;

    private String priceColor;

    private String houseUnitPriceColor;

    /**
     * showExpressAd and expressAdPositionId are independent fields, so the id can be null while
     * the flag is true.
     */
    private boolean showExpressAd;

    private String expressAdPositionId;

    public float getImageRatio() {
        return imageRatio;
    }

    public float getTitleTextSize() {
        return titleTextSize;
    }

    public String getTextColor() {
        return textColor;
    }

    public String getPriceColor() {
        return priceColor;
    }

    public String getHouseUnitPriceColor() {
        return houseUnitPriceColor;
    }

    public boolean isShowExpressAd() {
        return showExpressAd;
    }

    public String getExpressAdPositionId() {
        return expressAdPositionId;
    }
}
