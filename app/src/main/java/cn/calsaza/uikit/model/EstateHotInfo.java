/*
 * Immutable building record filled in one constructor call and read through getters. Area, price
 * and sale state are text shown as given, so no unit conversion happens here.
 */
package cn.calsaza.uikit.model;

/**
 * A hot new-building row of the home screen.
 */
public class EstateHotInfo {

    private final String title;

    private final String imageUrl;

    private final String area;

    private final String price;

    /**
     * Kept as text, so leading zeros and separators survive.
     */
    private final String phone;

    private final String saleState;

    private final boolean hasVideo;

    private final boolean hasFullView;

    private final boolean hasSandTable;

    private final String url;

    /**
     * The first six parameters (title, image, area, price, phone, sale state) are all Strings, so
     * the compiler cannot catch two of them swapped. The three booleans that follow have the same
     * risk, in the order video, full view, sand table.
     */
    public EstateHotInfo(String title, String imageUrl, String area, String price, String phone,
                         String saleState, boolean hasVideo, boolean hasFullView,
                         boolean hasSandTable, String url) {
        this.title = title;
        this.imageUrl = imageUrl;
        this.area = area;
        this.price = price;
        this.phone = phone;
        this.saleState = saleState;
        this.hasVideo = hasVideo;
        this.hasFullView = hasFullView;
        this.hasSandTable = hasSandTable;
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

    public String getPrice() {
        return price;
    }

    public String getPhone() {
        return phone;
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

    public String getUrl() {
        return url;
    }
}
