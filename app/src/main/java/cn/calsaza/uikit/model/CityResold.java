/*
 * Classified row record with two constructors: a short one for rows without a picture count or
 * address, and a full one. Every field is final except id, which stays null until setId is called.
 */
package cn.calsaza.uikit.model;

/**
 * A classified (second-hand) info row of the home screen.
 */
public class CityResold {

    /**
     * Not set by either constructor; callers that need it must call setId after construction.
     */
    private String id;

    private final String title;

    private final String imageUrl;

    private final int picCount;

    private final String price;

    private final String priceType;

    private final String publishDate;

    private final String address;

    private final String url;

    /**
     * Colour kept as a string; its format is up to the caller.
     */
    private final String color;

    /**
     * Delegates to the full constructor with picCount 0 and an empty address. A row built this
     * way, for example CityResold(t, img, "100", type, date, url, c), has getPicCount 0 and
     * getAddress "", not null.
     */
    public CityResold(String title, String imageUrl, String price, String priceType,
                      String publishDate, String url, String color) {
        this(title, imageUrl, 0, price, priceType, publishDate, "", url, color);
    }

    public CityResold(String title, String imageUrl, int picCount, String price, String priceType,
                      String publishDate, String address, String url, String color) {
        this.title = title;
        this.imageUrl = imageUrl;
        this.picCount = picCount;
        this.price = price;
        this.priceType = priceType;
        this.publishDate = publishDate;
        this.address = address;
        this.url = url;
        this.color = color;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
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

    public String getColor() {
        return color;
    }
}
