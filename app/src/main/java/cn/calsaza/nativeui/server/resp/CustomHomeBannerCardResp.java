/*
 * Holds how a banner card is drawn (type, height, corner radius, top margin, mask colour, and
 * shadow and caption flags) and the list of banners it shows.
 */
package cn.calsaza.nativeui.server.resp;

import java.util.List;

/**
 * Gson-mapped banner (swiper) card of the custom home page.
 */
public class CustomHomeBannerCardResp {

    private int type;

    private float bannerHeight;

    private float cornerRadius;

    private float marginTop;

    /**
     * The mask colour is kept as text; turning it into a colour value is left to the caller.
     */
    private String maskColor;

    private boolean showShadow;

    private boolean showText;

    /**
     * Stays null when the JSON has no bannerList, and the getter returns this same list rather
     * than a copy.
     */
    private List<CustomHomeBannerResp> bannerList;

    public int getType() {
        return type;
    }

    public float getBannerHeight() {
        return bannerHeight;
    }

    public float getCornerRadius() {
        return cornerRadius;
    }

    public float getMarginTop() {
        return marginTop;
    }

    public String getMaskColor() {
        return maskColor;
    }

    public boolean isShowShadow() {
        return showShadow;
    }

    public boolean isShowText() {
        return showText;
    }

    public List<CustomHomeBannerResp> getBannerList() {
        return bannerList;
    }
}
