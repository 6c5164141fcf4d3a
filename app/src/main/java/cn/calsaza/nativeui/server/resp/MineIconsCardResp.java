/*
 * Read-only settings for an icon grid card. It holds the title bar, a "more" entry, an optional
 * check-in badge with its own icon and colours, the icon list, and the card layout. The icons
 * reuse MineMemberCenterCardResp.BtnInfo, so each one holds an icon, text and link. The column
 * count is stored raw, and the default of 5 in the field comment is not applied in this class.
 */
package cn.calsaza.nativeui.server.resp;

import java.util.List;

/**
 * 个人中心图标卡片
 */
public class MineIconsCardResp {

    private boolean showIconsTitle;

    private String iconsTitle;

    private String iconsTitleColor;

    private boolean showMore;

    private boolean showMoreArrow;

    private String moreText;

    private String moreTextColor;

    private String moreLink;

    // 标题栏是否显示签到
    private boolean showCheckIn;

    private String checkInIcon;

    private String checkInTextColor;

    private String checkInBgColor;

    // 每行图标数，不大于 0 时为 5
    private int column;

    private List<MineMemberCenterCardResp.BtnInfo> iconInfoList;

    private String layoutBgColor;

    private float layoutCornerRadius;

    private float layoutHorizontalMargin;

    private float layoutMarginTop;

    public boolean isShowIconsTitle() {
        return showIconsTitle;
    }

    public String getIconsTitle() {
        return iconsTitle;
    }

    public String getIconsTitleColor() {
        return iconsTitleColor;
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
     * A false value means the check-in icon and colours below are not used for display.
     */
    public boolean isShowCheckIn() {
        return showCheckIn;
    }

    public String getCheckInIcon() {
        return checkInIcon;
    }

    public String getCheckInTextColor() {
        return checkInTextColor;
    }

    public String getCheckInBgColor() {
        return checkInBgColor;
    }

    /**
     * Returns 0 or negative values as received, and an absent value gives 0, so the caller must
     * map these to 5 as the field comment says.
     */
    public int getColumn() {
        return column;
    }

    /**
     * Returns the stored list itself, which may be null when absent.
     */
    public List<MineMemberCenterCardResp.BtnInfo> getIconInfoList() {
        return iconInfoList;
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
