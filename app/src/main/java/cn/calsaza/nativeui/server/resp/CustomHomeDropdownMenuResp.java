/*
 * Holds a drop-down menu as parsed: a background flag and its entries, each a raw link paired with
 * a CustomHomeLinkInfoResp target, returned unchanged.
 */
package cn.calsaza.nativeui.server.resp;

import java.util.List;

/**
 * Gson-mapped drop-down menu opened from a search bar button.
 */
public class CustomHomeDropdownMenuResp {

    private boolean bgWhite;

    /**
     * Null rather than empty when the JSON has no such key, since Gson leaves unset fields at
     * their defaults.
     */
    private List<MenuItem> menuItemList;

    public boolean isBgWhite() {
        return bgWhite;
    }

    public List<MenuItem> getMenuItemList() {
        return menuItemList;
    }

    /**
     * One entry of the menu.
     */
    public static class MenuItem {
        private String link;

        private CustomHomeLinkInfoResp linkInfo;

        public String getLink() {
            return link;
        }

        public CustomHomeLinkInfoResp getLinkInfo() {
            return linkInfo;
        }
    }
}
