/*
 * Describes a friend card: avatar belongs to the sender, friendAvatar to the recommended friend.
 * ChatAdapter shows friendName and friendAvatar and passes the whole item, friendId included, to
 * onRecFriendClick.
 */
package cn.calsaza.uikit.ui.chat.model;

/**
 * A recommended-friend card row: the friend's id, name and avatar.
 */
public class RecFriendItem extends ChatContent {

    private final String friendId;

    private final String friendName;

    private final String friendAvatar;

    public RecFriendItem(String avatar, String friendId, String friendName, String friendAvatar) {
        super(ContentType.REC_FRIEND, avatar);
        this.friendId = friendId;
        this.friendName = friendName;
        this.friendAvatar = friendAvatar;
    }

    public String getFriendId() {
        return friendId;
    }

    public String getFriendName() {
        return friendName;
    }

    public String getFriendAvatar() {
        return friendAvatar;
    }
}
