/*
 * Holds a coupon card's layout, background, header and "more" button settings, plus the coupons it
 * lists. Its key names differ from the other cards (subTitle, titleColor, moreArrColor), so code
 * copied from those cards must switch to these getters.
 */
package cn.calsaza.nativeui.server.resp;

import java.util.List;

/**
 * Gson-mapped coupon card (quan) of the custom home page.
 */
public class CustomHomeCouponCardResp {

    /**
     * Layout sizes arrive as plain floats, with no unit conversion or range check here.
     */
    private float marginTop;

    private float horizontalMargin;

    private float borderRadius;

    private String bgColor;

    /**
     * The border colour is kept as text; nothing here parses it or supplies a default.
     */
    private String borderColor;

    private String bgImage;

    /**
     * The JSON key must be isBgImage, since Gson matches on the field name; a missing key leaves
     * it false.
     */
    private boolean isBgImage;

    /**
     * Likewise read from the key isTitleImage and false when absent.
     */
    private boolean isTitleImage;

    private String titleImage;

    private String titleText;

    private String titleColor;

    /**
     * Note the capital T in subTitle: the JSON key must match this spelling, unlike subtitleText
     * in the other cards.
     */
    private String subTitleText;

    private String subTitleColor;

    private boolean showMore;

    private boolean showMoreArrow;

    private String moreText;

    private String moreTextColor;

    /**
     * Spelled moreArrColor, not moreArrowColor as in the group cards, and the JSON key must match
     * that.
     */
    private String moreArrColor;

    /**
     * A background colour for the "more" button; among these card models only this one has such a
     * field.
     */
    private String moreBtnBgColor;

    private String moreLink;

    /**
     * The structured form of the "more" target beside moreLink; both are exposed, and nothing here
     * decides which is used.
     */
    private CustomHomeLinkInfoResp moreLinkInfo;

    /**
     * Null when the JSON has no couponList; it is returned as this same list, so changes a caller
     * makes show in this object.
     */
    private List<CouponInfo> couponList;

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

    public String getBorderColor() {
        return borderColor;
    }

    public String getBgImage() {
        return bgImage;
    }

    public boolean isBgImage() {
        return isBgImage;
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

    public String getSubTitleText() {
        return subTitleText;
    }

    public String getSubTitleColor() {
        return subTitleColor;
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

    public String getMoreArrColor() {
        return moreArrColor;
    }

    public String getMoreBtnBgColor() {
        return moreBtnBgColor;
    }

    public String getMoreLink() {
        return moreLink;
    }

    public CustomHomeLinkInfoResp getMoreLinkInfo() {
        return moreLinkInfo;
    }

    public List<CouponInfo> getCouponList() {
        return couponList;
    }

    /**
     * One coupon of the card.
     */
    public static class CouponInfo {
        /**
         * Each coupon carries only its link here; Gson skips any other coupon keys in the JSON.
         */
        private String link;

        public String getLink() {
            return link;
        }
    }
}
