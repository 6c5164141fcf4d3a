package cn.calsaza.uikit.model;

/**
 * A yellow-pages (directory) row of the home screen.
 */
public class YellowBook {

    private final String title;

    private final String imageUrl;

    private final String type;

    private final String address;

    private final String phone;

    private final String url;

    public YellowBook(String title, String imageUrl, String type, String address, String phone, String url) {
        this.title = title;
        this.imageUrl = imageUrl;
        this.type = type;
        this.address = address;
        this.phone = phone;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getType() {
        return type;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    public String getUrl() {
        return url;
    }
}
