/*
 * Describes a goods card. ChatAdapter loads linkImage as the thumbnail, shows title and price as
 * text, and sends link to onLinkClick only when it is non-empty. The avatar is passed on to
 * ChatContent.
 */
package cn.calsaza.uikit.ui.chat.model;

/**
 * A link (goods card) message row: image, title, price and link.
 */
public class LinkItem extends ChatContent {

    private final String linkImage;

    private final String title;

    private final String price;

    private final String link;

    public LinkItem(String linkImage, String title, String price, String link, String avatar) {
        super(ContentType.LINK, avatar);
        this.linkImage = linkImage;
        this.title = title;
        this.price = price;
        this.link = link;
    }

    public String getLinkImage() {
        return linkImage;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public String getLink() {
        return link;
    }
}
