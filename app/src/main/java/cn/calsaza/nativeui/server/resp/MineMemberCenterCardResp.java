/*
 * Models the member-centre card of the personal page. It covers theme and background choices,
 * several button groups, and nested descriptions of the check-in button, finance area, number card
 * and VIP card. All data is read-only and defaults to null, 0 or false when absent. The nested
 * classes are static, so each one can be read and passed on without the outer object. The only
 * logic lives in VipCardInfo.getBtnLink, which checks the stored session and sends signed-out
 * users to the login page, and in SubTitleInfo.isText, which chooses between fixed text and an
 * expiry hint.
 */
package cn.calsaza.nativeui.server.resp;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;

import app.common.UserSessionCache;
import config.HostConfig;

/**
 * 个人中心会员卡片（DIY 结构中的会员中心部分）
 */
public class MineMemberCenterCardResp {

    // 卡片样式：1、3、4（其它按样式1）
    private int theme;

    // 浅色主题：文字用深色
    private boolean themeLight;

    // 背景是否为图片（否则用背景色）
    private boolean useBgImage;

    private String bgImage;

    private String bgColor;

    // 点击头像打开的链接，为空时打开个人资料页
    private String avatarLink;

    // 是否显示商家入驻/分站按钮
    private boolean showBrand;

    // 设置按钮是否为大图标样式
    private boolean showLargeSetBtn;

    // 是否隐藏会员卡
    private boolean hideVipCard;

    // 商家入驻按钮
    private BtnInfo businessBtn;

    // 分站管理按钮
    private BtnInfo subStoreBtn;

    private CardStyle cardStyle;

    // 签到按钮
    private CheckInBtnInfo checkInBtnInfo;

    private FinanceCardInfo financeCardInfo;

    private NumberCardInfo numberCardInfo;

    private VipCardInfo vipCardInfo;

    // 右上角设置等按钮
    private List<BtnInfo> settingBtnList;

    // 会员卡下的快捷按钮
    private List<BtnInfo> vipBtnList;

    /**
     * Returns the raw value. The fallback to style 1 for unknown values is not applied here, so an
     * absent field passes through as 0.
     */
    public int getTheme() {
        return theme;
    }

    public boolean isThemeLight() {
        return themeLight;
    }

    /**
     * Named isBgImage although the field is useBgImage. When it is false, bgColor is the
     * background, per the field comment.
     */
    public boolean isBgImage() {
        return useBgImage;
    }

    public String getBgImage() {
        return bgImage;
    }

    public String getBgColor() {
        return bgColor;
    }

    /**
     * May be null or empty. The fallback to the profile page described on the field is not applied
     * here.
     */
    public String getAvatarLink() {
        return avatarLink;
    }

    public boolean isShowBrand() {
        return showBrand;
    }

    public boolean isShowLargeSetBtn() {
        return showLargeSetBtn;
    }

    public boolean isHideVipCard() {
        return hideVipCard;
    }

    public BtnInfo getBusinessBtn() {
        return businessBtn;
    }

    public BtnInfo getSubStoreBtn() {
        return subStoreBtn;
    }

    /**
     * Null when absent, so its radius and margins must not be read without a check. The same
     * applies to the other nested-object getters.
     */
    public CardStyle getCardStyle() {
        return cardStyle;
    }

    public CheckInBtnInfo getCheckInBtnInfo() {
        return checkInBtnInfo;
    }

    public FinanceCardInfo getFinanceCardInfo() {
        return financeCardInfo;
    }

    public NumberCardInfo getNumberCardInfo() {
        return numberCardInfo;
    }

    public VipCardInfo getVipCardInfo() {
        return vipCardInfo;
    }

    /**
     * Returns the stored list itself, possibly null, so any change to the returned list is also
     * seen through this object.
     */
    public List<BtnInfo> getSettingBtnList() {
        return settingBtnList;
    }

    public List<BtnInfo> getVipBtnList() {
        return vipBtnList;
    }

    /**
     * 按钮：图标、文字、链接
     */
    public static class BtnInfo {

        /**
         * MineIconsCardResp and MineListNavCardResp also use this as their row type, so a change
         * to these fields affects all three cards.
         */
        private String icon;

        private String text;

        private String link;

        public String getIcon() {
            return icon;
        }

        public String getText() {
            return text;
        }

        public String getLink() {
            return link;
        }
    }

    /**
     * 卡片外观（单位 dp）
     */
    public static class CardStyle {

        /**
         * Values are in dp, per the class comment. An absent value gives 0, meaning square corners
         * and no margin.
         */
        private float cornerRadius;

        private float horizontalMargin;

        private float marginTop;

        public float getCornerRadius() {
            return cornerRadius;
        }

        public float getHorizontalMargin() {
            return horizontalMargin;
        }

        public float getMarginTop() {
            return marginTop;
        }
    }

    /**
     * 签到按钮样式
     */
    public static class CheckInBtnInfo {

        /**
         * A missing flag reads as false, so the button is treated as hidden even when other
         * styling is present.
         */
        private boolean show;

        private String icon;

        private String text;

        private String textColor;

        private String bgColor;

        /**
         * The alpha values are floats with no range enforced, and an absent value gives 0. The
         * same applies to arrowAlpha.
         */
        private float bgAlpha;

