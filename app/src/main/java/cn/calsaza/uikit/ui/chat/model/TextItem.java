/*
 * Unlike the other models, the caller passes the content type; ChatAdapter casts to this class for
 * TEXT rows.
 */
package cn.calsaza.uikit.ui.chat.model;

/**
 * A text message row.
 */
public class TextItem extends ChatContent {

    private final String text;

    public TextItem(ContentType type, String text, String avatar) {
        super(type, avatar);
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
