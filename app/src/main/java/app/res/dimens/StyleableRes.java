/*
 * Re-exports the styleable attribute arrays and index constants from res.R under this package, so
 * views can read their attributes through one holder. Each int[] field is an attribute set, and
 * each int field named after it is the index of one attribute within that set. The int[] fields
 * hold the same array objects as R, not copies, so a write into one also changes R's array.
 */
package app.res.dimens;

import res.R;

/**
 * Attribute sets (and their indexes) the custom views read through this holder.
 */
public final class StyleableRes {
    /**
     * Attribute set for ArcImageView; the three index fields below pick out its direction, height
     * and position.
     */
    public static final int[] ArcImageView = R.styleable.ArcImageView;
    public static final int ArcImageView_arcDirection = R.styleable.ArcImageView_arcDirection;
    public static final int ArcImageView_arcHeight = R.styleable.ArcImageView_arcHeight;
    public static final int ArcImageView_arcPosition = R.styleable.ArcImageView_arcPosition;
    /**
     * Attribute set for CheckView; the five indexes below cover the checked state and the
     * background resource and text color for each state.
     */
    public static final int[] CheckView = R.styleable.CheckView;
    public static final int CheckView_checkBgResId = R.styleable.CheckView_checkBgResId;
    public static final int CheckView_checked = R.styleable.CheckView_checked;
    public static final int CheckView_checkTextColor = R.styleable.CheckView_checkTextColor;
    public static final int CheckView_uncheckBgResId = R.styleable.CheckView_uncheckBgResId;
    public static final int CheckView_uncheckTextColor = R.styleable.CheckView_uncheckTextColor;
    /**
     * Attribute set for CHomeAdvBannerLayout; the six indexes below cover its margins, indicator
     * visibility and bottom margin, corner radius, and page margin and scale.
     */
    public static final int[] CHomeAdvBannerLayout = R.styleable.CHomeAdvBannerLayout;
    public static final int CHomeAdvBannerLayout_horizontalMargin = R.styleable.CHomeAdvBannerLayout_horizontalMargin;
    public static final int CHomeAdvBannerLayout_indicatorBottomMargin = R.styleable.CHomeAdvBannerLayout_indicatorBottomMargin;
    public static final int CHomeAdvBannerLayout_indicatorVisible = R.styleable.CHomeAdvBannerLayout_indicatorVisible;
    public static final int CHomeAdvBannerLayout_itemCornerRadius = R.styleable.CHomeAdvBannerLayout_itemCornerRadius;
    public static final int CHomeAdvBannerLayout_pageMargin = R.styleable.CHomeAdvBannerLayout_pageMargin;
    public static final int CHomeAdvBannerLayout_pageScale = R.styleable.CHomeAdvBannerLayout_pageScale;
}
