/*
 * Holds the id, display name and avatar of the friend that a card recommends, as read-only strings
 * with no checks for empty values.
 */
package cn.calsaza.nativeui.common.kumanIM;

/**
 * Content of a recommended-friend card message.
 */
public class RecFriendContent {

    private String friendId;

    private String friendName;

    private String friendAvatar;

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
