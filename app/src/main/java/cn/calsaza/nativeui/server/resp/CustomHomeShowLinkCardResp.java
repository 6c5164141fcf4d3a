/*
 * Holds one image-link card: its frame (style, margins, radius, background colour or image), an
 * optional title row with a "more" entry, the styling of each entry's text, description and
 * button, and the list of entries. Gson fills all fields by name, and there are no setters, so
 * nothing changes after parsing. Absent keys leave ints at 0, flags false, and strings and the
 * list null.
 */
package cn.calsaza.nativeui.server.resp;

import java.util.List;

/**
 * Gson-mapped image-link card (advLinks) of the custom home page.
 */
public class CustomHomeShowLinkCardResp {

    /**
     * No style value is checked here; an absent key gives 0.
     */
    private int styleType;

    private float marginTop;

    private float horizontalMargin;

    private float borderRadius;

    private String bgColor;

    private String bgImage;

    /**
     * The JSON key is "isBgImage", matching the field name; bgImage above is a different key that
     * holds the image.
     */
    private boolean isBgImage;

    private boolean showTitleImage;

    private String titleImage;

    private String title;

    private String titleColor;

    private boolean showMore;

    private boolean showMoreArrow;

    private String moreText;

    private String moreTextColor;

    private String moreLink;

    /**
     * Sent alongside moreLink; this class keeps both and does not pick one.
     */
    private CustomHomeLinkInfoResp moreLinkInfo;

    private String textColor;

    private String descColor;

    private boolean showDesc;

    private boolean showBtn;

    private String btnColor;

    private String btnBgColor;

    private int imagePosition;

    /**
     * Entries keep the order of the JSON array, and the list is null, not empty, when the key is
     * absent.
     */
    private List<ShowLinkInfo> showLinkList;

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

    public String getBgImage() {
        return bgImage;
    }

    public boolean isBgImage() {
        return isBgImage;
    }

    public boolean isShowTitleImage() {
        return showTitleImage;
    }

    public String getTitleImage() {
        return titleImage;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public boolean isShowMore() {
        return showMore;
    }

    public boolean isShowMoreArrow() {
        return showMoreArrow;
    }

    public String getMoreText() {
        return moreText;
    }

    public String getMoreTextColor() {
        return moreTextColor;
    }

    public String getMoreLink() {
        return moreLink;
    }

    public CustomHomeLinkInfoResp getMoreLinkInfo() {
        return moreLinkInfo;
    }

    public String getTextColor() {
        return textColor;
    }

    public String getDescColor() {
        return descColor;
    }

    public boolean isShowDesc() {
        return showDesc;
    }

    public boolean isShowBtn() {
        return showBtn;
    }

    public String getBtnColor() {
        return btnColor;
    }

    public String getBtnBgColor() {
        return btnBgColor;
    }

    public int getImagePosition() {
        return imagePosition;
    }

    public List<ShowLinkInfo> getShowLinkList() {
        return showLinkList;
    }

    /**
     * One link of the card.
     */
    public static class ShowLinkInfo {
        /**
         * Each entry carries only content strings and a link. All colours and show flags for the
         * entries are on the enclosing card.
         */
        private String image;

        private String text;

        private String desc;

        private String btnText;

        private String link;

        /**
         * Kept beside the raw link string; either may be null.
         */
        private CustomHomeLinkInfoResp linkInfo;

        public String getImage() {
            return image;
        }

        public String getText() {
            return text;
        }

        public String getDesc() {
            return desc;
        }

        public String getBtnText() {
            return btnText;
        }

        public String getLink() {
            return link;
        }

        public CustomHomeLinkInfoResp getLinkInfo() {
            return linkInfo;
        }
    }
}
