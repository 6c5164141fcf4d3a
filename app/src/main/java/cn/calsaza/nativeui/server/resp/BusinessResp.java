/*
 * Read-only model of a business shown on the home page: display text, address, contact and link
 * fields, plus four boolean flags for full view, video, pinned and enterprise status.
 */
package cn.calsaza.nativeui.server.resp;

/**
 * 首页推荐商家
 */
public class BusinessResp {

    private String businessName;

    // 商家 logo
    private String showLogoUrl;

    private String address;

    /**
     * The distance arrives as ready-made text, so no unit conversion or rounding happens here.
     */
    private String distance;

    private String url;

    /**
     * The phone number is kept as text, so leading zeros and separators survive untouched.
     */
    private String phone;

    // 有全景
    private boolean showFullView;

    // 有视频
    private boolean showVideo;

    // 置顶
    private boolean top;

    // 企业认证
    private boolean enterprise;

    // 特色服务
    private String specials;

    public String getBusinessName() {
        return businessName;
    }

    public String getShowLogoUrl() {
        return showLogoUrl;
    }

    public String getAddress() {
        return address;
    }

    public String getDistance() {
        return distance;
    }

    public String getUrl() {
        return url;
    }

    public String getPhone() {
        return phone;
    }

    public boolean isShowFullView() {
        return showFullView;
    }

    public boolean isShowVideo() {
        return showVideo;
    }

    public boolean isTop() {
        return top;
    }

    public boolean isEnterprise() {
        return enterprise;
    }

    public String getSpecials() {
        return specials;
    }
}
