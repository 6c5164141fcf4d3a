/*
 * Gives the code one class to read colour ids from; each field copies an id from R when the class
 * is initialised, and here field names match R's names exactly.
 */
package app.res.dimens;

import res.R;

/**
 * Colours the code reads through this holder (one field per name the code uses).
 */
public final class ColorRes2 {
    /**
     * Divider colours exist under many names (adv_card_divider, marketing_divider, tabDivider and
     * others); each field points at its own resource, so changing one colour value leaves the
     * others unchanged.
     */
    public static final int adv_card_divider = R.color.adv_card_divider;
    public static final int color_divider_line = R.color.color_divider_line;
    public static final int color_divider_space = R.color.color_divider_space;
    public static final int color_text_default = R.color.color_text_default;
    /**
     * default_page_bg and defaultPageBg are two separate colour resources, as are divider,
     * divider_color and dividerColor; the spelling alone picks which one is read.
     */
    public static final int default_page_bg = R.color.default_page_bg;
    public static final int defaultPageBg = R.color.defaultPageBg;
    public static final int divider = R.color.divider;
    public static final int divider_color = R.color.divider_color;
    public static final int dividerColor = R.color.dividerColor;
    public static final int hot_search_divider = R.color.hot_search_divider;
    public static final int image_divider = R.color.image_divider;
    /**
     * lightText and lightThemeText are distinct resources too, not two names for one colour.
     */
    public static final int lightText = R.color.lightText;
    public static final int lightThemeText = R.color.lightThemeText;
    public static final int marketing_divider = R.color.marketing_divider;
    public static final int n = R.color.n;
    public static final int primary = R.color.primary;
    public static final int stickyBtnDivider = R.color.stickyBtnDivider;
    public static final int t = R.color.t;
    public static final int tabDivider = R.color.tabDivider;
    public static final int topSetBtnText = R.color.topSetBtnText;
    public static final int u = R.color.u;
}
