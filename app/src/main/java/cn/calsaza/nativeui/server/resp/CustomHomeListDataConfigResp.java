/*
 * Describes where a custom home list gets its items and how it looks. The four interface strings
 * name the request, listType, read through getListTypeValue, picks the layout, and the colour,
 * margin, radius and divider fields style the container. infiniteLoad, totalCount and pageSize
 * hold the paging values. One nested config per kind of list carries that kind's item settings,
 * and every value is returned as parsed apart from listType.
 */
package cn.calsaza.nativeui.server.resp;

import android.text.TextUtils;

/**
 * Gson-mapped data source and layout of a custom home list: which service and action give the
 * items, how they are laid out, and the settings of each kind of list.
 */
public class CustomHomeListDataConfigResp {

    private String interfaceService;

    private String interfaceAction;

    private String interfacePageType;

    private String interfaceModuleType;

    /**
     * Kept as text and read only through getListTypeValue, which gives 3 when the text is empty or
     * not a number.
     */
    private String listType;

    private boolean cardStyle;

    private String bgColor;

    private String cardBgColor;

    private String listBgColor;

    private String dividerColor;

    private float dividerWidth;

    private float horizontalMargin;

    private float marginTop;

    private float borderRadius;

    private boolean infiniteLoad;

    /**
     * Plain ints from JSON, 0 when absent; nothing here checks them against each other or against
     * a list size.
     */
    private int totalCount;

    private int pageSize;

    /**
     * Each of these nine per-kind configs is null when its key is absent; this class never fills
     * one in from another.
     */
    private CustomHomeListBusinessConfigResp businessConfig;

    private CustomHomeListCircleConfigResp circleConfig;

    private CustomHomeListCommodityConfigResp commodityConfig;

    private CustomHomeListHouseConfigResp houseConfig;

    private CustomHomeListInfoConfigResp infoConfig;

    private CustomHomeListNewsConfigResp newsConfig;

    private CustomHomeListPostConfigResp postConfig;

    private CustomHomeListRecruitConfigResp recruitConfig;

    private CustomHomeListSFCarConfigResp sfCarConfig;

    public String getInterfaceService() {
        return interfaceService;
    }

    public String getInterfaceAction() {
        return interfaceAction;
    }

    public String getInterfacePageType() {
        return interfacePageType;
    }

    public String getInterfaceModuleType() {
        return interfaceModuleType;
    }

    /**
     * Examples: "1" gives 1, "2.0" gives 2, "" or null gives 3, and "grid" gives 3.
     */
    public int getListTypeValue() {
        return parseInt(listType, 3);
    }

    public boolean isCardStyle() {
        return cardStyle;
    }

    public String getBgColor() {
        return bgColor;
    }

    public String getCardBgColor() {
        return cardBgColor;
    }

    public String getListBgColor() {
        return listBgColor;
    }

    public String getDividerColor() {
        return dividerColor;
    }

    public float getDividerWidth() {
        return dividerWidth;
    }

    public float getHorizontalMargin() {
        return horizontalMargin;
    }

    public float getMarginTop() {
        return marginTop;
    }

    public float getBorderRadius() {
        return borderRadius;
    }

    public boolean isInfiniteLoad() {
        return infiniteLoad;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getPageSize() {
        return pageSize;
    }

    public CustomHomeListBusinessConfigResp getBusinessConfig() {
        return businessConfig;
    }

    public CustomHomeListCircleConfigResp getCircleConfig() {
        return circleConfig;
    }

    public CustomHomeListCommodityConfigResp getCommodityConfig() {
        return commodityConfig;
    }

    public CustomHomeListHouseConfigResp getHouseConfig() {
        return houseConfig;
    }

    public CustomHomeListInfoConfigResp getInfoConfig() {
        return infoConfig;
    }

    public CustomHomeListNewsConfigResp getNewsConfig() {
        return newsConfig;
    }

    public CustomHomeListPostConfigResp getPostConfig() {
        return postConfig;
    }

    public CustomHomeListRecruitConfigResp getRecruitConfig() {
        return recruitConfig;
    }

    public CustomHomeListSFCarConfigResp getSFCarConfig() {
        return sfCarConfig;
    }

    /**
     * Reads a count or type sent as text; empty, missing or non-numeric text gives the default.
     */
    private static int parseInt(String value, int defaultValue) {
        if (TextUtils.isEmpty(value)) return defaultValue;
        try {
            // Float parse then int cast: "12.9" gives 12, "-1.5" gives -1, and "1e2" gives 100.
            // Whitespace-only text passes isEmpty, trims to "", throws, and so gets the default.
            return (int) Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
