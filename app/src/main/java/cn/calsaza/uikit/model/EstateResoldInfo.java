/*
 * Immutable second-hand house record with one constructor and plain getters. Total price and
 * average price are both held as text, so the row can show either one without any arithmetic here.
 * Three flags mark full view, video and top placement.
 */
package cn.calsaza.uikit.model;

/**
 * A second-hand house row of the home screen.
 */
public class EstateResoldInfo {

    private final String title;

    private final String imageUrl;

    private final String area;

    private final String room;

    private final String totalPrice;

    private final String averagePrice;

    private final String community;

    private final boolean hasFullView;

    private final boolean hasVideo;

    private final boolean top;

    private final String url;

    /**
     * Seven Strings come first in declaration order, then hasFullView before hasVideo. The hot and
     * recommended building records take video before full view. Copying a constructor call between
     * these classes therefore swaps the two flags without any compile error.
     */
    public EstateResoldInfo(String title, String imageUrl, String area, String room,
                            String totalPrice, String averagePrice, String community,
                            boolean hasFullView, boolean hasVideo, boolean top, String url) {
        this.title = title;
        this.imageUrl = imageUrl;
        this.area = area;
        this.room = room;
        this.totalPrice = totalPrice;
        this.averagePrice = averagePrice;
        this.community = community;
        this.hasFullView = hasFullView;
        this.hasVideo = hasVideo;
        this.top = top;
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

    public String getRoom() {
        return room;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public String getAveragePrice() {
        return averagePrice;
    }

    public String getCommunity() {
        return community;
    }

    public boolean hasFullView() {
        return hasFullView;
    }

    public boolean hasVideo() {
        return hasVideo;
    }

    public boolean isTop() {
        return top;
    }

    public String getUrl() {
        return url;
    }
}
