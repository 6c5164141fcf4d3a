/*
 * Stacks two padded rows from AdImages: one holds a single 90 dp ad, the other any number of 70 dp
 * ads sharing its width. Each setter clears and rebuilds only its own row, and hides that row when
 * there is nothing to show. Every tap reaches the one OnClickCellAdListener as the ad's link.
 */
package cn.calsaza.uikit.ui.widget.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import cn.calsaza.nativeui.server.resp.ImageAdResp;

import java.util.List;

/**
 * Middle ad cell of the home template B: one wide ad, and a row of smaller ads under it. A tap
 * opens the ad's link through the listener.
 */
public class HomeBCellAdsMiddleLayout extends LinearLayout {

    private final LinearLayout singleAdLayout;
    private final LinearLayout adsLayout;
    /**
     * Read at tap time, so it can be set after the ads.
     */
    private OnClickCellAdListener onClickCellAdListener;

    public HomeBCellAdsMiddleLayout(Context context) {
        this(context, null);
    }

    public HomeBCellAdsMiddleLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeBCellAdsMiddleLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        singleAdLayout = AdImages.newRow(context);
        adsLayout = AdImages.newRow(context);
        addView(singleAdLayout);
        addView(adsLayout);
    }

    public void setOnClickCellAdListener(OnClickCellAdListener onClickCellAdListener) {
        this.onClickCellAdListener = onClickCellAdListener;
    }

    /**
     * The wide ad; null removes it.
     */
    public void setSingleAd(ImageAdResp ad) {
        singleAdLayout.removeAllViews();
        // A hidden row takes no space, so the small ads move up when there is no wide ad.
        singleAdLayout.setVisibility(ad == null ? GONE : VISIBLE);
        if (ad == null) return;
        AdImages.add(singleAdLayout, ad.getImgUrl(), ad.getLink(), ad.isShowAdvTag(), ad.getAdvMarkPosition(), 90, this::onAdClick);
    }

    /**
     * The row of small ads; null or empty removes it.
     */
    public void setAds(List<ImageAdResp> ads) {
        adsLayout.removeAllViews();
        // An empty list hides the row, and the loop below adds nothing.
        adsLayout.setVisibility(ads == null || ads.isEmpty() ? GONE : VISIBLE);
        if (ads == null) return;
        for (ImageAdResp ad : ads) {
            // All small ads share the row equally, so four ads each get a quarter of its width.
            AdImages.add(adsLayout, ad.getImgUrl(), ad.getLink(), ad.isShowAdvTag(), ad.getAdvMarkPosition(), 70, this::onAdClick);
        }
    }

    private void onAdClick(String link) {
        if (onClickCellAdListener != null) onClickCellAdListener.onClickCellAd(link);
    }

    public interface OnClickCellAdListener {
        void onClickCellAd(String url);
    }
}
