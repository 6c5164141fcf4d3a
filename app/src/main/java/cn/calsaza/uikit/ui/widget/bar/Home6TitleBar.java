/*
 * Lays out a horizontal bar with a city label, a stretching search box and a more icon, each
 * behind a fast-click guard. setHotSearch loads the keyword list and the activity used for search.
 * The nextKeyword runnable rotates the shown keyword while running is set, and resume and pause
 * start and stop it. Opening search uses the keyword index the hint currently shows, so the page
 * opens with the keyword the user saw.
 */
package cn.calsaza.uikit.ui.widget.bar;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.nativeui.server.resp.HotSearchResp;
import cn.calsaza.uikit.ui.city.CitySelectActivity;
import cn.calsaza.uikit.ui.home.Home6Fragment;
import cn.calsaza.uikit.ui.home.SearchActivity;

import java.util.ArrayList;
import java.util.List;

import app.common.DensityUtil;
import res.R;

/**
 * Title bar of the home template 6: the city (opens the city picker), the search box showing the
 * hot keywords one after another (opens the search page with the shown keyword) and the "more"
 * button (the page's more popup). The keywords change every few seconds while resumed.
 */
public class Home6TitleBar extends LinearLayout {

    private static final long KEYWORD_INTERVAL_MS = 3000;

    private final TextView cityView;
    private final TextView hintView;
    /**
     * Holds only non-empty keywords. keywordIndex always points into this list when it is not
     * empty, and setHotSearch resets both together.
     */
    private final List<String> keywords = new ArrayList<>();
    private int keywordIndex;
    private boolean running;
    private Home6Fragment fragment;
    private FragmentActivity activity;
    private OnClickMoreFuncListener onClickMoreFuncListener;
    /**
     * Rotates and reposts itself; with 3 keywords at index 2, (2 + 1) % 3 = 0 goes back to the
     * first. With fewer than two keywords the chain ends, and only resume posts it again.
     */
    private final Runnable nextKeyword = new Runnable() {
        @Override
        public void run() {
            if (!running || keywords.size() < 2) return;
            keywordIndex = (keywordIndex + 1) % keywords.size();
            hintView.setText(keywords.get(keywordIndex));
            postDelayed(this, KEYWORD_INTERVAL_MS);
        }
    };

    public Home6TitleBar(Context context) {
        this(context, null);
    }

    public Home6TitleBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Home6TitleBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = DensityUtil.dp2px(context, 12);

        cityView = new TextView(context);
        cityView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        cityView.setTextColor(0xFF333333);
        // Width is capped at five ems on a single line, so long city names do not squeeze the
        // search box.
        cityView.setMaxEms(5);
        cityView.setSingleLine(true);
        cityView.setOnClickListener(v -> {
            if (CommonUtil.isFastClick(cityView)) return;
            // Without a possessing fragment the tap does nothing.
            if (fragment != null) CitySelectActivity.start(fragment, false);
        });
        addView(cityView);

        LinearLayout searchBox = new LinearLayout(context);
        searchBox.setOrientation(HORIZONTAL);
        searchBox.setGravity(Gravity.CENTER_VERTICAL);
        searchBox.setBackgroundResource(R.drawable.home_search_box_bg);
        searchBox.setPadding(padding, 0, padding, 0);
        ImageView searchIcon = new ImageView(context);
        searchIcon.setImageResource(R.drawable.search_box_icon);
        int iconSize = DensityUtil.dp2px(context, 16);
        searchBox.addView(searchIcon, new LayoutParams(iconSize, iconSize));
        hintView = new TextView(context);
        hintView.setText(R.string.home_search_hint);
        hintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        hintView.setTextColor(0xFF999999);
        hintView.setSingleLine(true);
        // Width 0 with weight 1 lets the hint fill the space left beside the icon.
        LayoutParams hintParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        hintParams.leftMargin = padding / 2;
        searchBox.addView(hintView, hintParams);
        searchBox.setOnClickListener(v -> {
            if (CommonUtil.isFastClick(searchBox)) return;
            openSearch();
        });
        // The same weighting in the bar: the search box takes all width not used by the city and
        // the more icon.
        LayoutParams searchParams = new LayoutParams(0, DensityUtil.dp2px(context, 34), 1f);
        searchParams.leftMargin = padding;
        searchParams.rightMargin = padding;
        addView(searchBox, searchParams);

        ImageView moreView = new ImageView(context);
        moreView.setImageResource(R.drawable.home_ic_more);
        int moreSize = DensityUtil.dp2px(context, 24);
        moreView.setOnClickListener(v -> {
            if (CommonUtil.isFastClick(moreView)) return;
            if (onClickMoreFuncListener != null) onClickMoreFuncListener.onClickMoreFunc();
        });
        addView(moreView, new LayoutParams(moreSize, moreSize));
    }

    public void setPossessFragment(Home6Fragment fragment) {
        this.fragment = fragment;
    }

    public void setOnClickMoreFuncListener(OnClickMoreFuncListener onClickMoreFuncListener) {
        this.onClickMoreFuncListener = onClickMoreFuncListener;
    }

    public void setCityName(String cityName) {
        cityView.setText(cityName);
    }

    /**
     * The hot keywords shown in the search box; null or empty shows the default hint.
     */
    public void setHotSearch(FragmentActivity activity, List<HotSearchResp> hotSearches) {
        // Kept for openSearch, which prefers it over the fragment's activity.
        this.activity = activity;
        keywords.clear();
        if (hotSearches != null) {
            for (HotSearchResp hotSearch : hotSearches) {
                // Null entries and empty keywords are dropped, so the list may be shorter than the
                // response.
                if (hotSearch != null && !TextUtils.isEmpty(hotSearch.getKeyword())) keywords.add(hotSearch.getKeyword());
            }
        }
        keywordIndex = 0;
        if (keywords.isEmpty()) {
            hintView.setText(R.string.home_search_hint);
        } else {
            hintView.setText(keywords.get(0));
        }
        // Restarts the countdown so the new first keyword stays for a full interval; when paused,
        // nothing is posted.
        if (running) resume();
    }

    private void openSearch() {
        // Uses the activity from setHotSearch, else the fragment's activity. With neither, or when
        // getActivity returns null, the tap is ignored.
        FragmentActivity page = activity != null ? activity : fragment == null ? null : fragment.getActivity();
        if (page == null) return;
        if (keywords.isEmpty()) {
            SearchActivity.launch(page);
        } else {
            // keywordIndex matches the text in hintView, so search starts with the keyword
            // currently displayed.
            SearchActivity.launchWithKeyword(page, keywords.get(keywordIndex));
        }
    }

    public void pause() {
        running = false;
        removeCallbacks(nextKeyword);
    }

    public void resume() {
        running = true;
        // Removing first keeps a single pending rotation even when resume is called repeatedly.
        removeCallbacks(nextKeyword);
        postDelayed(nextKeyword, KEYWORD_INTERVAL_MS);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // running is left as it was; rotation only restarts on the next resume.
        removeCallbacks(nextKeyword);
    }

    public interface OnClickMoreFuncListener {
        void onClickMoreFunc();
    }
}
