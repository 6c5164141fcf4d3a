/*
 * Holds the image URL that ChatAdapter loads as a thumbnail and passes to onImageClick when it is
 * non-empty.
 */
package cn.calsaza.uikit.ui.chat.model;

/**
 * An image message row.
 */
public class ImageItem extends ChatContent {

    private final String imageUrl;

    public ImageItem(String imageUrl, String avatar) {
        super(ContentType.IMAGE, avatar);
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
