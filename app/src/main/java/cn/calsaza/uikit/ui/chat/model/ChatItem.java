/*
 * Pairs a row's view type with its content; ChatAdapter returns the type from getItemViewType and
 * treats only 32 as sent. Neither value changes after construction.
 */
package cn.calsaza.uikit.ui.chat.model;

/**
 * One row of the chat list: its view type (30 received link, 31 received, 32 sent) and content.
 */
public class ChatItem {

    private final int itemType;

    private final ChatContent content;

    public ChatItem(int itemType, ChatContent content) {
        this.itemType = itemType;
        this.content = content;
    }

    public ChatContent getContent() {
        return content;
    }

    public int getItemType() {
        return itemType;
    }
}
