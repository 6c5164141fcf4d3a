/*
 * Holds a commodity group card's type, layout sizes and two settings objects, one for style 1 and
 * one for the other styles. Both are exposed, and nothing here picks one by the type value.
 */
package cn.calsaza.nativeui.server.resp;

/**
 * Gson-mapped commodity group card (pros) of the custom home page.
 */
public class CustomHomeCommodityGroupCardResp {

    private int type;

    private float marginTop;

    private float horizontalMargin;

    private float borderRadius;

    private float dividerWidth;

    /**
     * A plain boolean, so it reads false when the JSON omits the key.
     */
    private boolean style1CanViewCommodityDetail;

    /**
     * Null when the JSON has no commodityStyle1 object, which callers must allow for before
     * reading it.
     */
    private CustomHomeCommodityStyle1Resp commodityStyle1;

    private CustomHomeCommodityStyle2Resp commodityStyle2;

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

    public boolean isStyle1CanViewCommodityDetail() {
        return style1CanViewCommodityDetail;
    }

    public CustomHomeCommodityStyle1Resp getCommodityStyle1() {
        return commodityStyle1;
    }

    public CustomHomeCommodityStyle2Resp getCommodityStyle2() {
        return commodityStyle2;
    }
}
