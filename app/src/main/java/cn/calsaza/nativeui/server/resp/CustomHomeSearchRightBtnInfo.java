/*
 * Describes one right-side button: a show flag, an icon, a raw link with its linkInfo, and an
 * optional dropdown menu. show is false and the rest are null when their keys are absent.
 */
package cn.calsaza.nativeui.server.resp;

/**
 * Gson-mapped button on the right of the custom home search bar.
 */
public class CustomHomeSearchRightBtnInfo {

    private boolean show;

    private String icon;

    private String link;

    private CustomHomeLinkInfoResp linkInfo;

    private CustomHomeDropdownMenuResp dropdownMenu;

    public boolean isShow() {
        return show;
    }

    public String getIcon() {
        return icon;
    }

    public String getLink() {
        return link;
    }

    public CustomHomeLinkInfoResp getLinkInfo() {
        return linkInfo;
    }

    public CustomHomeDropdownMenuResp getDropdownMenu() {
        return dropdownMenu;
    }
}
