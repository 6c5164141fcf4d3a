/*
 * Builds a FrameLayout that holds a ViewPager of banner pages and a row of dots pinned to its
 * bottom centre, and keeps both in step with one shared banners list. show() refills that list,
 * rebuilds the pages and dots, and returns to the first page. The page-change listener recolours
 * the dots, and the self-reposting nextPage runnable advances the pager while autoPlay is set.
 * Auto play is paused on detach and resumed on attach with the flag kept, so callers only start or
 * stop it. saveToCache writes the same list to Realm in a background transaction.
 */
package cn.calsaza.uikit.ui.widget.autoBanner;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.uikit.model.Banner;
import cn.calsaza.uikit.ui.widget.ads.AdvTagLayout;

import java.util.ArrayList;
import java.util.List;

import db.BannerEntity;
import db.RealmManager;

import app.common.DensityUtil;
import res.R;

/**
 * Home banner carousel: one image per banner (with the "ad" tag in the corner the banner asks
 * for), dots under it, and auto play every few seconds while started. A tap opens the banner's
 * link through the click listener. Banners from the server can be kept in the Realm cache, which
 * the home pages show first on their next start.
 */
public class AutoBannerLayout extends FrameLayout {

    private static final long AUTO_PLAY_INTERVAL_MS = 3000;

