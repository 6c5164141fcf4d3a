/*
 * Holds one top-level tab: its kind, title, list settings, second-level tabs and link. type
 * arrives as text and is read as an int through parseInt. selected, pageTabIndex and childTabList
 * have setters, so they can be changed on the parsed object after Gson fills it.
 */
package cn.calsaza.nativeui.server.resp;

import android.text.TextUtils;

import java.util.List;

/**
 * Gson-mapped page tab of the tab component: 1 switches to its list, 2 opens its second-level
 * tabs, 3 follows its link.
 */
public class CustomHomeTabInfoResp {

    private String type;

    private String title;

    /**
     * Starts as the JSON value, false when absent; setSelected changes it in place.
     */
    private boolean selected;

    /**
     * Index of the first pager page of this tab; set by the tab view, not sent by the server.
     */
    private int pageTabIndex;

    private CustomHomeListResp listDataConfig;

    private List<ChildListResp> childTabList;

    private String link;

    private CustomHomeLinkInfoResp linkInfo;

    public int getTypeValue() {
        // Empty or non-numeric text counts as 1, a plain page tab.
        return parseInt(type, 1);
    }

    public String getTitle() {
        return title;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getPageTabIndex() {
        return pageTabIndex;
    }

    public void setPageTabIndex(int pageTabIndex) {
        this.pageTabIndex = pageTabIndex;
    }

    public CustomHomeListResp getListDataConfig() {
        return listDataConfig;
    }

    public List<ChildListResp> getChildTabList() {
        return childTabList;
    }

    /**
     * Replaces the list reference itself, and null is accepted.
     */
    public void setChildTabList(List<ChildListResp> childTabList) {
        this.childTabList = childTabList;
    }

    public String getLink() {
        return link;
    }

    public CustomHomeLinkInfoResp getLinkInfo() {
        return linkInfo;
    }

    /**
     * Reads a count or type sent as text; empty, missing or non-numeric text gives the default.
     */
    private static int parseInt(String value, int defaultValue) {
        // Same rule as the search bar's parser: null or "" gives the default without parsing.
        if (TextUtils.isEmpty(value)) return defaultValue;
        try {
            // Decimal text is truncated: "2.0" and "2.9" both give 2, and " 3 " gives 3 after
            // trim.
            return (int) Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            // Text such as "page" gives the default, which is 1 when called from getTypeValue.
            return defaultValue;
        }
    }

    /**
     * A second-level tab with its own list.
     */
    public static class ChildListResp {
        private String title;

        private CustomHomeListResp listResp;

        public String getTitle() {
            return title;
        }

        public CustomHomeListResp getListResp() {
            return listResp;
        }
    }
}
