/*
 * Shows the group-buy rank list of template D under a title and keeps the paging state that the
 * home page reads and writes. The page number and the more-pages flag are plain fields: only reset
 * and the setters change them, never the data calls. Items arrive either as a replacement or as an
 * appended page.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.nativeui.server.resp.TuanCommodityItemResp;
import cn.calsaza.uikit.ui.home.adapter.HomeETuanAdapter;

import java.util.List;

import res.R;

/**
 * The paged group-buy rank list of the home template D. It keeps the page the next request asks
 * for (from 1) and whether more pages exist; the home page loads them on pull-up. A tap hands the
 * item's link to the listener.
 */
public class HomeDRankTuanLayout extends LinearLayout {

    private final HomeETuanAdapter adapter;
    /**
     * The page the next request should ask for; starts at 1 and is changed only by reset and
     * setCurrentPage.
     */
    private int currentPage = 1;
    /**
     * Whether another page may be requested; false until the caller sets it.
     */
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
        adapter = new HomeETuanAdapter(context);
        // Only the url from the adapter callback is forwarded, and only while a listener is set.
        adapter.setOnItemClickListener((position, type, url) -> {
            if (onClickTakeOutBusinessListener != null) onClickTakeOutBusinessListener.onClickTakeOutBusiness(url);
        });
        HomeDNearbyRestaurantLayout.addTitledList(this, R.string.home_rank_tuan, adapter);
    }

    public void setOnClickTakeOutBusinessListener(OnClickTakeOutBusinessListener listener) {
        this.onClickTakeOutBusinessListener = listener;
    }

    public void applyTextConfig(TextSiteConfigResp config) {
        // Unlike the nearby restaurant list, the config is passed to the adapter even when null.
        adapter.setSiteConfig(config);
    }

    /**
     * A page of items: replace puts them in place of the list (page 1), otherwise they are
     * appended. A null replacement clears the list.
     */
    public void setData(boolean replace, List<TuanCommodityItemResp> items) {
        // Only the replace flag chooses the path; the page number is not checked here, so the
        // caller must pass true for the first page.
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
        // Leaves the adapter's items alone; they change at the next setData with replace.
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
