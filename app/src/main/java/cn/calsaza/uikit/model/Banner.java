/*
 * Immutable slide description built in one constructor call and read through getters.
 * advTagPosition is an int whose meaning is left to the view that places the tag. It is stored
 * even when showAdvTag is false.
 */
package cn.calsaza.uikit.model;

/**
 * One slide of a home banner: image, link, and whether and where the "ad" tag shows.
 */
public class Banner {

    private final String imgUrl;

    private final String link;

    private final boolean showAdvTag;

    private final int advTagPosition;

    public Banner(String imgUrl, String link, boolean showAdvTag, int advTagPosition) {
        this.imgUrl = imgUrl;
        this.link = link;
        this.showAdvTag = showAdvTag;
        this.advTagPosition = advTagPosition;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getLink() {
        return link;
    }

    public boolean isShowAdvTag() {
        return showAdvTag;
    }

    public int getAdvTagPosition() {
        return advTagPosition;
    }
}
