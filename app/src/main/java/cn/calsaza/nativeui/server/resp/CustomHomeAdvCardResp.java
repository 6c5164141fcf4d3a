/*
 * Holds the layout of an advertising card (top margin, side margin, corner radius, ad height and
 * column count) plus its ads, which reuse the AdvResp item type of MineAdvCardResp.
 */
package cn.calsaza.nativeui.server.resp;

import java.util.List;

/**
 * Gson-mapped advertising card of the custom home page.
 */
public class CustomHomeAdvCardResp {

    private float layoutMarginTop;

    private float layoutHorizontalMargin;

    private float layoutCornerRadius;

    private float advHeight;

    /**
     * The column count is not checked, so zero or negative values reach the caller unchanged.
     */
    private int column;

    /**
     * Stays null when the JSON has no advList key, since nothing here sets a default list.
     */
    private List<MineAdvCardResp.AdvResp> advList;

    public float getLayoutMarginTop() {
        return layoutMarginTop;
    }

    public float getLayoutHorizontalMargin() {
        return layoutHorizontalMargin;
    }

    public float getLayoutCornerRadius() {
        return layoutCornerRadius;
    }

    public float getAdvHeight() {
        return advHeight;
    }

    public int getColumn() {
        return column;
    }

    public List<MineAdvCardResp.AdvResp> getAdvList() {
        return advList;
    }
}
