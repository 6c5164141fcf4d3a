/*
 * Read-only model of one local second-hand listing on the home page. Every value is text except
 * the picture count.
 */
package cn.calsaza.nativeui.server.resp;

/**
 * 首页同城二手信息
 */
public class CityResoldItemResp {

    private String id;

    private String title;

    // 封面图
    private String resoldItemShowUrl;

    // 图片数量
    private int picCount;

    /**
     * The price is text, so values such as ranges or words pass through as sent; its unit or kind
     * comes separately in priceType.
     */
    private String price;

    // 价格单位或类型
    private String priceType;

    private String publishDate;

    private String address;

    private String url;

    // 标题颜色
    private String color;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getResoldItemShowUrl() {
        return resoldItemShowUrl;
    }

    public int getPicCount() {
        return picCount;
    }

    public String getPrice() {
        return price;
    }

    public String getPriceType() {
        return priceType;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public String getAddress() {
        return address;
    }

    public String getUrl() {
        return url;
    }

    public String getColor() {
        return color;
    }
}
