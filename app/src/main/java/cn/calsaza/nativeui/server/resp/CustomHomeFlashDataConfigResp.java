/*
 * Holds the per-item display settings of the flash sale card: price style and colour, whether and
 * how the crossed-out original price shows, and title colour and line limit.
 */
package cn.calsaza.nativeui.server.resp;

/**
 * Gson-mapped item settings of the flash sale card.
 */
public class CustomHomeFlashDataConfigResp {

    private int priceStyle;

    private String priceTextColor;

    private boolean showCrossedPrice;

    private String crossedPriceTextColor;

    private String titleColor;

    /**
     * 0 when the key is absent, because Gson leaves primitives at their defaults.
     */
    private int titleMaxLine;

    public int getPriceStyle() {
        return priceStyle;
    }

    public String getPriceTextColor() {
        return priceTextColor;
    }

    public boolean isShowCrossedPrice() {
        return showCrossedPrice;
    }

    public String getCrossedPriceTextColor() {
        return crossedPriceTextColor;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public int getTitleMaxLine() {
        return titleMaxLine;
    }
}
