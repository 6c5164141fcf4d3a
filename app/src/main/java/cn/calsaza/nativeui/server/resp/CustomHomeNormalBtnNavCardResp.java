package cn.calsaza.nativeui.server.resp;

import android.text.TextUtils;

import java.util.List;

/**
 * Gson-mapped button group card (btns) of the custom home page.
 */
public class CustomHomeNormalBtnNavCardResp {

    private float marginTop;

    private float horizontalMargin;

    private boolean showCardStyle;

    private String cardBgColor;

    private float cardRadius;

    private String layoutLineCount;

    private String columnCount;

    private boolean slide;

    private String tabSelectedColor;

    private float btnSize;

    private float btnRadius;

    private boolean showBtnRadius;

    private String textColor;

    private float textSize;

    private boolean showTitle;

    private String title;

    private String titleColor;

    private boolean showMore;

    private boolean showMoreArrow;

    private String moreText;

    private String moreTextColor;

    private String moreLink;

    private CustomHomeLinkInfoResp moreLinkInfo;

    private List<NormalNavBtn> btnList;

    public float getMarginTop() {
        return marginTop;
    }

    public float getHorizontalMargin() {
        return horizontalMargin;
    }

    public boolean isShowCardStyle() {
        return showCardStyle;
    }

    public String getCardBgColor() {
        return cardBgColor;
    }

    public float getCardRadius() {
        return cardRadius;
    }

    public int getLayoutLineCountValue() {
        return parseInt(layoutLineCount, 1);
    }

    public int getColumnCountValue() {
        return parseInt(columnCount, 5);
    }

    public boolean isSlide() {
        return slide;
    }

    public String getTabSelectedColor() {
        return tabSelectedColor;
    }

    public float getBtnSize() {
        return btnSize;
    }

    public float getBtnRadius() {
        return btnRadius;
    }

    public boolean isShowBtnRadius() {
        return showBtnRadius;
    }

    public String getTextColor() {
        return textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public boolean isShowTitle() {
        return showTitle;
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

    public List<NormalNavBtn> getBtnList() {
        return btnList;
    }

    /**
     * Reads a count or type sent as text; empty, missing or non-numeric text gives the default.
     */
    private static int parseInt(String value, int defaultValue) {
        if (TextUtils.isEmpty(value)) return defaultValue;
        try {
            return (int) Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * One button of the group.
     */
    public static class NormalNavBtn {
        private String icon;

        private String text;

        private boolean showTag;

        private String tagText;

        private String tagTextColor;

        private String tagBgColor;

        private String link;

        private CustomHomeLinkInfoResp linkInfo;

        public String getIcon() {
            return icon;
        }

        public String getText() {
            return text;
        }

        public boolean isShowTag() {
            return showTag;
        }

        public String getTagText() {
            return tagText;
        }

        public String getTagTextColor() {
            return tagTextColor;
        }

        public String getTagBgColor() {
            return tagBgColor;
        }

        public String getLink() {
            return link;
        }

        public CustomHomeLinkInfoResp getLinkInfo() {
            return linkInfo;
        }
    }
}
