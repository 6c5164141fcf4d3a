/*
 * Immutable row record: the constructor takes all eleven values in a fixed order, and the getters
 * return them unchanged. Distance and phone are kept as strings, not numbers, so any unit or
 * formatting comes from whoever builds the object. The four booleans are fixed per row and only
 * read back, never derived here.
 */
package cn.calsaza.uikit.model;

/**
 * A business row of the home screen.
 */
public class BusinessInfo {

    private final String name;

    private final String logoUrl;

    private final String address;

    private final String distance;

    private final String url;

    private final String phone;

    private final boolean showFullView;

    private final boolean showVideo;

    private final boolean top;

    private final boolean enterprise;

    private final String specials;

    /**
     * Argument order matters. name, logo, address, distance, url and phone are all Strings, so
     * swapping two of them still compiles but shows the wrong text. The four booleans likewise
     * must follow the declared order.
     */
    public BusinessInfo(String name, String logoUrl, String address, String distance, String url,
                        String phone, boolean showFullView, boolean showVideo, boolean top,
                        boolean enterprise, String specials) {
        this.name = name;
        this.logoUrl = logoUrl;
        this.address = address;
        this.distance = distance;
        this.url = url;
        this.phone = phone;
        this.showFullView = showFullView;
        this.showVideo = showVideo;
        this.top = top;
        this.enterprise = enterprise;
        this.specials = specials;
    }

    public String getName() {
        return name;
    }

    public String getLogoUrl() {
        return logoUrl;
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
