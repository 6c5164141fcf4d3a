/*
 * Holds the display settings of a news list: image ratio, text colour, separate show flags and
 * colours for the publish date, the browse count and its icon, the media colour, and an optional
 * express ad slot named by a position id.
 */
package cn.calsaza.nativeui.server.resp;

/**
 * Gson-mapped settings of a news list.
 */
public class CustomHomeListNewsConfigResp {

    private float imageRatio;

    private String textColor;

    private String publishDateColor;

    private boolean showPublishDate;

    private String browseColor;

    private String browseIconColor;

    /**
     * showBrowse and showBrowseIcon are independent booleans, and both are false when absent.
     */
    private boolean showBrowse;

    private boolean showBrowseIcon;

    private String mediaColor;

    private boolean showExpressAd;

    private String expressAdPositionId;

    public float getImageRatio() {
        return imageRatio;
    }

    public String getTextColor() {
        return textColor;
    }

    public String getPublishDateColor() {
        return publishDateColor;
    }

    public boolean isShowPublishDate() {
        return showPublishDate;
    }

    public String getBrowseColor() {
        return browseColor;
    }

    public String getBrowseIconColor() {
        return browseIconColor;
    }

    public boolean isShowBrowse() {
        return showBrowse;
    }

    public boolean isShowBrowseIcon() {
        return showBrowseIcon;
    }

    public String getMediaColor() {
        return mediaColor;
    }

    public boolean isShowExpressAd() {
        return showExpressAd;
    }

    public String getExpressAdPositionId() {
        return expressAdPositionId;
    }
}