        private String arrowColor;

        private float arrowAlpha;

        private String link;

        public boolean isShow() {
            return show;
        }

        public String getIcon() {
            return icon;
        }

        public String getText() {
            return text;
        }

        public String getTextColor() {
            return textColor;
        }

        public String getBgColor() {
            return bgColor;
        }

        public float getBgAlpha() {
            return bgAlpha;
        }

        public String getArrowColor() {
            return arrowColor;
        }

        public float getArrowAlpha() {
            return arrowAlpha;
        }

        public String getLink() {
            return link;
        }
    }

    /**
     * 会员卡样式3中的资金区域
     */
    public static class FinanceCardInfo {

        private String bgColor;

        // 显示的资金项 id，逗号分隔
        private String showItemIds;

        public String getBgColor() {
            return bgColor;
        }

        /**
         * A comma-separated string returned unsplit, so the reader must handle null, empty values
         * and whitespace.
         */
        public String getShowItemIds() {
            return showItemIds;
        }
    }

    /**
     * 数字卡片（积分、余额、收藏等计数）
     */
    public static class NumberCardInfo {

        /**
         * Returns 0 when absent. The value is not checked against the number of ids in
         * showItemIds.
         */
        private int showCount;

        // 显示的计数项 id，逗号分隔
        private String showItemIds;

        private String bgColor;

        private float bgAlpha;

        private String borderColor;

        /**
         * borderWidth and bgAlpha are floats passed through unchanged, with no unit or range
         * applied here.
         */
        private float borderWidth;

        private boolean showDivider;

        private String titleTextColor;

        private String numberTextColor;

        public int getShowCount() {
            return showCount;
        }

        public String getShowItemIds() {
            return showItemIds;
        }

        public String getBgColor() {
            return bgColor;
        }

        public float getBgAlpha() {
            return bgAlpha;
        }

        public String getBorderColor() {
            return borderColor;
        }

        public float getBorderWidth() {
            return borderWidth;
        }

        public boolean isShowDivider() {
            return showDivider;
        }

        public String getTitleTextColor() {
            return titleTextColor;
        }

        public String getNumberTextColor() {
            return numberTextColor;
        }
    }

    /**
     * 会员卡副标题：固定文字，或会员到期提示
     */
    public static class SubTitleInfo {

        // 1：固定文字；其它：按会员到期时间生成提示
        private int type;

        /**
         * Used as the subtitle only for type 1. For other types the hint comes from the member
         * expiry time, per the class comment.
         */
        private String text;

        public int getType() {
            return type;
        }

        public String getText() {
            return text;
        }

        /**
         * Only exactly 1 counts as fixed text. A 0 from an absent type, or any other value,
         * selects the expiry hint.
         */
        public boolean isText() {
            return type == 1;
        }
    }

    /**
     * 会员卡
     */
    public static class VipCardInfo {

        /**
         * The VIP card's own theme, which is independent of the outer card's theme field.
         */
        private int theme;

        private String title;

        private String titleColor;

        private String icon;

        // 背景是否为图片
        private boolean useBgImage;

        private String bgImage;

        // 背景是否为渐变色
        private boolean bgGradientColor;

        /**
         * Used when useBgImage is false. bgGradientColor and useBgImage are separate flags, and
         * nothing here stops both from being true.
         */
        private String bgColor;

        // 按钮为圆角样式，否则为矩形样式
        private boolean btnRoundStyle;

        private String btnText;

        private String btnTextColor;

        private String btnBgColor;

        // 按钮链接（开通会员）
        private String btnLink;

        private String subTitleColor;

        /**
         * May hold several subtitles, and this class does not choose among them.
         */
        private List<SubTitleInfo> subTitleList;

        public int getTheme() {
            return theme;
        }

        public String getTitle() {
            return title;
        }

        public String getTitleColor() {
            return titleColor;
        }

        public String getIcon() {
            return icon;
        }

        public boolean isBgImage() {
            return useBgImage;
        }

        public String getBgImage() {
            return bgImage;
        }

        public boolean isBgGradientColor() {
            return bgGradientColor;
        }

        public String getBgColor() {
            return bgColor;
        }

        public boolean isBtnRoundStyle() {
            return btnRoundStyle;
        }

        public String getBtnText() {
            return btnText;
        }

        public String getBtnTextColor() {
            return btnTextColor;
        }

        public String getBtnBgColor() {
            return btnBgColor;
        }

        public String getSubTitleColor() {
            return subTitleColor;
        }

        public List<SubTitleInfo> getSubTitleList() {
            return subTitleList;
        }

        /**
         * 按钮链接；未登录时先打开登录页
         */
        public String getBtnLink(Context context) {
            // TextUtils.isEmpty treats null and "" alike, so both a missing and a blank user id
            // count as signed out.
            if (TextUtils.isEmpty(UserSessionCache.getCurrentUserId(context))) {
                // The login path is appended to the host string exactly as returned, so a host
                // ending in a slash would produce a double slash.
                return HostConfig.getInstance().getHost() + "/login.html";
            }
            // Signed-in users get the stored link unchanged, which may be null, and no host prefix
            // is added.
            return btnLink;
        }
    }
}
