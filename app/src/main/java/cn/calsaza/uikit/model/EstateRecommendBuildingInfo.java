/*
 * Immutable recommended-building record built in one constructor call, with getters that return
 * each value unchanged. Next to the hot-building row it adds an address and a distance, and it
 * holds a unit price rather than a plain price. Every measure, including area, unit price and
 * distance, is a string, so units and formatting come from whoever builds the object.
 */
package cn.calsaza.uikit.model;

/**
 * A recommended building row of the home screen.
 */
public class EstateRecommendBuildingInfo {

    private final String title;

    private final String imageUrl;

    private final String area;

    private final String unitPrice;

    private final String saleState;

    private final boolean hasVideo;

    private final boolean hasFullView;

    private final boolean hasSandTable;

    private final String address;

    private final String distance;

    private final String phone;

    private final String url;

    /**
     * Twelve positional arguments: nine are Strings, and three booleans sit together in the middle
     * in the order video, full view, sand table. The call must follow the declaration exactly,
     * since swapping two values of the same type compiles without warning.
     */
    public EstateRecommendBuildingInfo(String title, String imageUrl, String area, String unitPrice,
                                       String saleState, boolean hasVideo, boolean hasFullView,
                                       boolean hasSandTable, String address, String distance,
                                       String phone, String url) {
        this.title = title;
        this.imageUrl = imageUrl;
        this.area = area;
        this.unitPrice = unitPrice;
        this.saleState = saleState;
        this.hasVideo = hasVideo;
        this.hasFullView = hasFullView;
        this.hasSandTable = hasSandTable;
        this.address = address;
        this.distance = distance;
        this.phone = phone;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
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

    public boolean hasVideo() {
        return hasVideo;
    }

    public boolean hasFullView() {
        return hasFullView;
    }

    public String getAddress() {
        return address;
    }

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
