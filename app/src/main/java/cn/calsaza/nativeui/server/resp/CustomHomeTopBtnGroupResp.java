/*
 * Holds the top icon row: its frame, the number of columns, icon and text sizing, and the buttons,
 * each with an optional tag badge and a link. Gson fills fields by name, and there are no setters.
 * An absent column or height reads as 0, and no range is checked here.
 */
package cn.calsaza.nativeui.server.resp;

import java.util.List;

/**
 * Gson-mapped top icon group (topBtns) of the custom home page.
 */
public class CustomHomeTopBtnGroupResp {

    private float marginTop;

    private float horizontalMargin;

    private float height;

    /**
     * Int count of columns with no lower bound here, so 0 or negative values pass through
     * unchanged.
     */
    private int column;

    private float iconHeight;

    private String textColor;

    private float textSize;

    /**
     * Null when absent; the getter returns the list itself.
     */
    private List<BtnInfo> btnList;

    public float getMarginTop() {
        return marginTop;
    }

    public float getHorizontalMargin() {
        return horizontalMargin;
    }

    public float getHeight() {
        return height;
    }

    public int getColumn() {
        return column;
    }

    public float getIconHeight() {
        return iconHeight;
    }

    public String getTextColor() {
        return textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public List<BtnInfo> getBtnList() {
        return btnList;
    }

    /**
     * One icon button of the group.
     */
    public static class BtnInfo {
        private String icon;

        private String text;

        /**
         * False when absent; tagText and its colours are parsed either way.
         */
        private boolean showTag;

        private String tagText;

        private String tagTextColor;

        private String tagBgColor;

        private String link;

        private CustomHomeLinkInfoResp linkInfo;

        public String getIcon() {
            return icon;
        }

        public String getText() {
            return text;
        }

        public boolean isShowTag() {
            return showTag;
        }

        public String getTagText() {
            return tagText;
        }

        public String getTagTextColor() {
            return tagTextColor;
        }

        public String getTagBgColor() {
            return tagBgColor;
        }

        public String getLink() {
            return link;
        }

        public CustomHomeLinkInfoResp getLinkInfo() {
            return linkInfo;
        }
    }
}
