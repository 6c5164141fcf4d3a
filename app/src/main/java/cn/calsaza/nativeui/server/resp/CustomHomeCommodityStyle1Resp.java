/*
 * Holds style 1 header settings: a background colour, a title shown as an image or as text, a
 * subtitle, and a "more" link in both plain and structured form, all read-only.
 */
package cn.calsaza.nativeui.server.resp;

/**
 * Gson-mapped style 1 settings of the commodity group card.
 */
public class CustomHomeCommodityStyle1Resp {

    private String bgColor;

    /**
     * Gson reads the JSON key isTitleImage for this field; a missing key leaves it false.
     */
    private boolean isTitleImage;

    private String titleImage;

    private String titleText;

    private String titleTextColor;

    private String subtitleText;

    private String subtitleTextColor;

    private String moreLink;

    /**
     * The structured form of the "more" target next to moreLink; both are exposed, and neither is
     * preferred here.
     */
    private CustomHomeLinkInfoResp moreLinkInfo;

    public String getBgColor() {
        return bgColor;
    }

    public boolean isTitleImage() {
        return isTitleImage;
    }

    public String getTitleImage() {
        return titleImage;
    }

    public String getTitleText() {
        return titleText;
    }

    public String getTitleTextColor() {
        return titleTextColor;
    }

    public String getSubtitleText() {
        return subtitleText;
    }

    public String getSubtitleTextColor() {
        return subtitleTextColor;
    }

    public String getMoreLink() {
        return moreLink;
    }

    public CustomHomeLinkInfoResp getMoreLinkInfo() {
        return moreLinkInfo;
    }
}
