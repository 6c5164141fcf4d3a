/*
 * Thin subclass of the banner carousel whose one-argument setBanners shows banners without writing
 * them to the cache.
 */
package cn.calsaza.uikit.ui.widget.autoBanner;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.calsaza.uikit.model.Banner;

import java.util.List;

/**
 * Banner carousel of the home template D; its banners are not cached.
 */
public class HomeDAutoBannerLayout extends AutoBannerLayout {

    public HomeDAutoBannerLayout(@NonNull Context context) {
        super(context);
    }

    public HomeDAutoBannerLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeDAutoBannerLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setBanners(List<Banner> banners) {
        // Passing false leaves the Realm cache untouched.
        setBanners(banners, false);
    }
}
