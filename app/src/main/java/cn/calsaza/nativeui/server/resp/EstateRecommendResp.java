/*
 * Read-only record of one recommended property listing. Next to the display strings it holds three
 * media flags, where 1 means present. Address and distance are kept as strings, so distance
 * carries no unit or numeric value here. Nothing in the class assigns a field, so absent values
 * stay null or 0.
 */
package cn.calsaza.nativeui.server.resp;

/**
 * 首页推荐楼盘
 */
public class EstateRecommendResp {

    private String title;

    // 封面图
    private String recommendShowUrl;

    private String area;

    private String unitPrice;

    private String saleState;

    // 1：有视频
    private int video;

    // 1：有全景
    private int fullView;

    // 1：有沙盘
    private int sandTable;

    private String address;

    private String distance;

    private String phone;

    private String url;

    public String getTitle() {
        return title;
    }

    public String getRecommendShowUrl() {
        return recommendShowUrl;
    }

    public String getArea() {
        return area;
    }

    public String getUnitPrice() {
        return unitPrice;
    }

    public String getSaleState() {
        return saleState;
    }

    /**
     * Returns the raw flag. An absent value reads as 0, which is the same as no video. fullView
     * and sandTable behave the same way.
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

    public String getAddress() {
        return address;
    }

    /**
     * Returned exactly as stored, with no parsing and no unit attached.
     */
    public String getDistance() {
        return distance;
    }

    public String getPhone() {
        return phone;
    }

    public String getUrl() {
        return url;
    }
}
