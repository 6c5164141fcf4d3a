/*
 * Holds one group-buy product: an id, a title, a cover, the current and original prices, the sales
 * count and a link.
 */
package cn.calsaza.nativeui.server.resp;

/**
 * 团购商品
 */
public class TuanCommodityItemResp {

    private String id;

    private String title;

    private String cover;

    /**
     * Both prices and the sales count are strings, so something like a discount check needs
     * parsing by the caller; nothing here validates them.
     */
    private String price;

    private String originalPrice;

    private String saleCount;

    private String url;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public String getPrice() {
        return price;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public String getSaleCount() {
        return saleCount;
    }

    public String getUrl() {
        return url;
    }
}
