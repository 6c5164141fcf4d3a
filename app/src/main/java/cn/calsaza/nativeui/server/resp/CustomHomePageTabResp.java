/*
 * Describes a tab strip and the lists behind it. Top-level fields style the strip (margins,
 * divider, radius, background, gravity) and set the default and selected colours and alphas of the
 * sub tabs, and tabList holds one CustomHomeTabInfoResp per tab. MoreInfo holds an optional "more"
 * button at the end of the row, and TitleInfo holds an optional title row above it. All values
 * stay as parsed, and the nested objects and the list are null when absent.
 */
package cn.calsaza.nativeui.server.resp;

import java.util.List;

/**
 * Gson-mapped tab component (label) of the custom home page: a row of page tabs, each with
 * its own list, and an optional title row.
 */
public class CustomHomePageTabResp {

    /**
     * False when the key is missing, like every boolean in this file.
     */
    private boolean showTabItem;

    private float horizontalMargin;

    private float marginTop;

    private float marginBottom;

    private float dividerWidth;

    private float borderRadius;

    private String bgColor;

    /**
     * Layout of the tab row: "left" or "center".
     */
    private String gravity;

    /**
     * The JSON keys follow the field names, "more" and "titleMore"; the second maps to TitleInfo,
     * not MoreInfo.
     */
    private MoreInfo more;

    private TitleInfo titleMore;

    /**
     * These three fields give the unselected sub-tab title colour, background colour and
     * background alpha, and the selected* fields below do the same for the chosen tab. The alphas
     * are floats taken as sent, with no clamping here.
     */
    private String defaultSubTitleColor;

    private String defaultSubBgColor;

    private float defaultSubBgAlpha;

    private String selectedSubTitleColor;

    private String selectedSubBgColor;

    private float selectedSubBgAlpha;

    /**
     * Null rather than empty when the key is missing; an empty JSON array gives an empty list.
     */
    private List<CustomHomeTabInfoResp> tabList;

    public boolean isShowTabItem() {
        return showTabItem;
    }

    public float getHorizontalMargin() {
        return horizontalMargin;
    }

    public float getMarginTop() {
        return marginTop;
    }

    public float getMarginBottom() {
        return marginBottom;
    }

    public float getDividerWidth() {
        return dividerWidth;
    }

    public float getBorderRadius() {
        return borderRadius;
    }

    public String getBgColor() {
        return bgColor;
    }

    /**
     * Returned unchanged; values other than "left" or "center" are not rejected here.
     */
    public String getGravity() {
        return gravity;
    }

    public MoreInfo getMore() {
        return more;
    }

    public TitleInfo getTitleMore() {
        return titleMore;
    }

    public String getDefaultSubTitleColor() {
        return defaultSubTitleColor;
    }

    public String getDefaultSubBgColor() {
        return defaultSubBgColor;
    }

    public float getDefaultSubBgAlpha() {
        return defaultSubBgAlpha;
    }

    public String getSelectedSubTitleColor() {
        return selectedSubTitleColor;
    }

    public String getSelectedSubBgColor() {
        return selectedSubBgColor;
    }

    public float getSelectedSubBgAlpha() {
        return selectedSubBgAlpha;
    }

    public List<CustomHomeTabInfoResp> getTabList() {
        return tabList;
    }

    /**
     * The "more" button at the end of the tab row.
     */
    public static class MoreInfo {
        /**
         * show and the other fields are independent; a false show still leaves text and link
         * populated when the JSON had them.
         */
        private boolean show;

        private String text;

        private String color;

        private boolean showArrow;

        private String link;

        private CustomHomeLinkInfoResp linkInfo;

        public boolean isShow() {
            return show;
        }

        public String getText() {
            return text;
        }

        public String getColor() {
            return color;
        }

        public boolean isShowArrow() {
            return showArrow;
        }

        public String getLink() {
            return link;
        }

        public CustomHomeLinkInfoResp getLinkInfo() {
            return linkInfo;
        }
    }

    /**
     * The title row shown above the tabs.
     */
    public static class TitleInfo {
        private boolean show;

        /**
         * height and marginLeft are floats as sent, 0 when absent.
         */
        private float height;

        private float marginLeft;

        private String titleText;

        private String titleTextColor;

        private float titleTextSize;

        /**
         * "center" centres the title; anything else puts it at the start.
         */
        private String layoutGravity;

        /**
         * 0 none, 1 indicator bar, 2 icon.
         */
        private int titleType;

        /**
         * Both this colour and titleIcon stay populated whatever titleType is; nothing here clears
         * the one that does not apply.
         */
        private String titleIndicatorColor;

        private String titleIcon;

        private boolean showMore;

        private boolean showMoreArrow;

        private String moreText;

        private String moreTextColor;

        /**
         * moreLink and moreLinkInfo form the tap target of the title row's "more" entry, which is
         * separate from MoreInfo's link on the tab row.
         */
        private String moreLink;

        private CustomHomeLinkInfoResp moreLinkInfo;

        public boolean isShow() {
            return show;
        }

        public float getHeight() {
            return height;
        }

        public float getMarginLeft() {
            return marginLeft;
        }

        public String getTitleText() {
            return titleText;
        }

        public String getTitleTextColor() {
            return titleTextColor;
        }

        public float getTitleTextSize() {
            return titleTextSize;
        }

        public String getLayoutGravity() {
            return layoutGravity;
        }

        /**
         * 0 when the key is absent, which is the "none" value.
         */
        public int getTitleType() {
            return titleType;
        }

        public String getTitleIndicatorColor() {
            return titleIndicatorColor;
        }

        public String getTitleIcon() {
            return titleIcon;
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
    }
}
