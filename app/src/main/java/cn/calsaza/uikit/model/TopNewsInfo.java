package cn.calsaza.uikit.model;

/**
 * A headline of the home screen's top news.
 */
public class TopNewsInfo {

    private final String id;

    private final String title;

    private final String type;

    private final String imageUrl;

    private final String url;

    public TopNewsInfo(String id, String title, String type, String imageUrl, String url) {
        this.id = id;
        this.title = title;
        this.type = type;
        this.imageUrl = imageUrl;
        this.url = url;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
