package cn.calsaza.uikit.model;

/**
 * A friend that can be recommended in a chat: avatar and name.
 */
public class ChatFriendInfo {

    private String avatar;

    private String name;

    public String getAvatar() {
        return avatar;
    }

    public String getName() {
        return name;
    }
}
