/*
 * Holds a business group card's layout numbers and the settings for its default group. For the
 * mixed style it keeps a list of raw JSON objects left unparsed here, so each entry can be turned
 * into a commodity or business group later, once its own type is known.
 */
package cn.calsaza.nativeui.server.resp;

import com.google.gson.JsonObject;

import java.util.List;

/**
 * Gson-mapped business group card (busis) of the custom home page.
 */
public class CustomHomeBusinessGroupResp {

    /**
     * 2 style one, 4 style two, 5 mixed commodity and business groups.
     */
    private int type;

    /**
     * Layout sizes arrive as plain floats, with no unit conversion or range check here.
     */
    private float marginTop;

    private float horizontalMargin;

    private float borderRadius;

    private float dividerWidth;

    /**
     * Stays null when the JSON has no such object; the getter returns it as is.
     */
    private CustomHomeBusinessStyleResp defaultBusinessGroupInfo;

    /**
     * Groups of the mixed style; each is a commodity or a business group, read by its own type.
     */
    private List<JsonObject> commodityStyle3MixedInfoList;

    public int getType() {
        return type;
    }

    public float getMarginTop() {
        return marginTop;
    }

    public float getHorizontalMargin() {
        return horizontalMargin;
    }

    public float getBorderRadius() {
        return borderRadius;
    }

    public float getDividerWidth() {
        return dividerWidth;
    }

    public CustomHomeBusinessStyleResp getDefaultBusinessGroupInfo() {
        return defaultBusinessGroupInfo;
    }

    public List<JsonObject> getCommodityStyle3MixedInfoList() {
        return commodityStyle3MixedInfoList;
    }
}
