/*
 * Shows a custom-home navigation card of function entries in one of two layouts: a ViewPager of
 * fixed-size grid pages with dot tabs, or a horizontally scrolling grid with a scroll indicator
 * and text badges over the icons. bindCard must run before setData, because setAttrs is where
 * pageSize, the mode flag and the adapter for that mode are created. setData then shows one
 * container and fills it. Paged data is cut into pages of lineCount × columnCount items. Slide
 * data is reordered so the horizontal grid reads by rows, and a global layout listener places the
 * badges once the items are laid out. Clicks from both layouts go to the owning fragment unless
 * preview mode is on.
 */
package cn.calsaza.uikit.ui.customHome.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import cn.calsaza.nativeui.server.resp.CustomHomeNavCardResp;
import cn.calsaza.nativeui.server.resp.FuncResp;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.base.BaseBindingView;
import cn.calsaza.uikit.base.BaseFragment;
import cn.calsaza.uikit.databinding.ViewCustomHomeGroupNavBinding;
import cn.calsaza.uikit.databinding.ViewCustomHomeGroupNavTabBinding;
import cn.calsaza.uikit.ui.customHome.adapter.CHomeSlideGroupNavAdapter;
import cn.calsaza.uikit.ui.home.adapter.FuncPagerAdapter;
import cn.calsaza.uikit.ui.widget.layoutManager.ScrollGridLayoutManager;

import com.google.android.material.tabs.TabLayout;

import app.customhome.NavGroupCard;

import java.util.ArrayList;
import java.util.List;

import res.IdRes;

import tab.util.TabIndicatorUtil;

import app.common.DrawableUtils;
import app.common.AppPreferences;
import app.common.DensityUtil;

public class CHomeGroupNavView extends BaseBindingView<ViewCustomHomeGroupNavBinding> {

    private boolean showCardStyle;
    /**
     * Rows per page in paged mode, and the span count (number of rows) of the horizontal grid in
     * slide mode.
     */
    private int lineCount;
    private int columnCount;
    private boolean slideMode;

    /**
     * Holds a copy of the most recent paged list, refilled on every setupPagedList call.
     */
    private final List<FuncResp> funcList = new ArrayList<>();
    private FuncPagerAdapter pagerAdapter;
    private String tabSelectedColor;

    /**
     * Receives item clicks. While it is null, clicks do nothing.
     */
    private BaseFragment possessFragment;

    private CHomeSlideGroupNavAdapter slideAdapter;

    /**
     * Kept so the same listener can be removed before a new one is added, and re-registered by
     * setupSlideList when the items change.
     */
    private ViewTreeObserver.OnGlobalLayoutListener badgeLayoutListener;

    /**
     * Scrollable width minus visible width of the scroll view. It falls back to indicatorDefaultX
     * when there is nothing to scroll.
     */
    private float scrollRange;

    private float scrollX;
    /**
     * Largest translation of the slide indicator, reached when the scroll view is at its right
     * end.
     */
    private float indicatorStartX;
    private float indicatorDefaultX;
    /**
     * Items per page, lineCount × columnCount. It stays 0 until bindCard has run.
     */
    private int pageSize = 0;
    /**
     * Window y of the first laid-out slide item. Badge tops are measured from it.
     */
    private int firstItemTop = 0;

    private CustomHomeNavCardResp cardResp;

    public CHomeGroupNavView(@NonNull Context context) {
        super(context);
    }

    public CHomeGroupNavView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CHomeGroupNavView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initDimensions() {
        // Both values are 10 dp. One is the indicator's travel distance, the other the divisor
        // used when the scroll range is zero.
        indicatorStartX = DensityUtil.dp2px(context, 5 + 5);
        indicatorDefaultX = DensityUtil.dp2px(context, 5 + 5);
    }

    @Override
    public void reset() {
        super.reset();
    }

    public void setPossessFragment(BaseFragment possessFragment) {
        this.possessFragment = possessFragment;
    }

    @Override
    protected ViewCustomHomeGroupNavBinding createBinding() {
        return ViewCustomHomeGroupNavBinding.inflate(LayoutInflater.from(context), this, true);
    }

