/*
 * Read-only configuration for the finance card. It covers an optional title, a "more" entry with
 * its text, colour and link, how many items appear per row, which items show, and the background
 * and spacing. financeShowItemIds is a comma-separated id string that this class never splits, so
 * empty or null values must be handled wherever it is parsed. Colours stay strings and are not
 * converted into ints here.
 */
package cn.calsaza.nativeui.server.resp;

/**
 * 个人中心资金卡片（积分、余额、优惠券、共享金）
 */
public class MineFinanceCardResp {

    private boolean showFinanceTitle;

    private String financeTitle;

    private String financeTitleColor;

    private boolean showMore;

    private boolean showMoreArrow;

    private String moreText;

    private String moreTextColor;

    private String moreLink;

    // 每行显示的资金项数
    private int showItemCount;

    // 显示的资金项 id，逗号分隔
    private String financeShowItemIds;

    // 背景是否为图片
    private boolean useBgImage;

    private String layoutBgImage;

    private String layoutBgColor;

    private float layoutCornerRadius;

    private float layoutHorizontalMargin;

    private float layoutMarginTop;

    public boolean isShowFinanceTitle() {
        return showFinanceTitle;
    }

    public String getFinanceTitle() {
        return financeTitle;
    }

    public String getFinanceTitleColor() {
        return financeTitleColor;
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

    /**
     * Returns 0 when absent, and no default row size is substituted here.
     */
    public int getShowItemCount() {
        return showItemCount;
    }

    /**
     * Example: "1,3" would list items 1 and 3, but splitting and trimming are left to the reader.
     */
    public String getFinanceShowItemIds() {
        return financeShowItemIds;
    }

    /**
     * The getter name differs from the field useBgImage. The flag chooses an image background, as
     * the field comment states.
     */
    public boolean isBgImage() {
        return useBgImage;
    }

    public String getLayoutBgImage() {
        return layoutBgImage;
    }

    public String getLayoutBgColor() {
        return layoutBgColor;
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
}
