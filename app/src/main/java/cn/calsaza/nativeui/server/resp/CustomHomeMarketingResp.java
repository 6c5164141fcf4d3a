/*
 * Holds the fields every marketing card shares: width mode, margins, background colour, image,
 * mask, radius and style, a title given as text or an image, subtitles, and items per row.
 * Subclasses such as CustomHomeFlashResp add their own item settings, and Gson fills these
 * inherited fields for them too. bgStyle and singleLineCount arrive as text and are converted on
 * each read by parseInt, with defaults of 1 and 2.
 */
package cn.calsaza.nativeui.server.resp;

import android.text.TextUtils;

import java.util.List;

/**
 * Gson-mapped settings shared by the marketing cards of the custom home page (flash sale,
 * group buying, bargain, panic buying), shown at half or full width.
 */
public class CustomHomeMarketingResp {

    private boolean halfWidget;

    private float marginTop;

    private float horizontalMargin;

    private String bgStyle;

    private float bgBorderRadius;

    private String bgColor;

    private String bgImage;

    /**
     * Gson maps by field name, so the JSON key here is isBgImage itself, prefix included; the same
     * holds for isTitleImage.
     */
    private boolean isBgImage;

    private String bgMaskColor;

    private boolean isTitleImage;

    private String titleImage;

    private String titleText;

    private String titleColor;

    /**
     * 1 subtitles loaded from the server, 2 the subtitles below; anything else shows none.
     */
    private int subTitleType;

    private String subTitleColor;

    private List<String> subTitleList;

    /**
     * Text, read through getSingleLineCountValue: "3" gives 3, "2.5" gives 2, and "" gives 2.
     */
    private String singleLineCount;

    public boolean isHalfWidget() {
        return halfWidget;
    }

    public float getMarginTop() {
        return marginTop;
    }

    public float getHorizontalMargin() {
        return horizontalMargin;
    }

    /**
     * Empty or non-numeric text gives 1.
     */
    public int getBgStyleValue() {
        return parseInt(bgStyle, 1);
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

    public String getBgMaskColor() {
        return bgMaskColor;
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

    public String getTitleColor() {
        return titleColor;
    }

    public int getSubTitleType() {
        return subTitleType;
    }

    public String getSubTitleColor() {
        return subTitleColor;
    }

    public List<String> getSubTitleList() {
        return subTitleList;
    }

    public int getSingleLineCountValue() {
        // Items per row; empty text gives 2.
        return parseInt(singleLineCount, 2);
    }

    /**
     * Reads a count or type sent as text; empty, missing or non-numeric text gives the default.
     */
    private static int parseInt(String value, int defaultValue) {
        if (TextUtils.isEmpty(value)) return defaultValue;
        try {
            // Truncates toward zero after the float parse, so "1.9" gives 1 and "-0.5" gives 0.
            return (int) Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
