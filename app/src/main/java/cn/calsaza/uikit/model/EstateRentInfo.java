/*
 * Immutable rental record built by one constructor and read through getters. Rent type, room
 * layout and community are free text, and distance is a string, so any unit travels with the
 * value. top is a single flag fixed at construction.
 */
package cn.calsaza.uikit.model;

/**
 * A rental row of the home screen.
 */
public class EstateRentInfo {

    private final String title;

    private final String imageUrl;

    private final String unitPrice;

    private final String area;

    private final String rentType;

    private final String room;

    private final String distance;

    private final String community;

    private final boolean top;

    private final String url;

    /**
     * The first eight parameters are all Strings (title, image, unit price, area, rent type, room,
     * distance, community), so their order is the only guard against mixing them up. top and url
     * come last.
     */
    public EstateRentInfo(String title, String imageUrl, String unitPrice, String area,
                          String rentType, String room, String distance, String community,
                          boolean top, String url) {
        this.title = title;
        this.imageUrl = imageUrl;
        this.unitPrice = unitPrice;
        this.area = area;
        this.rentType = rentType;
        this.room = room;
        this.distance = distance;
        this.community = community;
        this.top = top;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getUnitPrice() {
        return unitPrice;
    }

    public String getArea() {
        return area;
    }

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

    public boolean isTop() {
        return top;
    }

    public String getUrl() {
        return url;
    }
}
