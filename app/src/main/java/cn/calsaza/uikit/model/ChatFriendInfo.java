/*
 * Read-only from outside: the fields have getters but no setters or constructor arguments, so they
 * stay null unless filled by other means.
 */
package cn.calsaza.uikit.model;

/**
 * A friend that can be recommended in a chat: avatar and name.
 */
public class ChatFriendInfo {

    private String id;

    private String avatar;

    private String name;

    public String getId() {
        return id;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getName() {
        return name;
    }
}
