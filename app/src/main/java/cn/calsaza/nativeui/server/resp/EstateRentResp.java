/*
 * Read-only record of one rental listing, holding display strings, a pinned flag and a target URL.
 * Every field keeps its Java default (null or false) unless it is filled from outside this class.
 */
package cn.calsaza.nativeui.server.resp;

/**
 * 首页出租房源
 */
public class EstateRentResp {

    private String title;

    // 封面图
    private String estateShowUrl;

    private String unitPrice;

    private String area;

    private String rentType;

    private String room;

    private String distance;

    private String community;

    private boolean top;

    private String url;

    public String getTitle() {
        return title;
    }

    public String getEstateShowUrl() {
        return estateShowUrl;
    }

    public String getUnitPrice() {
        return unitPrice;
    }

    public String getArea() {
        return area;
    }

    /**
     * rentType and room are free strings, and no set of allowed values is enforced here.
     */
    public String getRentType() {
        return rentType;
    }

    public String getRoom() {
        return room;
    }

    public String getDistance() {
        return distance;
    }

    public String getCommunity() {
        return community;
    }

    /**
     * An absent value leaves this false, so the listing is treated as not pinned.
     */
    public boolean isTop() {
        return top;
    }

    public String getUrl() {
        return url;
    }
}
