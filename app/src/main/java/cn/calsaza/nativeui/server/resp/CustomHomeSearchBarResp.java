/*
 * Carries every setting the home search bar needs, filled by Gson from JSON keys equal to the
 * field names. Most getters hand back raw values. bgMaskType and layoutLineCount arrive as text
 * and are exposed only as ints through parseInt, which maps missing or bad text to a default
 * chosen per field. Nested lists and rightBtnsInfo stay null when their keys are absent, so
 * readers check them before iterating.
 */
package cn.calsaza.nativeui.server.resp;

import android.text.TextUtils;

import java.util.List;

/**
 * Gson-mapped search bar of the custom home page (background, logo, city, search box, hot
 * keywords and right buttons).
 */
public class CustomHomeSearchBarResp {

    /**
     * Ids of the widgets shown, as a string of digits: 1 logo, 2 search icon, 3 hot keywords,
     * 4 search button, 5 city.
     */
    private String showWidgetIds;

    /**
     * Kept as text and read only through getBgMaskTypeValue, which turns null, empty or
     * non-numeric text into 0.
     */
    private String bgMaskType;

    private float bgHeight;

    private float bgBorderRadius;

    private String bgColor;

    private String bgImage;

    /**
     * Gson maps this field to the JSON key "isBgImage", not "bgImage", which is the separate image
     * string above.
     */
    private boolean isBgImage;

    private float layoutHorizontalMargin;

    /**
     * Text such as "2", read through getLayoutLineCountValue, which gives 1 when the text is
     * missing or unreadable.
     */
    private String layoutLineCount;

    private int cityStyle;

    private String cityIconColor;

    private String cityTextColor;

    private boolean logoLocateRight;

    private String logoImage;

    private String logoColor;

    private String searchBoxBgColor;

    /**
     * Alpha kept as a float. It is 0 when absent, and no range is enforced here.
     */
    private float searchBoxBgAlpha;

    private float searchBoxBorderRadius;

    private float searchBoxHeight;

    private String searchBoxTextColor;

    private String searchBoxIconColor;

    /**
     * Null when the key is absent. The getter returns the list itself, so changes made through it
     * change this object.
     */
    private List<CustomHomeTitleBarSearchKeywordResp> searchBoxKeywordList;

    private boolean showHotKeywords;

    private boolean btnDividerStyle;

    private String searchBtnBgColor;

    private String searchBtnTextColor;

    private String searchImageIcon;

    private String searchImageIconColor;

    private RightBtnsInfo rightBtnsInfo;

    public String getShowWidgetIds() {
        return showWidgetIds;
    }

    public int getBgMaskTypeValue() {
        return parseInt(bgMaskType, 0);
    }

    public float getBgHeight() {
        return bgHeight;
    }

    public float getBgBorderRadius() {
        return bgBorderRadius;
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

    public float getLayoutHorizontalMargin() {
        return layoutHorizontalMargin;
    }

    public int getLayoutLineCountValue() {
        // 1 is the single-line bar, 2 the two-line bar.
        return parseInt(layoutLineCount, 1);
    }

    public int getCityStyle() {
        return cityStyle;
    }

    public String getCityIconColor() {
        return cityIconColor;
    }

    public String getCityTextColor() {
        return cityTextColor;
    }

    public boolean isLogoLocateRight() {
        return logoLocateRight;
    }

    public String getLogoImage() {
        return logoImage;
    }

    public String getLogoColor() {
        return logoColor;
    }

    public String getSearchBoxBgColor() {
        return searchBoxBgColor;
    }

    public float getSearchBoxBgAlpha() {
        return searchBoxBgAlpha;
    }

    public float getSearchBoxBorderRadius() {
        return searchBoxBorderRadius;
    }

    public float getSearchBoxHeight() {
        return searchBoxHeight;
    }

    public String getSearchBoxTextColor() {
        return searchBoxTextColor;
    }

    public String getSearchBoxIconColor() {
        return searchBoxIconColor;
    }

    public List<CustomHomeTitleBarSearchKeywordResp> getSearchBoxKeywordList() {
        return searchBoxKeywordList;
    }

    public boolean isShowHotKeywords() {
        return showHotKeywords;
    }

    public boolean isBtnDividerStyle() {
        return btnDividerStyle;
    }

    public String getSearchBtnBgColor() {
        return searchBtnBgColor;
    }

    public String getSearchBtnTextColor() {
        return searchBtnTextColor;
    }

    public String getSearchImageIcon() {
        return searchImageIcon;
    }

    public String getSearchImageIconColor() {
        return searchImageIconColor;
    }

    public RightBtnsInfo getRightBtnsInfo() {
        return rightBtnsInfo;
    }

    /**
     * Reads a count or type sent as text; empty, missing or non-numeric text gives the default.
     */
    private static int parseInt(String value, int defaultValue) {
        // TextUtils.isEmpty covers both null and "", so neither reaches parseFloat.
        if (TextUtils.isEmpty(value)) return defaultValue;
        try {
            // The text is parsed as a float and then cast, so a decimal is truncated toward zero:
            // "2.7" gives 2, " 2 " gives 2 after trim, and "-1.5" gives -1. A value past int range
            // is clamped to Integer.MAX_VALUE or MIN_VALUE by the cast.
            return (int) Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            // Any text Float.parseFloat rejects falls back to the caller's default instead of
            // throwing. This covers words such as "two" and blank text such as "  ", which is
            // empty after trim.
            return defaultValue;
        }
    }

    /**
     * Buttons on the right of the search bar.
     */
    public static class RightBtnsInfo {
        private int btnTextStyle;

        private String iconColor;

        private String textColor;

        private List<CustomHomeSearchRightBtnInfo> rightBtnList;

        public int getBtnTextStyle() {
            return btnTextStyle;
        }

        public String getIconColor() {
            return iconColor;
        }

        public String getTextColor() {
            return textColor;
        }

        public List<CustomHomeSearchRightBtnInfo> getRightBtnList() {
            return rightBtnList;
        }
    }
}
