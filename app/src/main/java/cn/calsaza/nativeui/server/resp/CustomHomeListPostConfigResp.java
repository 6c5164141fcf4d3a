/*
 * Holds the display settings of a post list: image ratio, text colour, title size, and an optional
 * express ad slot named by its position id, all returned as parsed.
 */
package cn.calsaza.nativeui.server.resp;

/**
 * Gson-mapped settings of a post (tieba) list.
 */
public class CustomHomeListPostConfigResp {

    private float imageRatio;

    private String textColor;

    private float titleTextSize;

    private boolean showExpressAd;

    private String expressAdPositionId;

    public float getImageRatio() {
        return imageRatio;
    }

    public String getTextColor() {
        return textColor;
    }

    public float getTitleTextSize() {
        return titleTextSize;
    }

    public boolean isShowExpressAd() {
        return showExpressAd;
    }

    public String getExpressAdPositionId() {
        return expressAdPositionId;
    }
}
