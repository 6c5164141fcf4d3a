/*
 * Holds the layout of a navigation card: margins, an optional card background and radius, the grid
 * shape, whether it slides, the selected tab colour, and button and text sizes. layoutLineCount
 * and columnCount arrive as text and are converted on every read, defaulting to 1 row and 5
 * columns. CustomHomeNormalBtnNavCardResp extends this class, and Gson fills these fields for it
 * too.
 */
package cn.calsaza.nativeui.server.resp;

import android.text.TextUtils;

/**
 * Gson-mapped category navigation card (sNav) of the custom home page; its buttons come from
 * the module list.
 */
public class CustomHomeNavCardResp {

    private float marginTop;

    private float horizontalMargin;

    private boolean showCardStyle;

    private String cardBgColor;

    private float cardRadius;

    /**
     * Read through getLayoutLineCountValue: "2" gives 2, "2.0" gives 2, and "" or "two" gives 1.
     */
    private String layoutLineCount;

    /**
     * Read through getColumnCountValue: "4" gives 4, "4.8" gives 4 by truncation, and null gives
     * 5.
     */
    private String columnCount;

    private boolean slide;

    private String tabSelectedColor;

    private float btnSize;

    private float btnRadius;

    private boolean showBtnRadius;

    private String textColor;

    private float textSize;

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

    /**
     * Reads a count or type sent as text; empty, missing or non-numeric text gives the default.
     */
    private static int parseInt(String value, int defaultValue) {
        // Null and "" both count as empty and return the default before any parse is tried.
        if (TextUtils.isEmpty(value)) return defaultValue;
        try {
            return (int) Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
