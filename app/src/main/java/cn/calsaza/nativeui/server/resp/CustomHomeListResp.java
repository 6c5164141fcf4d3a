/*
 * Pairs a tab's list data source and layout with the settings of the "more" footer below it. Both
 * nested objects are null when the JSON omits them.
 */
package cn.calsaza.nativeui.server.resp;

/**
 * Gson-mapped list of a page tab: its data source and layout, and its "more" footer.
 */
public class CustomHomeListResp {

    private CustomHomeListDataConfigResp dataObj;

    private MoreInfo moreInfo;

    public CustomHomeListDataConfigResp getDataObj() {
        return dataObj;
    }

    public MoreInfo getMoreInfo() {
        return moreInfo;
    }

    /**
     * The "more" entry shown at the end of the list.
     */
    public static class MoreInfo {
        private boolean show;

        private boolean showArrow;

        /**
         * A float taken as sent, 0 when the key is absent.
         */
        private float btnHeight;

        private String btnBorderColor;

        private String btnBgColor;

        private String text;

        private String textColor;

        /**
         * link and linkInfo together form the footer's tap target; linkInfo's type text gives 1
         * through getTypeValue when it is empty.
         */
        private String link;

        private CustomHomeLinkInfoResp linkInfo;

        public boolean isShow() {
            return show;
        }

        public boolean isShowArrow() {
            return showArrow;
        }

        public float getBtnHeight() {
            return btnHeight;
        }

        public String getBtnBorderColor() {
            return btnBorderColor;
        }

        public String getBtnBgColor() {
            return btnBgColor;
        }

        public String getText() {
            return text;
        }

        public String getTextColor() {
            return textColor;
        }

        public String getLink() {
            return link;
        }

        public CustomHomeLinkInfoResp getLinkInfo() {
            return linkInfo;
        }
    }
}
