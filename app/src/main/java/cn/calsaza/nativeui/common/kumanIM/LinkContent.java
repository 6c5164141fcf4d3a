/*
 * Holds the four text fields of a goods card (title, target link, image and price) behind getters
 * only; the price stays text, so no number formatting happens here.
 */
package cn.calsaza.nativeui.common.kumanIM;

/**
 * Content of a link (goods card) message.
 */
public class LinkContent {

    private String title;

    private String link;

    private String linkImage;

    private String price;

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public String getLinkImage() {
        return linkImage;
    }

    public String getPrice() {
        return price;
    }
}
