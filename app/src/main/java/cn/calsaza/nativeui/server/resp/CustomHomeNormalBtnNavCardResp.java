/*
 * Adds a title row, a "more" entry with its own link, and an explicit list of buttons to the
 * inherited navigation card layout. Each button has an icon, text, an optional coloured tag and a
 * link target.
 */
package cn.calsaza.nativeui.server.resp;

import java.util.List;

/**
 * Gson-mapped button group card (btns) of the custom home page.
 */
public class CustomHomeNormalBtnNavCardResp extends CustomHomeNavCardResp {

    private boolean showTitle;

    private String title;

    private String titleColor;

    private boolean showMore;

    private boolean showMoreArrow;

    private String moreText;

    private String moreTextColor;

    /**
     * moreLink and moreLinkInfo form the tap target of the "more" entry; moreLinkInfo.getTypeValue
     * gives 1 when its type text is empty.
     */
    private String moreLink;

    private CustomHomeLinkInfoResp moreLinkInfo;

    /**
     * Null when the key is absent; an empty JSON array gives an empty list instead.
     */
    private List<NormalNavBtn> btnList;

    public boolean isShowTitle() {
        return showTitle;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public boolean isShowMore() {
        return showMore;
    }

    public boolean isShowMoreArrow() {
        return showMoreArrow;
    }

    public String getMoreText() {
        return moreText;
    }

    public String getMoreTextColor() {
        return moreTextColor;
    }

    public String getMoreLink() {
        return moreLink;
    }

    public CustomHomeLinkInfoResp getMoreLinkInfo() {
        return moreLinkInfo;
    }

    public List<NormalNavBtn> getBtnList() {
        return btnList;
    }

    /**
     * One button of the group.
     */
    public static class NormalNavBtn {
        private String icon;

        private String text;

        /**
         * showTag and the three tag fields are independent, so the tag text can be null while
         * showTag is true.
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
