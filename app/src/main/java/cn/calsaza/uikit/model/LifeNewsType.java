/*
 * Immutable pair of category label and link, both fixed in the constructor and returned as given.
 */
package cn.calsaza.uikit.model;

/**
 * A life news category tab of the home screen: its name and link.
 */
public class LifeNewsType {

    private final String type;

    private final String url;

    public LifeNewsType(String type, String url) {
        this.type = type;
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}
