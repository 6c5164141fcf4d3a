/*
 * Holds one banner's image, its target link and its caption text as read-only strings.
 */
package cn.calsaza.nativeui.server.resp;

/**
 * Gson-mapped single banner image of the banner card.
 */
public class CustomHomeBannerResp {

    private String image;

    private String link;

    private String text;

    public String getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }

    public String getText() {
        return text;
    }
}
