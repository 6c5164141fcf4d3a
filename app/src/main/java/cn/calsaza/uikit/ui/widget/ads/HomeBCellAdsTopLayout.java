/*
 * Stacks an AutoBannerLayout carousel, a row of 70 dp ads and a row with one 90 dp ad, each filled
 * by its own setter from Banner data. The carousel's taps and the AdImages cells all send their
 * link to onAdClick. onAdClick passes the link on to the single OnClickCellAdListener.
 */
package cn.calsaza.uikit.ui.widget.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import cn.calsaza.uikit.model.Banner;
import cn.calsaza.uikit.ui.widget.autoBanner.AutoBannerLayout;

import java.util.List;

import app.common.DensityUtil;

/**
 * Top ad cell of the home template B: a small carousel, a row of ads and one wide ad. A tap
 * opens the ad's link through the listener.
 */
public class HomeBCellAdsTopLayout extends LinearLayout {

    private final AutoBannerLayout bannerLayout;
    private final LinearLayout adsLayout;
    private final LinearLayout singleAdLayout;
    private OnClickCellAdListener onClickCellAdListener;

    public HomeBCellAdsTopLayout(Context context) {
        this(context, null);
    }

    public HomeBCellAdsTopLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeBCellAdsTopLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        bannerLayout = new AutoBannerLayout(context);
        // Starts hidden until setCellBanners is called.
        bannerLayout.setVisibility(GONE);
        bannerLayout.setOnClickBannerListener(this::onAdClick);
        // 90 dp high with 12 dp on each side.
        LayoutParams bannerParams = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 90));
        int margin = DensityUtil.dp2px(context, 12);
        bannerParams.leftMargin = margin;
        bannerParams.rightMargin = margin;
        addView(bannerLayout, bannerParams);
        adsLayout = AdImages.newRow(context);
        // The small-ad row is added before the wide ad, so it sits directly under the carousel.
        singleAdLayout = AdImages.newRow(context);
        addView(adsLayout);
        addView(singleAdLayout);
    }

    public void setOnClickCellAdListener(OnClickCellAdListener onClickCellAdListener) {
        this.onClickCellAdListener = onClickCellAdListener;
    }

    /**
     * The carousel's banners; null or empty hides it. It plays while it is on screen.
     */
    public void setCellBanners(List<Banner> banners) {
        // Autoplay is started on every call, right after the banners are replaced.
        bannerLayout.setBanners(banners, false);
        bannerLayout.startAutoPlay();
    }

    public void setCellAds(List<Banner> ads) {
        adsLayout.removeAllViews();
        // Null or empty hides the row; old cells are removed in both cases.
        adsLayout.setVisibility(ads == null || ads.isEmpty() ? GONE : VISIBLE);
        if (ads == null) return;
        for (Banner ad : ads) {
            // Banner uses getAdvTagPosition where ImageAdResp uses getAdvMarkPosition; both are
            // passed as the tag corner AdvTagLayout expects, 0 to 3.
            AdImages.add(adsLayout, ad.getImgUrl(), ad.getLink(), ad.isShowAdvTag(), ad.getAdvTagPosition(), 70, this::onAdClick);
        }
    }

    public void setCellAd(Banner ad) {
        singleAdLayout.removeAllViews();
        singleAdLayout.setVisibility(ad == null ? GONE : VISIBLE);
        // Null leaves the row empty and hidden.
        if (ad == null) return;
        AdImages.add(singleAdLayout, ad.getImgUrl(), ad.getLink(), ad.isShowAdvTag(), ad.getAdvTagPosition(), 90, this::onAdClick);
    }

    private void onAdClick(String link) {
        if (onClickCellAdListener != null) onClickCellAdListener.onClickCellAd(link);
    }

    public interface OnClickCellAdListener {
        void onClickCellAd(String url);
    }
}
