/*
 * Holds the display settings of a classified information list: image ratio, text colour and size,
 * and an optional express ad slot named by its position id.
 */
package cn.calsaza.nativeui.server.resp;

/**
 * Gson-mapped settings of a classified information list.
 */
public class CustomHomeListInfoConfigResp {

    private float imageRatio;

    private String textColor;

    private float textSize;

    private boolean showExpressAd;

    private String expressAdPositionId;

    public float getImageRatio() {
        return imageRatio;
    }

    public String getTextColor() {
        return textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public boolean isShowExpressAd() {
        return showExpressAd;
    }

    public String getExpressAdPositionId() {
        return expressAdPositionId;
    }
}
