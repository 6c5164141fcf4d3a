/*
 * Immutable news record holding six strings, each set once in the constructor. The publish date
 * and view count are kept as text, so they are shown as given and are never parsed or summed here.
 */
package cn.calsaza.uikit.model;

/**
 * A career news row of the home screen.
 */
public class CareerNews {

    private final String title;

    private final String imageUrl;

    private final String type;

    private final String publishDate;

    private final String viewNum;

    private final String url;

    /**
     * All six parameters are Strings, so their order (title, image, type, date, views, url) is
     * checked only by the caller.
     */
    public CareerNews(String title, String imageUrl, String type, String publishDate, String viewNum, String url) {
        this.title = title;
        this.imageUrl = imageUrl;
        this.type = type;
        this.publishDate = publishDate;
        this.viewNum = viewNum;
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

    public String getPublishDate() {
        return publishDate;
    }

    public String getViewNum() {
        return viewNum;
    }

    public String getUrl() {
        return url;
    }
}
