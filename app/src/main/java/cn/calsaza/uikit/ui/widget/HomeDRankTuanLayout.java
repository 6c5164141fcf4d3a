package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.nativeui.server.resp.TuanCommodityItemResp;
import cn.calsaza.uikit.ui.home.adapter.HomeETuanAdapter;
import cn.calsaza.uikit.ui.widget.layoutManager.FullyLinearLayoutManager;

import java.util.List;

import app.common.DensityUtil;
import res.R;

/**
 * The paged group-buy rank list of the home template D. It keeps the page the next request asks
 * for (from 1) and whether more pages exist; the home page loads them on pull-up. A tap hands the
 * item's link to the listener.
 */
public class HomeDRankTuanLayout extends LinearLayout {

    private final HomeETuanAdapter adapter;
    private int currentPage = 1;
    private boolean loadMore = false;
    private OnClickTakeOutBusinessListener onClickTakeOutBusinessListener;

    public HomeDRankTuanLayout(Context context) {
        this(context, null);
    }

    public HomeDRankTuanLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeDRankTuanLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        TextView titleView = new TextView(context);
        titleView.setText(R.string.home_rank_tuan);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setTextColor(0xFF333333);
        int padding = DensityUtil.dp2px(context, 12);
        titleView.setPadding(padding, padding, padding, padding / 2);
        addView(titleView);
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new FullyLinearLayoutManager(context, RecyclerView.VERTICAL, false));
        adapter = new HomeETuanAdapter(context);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((position, type, url) -> {
            if (onClickTakeOutBusinessListener != null) onClickTakeOutBusinessListener.onClickTakeOutBusiness(url);
        });
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnClickTakeOutBusinessListener(OnClickTakeOutBusinessListener listener) {
        this.onClickTakeOutBusinessListener = listener;
    }

    public void applyTextConfig(TextSiteConfigResp config) {
        adapter.setSiteConfig(config);
    }

    /**
     * A page of items: replace puts them in place of the list (page 1), otherwise they are
     * appended. A null replacement clears the list.
     */
    public void setData(boolean replace, List<TuanCommodityItemResp> items) {
        if (replace) {
            adapter.setData(items);
        } else {
            adapter.addData(items);
        }
    }

    /**
     * Back to the first page with no more pages known.
     */
    public void reset() {
        currentPage = 1;
        loadMore = false;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public boolean isLoadMore() {
        return loadMore;
    }

    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }

    public interface OnClickTakeOutBusinessListener {
        void onClickTakeOutBusiness(String url);
    }
}
