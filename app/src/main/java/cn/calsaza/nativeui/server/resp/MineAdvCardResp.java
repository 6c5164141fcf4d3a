/*
 * Describes an advert card's layout and its list of adverts. column selects the arrangement, as
 * the field comment describes. advHeight is in dp. The margin and radius floats have no unit
 * stated here. All of these default to 0 when absent, which with column 0 means the card is not
 * shown.
 */
package cn.calsaza.nativeui.server.resp;

import java.util.List;

/**
 * 个人中心（及自定义首页）广告卡片
 */
public class MineAdvCardResp {

    // 列数：1 为轮播，大于 1 为宫格，小于 1 不显示
    private int column;

    // 广告高度（dp）
    private float advHeight;

    private float layoutCornerRadius;

    private float layoutHorizontalMargin;

    private float layoutMarginTop;

    private List<AdvResp> advList;

    public int getColumn() {
        return column;
    }

    public float getAdvHeight() {
        return advHeight;
    }

    public float getLayoutCornerRadius() {
        return layoutCornerRadius;
    }

    public float getLayoutHorizontalMargin() {
        return layoutHorizontalMargin;
    }

    public float getLayoutMarginTop() {
        return layoutMarginTop;
    }

    /**
     * Returns the stored list itself, which may be null when absent, so iterating it needs a null
     * check.
     */
    public List<AdvResp> getAdvList() {
        return advList;
    }

    /**
     * 一条广告：图片和链接
     */
    public static class AdvResp {

        private String image;

        private String link;

        // 自定义链接（原生页面跳转信息）
        private CustomHomeLinkInfoResp linkInfo;

        public String getImage() {
            return image;
        }

        public String getLink() {
            return link;
        }

        /**
         * Both link and linkInfo are kept, and this class does not choose between them. linkInfo
         * may be null.
         */
        public CustomHomeLinkInfoResp getLinkInfo() {
            return linkInfo;
        }
    }
}
