/*
 * Keeps background, paging, grid, image ratio, header and "more" link settings, plus which
 * commodity details show. Counts and the ratio come as text and are turned into numbers by the
 * Value getters through private helpers with fixed fallbacks, so bad data yields defaults instead
 * of exceptions. The helpers match those of CustomHomeBusinessStyleResp, so a change to one should
 * be made in the other too, to keep both cards reading the same text the same way.
 */
package cn.calsaza.nativeui.server.resp;

import android.text.TextUtils;

import java.util.List;

/**
 * Gson-mapped group settings of the commodity group card (styles 2 to 5), also used for the
 * commodity groups of the mixed business card.
 */
public class CustomHomeCommodityStyle2Resp {

    /**
     * A raw int with no mapping here; it is 0 when the key is missing.
     */
    private int bgStyle;

    private String bgColor;

    private String bgImage;

    /**
     * The JSON key must be isBgImage, since Gson matches on the field name.
     */
    private boolean isBgImage;

    private String bgMaskColor;

    /**
     * A raw int with no default mapping here; a missing key gives 0.
     */
    private int interactionStyle;

    /**
     * A plain boolean, false when absent.
     */
    private boolean autoPageSlide;

    /**
     * Kept as text; callers read it through getSingleLineCountValue.
     */
    private String singleLineCount;

    private String totalShowCount;

    private String imageRatio;

    /**
     * The JSON key must be isTitleImage; a missing key leaves it false.
     */
    private boolean isTitleImage;

    private String titleImage;

    private String titleText;

    private String titleTextColor;

    /**
     * Null when absent, and returned as this same list, not a copy.
     */
    private List<String> subtitleInfoList;

    private String subtitleTextColor;

    private boolean showMore;

    private boolean showMoreArrow;

    private String moreText;

    private String moreTextColor;

    private String moreArrowColor;

    private String moreLink;

    /**
     * The structured form of the "more" target beside moreLink; nothing here chooses between them.
     */
    private CustomHomeLinkInfoResp moreLinkInfo;

    /**
     * Null when the JSON has no commodityShowConfig object, so check it before reading item
     * settings.
     */
    private CommodityShowConfig commodityShowConfig;

    public int getBgStyle() {
        return bgStyle;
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

    public String getBgMaskColor() {
        return bgMaskColor;
    }

    public int getInteractionStyle() {
        return interactionStyle;
    }

    public boolean isAutoPageSlide() {
        return autoPageSlide;
    }

    public int getSingleLineCountValue() {
        // Gives the items per row. Empty or bad text gives 2, and "4.0" gives 4, since the text is
        // parsed as a float first.
        return parseInt(singleLineCount, 2);
    }

    public int getTotalShowCountValue() {
        // Gives the total items to show. Empty or bad text gives 0, and "8" gives 8.
        return parseInt(totalShowCount, 0);
    }

    /**
     * Non-numeric text also gives 1.5, while zero or negative numbers pass through, so a caller
     * that divides by this value must handle them.
     */
    public float getImageRatioValue() {
        // Width over height of the item images; empty gives 1.5.
        return parseFloat(imageRatio, 1.5f);
    }

    public boolean isTitleImage() {
        return isTitleImage;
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

    public List<String> getSubtitleInfoList() {
        return subtitleInfoList;
    }

    public String getSubtitleTextColor() {
        return subtitleTextColor;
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

    public String getMoreArrowColor() {
        return moreArrowColor;
    }

    public String getMoreLink() {
        return moreLink;
    }

    public CustomHomeLinkInfoResp getMoreLinkInfo() {
        return moreLinkInfo;
    }

    public CommodityShowConfig getCommodityShowConfig() {
        return commodityShowConfig;
    }

    /**
     * Reads a decimal sent as text; empty, missing or non-numeric text gives the default.
     */
    private static float parseFloat(String value, float defaultValue) {
        // Null and "" are caught here. Whitespace-only text passes this check, fails to parse, and
        // then gets the default.
        if (TextUtils.isEmpty(value)) return defaultValue;
        try {
            // Forms such as "NaN", "Infinity" or "2f" parse successfully and are returned as those
            // values.
            return Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Reads a count or type sent as text; empty, missing or non-numeric text gives the default.
     */
    private static int parseInt(String value, int defaultValue) {
        if (TextUtils.isEmpty(value)) return defaultValue;
        try {
            // Truncates toward zero: "2.9" gives 2 and "-1.5" gives -1. NaN casts to 0, and huge
            // values clamp to the int limits.
            return (int) Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            // Reached only when the text fails to parse; out-of-range numbers are clamped by the
            // cast instead.
            return defaultValue;
        }
    }

    /**
     * Which parts of a commodity item are shown.
     */
    public static class CommodityShowConfig {
        /**
         * A plain boolean, so it is false and the category stays off when the key is missing.
         */
        private boolean showCommodityCategory;

        private String categoryTextColor;

        private String categoryTagColor;

        /**
         * A float with no clamp, so values outside 0 to 1 pass through as sent.
         */
        private float categoryAlpha;

        private boolean showRanking;

        private String rankingTextColor;

        private String rankingTagColor;

        /**
         * Also unclamped; a missing key gives 0.
         */
        private float rankingAlpha;

        private String titleColor;

        private String priceColor;

        /**
         * Turns the crossed-out price on, and crossedPriceColor gives its colour; both are read
         * independently here.
         */
        private boolean showCrossedPrice;

        private String crossedPriceColor;

        /**
         * Turns the saving text on, with its colour in saveTextColor.
         */
        private boolean showSaveParam;

        private String saveTextColor;

        /**
         * A plain boolean, false when absent, like the other show flags here.
         */
        private boolean showInventory;

        private boolean showSale;

        private String saleColor;

        public boolean isShowCommodityCategory() {
            return showCommodityCategory;
        }

        public String getCategoryTextColor() {
            return categoryTextColor;
        }

        public String getCategoryTagColor() {
            return categoryTagColor;
        }

        public float getCategoryAlpha() {
            return categoryAlpha;
        }

        public boolean isShowRanking() {
            return showRanking;
        }

        public String getRankingTextColor() {
            return rankingTextColor;
        }

        public String getRankingTagColor() {
            return rankingTagColor;
        }

        public float getRankingAlpha() {
            return rankingAlpha;
        }

        public String getTitleColor() {
            return titleColor;
        }

        public String getPriceColor() {
            return priceColor;
        }

        public boolean isShowCrossedPrice() {
            return showCrossedPrice;
        }

        public String getCrossedPriceColor() {
            return crossedPriceColor;
        }

        public boolean isShowSaveParam() {
            return showSaveParam;
        }

        public String getSaveTextColor() {
            return saveTextColor;
        }

        public boolean isShowInventory() {
            return showInventory;
        }

        public boolean isShowSale() {
            return showSale;
        }

        public String getSaleColor() {
            return saleColor;
        }
    }
}
