/*
 * Shows one tab of a configurable commodity list, built as a two-column grid or a staggered grid
 * and filled page by page from CustomHomeRepository. onCreate collects the tab's config from
 * PendingValueStore, where newInstance left it under keys tied to the tab position. initView then
 * runs bindConfig (background, layout, adapter), applies site text and starts the first load.
 * loadPage requests a page, then either appendPage adds the rows or finishLoadEmpty shows the
 * empty or failed state; scroll listeners and loadMore ask for later pages. The adapter tracks the
 * current page and whether more data exists, and the optional footer and refresh layout mirror
 * that state.
 */
package cn.calsaza.uikit.ui.customHome;

import net.ApiError;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import cn.calsaza.function.util.Logger;
import cn.calsaza.nativeui.server.resp.CustomHomeListCommodityConfigResp;
import cn.calsaza.nativeui.server.resp.CustomHomeListDataConfigResp;
import cn.calsaza.nativeui.server.resp.CustomHomeListResp;
import cn.calsaza.nativeui.server.resp.MallCommodityItemResp;
import cn.calsaza.nativeui.server.resp.PageInfoResp;
import cn.calsaza.nativeui.server.resp.PageMallCommodityResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.base.BaseTabBindingFragment;
import cn.calsaza.uikit.databinding.FragmentCustomHomeListDataTabBinding;
import cn.calsaza.uikit.model.RecycleAd;
import cn.calsaza.uikit.ui.customHome.adapter.CHomeListStaggeredGridTuanCommodityAdapter;
import cn.calsaza.uikit.ui.widget.divider.HorizontalDividerItemDecoration;
import cn.calsaza.uikit.ui.widget.divider.VerticalDividerItemDecoration;
import cn.calsaza.uikit.ui.widget.footer.LoadingFooter;
import cn.calsaza.uikit.ui.widget.layoutManager.FixGridLayoutManager;
import cn.calsaza.uikit.ui.widget.layoutManager.FixStaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import app.loadmore.LoadMoreHandler;

import api.CustomHomeRepository;

import app.res.dimens.ColorRes2;

import java.util.ArrayList;
import java.util.List;

import app.core.CustomLinkHandler;
import app.core.PendingValueStore;

import callback.ResultCallback;

import listener.ResultListener;

import app.common.LanguagePrefs;
import app.common.PaintFactory;
import app.common.DrawableUtils;
import app.common.AppPreferences;
import app.common.DensityUtil;

/**
 * Set up in a fixed order: newInstance, onCreate, then initView, which is called from
 * onViewCreated only for a default tab whose type is not 3. loadPage, loadMore and refresh all use
 * the adapter that bindConfig creates.
 */
public class CustomHomeListTuanCommodityTabFragment extends BaseTabBindingFragment<FragmentCustomHomeListDataTabBinding> implements LoadMoreHandler {
    // 上下文
    private Context context;
    // 商品加载器
    private CustomHomeRepository commodityLoader;

    // 刷新、加载组件
    private SmartRefreshLayout refreshLayout;
    /**
     * Supplied from outside through setFooter and may stay null, so every use checks for null
     * first.
     */
    private LoadingFooter footer;
    // GridLayout-Manager
    private GridLayoutManager gridLayoutManager;
    // Staggered-GridLayout-Manager
    private StaggeredGridLayoutManager staggeredLayoutManager;
    // 适配器
    private CHomeListStaggeredGridTuanCommodityAdapter adapter;

    // 列表配置数据
    private CustomHomeListResp listInfo;
    /**
     * Drives almost everything here: background, layout type, divider sizes, page size, total
     * count, infinite loading and the grid ad list. When it is null, the defaults in onCreate and
     * bindConfig apply.
     */
    private CustomHomeListDataConfigResp listDataConfig;
    private int childIndex;
    /**
     * Together with tabType, decides whether onViewCreated builds the view and starts loading at
     * once.
     */
    private boolean tabIsDefault;
    /**
     * When true, items are requested in chunks (pageSize for infinite load, otherwise 16 up to
     * totalCount). When false, all totalCount items come in one request and no further page
     * follows.
     */
    private boolean lastWidget;

