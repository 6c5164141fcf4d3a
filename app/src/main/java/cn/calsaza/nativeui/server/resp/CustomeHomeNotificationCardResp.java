/*
 * Holds one scrolling notice card: its source and style, frame, title (image or text), line text
 * and tag styling. It also holds the two inputs a source may need, an article type path and a
 * hand-made notice list. Gson fills fields by name, and the only setter is on each notice's tag.
 * Absent numbers read as 0, so msgType is 0 when the key is missing.
 */
package cn.calsaza.nativeui.server.resp;

import java.util.List;

/**
 * Gson-mapped scrolling notice card (msg) of the custom home page. Its notices come from the
 * server (msgType 1 manual list, 2 articles, 3 articles of the chosen types) or from the card
 * itself (msgType 4).
 */
public class CustomeHomeNotificationCardResp {

    private int msgType;

    private int styleType;

    private float marginTop;

    private float horizontalMargin;

    private float borderRadius;

    private String bgColor;

    private boolean titleShowImage;

    private String titleImage;

    private String titleText;

    private String titleTextColor;

    private String textColor;

    private float textSize;

    private boolean showTag;

    private String tagColor;

    private String tagBgColor;

    /**
     * Alpha as a float; no range is checked here, and an absent key gives 0.
     */
    private float tagBgAlpha;

    private String tagBorderColor;

    private float tagBorderAlpha;

    /**
     * Ids of the article type and its sub-types, from the top level down.
     */
    private List<String> articleTypeList;

    /**
     * Null when absent; entries keep the order of the JSON array.
     */
    private List<RollNotification> manualAddNotificationList;

    public int getMsgType() {
        return msgType;
    }

    public int getStyleType() {
        return styleType;
    }

    public float getMarginTop() {
        return marginTop;
    }

    public float getHorizontalMargin() {
        return horizontalMargin;
    }

    public float getBorderRadius() {
        return borderRadius;
    }

    public String getBgColor() {
        return bgColor;
    }

    public boolean isTitleShowImage() {
        return titleShowImage;
    }

    public String getTitleImage() {
        return titleImage;
    }

    public String getTitleText() {
        return titleText;
    }

    public String getTitleTextColor() {
        return titleTextColor;
    }

    public String getTextColor() {
        return textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public boolean isShowTag() {
        return showTag;
    }

    public String getTagColor() {
        return tagColor;
    }

    public String getTagBgColor() {
        return tagBgColor;
    }

    public float getTagBgAlpha() {
        return tagBgAlpha;
    }

    public String getTagBorderColor() {
        return tagBorderColor;
    }

    public float getTagBorderAlpha() {
        return tagBorderAlpha;
    }

    public List<String> getArticleTypeList() {
        return articleTypeList;
    }

    public List<RollNotification> getManualAddNotificationList() {
        return manualAddNotificationList;
    }

    /**
     * One notice line.
     */
    public static class RollNotification {
        /**
         * title, tag and url are read by name; only tag can be changed after parsing, through
         * setTag.
         */
        private String title;

        private String tag;

        private String url;

        /**
         * Gson reads this from the JSON key "linkInfoResp", the field name, unlike the "linkInfo"
         * keys of the other classes here that carry links.
         */
        private CustomHomeLinkInfoResp linkInfoResp;

        public String getTitle() {
            return title;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public String getUrl() {
            return url;
        }

        public CustomHomeLinkInfoResp getLinkInfoResp() {
            return linkInfoResp;
        }
    }
}
