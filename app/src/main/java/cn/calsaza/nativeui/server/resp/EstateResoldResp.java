/*
 * Read-only record of one second-hand listing. It holds display strings, total and average price
 * as strings, two media flags and a pinned flag. Unlike the other listing records it has no
 * sand-table flag. Nothing here assigns a field, so absent values stay null, 0 or false.
 */
package cn.calsaza.nativeui.server.resp;

/**
 * 首页二手房源
 */
public class EstateResoldResp {

    private String title;

    // 封面图
    private String resoldShowUrl;

    private String area;

    private String room;

    private String totalPrice;

    private String averagePrice;

    private String community;

    // 1：有全景
    private int fullView;

    // 1：有视频
    private int video;

    private boolean top;

    private String url;

    public String getTitle() {
        return title;
    }

    public String getResoldShowUrl() {
        return resoldShowUrl;
    }

    public String getArea() {
        return area;
    }

    public String getRoom() {
        return room;
    }

    /**
     * Both price fields are strings, so no arithmetic relates totalPrice to averagePrice here.
     */
    public String getTotalPrice() {
        return totalPrice;
    }

    public String getAveragePrice() {
        return averagePrice;
    }

    public String getCommunity() {
        return community;
    }

    /**
     * Returns the raw flag, where 1 means a panorama exists and an absent value reads as 0.
     */
    public int getFullView() {
        return fullView;
    }

    public int getVideo() {
        return video;
    }

    public boolean isTop() {
        return top;
    }

    public String getUrl() {
        return url;
    }
}