    protected final Context context;
    private final ViewPager pager;
    private final LinearLayout dotsLayout;
    /**
     * Owned by this view and read by the adapter. After every change the adapter must be notified
     * before the pager lays out again, or ViewPager rejects the changed count.
     */
    private final List<Banner> banners = new ArrayList<>();
    private final BannerAdapter adapter = new BannerAdapter();
    private OnClickBannerListener onClickBannerListener;
    private boolean autoPlay;
    /**
     * Moves one page per interval and reposts itself, so only one chain may be pending;
     * startAutoPlay removes any queued copy before posting. The chain ends when auto play is off
     * or fewer than two banners are shown, and only startAutoPlay posts it again. With 3 banners
     * on page 2, (2 + 1) % 3 = 0 wraps to the first page with a smooth scroll.
     */
    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            if (!autoPlay || banners.size() < 2) return;
            pager.setCurrentItem((pager.getCurrentItem() + 1) % banners.size(), true);
            postDelayed(this, AUTO_PLAY_INTERVAL_MS);
        }
    };

    public AutoBannerLayout(@NonNull Context context) {
        this(context, null);
    }

    public AutoBannerLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoBannerLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        pager = new ViewPager(context);
        // A view id is needed for the pager's state to be saved and restored with the hierarchy.
        pager.setId(R.id.home_banner_pager);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dotsLayout = new LinearLayout(context);
        dotsLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams dotsParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        dotsParams.bottomMargin = DensityUtil.dp2px(context, 6);
        addView(dotsLayout, dotsParams);
        pager.setAdapter(adapter);
        // Dots follow both swipes and auto play, since both change the page through the pager.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateDots(position);
            }
        });
    }

    public void setOnClickBannerListener(OnClickBannerListener onClickBannerListener) {
        this.onClickBannerListener = onClickBannerListener;
    }

    /**
     * Shows the banners; with saveToCache they also replace the cached banners. An empty list
     * hides the carousel.
     */
    public void setBanners(List<Banner> list, boolean saveToCache) {
        show(list);
        // The cache write is asynchronous and works on its own copy of the list, so the caller may
        // change the list afterwards.
        if (saveToCache) saveToCache(list);
    }

    /**
     * Same as setBanners: the server's banners replace what is shown (the cached ones).
     */
    public void updateBanners(List<Banner> list, boolean saveToCache) {
        setBanners(list, saveToCache);
    }

    /**
     * Shows banners read from the cache.
     */
    public void setCachedBanners(List<Banner> list) {
        show(list);
    }

    public void showCachedBanners(List<Banner> list) {
        show(list);
    }

    public void startAutoPlay() {
        autoPlay = true;
        // Calling this again only resets the countdown: the queued step is removed first, so the
        // first move always comes one full interval after the latest call.
        removeCallbacks(nextPage);
        postDelayed(nextPage, AUTO_PLAY_INTERVAL_MS);
    }

    public void stopAutoPlay() {
        autoPlay = false;
        removeCallbacks(nextPage);
    }

    public void startAutoScroll() {
        startAutoPlay();
    }

    public void stopAutoScroll() {
        stopAutoPlay();
    }

    /**
     * A tap on a banner; subclasses may open it themselves.
     */
    protected void onBannerClick(Banner banner) {
        // Only the link is passed on, and taps reach here only for banners with a non-empty link.
        if (onClickBannerListener != null) onClickBannerListener.onClickBanner(banner.getLink());
    }

    private void show(List<Banner> list) {
        banners.clear();
        if (list != null) banners.addAll(list);
        adapter.notifyDataSetChanged();
        // Empty or null input hides the whole carousel rather than showing a blank pager.
        setVisibility(banners.isEmpty() ? GONE : VISIBLE);
        dotsLayout.removeAllViews();
        // A single banner gets no dots, and nextPage does not move it either.
        if (banners.size() > 1) {
            // Dots are 6 dp squares with 3 dp margins on each side, so neighbours sit 6 dp apart;
            // the oval shape and colour come from updateDots.
            int size = DensityUtil.dp2px(context, 6);
            for (int i = 0; i < banners.size(); i++) {
                View dot = new View(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                params.leftMargin = size / 2;
                params.rightMargin = size / 2;
                dotsLayout.addView(dot, params);
            }
        }
        if (!banners.isEmpty()) {
            // Jumps to the first page without animation. updateDots is called directly because
            // onPageSelected does not fire when the pager is already on page 0.
            pager.setCurrentItem(0, false);
            updateDots(0);
        }
        // Restarts the timer so the new first page stays up for a full interval.
        if (autoPlay) startAutoPlay();
    }

    private void updateDots(int selected) {
        for (int i = 0; i < dotsLayout.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            // The selected dot is opaque white; the others are the same white at 0x80 of 0xFF
            // alpha, about half.
            dot.setColor(i == selected ? 0xFFFFFFFF : 0x80FFFFFF);
            dotsLayout.getChildAt(i).setBackground(dot);
        }
    }

    /**
     * Replaces the cached banners with these, in Realm's background transaction.
     */
    private static void saveToCache(List<Banner> list) {
        // The transaction runs later on a background thread, so it uses a copy taken now. A null
        // list still runs and simply empties the cache.
        final List<Banner> copy = list == null ? new ArrayList<>() : new ArrayList<>(list);
        RealmManager.getRealm().executeTransactionAsync(realm -> {
            // Deleting every cached row first makes the cache hold exactly this list.
            realm.where(BannerEntity.class).findAll().deleteAllFromRealm();
            for (Banner banner : copy) {
                BannerEntity entity = new BannerEntity();
                // The banner's image URL is stored in the entity's advUrl field.
                entity.setAdvUrl(banner.getImgUrl());
                entity.setLink(banner.getLink());
                entity.setShowAdvTag(banner.isShowAdvTag());
                entity.setAdvTagPosition(banner.getAdvTagPosition());
                realm.insert(entity);
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only the pending step is dropped; autoPlay stays set so onAttachedToWindow can restart
        // it.
        removeCallbacks(nextPage);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoPlay) startAutoPlay();
    }

    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return banners.size();
        }

        /**
         * Reporting every old page as gone makes notifyDataSetChanged destroy and recreate all
         * pages, which lets show() replace the list wholesale.
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the page view itself as its key, so an identity check is
            // enough.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            final Banner banner = banners.get(position);
            AdvTagLayout page = new AdvTagLayout(context);
            page.loadImage(banner.getImgUrl(), DensityUtil.dp2px(context, 6), banner.isShowAdvTag(), banner.getAdvTagPosition());
            page.setOnClickListener(v -> {
                // Fast repeated taps are ignored, and banners with an empty link do nothing when
                // tapped.
                if (CommonUtil.isFastClick(page)) return;
                if (!TextUtils.isEmpty(banner.getLink())) onBannerClick(banner);
            });
            // The page must be added to the container here; destroyItem removes the same view.
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }

    public interface OnClickBannerListener {
        void onClickBanner(String link);
    }
}
