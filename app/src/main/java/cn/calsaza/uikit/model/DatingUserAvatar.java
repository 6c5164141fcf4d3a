/*
 * Immutable pair of avatar image address and link target, both set in the constructor and returned
 * unchanged by the getters.
 */
package cn.calsaza.uikit.model;

/**
 * A dating user's avatar and link on the home screen.
 */
public class DatingUserAvatar {

    private final String avatarUrl;

    private final String link;

    public DatingUserAvatar(String avatarUrl, String link) {
        this.avatarUrl = avatarUrl;
        this.link = link;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getLink() {
        return link;
    }
}
