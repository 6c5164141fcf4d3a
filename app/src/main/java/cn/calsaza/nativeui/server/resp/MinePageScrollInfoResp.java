/*
 * Holds page-level settings for the personal center. These are the needData parameters sent with
 * the member info and order count requests, and the colors, title, alignment and buttons of the
 * bar that sticks to the top after scrolling. The sticky buttons reuse the BtnInfo type of
 * MineMemberCenterCardResp.
 */
package cn.calsaza.nativeui.server.resp;

import java.util.List;

/**
 * 个人中心页面信息：上滑后的吸顶栏，以及会员、订单接口要带的参数
 */
public class MinePageScrollInfoResp {

    // 会员信息接口的 needData 参数
    private String infoNeedData;

    // 订单数量接口的参数
    private String orderNeedData;

    private String stickyTopBgColor;

    private String scrollTopTextColor;

    // 吸顶栏显示标题（否则显示头像昵称）
    private boolean showStickyTitle;

    private String stickyTopTitle;

    // 0：居左；其它：居中
    private int stickyTitleGravity;

    /**
     * Kept as a raw int; no meaning for its values is defined in this class.
     */
    private int stickyBtnShowType;

    private String stickyCustomizedColor;

    private List<MineMemberCenterCardResp.BtnInfo> stickyCustomizedBtnList;

    public String getInfoNeedData() {
        return infoNeedData;
    }

    public String getOrderNeedData() {
        return orderNeedData;
    }

    public String getStickyTopBgColor() {
        return stickyTopBgColor;
    }

    public String getScrollTopTextColor() {
        return scrollTopTextColor;
    }

    public boolean isShowStickyTitle() {
        return showStickyTitle;
    }

    public String getStickyTopTitle() {
        return stickyTopTitle;
    }

    public int getStickyTitleGravity() {
        return stickyTitleGravity;
    }

    public int getStickyBtnShowType() {
        return stickyBtnShowType;
    }

    public String getStickyCustomizedColor() {
        return stickyCustomizedColor;
    }

    public List<MineMemberCenterCardResp.BtnInfo> getStickyCustomizedBtnList() {
        return stickyCustomizedBtnList;
    }
}
