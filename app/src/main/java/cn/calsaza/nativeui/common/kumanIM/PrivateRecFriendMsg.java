/*
 * Wraps a recommended-friend message's RecFriendContent payload in one field that callers can only
 * read.
 */
package cn.calsaza.nativeui.common.kumanIM;

/**
 * A private (one-to-one) recommended-friend card message.
 */
public class PrivateRecFriendMsg {

    private RecFriendContent content;

    public RecFriendContent getContent() {
        return content;
    }
}
