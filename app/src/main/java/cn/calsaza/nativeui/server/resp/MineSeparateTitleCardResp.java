/*
 * Holds a standalone title card parsed from a title component: title style, text, size and
 * gravity, an underline color and icon for the matching styles, and an optional more entry with
 * text, color, arrow and link.
 */
package cn.calsaza.nativeui.server.resp;

/**
 * 个人中心单独标题卡片
 */
public class MineSeparateTitleCardResp {

    // 0：普通；1：文字下划线；2：带图标
    private int titleType;

    private String titleText;

    private String titleTextColor;

    // sp
    private float titleTextSize;

    // android.view.Gravity 值
    private int titleGravity;

    /**
     * The underline color goes with titleType 1 and titleIcon with titleType 2; both are parsed
     * whatever the type.
     */
    private String titleUnderlineColor;

    private String titleIcon;

    /**
     * showMore and showMoreArrow are separate flags, so the arrow value is kept even when showMore
     * is false.
     */
    private boolean showMore;

    private boolean showMoreArrow;

    private String moreText;

    private String moreTextColor;

    private String moreLink;

    private float layoutHeight;

    private float layoutHorizontalMargin;

    public int getTitleType() {
        return titleType;
    }

    public String getTitleText() {
        return titleText;
    }

    public String getTitleTextColor() {
        return titleTextColor;
    }

    public float getTitleTextSize() {
        return titleTextSize;
    }

    public int getTitleGravity() {
        return titleGravity;
    }

    public String getTitleUnderlineColor() {
        return titleUnderlineColor;
    }

    public String getTitleIcon() {
        return titleIcon;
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

    public float getLayoutHeight() {
        return layoutHeight;
    }

    public float getLayoutHorizontalMargin() {
        return layoutHorizontalMargin;
    }
}
