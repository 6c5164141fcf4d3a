/*
 * A base RecyclerView adapter that keeps a paged list's rows, page counter, has-more flag and
 * loading flags, and turns load results into list edits with matching notify calls. Callers drive
 * it through addItems, showLoading, showEmpty and showLoadFail, and subclasses read the flags when
 * choosing rows. appendFooter removes any NoMore or ListViewMore entries before adding one at the
 * end. The ad operations reach NativeAdListUtil only when the subclass implements
 * NativeAdListState. Many public methods are aliases that forward to one implementation. When
 * attached, it makes negative view types span the full row in grid and staggered layouts.
 */
package cn.calsaza.uikit.base.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.ad.nativeexpress.NativeAdListState;
import app.ad.nativeexpress.NativeAdListUtil;
import cn.calsaza.uikit.model.ListViewMore;
import cn.calsaza.uikit.model.NoMore;
import cn.calsaza.uikit.ui.expressAd.ExpressAdHolder;

import com.qq.e.ads.nativ.NativeExpressADView;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 自定义首页分页列表的适配器基类。
 * <p>
 * 保存列表数据（{@link #dataList}，{@link #items} 是同一个列表）、当前页码与“是否还有更多”，
 * 列表为空时由子类按加载标志显示“加载中”（-2）或“暂无数据”（-1）行；列表末尾可追加
 * “没有更多了”（{@link NoMore}，-4）或“查看更多”（{@link ListViewMore}，-6）行；广告行（-3）
 * 放入 {@link ExpressAdHolder}。子类对同一操作使用了不同的名字，这里每个名字都提供。
 * <p>
 * 这些状态行（负数的 view type）在网格与瀑布流布局中占满整行。
 */
public abstract class NoMoreRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * 列表数据：内容项、广告控件（或广告占位 null）以及末尾的 NoMore / ListViewMore 行
     */
    protected final List<Object> dataList = new ArrayList<>();
    /**
     * Same list object as dataList, and both are final, so a subclass using either name sees every
     * change.
     */
    protected final List<Object> items = dataList;

    /**
     * 实现 NativeAdListState 时，本列表的广告控件下标与预留的广告占位
     */
    protected final Hashtable<NativeExpressADView, Integer> adPositions = new Hashtable<>();
    /**
     * Reserved ad slot indexes stored as strings, such as "2", and filled oldest first by
     * NativeAdListUtil.
     */
    protected final LinkedList<String> pendingPositions = new LinkedList<>();

    /**
     * These two getters return the fields themselves, so a subclass implementing NativeAdListState
     * lets NativeAdListUtil edit this adapter's own map and queue.
     */
    public Hashtable<NativeExpressADView, Integer> getAdPositions() {
        return adPositions;
    }

    public LinkedList<String> getPendingPositions() {
        return pendingPositions;
    }

    /**
     * 加载标志：为 true 时空列表显示“加载中”，为 false 时显示“暂无数据”。子类各读其中一个，
     * 基类在开始或结束加载时把它们一起改变。
     */
    protected boolean loading = true;
    /**
     * setLoadingFlags writes all four flags together, so they hold one value unless a subclass
     * assigns one directly; noMore follows the loading state here and is not tied to hasMore.
     */
    protected boolean isLoading = true;
    protected boolean isFirstLoad = true;
    protected boolean noMore = true;

    /**
     * 下一次请求的页码，从 1 开始
     */
    private int page = 1;
    /**
     * Starts false; it is set through the setters below and cleared by showLoadFail, and addItems
     * leaves it alone.
     */
    private boolean hasMore;
    /**
     * 列表类型 4（双列 / 大图）
     */
    protected boolean staggered;
    /**
     * 由 showEmpty 等方法给出的“暂无数据”文字，为 null 时使用子类的文字
     */
    private String stateText;

    // ------------------------------------------------------------------ 页码

    public int getPage() {
        return page;
    }

    public int getCurrentPage() {
        return page;
    }

    public int getDataCount() {
        // Returns the page number, the same value as getPage, and does not count dataList.
        return page;
    }

    public void setPage(int page) {
        // No range check is made: 0 or a negative page is stored as given.
        this.page = page;
    }

    public void setCurrentPage(int page) {
        setPage(page);
    }

    /**
     * 页码回到第 1 页
     */
    public void resetPage() {
        page = 1;
    }

    public void reset() {
        // This and the other reset aliases change only the page; data, flags and hasMore stay as
        // they are.
        resetPage();
    }

    public void resetState() {
        resetPage();
    }

    public void resetCurrentPage() {
        resetPage();
    }

    // ------------------------------------------------------------------ 是否还有更多

    public boolean hasMore() {
        return hasMore;
    }

    public boolean hasMoreData() {
        return hasMore;
    }

    public boolean hasNextPage() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        // Stores the flag only and sends no notify call, so nothing is redrawn.
        this.hasMore = hasMore;
    }

    public void setHasMoreData(boolean hasMore) {
        setHasMore(hasMore);
    }

    public void setHasNextData(boolean hasMore) {
        setHasMore(hasMore);
    }

    public void setHasNextPage(boolean hasMore) {
        setHasMore(hasMore);
    }

    // ------------------------------------------------------------------ 列表类型

    /**
     * 列表类型 4 时为 true：状态行与广告行在网格 / 瀑布流中占满整行
     */
    public void setStaggered(boolean staggered) {
        // A full refresh rebinds every row, so rows bound according to staggered pick up the new
        // value.
        this.staggered = staggered;
        notifyDataSetChanged();
    }

    public void setGridLayout(boolean grid) {
        // This setter and every setter below pass their boolean to setStaggered, so each of them
        // changes the one staggered flag and refreshes the list.
        setStaggered(grid);
    }

    public void setDoubleColumn(boolean doubleColumn) {
        setStaggered(doubleColumn);
    }

    public void setLargeStyle(boolean largeStyle) {
        setStaggered(largeStyle);
    }

    public void setLargeImageStyle(boolean largeImageStyle) {
        setStaggered(largeImageStyle);
    }

    public void setAlternateLayout(boolean alternate) {
        setStaggered(alternate);
    }

    public void setDividerVisible(boolean visible) {
        setStaggered(visible);
    }

    public void setListStyle(boolean listStyle) {
        setStaggered(listStyle);
    }

    // ------------------------------------------------------------------ 数据

    private void setLoadingFlags(boolean value) {
        // Only showLoading passes true; addItems, showEmpty and showLoadFail pass false.
        loading = value;
        isLoading = value;
        isFirstLoad = value;
        noMore = value;
    }

    /**
     * 清空列表，空列表保持当前的加载状态
     */
    public void clearData() {
        // Flags and stateText are untouched, so the empty list then shows whichever loading or
        // empty row the current flags select.
        dataList.clear();
        notifyDataSetChanged();
    }

    public void clearItems() {
        clearData();
    }

    public void clearAll() {
        clearData();
    }

    /**
     * 结束加载并放入一页数据：replace 为 true 时替换已有数据，否则追加在末尾。
     */
    public void addItems(boolean replace, List<?> list) {
        // Loading ends even for a null or empty page, and stateText is cleared so an empty result
        // uses the subclass's text.
        setLoadingFlags(false);
        stateText = null;
        // The isEmpty check skips a needless refresh when there is nothing to replace.
        if (replace && !dataList.isEmpty()) {
            dataList.clear();
            notifyDataSetChanged();
        }
        // With nothing to add, a full refresh still shows the switch from the loading row to the
        // empty row.
        if (list == null || list.isEmpty()) {
            notifyDataSetChanged();
            return;
        }
        // Starting from an empty list, a full refresh replaces the state row that was showing;
        // otherwise only the new range is announced.
        if (dataList.isEmpty()) {
            dataList.addAll(list);
            notifyDataSetChanged();
        } else {
            dataList.addAll(list);
            // The start is the old size: with 10 rows and a page of 5, the size becomes 15 and
            // positions 10 to 14 are reported as inserted.
            notifyItemRangeInserted(dataList.size() - list.size(), list.size());
        }
    }

    // ------------------------------------------------------------------ 状态行

    /**
     * 清空列表并显示“加载中”行
     */
    public void showLoading() {
        // stateText is cleared, so a later empty row uses the subclass's text unless showEmpty or
        // showLoadFail sets one again.
        dataList.clear();
        stateText = null;
        setLoadingFlags(true);
        notifyDataSetChanged();
    }

    public void showLoadingItem() {
        showLoading();
    }

    public void showLoadingView() {
        showLoading();
    }

    public void showLoadingFooter() {
        showLoading();
    }

    /**
     * 清空列表并显示“暂无数据”行；text 不为 null 时代替默认的提示文字
     */
    public void showEmpty(String text) {
        // A null text falls back to the emptyText passed in when the row is bound.
        dataList.clear();
        stateText = text;
        setLoadingFlags(false);
        notifyDataSetChanged();
    }

    public void showEmptyView(String text) {
        showEmpty(text);
    }

    public void showFirstPageFailed(String text) {
        showEmpty(text);
    }

    /**
     * 加载下一页失败或没有返回数据：结束加载，不再加载更多，已有数据末尾显示“没有更多了”
     */
    public void showLoadFail(String text) {
        // hasMore becomes false either way. With no rows, text becomes the empty row's text;
        // otherwise text is ignored and a NoMore footer is appended.
        setLoadingFlags(false);
        hasMore = false;
        if (dataList.isEmpty()) {
            stateText = text;
            notifyDataSetChanged();
        } else {
            showNoMoreFooter();
        }
    }

    public void showLoadMoreFailed(String text) {
        showLoadFail(text);
    }

    public void showLoadMoreEnd(String text) {
        showLoadFail(text);
    }

    public void showLoadMoreEmpty(String text) {
        showLoadFail(text);
    }

    /**
     * 在列表末尾显示“没有更多了”（列表为空时不显示）
     */
    public void showNoMoreFooter() {
        appendFooter(new NoMore());
    }

    public void showNoMoreItem() {
        showNoMoreFooter();
    }

    public void showEndFooter() {
        showNoMoreFooter();
    }

    /**
     * 在列表末尾显示“查看更多”按钮（列表为空时不显示）
     */
    public void showMoreFooter() {
        appendFooter(new ListViewMore());
    }

    public void showMoreItem() {
        showMoreFooter();
    }

    public void showMoreButton() {
        showMoreFooter();
    }

    public void showMoreLinkFooter() {
        showMoreFooter();
    }

    /**
     * 末尾只保留一个 NoMore / ListViewMore 行：先去掉已有的，再追加 footer。
     */
    private void appendFooter(Object footer) {
        // Returns before removing anything, so a footer never becomes the only row.
        if (dataList.isEmpty()) {
            return;
        }
        // Walking backward keeps the indexes of entries not yet visited valid after each removal,
        // and footers anywhere in the list are removed. Example: [a, NoMore, b, ListViewMore]
        // loses index 3 and then index 1, leaving [a, b], and the new footer goes at index 2.
        for (int i = dataList.size() - 1; i >= 0; i--) {
            Object item = dataList.get(i);
            if (item instanceof NoMore || item instanceof ListViewMore) {
                dataList.remove(i);
                notifyItemRemoved(i);
            }
        }
        // If the list held only footers it is now empty, so no footer is added and a full refresh
        // lets the state row show.
        if (dataList.isEmpty()) {
            notifyDataSetChanged();
            return;
        }
        dataList.add(footer);
        // The new footer is at the last index, which is size minus one.
        notifyItemInserted(dataList.size() - 1);
    }

    /**
     * 绑定状态行：“暂无数据”行显示 emptyText（或 showEmpty 给出的文字），
     * “加载中”与“没有更多了”行没有要绑定的数据。
     */
    public void bindStateHolder(Context context, RecyclerView.ViewHolder holder, int position, int viewType, String emptyText) {
        // Only a NoDataHolder is touched; the text is set only when the holder has a text view and
        // the chosen text is non-empty, otherwise the layout's own text stays.
        if (holder instanceof NoDataHolder) {
            NoDataHolder noDataHolder = (NoDataHolder) holder;
            // Text from showEmpty or showLoadFail takes precedence over the caller's emptyText.
            String text = stateText != null ? stateText : emptyText;
            if (noDataHolder.noDataTextView != null && !TextUtils.isEmpty(text)) {
                noDataHolder.noDataTextView.setText(text);
            }
        }
    }

    /**
     * This and the other bind aliases below pass every argument unchanged to bindStateHolder.
     */
    public void bindStatusHolder(Context context, RecyclerView.ViewHolder holder, int position, int viewType, String emptyText) {
        bindStateHolder(context, holder, position, viewType, emptyText);
    }

    public void bindPlaceholder(Context context, RecyclerView.ViewHolder holder, int position, int viewType, String emptyText) {
        bindStateHolder(context, holder, position, viewType, emptyText);
    }

    public void bindSpecialItem(Context context, RecyclerView.ViewHolder holder, int position, int viewType, String emptyText) {
        bindStateHolder(context, holder, position, viewType, emptyText);
    }

    public void bindStateView(Context context, RecyclerView.ViewHolder holder, int position, int viewType, String emptyText) {
        bindStateHolder(context, holder, position, viewType, emptyText);
    }

    public void bindStatusView(Context context, RecyclerView.ViewHolder holder, int position, int viewType, String emptyText) {
        bindStateHolder(context, holder, position, viewType, emptyText);
    }

    // ------------------------------------------------------------------ 广告行

    /**
     * 把 position 处的广告控件放进广告行。该位置的数据就是广告控件，或在 adPositions 中记录在该
     * 位置；广告还没到（占位为 null）时广告行为空。
     */
    public void bindExpressAdHolder(RecyclerView.ViewHolder holder, int position, Hashtable<NativeExpressADView, Integer> adPositions) {
        // Holders that are not ad rows are ignored.
        if (!(holder instanceof ExpressAdHolder)) {
            return;
        }
        NativeExpressADView adView = null;
        // A position outside the list reads as null instead of throwing.
        Object item = position >= 0 && position < dataList.size() ? dataList.get(position) : null;
        if (item instanceof NativeExpressADView) {
            adView = (NativeExpressADView) item;
        } else if (adPositions != null) {
            for (Map.Entry<NativeExpressADView, Integer> entry : adPositions.entrySet()) {
                // The Integer is unboxed for ==, so the indexes are compared by value, not by
                // object identity.
                if (entry.getValue() != null && entry.getValue() == position) {
                    adView = entry.getKey();
                    break;
                }
            }
        }
        ((ExpressAdHolder) holder).bindAdView(adView);
    }

    /**
     * This and the two methods after it forward to bindExpressAdHolder.
     */
    public void bindAdHolder(RecyclerView.ViewHolder holder, int position, Hashtable<NativeExpressADView, Integer> adPositions) {
        bindExpressAdHolder(holder, position, adPositions);
    }

    public void bindExpressAd(RecyclerView.ViewHolder holder, int position, Hashtable<NativeExpressADView, Integer> adPositions) {
        bindExpressAdHolder(holder, position, adPositions);
    }

    public void adView(RecyclerView.ViewHolder holder, int position, Hashtable<NativeExpressADView, Integer> adPositions) {
        bindExpressAdHolder(holder, position, adPositions);
    }

    /*
     * 子类实现 NativeAdListState 时，广告的追加、预留、填充、移除与释放都交给 NativeAdListUtil。
     */

    public void appendAdView(NativeExpressADView adView, List items, RecyclerView.Adapter adapter) {
        // Each ad method checks the runtime class, so on an adapter that does not implement
        // NativeAdListState it does nothing. The caller chooses which list and adapter are edited
        // and notified.
        if (this instanceof NativeAdListState) {
            NativeAdListUtil.addAdView((NativeAdListState) this, adView, items, adapter);
        }
    }

    /**
     * 在列表末尾预留一个广告占位
     */
    public void loadAds(List items, RecyclerView.Adapter adapter) {
        if (this instanceof NativeAdListState) {
            // The slot is a null entry at the current end, and its index is queued as a string in
            // pendingPositions.
            NativeAdListUtil.appendLoadingItem((NativeAdListState) this, items, adapter);
        }
    }

    /**
     * 把加载好的广告放进最早预留的占位
     */
    public void placeExpressAd(NativeExpressADView adView, List items, RecyclerView.Adapter adapter) {
        if (this instanceof NativeAdListState) {
            // With no pending slot, NativeAdListUtil hands the ad to the state's appendAdView
            // instead; a slot index beyond the list's end makes it append the ad.
            NativeAdListUtil.insertAdView((NativeAdListState) this, adView, items, adapter);
        }
    }

    /**
     * 从列表中移除广告（广告被关闭）
     */
    public void detachExpressAd(NativeExpressADView adView, List items, RecyclerView.Adapter adapter) {
        if (this instanceof NativeAdListState) {
            // The row is removed, the remaining rows are refreshed, and the ad's adPositions entry
            // is dropped.
            NativeAdListUtil.removeAdView((NativeAdListState) this, adView, items, adapter);
        }
    }

    /**
     * 销毁所有广告控件与占位记录
     */
    public void releaseAds() {
        if (this instanceof NativeAdListState) {
            // Only this adapter's ads and slots are destroyed; another list's state keeps its own.
            NativeAdListUtil.destroyAll((NativeAdListState) this);
        }
    }

    // ------------------------------------------------------------------ 占满整行

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The layout manager is checked only here, at attach time, so a manager set or replaced
        // later gets no full-span lookup.
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            GridLayoutManager gridManager = (GridLayoutManager) manager;
            // The existing lookup is kept and wrapped, so ordinary rows keep the spans it gave
            // them.
            GridLayoutManager.SpanSizeLookup lookup = gridManager.getSpanSizeLookup();
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Example: with a span count of 2, a loading row (-2) gets 2 and fills the
                    // row, while a content row gets the wrapped lookup's size.
                    if (isFullSpanType(getItemViewType(position))) {
                        return gridManager.getSpanCount();
                    }
                    // A null lookup falls back to one span per item.
                    return lookup == null ? 1 : lookup.getSpanSize(position);
                }
            });
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // StaggeredGridLayoutManager has no span lookup, so full width is set on each view's
        // layout params as it attaches; other layouts' params fail the instanceof check and are
        // left alone.
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        if (params instanceof StaggeredGridLayoutManager.LayoutParams && isFullSpanType(holder.getItemViewType())) {
            ((StaggeredGridLayoutManager.LayoutParams) params).setFullSpan(true);
        }
    }

    /**
     * 负数的 view type 是状态行与广告行
     */
    protected boolean isFullSpanType(int viewType) {
        // Both the grid lookup and the staggered path call this, so an override changes full-width
        // handling in both.
        return viewType < 0;
    }
}
