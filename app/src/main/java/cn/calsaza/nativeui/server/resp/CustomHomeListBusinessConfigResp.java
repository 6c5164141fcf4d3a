/*
 * Holds the display settings of a business list: image ratio, text colour and size, an optional
 * express ad slot named by its position id, and an optional ad grid whose entries reuse
 * MineAdvCardResp.AdvResp.
 */
package cn.calsaza.nativeui.server.resp;

import java.util.List;

/**
 * Gson-mapped settings of a business list.
 */
public class CustomHomeListBusinessConfigResp {

    private float imageRatio;

    private String textColor;

    private float textSize;

    private boolean showExpressAd;

    private String expressAdPositionId;

    /**
     * The flag and the list arrive separately, so the flag can be true while the list is null or
     * empty.
     */
    private boolean showGridAdList;

    private List<MineAdvCardResp.AdvResp> gridAdList;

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

    public boolean isShowGridAdList() {
        return showGridAdList;
    }

    public List<MineAdvCardResp.AdvResp> getGridAdList() {
        return gridAdList;
    }
}