    /**
     * Uses the mode and pageSize from the last bindCard. Null or empty input hides both containers
     * but leaves the card frame as it is.
     */
    public void setData(List<FuncResp> list) {
        if (getBinding() == null) {
            return;
        }
        if (list == null || list.isEmpty()) {
            getBinding().layoutPager.setVisibility(GONE);
            getBinding().layoutSlide.setVisibility(GONE);
            return;
        }
        if (slideMode) {
            getBinding().layoutPager.setVisibility(GONE);
            getBinding().layoutSlide.setVisibility(VISIBLE);
            setupSlideList(list);
        } else {
            getBinding().layoutPager.setVisibility(VISIBLE);
            getBinding().layoutSlide.setVisibility(GONE);
            setupPagedList(list);
        }
    }

    /**
     * 绑定卡片
     */
    public void bindCard(CustomHomeNavCardResp card) {
        // Stored before the binding check so the deferred badge layout can still read the card's
        // horizontal margin later.
        cardResp = card;
        if (getBinding() == null) {
            return;
        }
        if (card == null) {
            getBinding().layoutCard.setVisibility(GONE);
            return;
        }
        getBinding().layoutCard.setVisibility(VISIBLE);

        setAttrs(card);
    }

    private void setAttrs(@NonNull CustomHomeNavCardResp card) {
        showCardStyle = card.isShowCardStyle();
        lineCount = card.getLayoutLineCountValue();
        columnCount = card.getColumnCountValue();
        slideMode = card.isSlide();
        tabSelectedColor = card.getTabSelectedColor();

        // For example, 2 lines and 5 columns give 10 items per page, and paging and the indicator
        // both use this number.
        pageSize = lineCount * columnCount;

        if (getBinding() == null) {
            return;
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getBinding().layoutCard.getLayoutParams();
        params.topMargin = DensityUtil.dp2px(context, card.getMarginTop());
        // The horizontal margins apply only in card style. Otherwise the card spans the full
        // width.
        params.leftMargin = showCardStyle ? DensityUtil.dp2px(context, card.getHorizontalMargin()) : 0;
        params.rightMargin = showCardStyle ? DensityUtil.dp2px(context, card.getHorizontalMargin()) : 0;
        getBinding().layoutCard.setLayoutParams(params);

        if (showCardStyle && !TextUtils.isEmpty(card.getCardBgColor())) {
            getBinding().layoutCard.setBackground(DrawableUtils.createGradientDrawableFromColorString(context, card.getCardBgColor(), 0, "", card.getCardRadius()));
        } else {
            getBinding().layoutCard.setBackgroundColor(Color.TRANSPARENT);
        }

        if (slideMode) {
            getBinding().layoutSlide.setVisibility(VISIBLE);
            getBinding().layoutPager.setVisibility(GONE);

            // Uses the fallback red when the card has no tab colour. The grey track sits behind
            // it.
            getBinding().viewIndicator.setBackground(DrawableUtils.createGradientDrawableFromColorString(context, TextUtils.isEmpty(tabSelectedColor) ? "#FFFB3527" : tabSelectedColor, 0, "", 2));
            getBinding().viewIndicatorBg.setBackground(DrawableUtils.createGradientDrawableFromColorString(context, "#FFE6E6E6", 0, "", 2));

            // A horizontal grid with lineCount spans fills each column top to bottom before moving
            // right. Its own scrolling is off, so the surrounding scroll view moves the content
            // and drives the indicator.
            ScrollGridLayoutManager layoutManager = new ScrollGridLayoutManager(context, lineCount, RecyclerView.HORIZONTAL, false);
            layoutManager.setScrollEnabled(false);
            getBinding().rvSlide.setLayoutManager(layoutManager);

            getBinding().rvSlide.setNestedScrollingEnabled(false);
            ViewGroup.MarginLayoutParams slideParams = (ViewGroup.MarginLayoutParams) getBinding().rvSlide.getLayoutParams();
            slideParams.topMargin = DensityUtil.dp2px(context, 7);
            getBinding().rvSlide.setLayoutParams(slideParams);

            // Fits exactly columnCount items across the screen inside both margins. For example,
            // 1080 px width, 12 dp margin at 3x density (36 px) and 5 columns give (1080 − 72) / 5
            // = 201.6, truncated to 201 px per item.
            float slideWidth = (BaseActivity.screenWidth - DensityUtil.dp2px(context, card.getHorizontalMargin()) * 2f) / columnCount;

            slideAdapter = new CHomeSlideGroupNavAdapter(context, (int) slideWidth, card);
            getBinding().rvSlide.setAdapter(slideAdapter);
            slideAdapter.setOnItemClickListener(this::onSlideItemClick);

            getBinding().scrollView.setOnHorizontalScrollChangeListener(this::onHorizontalScrolled);

            ViewTreeObserver observer = getBinding().rvSlide.getViewTreeObserver();
            // Removing the old listener keeps repeated bindCard calls from stacking several badge
            // builders.
            if (badgeLayoutListener != null) {
                observer.removeOnGlobalLayoutListener(badgeLayoutListener);
            }
            badgeLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (getBinding() == null) {
                        return;
                    }

                    // Waits until the grid has real height, then unregisters itself so the badges
                    // are built once per registration.
                    if (getBinding().rvSlide.getMeasuredHeight() > 10) {
                        getBinding().rvSlide.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        // Clears earlier badges so a rebuild doesn't duplicate them.
                        getBinding().layoutBadge.removeAllViews();

                        for (int i = 0; i < slideAdapter.getItemCount(); i++) {
                            // getChildAt returns only attached children, so items without a view
                            // yet are skipped and get no badge.
                            View itemView = getBinding().rvSlide.getChildAt(i);

                            if (itemView != null) {
                                int[] location = new int[2];
                                itemView.getLocationInWindow(location);

                                ImageView badgeIcon = itemView.findViewById(IdRes.iv_icon);
                                int[] loaction = new int[2];
                                badgeIcon.getLocationInWindow(loaction);

                                if (i == 0) {
                                    firstItemTop = location[1];
                                }

                                // The badge x is the icon's window x, minus the card margin, plus
                                // half the button size. With the icon at 150 px, a 36 px margin
                                // and a 40 dp button (120 px), that is 150 − 36 + 60 = 174. The y
                                // is the icon's offset below the first item.
                                addBadge(i, (int) (loaction[0] - DensityUtil.dp2px(context, card.getHorizontalMargin()) + DensityUtil.dp2px(context, card.getBtnSize()) / 2f), loaction[1] - firstItemTop);
                            }
                        }
                    }
                }
            };
            observer.addOnGlobalLayoutListener(badgeLayoutListener);
        } else {
            getBinding().layoutPager.setVisibility(VISIBLE);
            getBinding().layoutSlide.setVisibility(GONE);

            pagerAdapter = new FuncPagerAdapter();
            getBinding().viewPager.setAdapter(pagerAdapter);
            getBinding().tabLayout.setupWithViewPager(getBinding().viewPager);
            getBinding().viewPager.setScrollDuration(600);
        }
    }

    private void addBadge(int index, int startX, int topY) {
        // Allows a wider badge text (5 ems) when there are four columns, and 4 ems otherwise.
        int maxEms = 4;
        if (columnCount == 4) {
            maxEms = 5;
        }

        String text = slideAdapter.getItemTag(index);
        if (TextUtils.isEmpty(text)) {
            return;
        }

        TextView badge = new TextView(context);
        badge.setMaxLines(1);
        badge.setMaxEms(maxEms);
        badge.setEllipsize(TextUtils.TruncateAt.END);
        badge.setText(text);
        badge.setGravity(Gravity.CENTER);
        badge.setTextColor(Color.WHITE);
        badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);

        badge.setPadding(DensityUtil.dp2px(context, 6), 0, DensityUtil.dp2px(context, 5), 0);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, DensityUtil.dp2px(context, 17));
        // Negative vertical offsets are clamped, so a badge never sits above the first row's 3 dp
        // gap.
        params.topMargin = DensityUtil.dp2px(context, 3) + Math.max(0, topY);

        // A badge on an item whose position + 1 is a multiple of columnCount, with no tag on the
        // previous item, is measured after layout and pulled left if it would run past the right
        // margin.
        if ((index + 1) % columnCount == 0 ) {
            if (TextUtils.isEmpty(slideAdapter.getItemTag(index - 1))) {
                ViewTreeObserver observer = badge.getViewTreeObserver();
                observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        badge.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        float margin = cardResp == null ? 0 : cardResp.getHorizontalMargin();
                        // Example: screen 1080 px, margin 36 px, startX 950 px leaves 94 px. A
                        // measured width of 80 px plus 11 dp (33 px) is 113 px, so the start
                        // margin becomes 950 − 19 = 931.
                        float remainingSpace = BaseActivity.screenWidth - DensityUtil.dp2px(context, margin) - startX;
                        float badgeWidth = badge.getMeasuredWidth() + DensityUtil.dp2px(context, 11);
                        if (remainingSpace < badgeWidth) {
                            params.setMarginStart((int) (startX - (badgeWidth - remainingSpace)));
                        } else {
                            params.setMarginStart(startX);
                        }

                        badge.setLayoutParams(params);
                    }
                });
                // The badge is attached with these params first, with no start margin, and the
                // listener then sets its real position once its width is known.
                badge.setLayoutParams(params);
            } else {
                params.setMarginStart(startX);
                badge.setLayoutParams(params);
            }
        } else {
            params.setMarginStart(startX);
            badge.setLayoutParams(params);
        }

        // A solid pill with a fixed red fill and a corner radius of 8.5, half of the 17 dp badge
        // height.
        badge.setBackground(DrawableUtils.createGradientDrawable(context, Color.parseColor("#FFFB3823"), 0, 0, 8.5f));

        getBinding().layoutBadge.addView(badge);
    }

    private void onHorizontalScrolled(int l, int t, int oldl, int oldt) {
        // The range is recomputed on every scroll because the content width can change when items
        // change.
        scrollRange = getBinding().scrollView.getHorizontalScrollRange() - getBinding().scrollView.getMeasuredWidth();

        scrollX = getBinding().scrollView.getScrollX();
        scrollRange = scrollRange == 0 ? indicatorDefaultX : scrollRange;
        // Maps scroll progress linearly onto the indicator's travel. With a 1000 px range, scrollX
        // 500 and a 30 px travel, the indicator moves 15 px.
        float p = indicatorStartX * scrollX / scrollRange;
        getBinding().viewIndicator.setTranslationX(p);
    }

    private void onItemClick(int position, FuncResp resp) {
        if (possessFragment != null) {
            // In preview mode a hint is shown instead of opening the function. The fragment's
            // activity is cast to BaseActivity for that.
            if (AppPreferences.isPreviewMode(context)) {
                BaseActivity activity = (BaseActivity) possessFragment.getActivity();
                if (activity != null) {
                    activity.showPreviewHint();
                }
                return;
            }

            if (resp != null) {
                possessFragment.openFunc(resp, "");
            }
        }

    }

    /**
     * Same handling as onItemClick, for clicks coming from the slide adapter.
     */
    private void onSlideItemClick(int row, int position, FuncResp resp) {
        if (possessFragment != null) {
            if (AppPreferences.isPreviewMode(context)) {
                BaseActivity activity = (BaseActivity) possessFragment.getActivity();
                if (activity != null) {
                    activity.showPreviewHint();
                }
                return;
            }

            if (resp != null) {
                possessFragment.openFunc(resp, "");
            }
        }

    }

    private void buildPages(List<FuncResp> list) {
        List<View> pageViews = new ArrayList<>();
        int count = list.size();
        // Rounds up so a partial last page is kept. For example, 23 items with pageSize 10 give 3
        // pages.
        int pageNum = (int) Math.ceil((float) count / pageSize);

        for (int p = 0; p < pageNum; p++) {
            int quo = (count - pageSize * p) / pageSize;
            int rem = (count - pageSize * p) % pageSize;

            // quo is 0 only on a short last page. In that example p = 2 leaves 3 items, sliced
            // 20–23. When the count is an exact multiple, every page takes the full-slice branch.
            if (quo == 0) {
                int start = pageSize * p;
                // 最后一页
                NavGroupCard card = new NavGroupCard(context, p, columnCount, list.subList(start, start + rem), cardResp);
                pageViews.add(card.createView());
                // Each page gets its own NavGroupCard, and its clicks are routed to onItemClick.
                card.setListener(this::onItemClick);
            } else {
                NavGroupCard card = new NavGroupCard(context, p, columnCount, list.subList(p * pageSize, (p + 1) * pageSize), cardResp);
                pageViews.add(card.createView());
                card.setListener(this::onItemClick);
            }
        }

        pagerAdapter.setViews(pageViews);
    }

    private void setupPagedList(List<FuncResp> list) {
        funcList.clear();
        funcList.addAll(list);

        if (getBinding() != null) {
            // Old tabs are cleared before new pages are set, so bindTabs only decorates tabs made
            // for the current pages.
            getBinding().tabLayout.removeAllTabs();
        }

        buildPages(funcList);

        // A single page needs no page dots, so the tab row is hidden.
        if (list.size() <= pageSize) {
            if (getBinding() != null) {
                getBinding().tabLayout.setVisibility(GONE);
            }
        } else {
            if (getBinding() != null) {
                bindTabs(getBinding().tabLayout, pagerAdapter);
                TabIndicatorUtil.setTabEndSpacing(context, getBinding().tabLayout, 4);
            }
        }
    }

    private void setupSlideList(List<FuncResp> list) {
        List<FuncResp> finalList = new ArrayList<>();
        int count = list.size();
        // With one row the horizontal grid already shows the items in list order, so no reordering
        // is needed.
        if (lineCount == 1) {
            slideAdapter.replaceItems(list);
        } else {
            // Pages are cut the same way as in buildPages, so each screen-width of columns holds
            // one page.
            int pageNum = (int) Math.ceil((float) count / pageSize);
            for (int p = 0; p < pageNum; p++) {
                int quo = (count - pageSize * p) / pageSize;
                int rem = (count - pageSize * p) % pageSize;
                List<FuncResp> tmpList;
                if (quo == 0) {
                    int start = pageSize * p;
                    // 最后一页
                    tmpList = list.subList(start, start + rem);
                } else {
                    tmpList = list.subList(p * pageSize, (p + 1) * pageSize);
                }

                // 前后两半交错排列，使横向网格按行顺序展示
                for (int i = 0; i < Math.ceil(tmpList.size() / 2f); i++) {
                    finalList.add(tmpList.get(i));

                    int next = (int) (i + Math.ceil(tmpList.size() / 2f));
                    if (next < tmpList.size()) {
                        finalList.add(tmpList.get(next));
                    }
                }
            }

            slideAdapter.replaceItems(finalList);
        }

        if (getBinding() != null) {
            // The indicator appears only when items overflow one page.
            getBinding().layoutIndicator.setVisibility(count > pageSize ? VISIBLE : GONE);
            if (badgeLayoutListener != null) {
                // Removing before adding avoids a double registration, and re-adding makes the
                // badges rebuild after the new items are laid out.
                ViewTreeObserver observer = getBinding().rvSlide.getViewTreeObserver();
                observer.removeOnGlobalLayoutListener(badgeLayoutListener);
                observer.addOnGlobalLayoutListener(badgeLayoutListener);
            }
        }
    }

    /**
     * Decorates only tabs that already exist at each index, skipping null ones. All tabs start as
     * grey dots, and the first one is selected and highlighted.
     */
    private void bindTabs(TabLayout layout, PagerAdapter p) {
        int size = p.getCount();

        for (int i = 0; i < size; i++) {
            ViewCustomHomeGroupNavTabBinding tabBinding = ViewCustomHomeGroupNavTabBinding.inflate(LayoutInflater.from(context), null, false);
            View tabView = tabBinding.getRoot();
            DotIndicator indicator = new DotIndicator(context, tabView);
            indicator.setState(tabSelectedColor, false);
            TabLayout.Tab tab = layout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(tabView);
                if (i == 0) {
                    tab.select();
                    indicator.setState(tabSelectedColor, true);
                }
            }
        }

        // Each selection change wraps the tab's custom view in a new DotIndicator. The wrapper
        // holds nothing but the view reference, so a fresh one is enough to restyle the dot.
        layout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View tabView = tab.getCustomView();
                if (tabView != null) {
                    DotIndicator indicator = new DotIndicator(context, tabView);
                    indicator.setState(tabSelectedColor, true);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View tabView = tab.getCustomView();
                if (tabView != null) {
                    DotIndicator indicator = new DotIndicator(context, tabView);
                    indicator.setState(tabSelectedColor, false);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Restyles the indicator image inside a tab view.
     */
    static class DotIndicator {
        private final Context context;
        private final ImageView indicatorView;

        DotIndicator(@NonNull Context context, @NonNull View tabView) {
            this.context = context;
            indicatorView = tabView.findViewById(IdRes.iv_indicator);

        }

        public void setState(String color, boolean checked) {
            // Selected means an 8×4 dp pill in the tab colour, or the fallback red when that
            // colour is empty. Unselected means a 4×4 dp grey dot.
            if (checked) {
                GradientDrawable drawable = DrawableUtils.createGradientDrawable(context, Color.parseColor(TextUtils.isEmpty(color) ? "#FFFB3527" : color), 0, 0, 2);
                drawable.setSize(DensityUtil.dp2px(context, 8), DensityUtil.dp2px(context, 4));
                indicatorView.setImageDrawable(drawable);
            } else {
                GradientDrawable drawable = DrawableUtils.createGradientDrawable(context, Color.parseColor("#FFE6E6E6"), 0, 0, 2);
                drawable.setSize(DensityUtil.dp2px(context, 4), DensityUtil.dp2px(context, 4));
                indicatorView.setImageDrawable(drawable);
            }
        }
    }
}
