/*
 * Read-only record of one hot property listing. It holds display strings and three int flags that
 * mark which media the listing has. There are no constructors or setters, so the shown code never
 * assigns a field, and each one keeps its Java default (null or 0) until it is filled from outside
 * this class.
 */
package cn.calsaza.nativeui.server.resp;

/**
 * 首页热门楼盘
 */
public class EstateHotResp {

    private String title;

    // 封面图
    private String hotShowUrl;

    private String area;

    private String price;

    private String phone;

    // 销售状态
    private String saleState;

    // 1：有视频
    private int video;

    // 1：有全景
    private int fullView;

    // 1：有沙盘
    private int sandTable;

    private String url;

    public String getTitle() {
        return title;
    }

    public String getHotShowUrl() {
        return hotShowUrl;
    }

    public String getArea() {
        return area;
    }

    /**
     * Price and area are plain strings, so no numeric parsing or unit handling happens here.
     */
    public String getPrice() {
        return price;
    }

    public String getPhone() {
        return phone;
    }

    public String getSaleState() {
        return saleState;
    }

    /**
     * Returns the raw flag. Only 1 has a documented meaning, and an absent value reads as 0, the
     * same as having no video.
     */
    public int getVideo() {
        return video;
    }

    public int getFullView() {
        return fullView;
    }

    public int getSandTable() {
        return sandTable;
    }

    public String getUrl() {
        return url;
    }
}
