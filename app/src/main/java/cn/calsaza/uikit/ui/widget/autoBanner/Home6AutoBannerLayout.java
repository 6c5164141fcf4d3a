/*
 * Specialises the banner carousel so taps go to the owning home fragment when one is set, and fall
 * back to the base click listener otherwise. Its one-argument setBanners never writes the cache.
 */
package cn.calsaza.uikit.ui.widget.autoBanner;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.calsaza.uikit.model.Banner;
import cn.calsaza.uikit.ui.home.Home6Fragment;

import java.util.List;

/**
 * Banner carousel of the home template 6: a tap opens the banner's link in its home page.
 * Its banners are not cached.
 */
public class Home6AutoBannerLayout extends AutoBannerLayout {

    /**
     * Null until setPossessFragment is called; while it is null, taps take the base listener path.
     */
    private Home6Fragment fragment;

    public Home6AutoBannerLayout(@NonNull Context context) {
        super(context);
    }

    public Home6AutoBannerLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public Home6AutoBannerLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPossessFragment(Home6Fragment fragment) {
        this.fragment = fragment;
    }

    public void setBanners(List<Banner> banners) {
        // Always false, so these banners never replace the cached ones.
        setBanners(banners, false);
    }

    @Override
    protected void onBannerClick(Banner banner) {
        if (fragment != null) {
            fragment.loadUrl(banner.getLink());
        } else {
            super.onBannerClick(banner);
        }
    }
}
