/*
 * Holds the group settings of a business group card: background, grid counts, image ratio, title,
 * subtitle, a "more" link, and which parts of each item show. Counts and the ratio arrive as text,
 * and the Value getters turn them into numbers through the private parse helpers. Those helpers
 * fall back to fixed defaults, so a missing or bad value never throws. The nested
 * BusinessShowConfig reuses the same int helper for its address style.
 */
package cn.calsaza.nativeui.server.resp;

import android.text.TextUtils;

import java.util.List;

/**
 * Gson-mapped group settings of the business group card.
 */
public class CustomHomeBusinessStyleResp {

    /**
     * A raw int with no mapping here; it is 0 when the key is missing, as for any unset int field.
     */
    private int bgStyle;

    private String bgColor;

    private String bgImage;

    /**
     * Gson matches on the field name, so the JSON key must be isBgImage, not bgImage, which
     * already names the image string.
     */
    private boolean isBgImage;

    private String bgMaskColor;

    /**
     * Stays text as sent; callers read it through getSingleLineCountValue.
     */
    private String singleLineCount;

    private String totalShowCount;

    private String imageRatio;

    /**
     * Like isBgImage, the JSON key must be isTitleImage; a missing key leaves it false.
     */
    private boolean isTitleImage;

    private String titleImage;

    private String titleText;

    private String titleTextColor;

    /**
     * Null when the JSON has no list; the getter hands out this same list, so changes made by a
     * caller show here.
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
     * The structured form of the "more" target, next to the plain moreLink string. Both are
     * exposed, and nothing here decides which one wins.
     */
    private CustomHomeLinkInfoResp moreLinkInfo;

    /**
     * Null when the JSON has no businessShowConfig object, so callers must check it before reading
     * item settings.
     */
    private BusinessShowConfig businessShowConfig;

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

    public int getSingleLineCountValue() {
        // Gives the items per row. Empty or bad text gives 2, and "3.0" gives 3, because parseInt
        // goes through a float.
        return parseInt(singleLineCount, 2);
    }

    public int getTotalShowCountValue() {
        // Gives the total items to show. Empty or bad text gives 0, and "6" gives 6.
        return parseInt(totalShowCount, 0);
    }

    /**
     * Non-numeric text also falls back to 1.5, but zero or negative numbers pass through
     * unchanged, so any caller that divides by this value must handle them itself.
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

    public BusinessShowConfig getBusinessShowConfig() {
        return businessShowConfig;
    }

    /**
     * Reads a decimal sent as text; empty, missing or non-numeric text gives the default.
     */
    private static float parseFloat(String value, float defaultValue) {
        // TextUtils.isEmpty catches null and "". Whitespace-only text such as "  " passes this
        // check but then fails to parse, so it still gives the default.
        if (TextUtils.isEmpty(value)) return defaultValue;
        try {
            // Float.parseFloat also accepts forms such as "NaN", "Infinity" or "2f", which come
            // back as those values rather than the default.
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
            // Parsing through a float accepts decimals and truncates toward zero: "2.9" gives 2
            // and "-1.5" gives -1. The cast turns NaN into 0 and clamps values beyond int range to
            // Integer.MAX_VALUE or MIN_VALUE.
            return (int) Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            // Only text that fails to parse lands here; numbers that parse but are out of range
            // are clamped by the cast instead.
            return defaultValue;
        }
    }

    /**
     * Which parts of a business item are shown.
     */
    public static class BusinessShowConfig {
        /**
         * All colours in this config are kept as text, and none is parsed or checked here.
         */
        private String titleColor;

        private String distanceColor;

        /**
         * 1 nearby area, 2 detailed address, 3 business area.
         */
        private String addressStyle;

        private boolean detailedAddress;

        private String addressColor;

        private String locationColor;

        private boolean ratingTextStyle;

        private String ratingColor;

        private String starColor;

        private boolean showCategory;

        private boolean categoryTagStyle;

        private String categoryTextColor;

        private String categoryTagColor;

        /**
         * A plain float with no clamp, so values outside 0 to 1 reach the caller as sent.
         */
        private float categoryAlpha;

        private boolean showRanking;

        private String rankingTextColor;

        private String rankingTagColor;

        /**
         * Like categoryAlpha, not clamped; it is 0 when the key is missing.
         */
        private float rankingAlpha;

        public String getTitleColor() {
            return titleColor;
        }

        public String getDistanceColor() {
            return distanceColor;
        }

        public int getAddressStyleValue() {
            // Missing or bad text gives style 1 and "2" gives 2. Other numbers such as 7 pass
            // through with no range check.
            return parseInt(addressStyle, 1);
        }

        public boolean isDetailedAddress() {
            return detailedAddress;
        }

        public String getAddressColor() {
            return addressColor;
        }

        public String getLocationColor() {
            return locationColor;
        }

        public boolean isRatingTextStyle() {
            return ratingTextStyle;
        }

        public String getRatingColor() {
            return ratingColor;
        }

        public String getStarColor() {
            return starColor;
        }

        public boolean isShowCategory() {
            return showCategory;
        }

        public boolean isCategoryTagStyle() {
            return categoryTagStyle;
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
    }
}
