/*
 * Holds two static helpers that the ad cells use together. newRow makes a padded horizontal row.
 * add puts an AdvTagLayout image into such a row and sends its link to an OnClickAd when tapped.
 */
package cn.calsaza.uikit.ui.widget.ads;

import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;

import cn.calsaza.function.util.CommonUtil;

import app.common.DensityUtil;

/**
 * The ad images of the home template B's ad cells: an image with its "ad" tag that opens the ad's
 * link when tapped.
 */
final class AdImages {

    private AdImages() {
    }

    interface OnClickAd {
        void onClickAd(String link);
    }

    /**
     * Adds one ad image of the given height (dp) to a row, sharing the row's width with the others.
     */
    static void add(LinearLayout row, String imageUrl, String link, boolean showTag, int tagPosition,
                    int heightDp, OnClickAd onClickAd) {
        Context context = row.getContext();
        AdvTagLayout cell = new AdvTagLayout(context);
        // The 4 dp corner radius is passed in pixels; AdvTagLayout converts it back.
        cell.loadImage(imageUrl, DensityUtil.dp2px(context, 4), showTag, tagPosition);
        cell.setOnClickListener(v -> {
            if (CommonUtil.isFastClick(cell)) return;
            // Fast taps, and ads with an empty link, are ignored.
            if (!TextUtils.isEmpty(link) && onClickAd != null) onClickAd.onClickAd(link);
        });
        // Width 0 with weight 1 gives every cell in a row an equal share: three cells each get a
        // third, and a single cell gets the full width.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, DensityUtil.dp2px(context, heightDp), 1f);
        // 4 dp on both sides, so neighbouring images sit 8 dp apart.
        int margin = DensityUtil.dp2px(context, 4);
        params.leftMargin = margin;
        params.rightMargin = margin;
        row.addView(cell, params);
    }

    /**
     * A horizontal row for ad images.
     */
    static LinearLayout newRow(Context context) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        int padding = DensityUtil.dp2px(context, 8);
        // 8 dp at the sides and 4 dp above and below.
        row.setPadding(padding, padding / 2, padding, padding / 2);
        return row;
    }
}
