/*
 * Read-only settings for a list-style navigation card. It holds optional check-in badge styling,
 * the rows as MineMemberCenterCardResp.BtnInfo items, and the corner radius and margins. Unlike
 * the icon card, it has no title, no "more" entry and no background colour.
 */
package cn.calsaza.nativeui.server.resp;

import java.util.List;

/**
 * 个人中心列表导航卡片
 */
public class MineListNavCardResp {

    // 是否显示签到
    private boolean showCheckIn;

    private String checkInIcon;

    private String checkInTextColor;

    private String checkInBgColor;

    private List<MineMemberCenterCardResp.BtnInfo> listNavInfoList;

    private float layoutCornerRadius;

    private float layoutHorizontalMargin;

    private float layoutMarginTop;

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
     * Returns the stored list itself, which may be null when absent.
     */
    public List<MineMemberCenterCardResp.BtnInfo> getListNavInfoList() {
        return listNavInfoList;
    }

    public float getLayoutCornerRadius() {
        return layoutCornerRadius;
    }

    public float getLayoutHorizontalMargin() {
        return layoutHorizontalMargin;
    }

    /**
     * All layout floats default to 0 when absent.
     */
    public float getLayoutMarginTop() {
        return layoutMarginTop;
    }
}