    // 上一次预加载位置
    private int preloadPosition = 0;
    // 是否正在刷新
    private boolean refreshing = false;
    // 是否正在加载
    private boolean loading = false;
    // 分页大小，无配置时为16
    private int pageSize;
    // 是否显示更多
    private boolean hasMore;
    // tab类型
    private int tabType = 1;

    boolean pendingGridAd = false;
    /**
     * Set in bindConfig from the commodity config, and only when it is true is the grid ad list
     * handed to the adapter.
     */
    boolean showGridAd = false;

    /**
     * Value 2 gives a two-column grid and value 4 a two-column staggered grid, each with its own
     * dividers and a preload scroll listener. Any other value, including the default 3, only
     * clears the old decorations and adds no listener.
     */
    private void setupLayout(int listTypeValue, float dividerLineWidth, float dividerHorizontalMargin, float marginTop) {
        // 滚动监听
        RecyclerView.OnScrollListener listener = null;

        // 清理之前的布局
        clearItemDecorations();

        // A new listener is added on every call and none is removed here, so the count of attached
        // listeners grows with the number of calls.
        switch (listTypeValue) {
            // 宫格布局
            case 2:
                // Built with a span count of 2, and the preload listener below reads its last
                // visible position.
                gridLayoutManager = new FixGridLayoutManager(context, 2);
                getBinding().recyclerView.setLayoutManager(gridLayoutManager);
                VerticalDividerItemDecoration verticalDividerItemDecoration = new VerticalDividerItemDecoration.Builder(context).paint(PaintFactory.createColorResPaint(context, ColorRes2.dividerColor,
                        dividerLineWidth)).marginPaint(PaintFactory.createColorResPaint(context, ColorRes2.dividerColor,
                        dividerHorizontalMargin)).showLastDivider(true).build();
                getBinding().recyclerView.addItemDecoration(verticalDividerItemDecoration);
                // The horizontal divider is aligned with the vertical one. Its line paint is 0
                // wide, and its margin paint takes the configured top spacing, which sets the gap
                // between rows.
                getBinding().recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context).alignWith(verticalDividerItemDecoration).paint(PaintFactory.createColorResPaint(context, ColorRes2.dividerColor, 0)).marginPaint(PaintFactory.createColorResPaint(context, ColorRes2.dividerColor, marginTop)).showLastDivider(false).build());
                // 监听滑动事件
                listener = new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                    }

                    @Override
                    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        // 获取当前显示的最后一个item
                        int lastPosition = gridLayoutManager.findLastVisibleItemPosition();
                        // findLastVisibleItemPosition returns RecyclerView.NO_POSITION (-1) when
                        // no item is visible, so there is nothing to compare yet.
                        if (lastPosition < 0) {
                            return;
                        }
                        // 滚动到底部
                        if (preloadPosition == lastPosition) return;
                        // Preloads once the last visible row is within half a page of the end. For
                        // example, with pageSize 16 and 20 items the threshold is 20 - 8 = 12, so
                        // showing position 12 triggers loadMore.
                        if (lastPosition >= adapter.getItemCount() - (pageSize / 2.0f)) {
                            // Saving the position keeps further scroll events at the same last
                            // position from firing loadMore again. refresh resets it to 0.
                            preloadPosition = lastPosition;
                            Logger.i("预加载更多 preloadPosition=" + preloadPosition);
                            loadMore();
                        }
                    }
                };
                break;
            // 瀑布流布局
            case 4:
                // Vertical orientation with 2 spans; the adapter is told it is staggered in
                // bindConfig when the type is 4.
                staggeredLayoutManager = new FixStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                getBinding().recyclerView.setLayoutManager(staggeredLayoutManager);
                float verticalItemDecorationWidth = dividerLineWidth / 2;
                float itemDecorationPaddingSize = dividerHorizontalMargin - verticalItemDecorationWidth;
                // Side padding is the horizontal margin minus half the divider width, in dp. For
                // example, a divider width of 10 and a margin of 12 give 5 and 7, so there are 7dp
                // of padding on each side plus a 5-wide margin paint on the dividers.
                getBinding().recyclerView.setPaddingRelative(DensityUtil.dpToPx(context, itemDecorationPaddingSize), 0, DensityUtil.dpToPx(context, itemDecorationPaddingSize), 0);
                VerticalDividerItemDecoration verticalDividerItemDecoration2 = new VerticalDividerItemDecoration.Builder(context).paint(PaintFactory.createColorResPaint(context, ColorRes2.dividerColor,
                        dividerLineWidth)).marginPaint(PaintFactory.createColorResPaint(context, ColorRes2.dividerColor,
                        verticalItemDecorationWidth)).showLastDivider(true).build();
                getBinding().recyclerView.addItemDecoration(verticalDividerItemDecoration2);
                getBinding().recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context)
                        .alignWith(verticalDividerItemDecoration2)
                        .paint(PaintFactory.createColorResPaint(context, ColorRes2.dividerColor, 0))
                        .marginPaint(PaintFactory.createColorResPaint(context, ColorRes2.dividerColor, marginTop))
                        .showLastDivider(false).build());
                // 监听滑动事件
                listener = new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                    }

                    @Override
                    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        // 获取当前显示的最后一个item
                        int[] lastPositions = staggeredLayoutManager.findLastVisibleItemPositions(null);
                        // 如果列表为空
                        if (lastPositions == null) return;
                        // findLastVisibleItemPositions gives one position per span, and only the
                        // last span's entry is compared against the threshold.
                        int lastPosition = lastPositions[lastPositions.length - 1];
                        // 滚动到底部
                        if (preloadPosition == lastPosition) return;
                        if (lastPosition >= adapter.getItemCount() - (pageSize / 2.0f)) {
                            preloadPosition = lastPosition;
                            Logger.i("预加载更多 preloadPosition=" + preloadPosition);
                            loadMore();
                        }
                    }
                };
                break;
        }

        // Only case 2 and case 4 create a listener, so other list types never preload on scroll.
        if (listener != null) {
            getBinding().recyclerView.addOnScrollListener(listener);
        }
    }

    /**
     * Reports through the callback whether the configured list has no commodities. When preload is
     * false it answers false without any request.
     */
    public static void checkCommodityEmpty(@NonNull CustomHomeRepository loader, CustomHomeListDataConfigResp dataResp, boolean preload, @NonNull ResultListener<Boolean> callback) {
        if (!preload) {
            callback.onResult(false);
            return;
        }
        // Requests page 1 with a page size of 1, which is enough to learn whether any item exists.
        loader.loadCommodityPage(1, 1, dataResp, new ResultCallback<PageMallCommodityResp, ApiError>() {
            @Override
            public void onFail(ApiError error) {
                // 兼容异常情况，视为为空
                callback.onResult(true);
            }

            @Override
            public void onSuccess(PageMallCommodityResp data) {
                // 兼容空数据
                if (null == data) {
                    callback.onResult(true);
                    return;
                }

                PageInfoResp p = data.getPageInfo();
                // A missing page info or a total count of 0 or less counts as empty, as do a
                // request failure and a null response.
                if (p == null || p.getTotalCount() <= 0) {
                    callback.onResult(true);
                    return;
                }

                if (null == data.getPageCommodityList() || data.getPageCommodityList().isEmpty()) {
                    callback.onResult(true);
                } else {
                    callback.onResult(false);
                }
            }
        });
    }

    /**
     * 清除所有分隔线
     */
    private void clearItemDecorations() {
        if (getBinding() == null) return;
        int count = getBinding().recyclerView.getItemDecorationCount();
        if (count <= 0) return;
        // Removes from the last index down so the indices still to be removed stay valid as the
        // list shrinks.
        for (int i = count - 1; i >= 0; i--) {
            getBinding().recyclerView.removeItemDecorationAt(i);
        }
    }

    /**
     * Handles a failed or empty response. On page 1 the adapter shows its empty state and the
     * footer is hidden; on a later page the adapter just ends its load.
     */
    private void finishLoadEmpty() {
        if (refreshLayout != null) {
            // Clears the no-more flag and reports the load-more attempt as unsuccessful, so the
            // refresh layout does not stay in its loading state.
            refreshLayout.setNoMoreData(false);
            refreshLayout.finishLoadMore(false);
        }
        if (adapter != null) {
            if (adapter.getCurrentPage() == 1) {
                adapter.showEmpty(null);
                if (footer != null) footer.setVisibility(View.GONE);
            } else
                adapter.finishLoad(null);
        }
    }

    private void appendPage(@Nullable PageMallCommodityResp data) {
        if (data == null) return;

        // The page number comes from the response's page info. Without page info it falls back to
        // the adapter's current page, or to 1 when there is no adapter.
        PageInfoResp p = data.getPageInfo();
        // 当前是第1页，可兼容情况
        int currentPage = p == null ? adapter == null ? 1 : adapter.getCurrentPage() : p.getCurrentPage();

        // 是否有更多
        boolean loadMore = false;
        List<MallCommodityItemResp> dataList = new ArrayList<>();
        // In infinite mode, more pages exist while the page just loaded is below the server's
        // total page count.
        if (infiniteLoad) {
            loadMore = p != null && currentPage < p.getTotalPage();
            dataList.addAll(data.getPageCommodityList());
        } else {
            if (lastWidget) {
                // Counts chunks of 16 toward totalCount. With totalCount 40, the first two
                // responses add 16 each (loadedCount 16, then 32), and the third has 8 left, so it
                // is cut to 8 items and loading stops.
                if (totalCount - loadedCount > 16) {
                    dataList.addAll(data.getPageCommodityList());
                    loadedCount += 16;
                    loadMore = true;
                } else {
                    if (data.getPageCommodityList() != null && data.getPageCommodityList().size() > 0) {
                        // Cut to the number still missing, so the list never shows more than
                        // totalCount items.
                        dataList.addAll(data.getPageCommodityList().subList(0, Math.min(data.getPageCommodityList().size(), totalCount - loadedCount)));
                    }
                    loadedCount = totalCount;
                    loadMore = false;
                }
            } else {
                // Not the last widget, so the single request already asked for totalCount items
                // and no further page is offered.
                dataList.addAll(data.getPageCommodityList());
                loadMore = false;
            }
        }

        if (adapter != null) {
            adapter.setHasMore(loadMore);
            // The first argument is whether the adapter is still on page 1, which tells updateData
            // whether this is the first batch.
            adapter.updateData(adapter.getCurrentPage() == 1, dataList);
        }

        // 更新当前加载页码
        if (adapter != null && adapter.hasMore()) {
            // The next request uses the page after the one just loaded.
            adapter.setCurrentPage(currentPage + 1);
            if (refreshLayout != null) {
                refreshLayout.finishLoadMore(true);
            }
            if (footer != null) {
                footer.setNoMoreData(false);
            }
        } else {
            // No more data: the footer and refresh layout show the end state. The adapter then
            // shows the more button if the config enables it, or else a no-more footer, but only
            // for the last widget.
            if (refreshLayout != null) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
            if (footer != null) {
                footer.setNoMoreData(true);
            }

            if (adapter != null) {
                if (hasMore) {
                    adapter.showMoreButton();
                } else if (lastWidget) {
                    adapter.showNoMoreFooter();
                }
            }
        }
    }

    /**
     * Builds the list chrome from listDataConfig and creates a new adapter each call, so it must
     * run before applySiteConfig and any load.
     */
    private void bindConfig() {
        final CustomHomeListDataConfigResp dataConfig = this.listDataConfig;
        String bgColor = null;

        // 卡片样式
        final boolean cardStyle = dataConfig != null && dataConfig.isCardStyle();
        // Card style uses the card background color and plain style uses the normal one. Either
        // way, the radius below rounds the corners.
        if (cardStyle) bgColor = dataConfig != null ? dataConfig.getCardBgColor() : null;
        else bgColor = dataConfig != null ? dataConfig.getBgColor() : null;
        // 卡片圆角
        float radius = dataConfig == null ? 0 : dataConfig.getBorderRadius();
        // With no color, a drawable is still set so the corner radius keeps applying.
        if (!TextUtils.isEmpty(bgColor)) {
            getBinding().contentLayout.setBackground(DrawableUtils.createGradientDrawableFromColorString(context, bgColor, 0.0f, "", radius));
        } else {
            getBinding().contentLayout.setBackground(DrawableUtils.createGradientDrawable(context, 0, 0, 0, radius));
        }
        // 列表样式
        int listTypeValue = dataConfig == null ? 3 : dataConfig.getListTypeValue();
        // 分割线宽度
        float dividerLineWidth = dataConfig == null ? 0 : dataConfig.getDividerWidth();
        // 分割线水平间距
        float dividerHorizontalMargin = dataConfig == null ? 0 : dataConfig.getHorizontalMargin();
        // 上下间距
        float marginTop = dataConfig == null ? 0 : dataConfig.getMarginTop();
        // With a null config this passes list type 3 and all sizes as 0.
        setupLayout(listTypeValue, dividerLineWidth, dividerHorizontalMargin, marginTop);

        CustomHomeListCommodityConfigResp commodityConfig = dataConfig == null ? null : dataConfig.getCommodityConfig();

        pendingGridAd = false;
        // pendingGridAd is cleared on every bind, and grid ads are on only when the commodity
        // config asks for them.
        showGridAd = commodityConfig != null && commodityConfig.isShowGridAdList();

        adapter = new CHomeListStaggeredGridTuanCommodityAdapter(context, listInfo, dataConfig, commodityConfig);
        getBinding().recyclerView.setAdapter(adapter);
        // Type 4 is the staggered layout chosen in setupLayout.
        adapter.setStaggered(listTypeValue == 4);
        adapter.setOnItemClickListener((position, type, item) -> onItemClicked(position, type, item));

        // 设置广告列表
        if (showGridAd) {
            // The null check repeats the one in showGridAd, which can only be true when
            // commodityConfig is non-null.
            adapter.setGridAdList(commodityConfig != null ? commodityConfig.getGridAdList() : null);
        }
    }

    /**
     * In preview mode only a hint is shown. Otherwise the view type picks the action: 2 opens a
     * commodity's URL, 3 follows an ad link, 1 follows the more link, and any other type does
     * nothing.
     */
    private void onItemClicked(int position, int itemViewType, Object item) {
        // 演示模式
        if (getActivity() != null && AppPreferences.isPreviewMode(context)) {
            ((BaseActivity) getActivity()).showPreviewHint();
            return;
        }

        // Each case casts the item to the type the adapter uses for that view type, so the two
        // must stay in step.
        switch (itemViewType) {
            case 2:
                openUrl(((MallCommodityItemResp) item).getUrl());
                break;
            case 3:
                RecycleAd ad = (RecycleAd) item;
                CustomLinkHandler.handleLinkForFragment(this, ad.getLinkInfo(), ad.getLink());
                break;
            case 1:
                CustomHomeListResp.MoreInfo m = (CustomHomeListResp.MoreInfo) item;
                CustomLinkHandler.handleLinkForFragment(this, m.getLinkInfo(), m.getLink());
                break;
        }
    }

    /**
     * Only the position goes into the Bundle. The other values are put in PendingValueStore under
     * keys ending in "." plus position, which onCreate reads back with the same suffix.
     */
    public static CustomHomeListTuanCommodityTabFragment newInstance(CustomHomeListResp listInfo,
                                                                     CustomHomeListDataConfigResp dataResp,
                                                                     int tabType, boolean tabIsDefault, int childIndex, int position, boolean isLastWidget) {
        CustomHomeListTuanCommodityTabFragment fragment = new CustomHomeListTuanCommodityTabFragment();
        Bundle args = new Bundle();
        args.putInt("CustomHomeListTuanCommodityTabFragment.position", position);
        fragment.setArguments(args);

        final String suffix = "." + position;
        // Key names must match the ones taken in onCreate exactly, or those fields fall back to
        // their defaults there.
        PendingValueStore.getInstance().put("CustomHomeListTuanCommodityTabFragment.listInfo" + suffix, listInfo);
        PendingValueStore.getInstance().put("CustomHomeListTuanCommodityTabFragment.listDataConfig" + suffix, dataResp);
        PendingValueStore.getInstance().put("CustomHomeListTuanCommodityTabFragment.childIndex" + suffix, childIndex);
        PendingValueStore.getInstance().put("CustomHomeListTuanCommodityTabFragment.tabType" + suffix, tabType);
        PendingValueStore.getInstance().put("CustomHomeListTuanCommodityTabFragment.tabIsDefault" + suffix, tabIsDefault);
        PendingValueStore.getInstance().put("CustomHomeListTuanCommodityTabFragment.isLastWidget" + suffix, isLastWidget);

        return fragment;
    }

    /**
     * 加载当前页
     */
    public void loadPage() {
        // While a request is in flight, further calls return at once; both callbacks clear the
        // flag when they finish.
        if (loading) return;
        loading = true;

        // Asks for the adapter's current page. The page size is pageSize for an infinite last
        // widget, 16 for any other last widget, and totalCount for a widget that loads everything
        // in one go.
        commodityLoader.loadCommodityPage(adapter.getCurrentPage(), lastWidget ? (infiniteLoad ? pageSize : 16) : totalCount,
                listDataConfig,
                new ResultCallback<PageMallCommodityResp, ApiError>() {
                    @Override
                    public void onFail(ApiError error) {
                        // Failure ends any pull-to-refresh and shows the empty or finished state,
                        // like an empty response.
                        refreshing = false;
                        if (refreshLayout != null) refreshLayout.finishRefresh();
                        finishLoadEmpty();
                        loading = false;
                    }

                    @Override
                    public void onSuccess(PageMallCommodityResp data) {
                        refreshing = false;
                        if (refreshLayout != null) refreshLayout.finishRefresh();

                        // 兼容空数据
                        if (null == data) {
                            // A null response, missing page info, a total count of 0 or less, or
                            // an empty list all go to finishLoadEmpty. Only a non-empty list
                            // reaches appendPage.
                            finishLoadEmpty();
                        } else {
                            // 总条目数
                            PageInfoResp p = data.getPageInfo();

                            // 兼容总条目为空
                            if (p == null || p.getTotalCount() <= 0) {
                                finishLoadEmpty();
                            } else {
                                // 兼容列表为空
                                if (null == data.getPageCommodityList() || data.getPageCommodityList().isEmpty()) {
                                    finishLoadEmpty();
                                } else {
                                    appendPage(data);
                                }
                            }
                        }

                        // Cleared last, after the UI is updated, so a loadMore fired during
                        // appendPage's updates returns early.
                        loading = false;
                    }
                });
    }

    @Override
    protected FragmentCustomHomeListDataTabBinding createBinding(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        // Inflates with the context saved in onCreate rather than the inflater passed in.
        return FragmentCustomHomeListDataTabBinding.inflate(LayoutInflater.from(context), container, false);
    }

    /**
     * 加载更多
     */
    public void loadMore() {
        // Requests the next page only while the adapter says more exists. Otherwise it makes sure
        // the footer and refresh layout show the end state.
        if (adapter != null && adapter.hasMore()) {
            if (footer != null) {
                footer.setNoMoreData(false);
            }
            loadPage();
        } else {
            if (footer != null) {
                footer.setNoMoreData(true);
            }
            if (refreshLayout != null) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
        }
    }

    /**
     * 刷新列表
     */
    public void refresh() {
        // Resetting preloadPosition lets scroll preloading fire again at positions already seen,
        // and resetting loadedCount restarts the 16-item chunk count toward totalCount.
        preloadPosition = 0;
        loadedCount = 0;
        if (footer != null) {
            footer.setNoMoreData(false);
        }
        if (refreshLayout != null) {
            refreshLayout.setNoMoreData(false);
        }
        if (adapter != null) {
            adapter.resetPage();
            // The adapter's loading view is shown only when refreshing is false.
            if (!refreshing) adapter.showLoading();
        }

        loadPage();
    }

    @Override
    public void onLoadMore() {
    }

    /**
     * Reports the adapter's more-data flag, so it is false before bindConfig has created the
     * adapter.
     */
    @Override
    public boolean canLoadMore() {
        return adapter != null && adapter.hasMore();
    }


    public void setFooter(LoadingFooter footer) {
        this.footer = footer;
    }

    /**
     * Package-private, and like the footer it is optional and null-checked at each use.
     */
    void setRefreshLayout(SmartRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
    }

    /**
     * Replaced in onCreate by the config's total count, or by 20 when there is no config. It caps
     * how many items the list shows when infinite load is off.
     */
    private int totalCount = 20;

    /**
     * Items counted so far toward totalCount in chunked mode; appendPage advances it and refresh
     * resets it.
     */
    private int loadedCount = 0;

    /**
     * Set in onCreate from the config. When true, paging follows the server's total page count and
     * the more button is turned off.
     */
    private boolean infiniteLoad = false;

    @Override
    protected void loadData() {
        if (pendingGridAd) {
            doNothing();
        }
        // Every data load starts again from the first page through refresh.
        refresh();
    }

    private void doNothing() {

    }

    @Override
    protected void applySiteConfig() {
        TextSiteConfigResp site = LanguagePrefs.getSiteConfig(context);
        if (site == null) return;
        // Does nothing until bindConfig has created the adapter, which is why initView calls
        // bindConfig first.
        if (adapter != null) {
            adapter.setSiteConfig(site);
        }
    }

    @Override
    public void initView(View view) {
        // Order matters: bindConfig creates the adapter that applySiteConfig and loadData use.
        bindConfig();
        applySiteConfig();
        loadData();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Lazy loading is turned off. The context, repository and all config fields are set here,
        // before any view exists.
        super.onCreate(savedInstanceState);

        // 禁止懒加载
        super.setLazyLoad(false);

        // 赋值上下文
        context = this.getContext();

        // 获取commodityLoader
        commodityLoader = new CustomHomeRepository(context);

        // A missing Bundle or key gives position 0, and so the suffix ".0".
        final int position = this.getArguments() != null ? this.getArguments().getInt("CustomHomeListTuanCommodityTabFragment.position", 0) : 0;
        final String suffix = "." + position;
        // The second argument is the value passed for when no entry is found, e.g. null here, -1
        // for childIndex and 1 for tabType.
        listInfo = (CustomHomeListResp) PendingValueStore.getInstance().take("CustomHomeListTuanCommodityTabFragment.listInfo" + suffix, null);
        listDataConfig = (CustomHomeListDataConfigResp) PendingValueStore.getInstance().take("CustomHomeListTuanCommodityTabFragment.listDataConfig" + suffix, null);
        childIndex = (int) PendingValueStore.getInstance().take("CustomHomeListTuanCommodityTabFragment.childIndex" + suffix, -1);
        tabType = (int) PendingValueStore.getInstance().take("CustomHomeListTuanCommodityTabFragment.tabType" + suffix, 1);
        tabIsDefault = (boolean) PendingValueStore.getInstance().take("CustomHomeListTuanCommodityTabFragment.tabIsDefault" + suffix, false);
        lastWidget = (boolean) PendingValueStore.getInstance().take("CustomHomeListTuanCommodityTabFragment.isLastWidget" + suffix, false);
        // 是否显示更多
        CustomHomeListResp.MoreInfo moreInfo = listInfo != null ? listInfo.getMoreInfo() : null;
        infiniteLoad = listDataConfig != null && listDataConfig.isInfiniteLoad();
        // The more button is offered only when infinite load is off and the list's more info is
        // present and marked to show.
        hasMore = !infiniteLoad && moreInfo != null && moreInfo.isShow();

        // With no config, the defaults are 20 items in total and 16 per page; pageSize also sets
        // the preload threshold.
        totalCount = listDataConfig == null ? 20 : listDataConfig.getTotalCount();
        pageSize = listDataConfig == null ? 16 : listDataConfig.getPageSize();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Non-default tabs and tabs of type 3 do not build or load here; their adapter, layout and
        // first load wait until initView is called.
        super.onViewCreated(view, savedInstanceState);
        // 默认选中且 tabType 不为 3 时直接初始化
        if (tabIsDefault && tabType != 3) initView(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwarded only once bindConfig has created the adapter.
        if (adapter != null) adapter.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adapter != null) adapter.pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears Glide's memory cache for the whole app before the adapter is released.
        Glide.get(context).clearMemory();
        if (adapter != null) adapter.release();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Frees Glide's in-memory image cache when the system reports low memory.
        Glide.get(context).clearMemory();
    }

}
