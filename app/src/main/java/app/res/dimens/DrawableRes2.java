/*
 * Gives the code one class to read drawable ids from, each field copying an id from R when the
 * class is initialised. Drawable ids in R follow lower-case file names, so a camelCase field maps
 * to a run-together lower-case id, e.g. arrowIcon reads R.drawable.arrowicon, while snake_case
 * fields keep the same name. Many near-duplicate names point at separate drawables, so the field
 * spelling decides which image is used.
 */
package app.res.dimens;

import res.R;

/**
 * Drawables the code reads through this holder (one field per name the code uses).
 */
public final class DrawableRes2 {
    public static final int announce_top_bg = R.drawable.announce_top_bg;
    /**
     * arrow, arrowIcon, moreArrow, icon_btn_arrow, vipBtnArrow, ic_mine_next and
     * ic_mine_widget_more_arrow are seven separate drawables; replacing one image does not change
     * the others.
     */
    public static final int arrow = R.drawable.arrow;
    public static final int arrowIcon = R.drawable.arrowicon;
    public static final int avatarPlaceholder = R.drawable.avatarplaceholder;
    /**
     * The business, resold and tieba backgrounds come in size variants that are separate files;
     * resold alone has an extra variant besides large and small.
     */
    public static final int bg_business_large = R.drawable.bg_business_large;
    public static final int bg_business_small = R.drawable.bg_business_small;
    public static final int bg_match_vip = R.drawable.bg_match_vip;
    public static final int bg_mine_vip_tag = R.drawable.bg_mine_vip_tag;
    public static final int bg_report_submit = R.drawable.bg_report_submit;
    public static final int bg_resold_extra = R.drawable.bg_resold_extra;
    public static final int bg_resold_large = R.drawable.bg_resold_large;
    public static final int bg_resold_small = R.drawable.bg_resold_small;
    public static final int bg_tieba_large = R.drawable.bg_tieba_large;
    public static final int bg_tieba_small = R.drawable.bg_tieba_small;
    /**
     * commodityImagePlaceholder, tiebaImagePlaceholder and uikit_custom_home_placeholder are
     * further placeholder files, separate from the generic placeholders further down.
     */
    public static final int commodityImagePlaceholder = R.drawable.commodityimageplaceholder;
    public static final int company_logo_placeholder = R.drawable.company_logo_placeholder;
    /**
     * default_avatar and defaultAvatar read R.drawable.default_avatar and
     * R.drawable.defaultavatar, two different files; avatarPlaceholder is a third.
     */
    public static final int default_avatar = R.drawable.default_avatar;
    public static final int default_image = R.drawable.default_image;
    public static final int default_img = R.drawable.default_img;
    public static final int default_logo = R.drawable.default_logo;
    public static final int defaultAvatar = R.drawable.defaultavatar;
    public static final int defaultCover = R.drawable.defaultcover;
    public static final int defaultLevelIcon = R.drawable.defaultlevelicon;
    public static final int ic_browse = R.drawable.ic_browse;
    public static final int ic_mine_next = R.drawable.ic_mine_next;
    public static final int ic_mine_widget_more_arrow = R.drawable.ic_mine_widget_more_arrow;
    /**
     * fail, pending and success are three separate drawables, so each message status keeps its own
     * icon.
     */
    public static final int ic_msg_status_fail = R.drawable.ic_msg_status_fail;
    public static final int ic_msg_status_pending = R.drawable.ic_msg_status_pending;
    public static final int ic_msg_status_success = R.drawable.ic_msg_status_success;
    public static final int ic_popup_triangle = R.drawable.ic_popup_triangle;
    public static final int ic_shop = R.drawable.ic_shop;
    public static final int ic_video_start = R.drawable.ic_video_start;
    public static final int icon_btn_arrow = R.drawable.icon_btn_arrow;
    public static final int icon_level_default = R.drawable.icon_level_default;
    public static final int icon_rating_star = R.drawable.icon_rating_star;
    public static final int icon_test_03 = R.drawable.icon_test_03;
    /**
     * image_placeholder, img_placeholder, placeholder, placeholder_image and placeholderImage
     * (R.drawable.placeholderimage) are five distinct drawables, as are default_image and
     * default_img; only the underscore separates placeholder_image from placeholderImage in R.
     */
    public static final int image_placeholder = R.drawable.image_placeholder;
    public static final int img_placeholder = R.drawable.img_placeholder;
    public static final int infoImageTag = R.drawable.infoimagetag;
    public static final int list_bottom_corner_bg_m8 = R.drawable.list_bottom_corner_bg_m8;
    public static final int list_top_corner_bg_m3 = R.drawable.list_top_corner_bg_m3;
    public static final int logo_placeholder = R.drawable.logo_placeholder;
    public static final int moreArrow = R.drawable.morearrow;
    public static final int placeholder = R.drawable.placeholder;
    public static final int placeholder_image = R.drawable.placeholder_image;
    public static final int placeholder_matcher = R.drawable.placeholder_matcher;
    public static final int placeholderImage = R.drawable.placeholderimage;
    public static final int recycler_item_sfc_text_bg_white = R.drawable.recycler_item_sfc_text_bg_white;
    public static final int recycler_item_sfc_text_bg_yellow = R.drawable.recycler_item_sfc_text_bg_yellow;
    public static final int search_box_icon = R.drawable.search_box_icon;
    public static final int search_image_icon = R.drawable.search_image_icon;
    public static final int selector_banner_indicator = R.drawable.selector_banner_indicator;
    public static final int shape_round_btn_cover = R.drawable.shape_round_btn_cover;
    public static final int svg_cargo = R.drawable.svg_cargo;
    public static final int tiebaImagePlaceholder = R.drawable.tiebaimageplaceholder;
    public static final int uikit_custom_home_placeholder = R.drawable.uikit_custom_home_placeholder;
    public static final int v2 = R.drawable.v2;
    public static final int vipBtnArrow = R.drawable.vipbtnarrow;
    /**
     * vipCardGradientBg and vipCardGradientBgNormal are separate files (vipcardgradientbg and
     * vipcardgradientbgnormal), just as vipRoundBtnCover and shape_round_btn_cover are.
     */
    public static final int vipCardGradientBg = R.drawable.vipcardgradientbg;
    public static final int vipCardGradientBgNormal = R.drawable.vipcardgradientbgnormal;
    public static final int vipRoundBtnCover = R.drawable.viproundbtncover;
    public static final int w2 = R.drawable.w2;
    public static final int x2 = R.drawable.x2;
    public static final int y2 = R.drawable.y2;
}
