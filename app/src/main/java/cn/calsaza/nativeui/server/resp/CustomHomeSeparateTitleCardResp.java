/*
 * Holds the settings of a plain title row with an optional "more" entry, filled by Gson from JSON
 * keys named as the fields. All getters return raw values except getTitleGravity, which turns the
 * editor's alignment text into a set of android Gravity flags. Absent numbers read as 0 and absent
 * flags as false, so showMore and showMoreArrow are off unless sent.
 */
package cn.calsaza.nativeui.server.resp;

import android.view.Gravity;

/**
 * Gson-mapped separate title card of the custom home page.
 */
public class CustomHomeSeparateTitleCardResp {

    private float layoutHorizontalMargin;

    private float layoutHeight;

    private String titleText;

    private float titleTextSize;

    private String titleTextColor;

    /**
     * Alignment of the title as the editor sends it: "left", "center" or "right".
     */
    private String titleGravity;

    /**
     * 0 text only, 1 text with an underline, 2 text with a small icon.
     */
    private int titleType;

    private String titleUnderlineColor;

    private String titleIcon;

    private boolean showMore;

    private boolean showMoreArrow;

    private String moreText;

    private String moreTextColor;

    private String moreLink;

    private CustomHomeLinkInfoResp moreLinkInfo;

    public float getLayoutHorizontalMargin() {
        return layoutHorizontalMargin;
    }

    public float getLayoutHeight() {
        return layoutHeight;
    }

    public String getTitleText() {
        return titleText;
    }

    public float getTitleTextSize() {
        return titleTextSize;
    }

    public String getTitleTextColor() {
        return titleTextColor;
    }

    public int getTitleType() {
        return titleType;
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

    public CustomHomeLinkInfoResp getMoreLinkInfo() {
        return moreLinkInfo;
    }

    /**
     * The title alignment as an android Gravity value for the title's layout params: "center" and
     * "right" as sent by the editor, anything else (or nothing) at the start.
     */
    public int getTitleGravity() {
        // equals is called on the constant, so a null titleGravity is handled, but the match is
        // case-sensitive: "Center" falls through to the start case.
        if ("center".equals(titleGravity)) {
            // Gravity.CENTER centres on both axes, so no vertical flag is added here.
            return Gravity.CENTER;
        }
        if ("right".equals(titleGravity)) {
            return Gravity.END | Gravity.CENTER_VERTICAL;
        }
        // Covers "left", null and any other text, for example "middle".
        return Gravity.START | Gravity.CENTER_VERTICAL;
    }
}
