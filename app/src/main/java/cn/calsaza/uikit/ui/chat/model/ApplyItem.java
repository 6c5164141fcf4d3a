/*
 * Holds the friend-request text, which ChatAdapter shows as a centred notice without an avatar or
 * status.
 */
package cn.calsaza.uikit.ui.chat.model;

/**
 * A friend-request message row.
 */
public class ApplyItem extends ChatContent {

    private final String content;

    public ApplyItem(String content, String avatar) {
        super(ContentType.APPLY, avatar);
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
