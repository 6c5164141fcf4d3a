/*
 * Holds one nearby takeaway shop: its name, a food image, a recommended flag, a discounted-product
 * string, recent sales and a link.
 */
package cn.calsaza.nativeui.server.resp;

/**
 * 附近外卖商家
 */
public class TakeOutBusinessResp {

    private String businessName;

    private String foodImgUrl;

    // 优质商家
    private boolean rec;

    // 折扣商品
    private String zkProduct;

    // 近期销量
    private String sale;

    private String url;

    public String getBusinessName() {
        return businessName;
    }

    public String getFoodImgUrl() {
        return foodImgUrl;
    }

    public boolean isRec() {
        return rec;
    }

    public String getZkProduct() {
        return zkProduct;
    }

    /**
     * Sales arrive as a string, so a caller doing arithmetic must parse it and handle text that is
     * not a number.
     */
    public String getSale() {
        return sale;
    }

    public String getUrl() {
        return url;
    }
}
