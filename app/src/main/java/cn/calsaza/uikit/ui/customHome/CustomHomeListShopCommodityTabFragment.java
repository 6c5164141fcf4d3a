/*
 * Shows one tab of a custom home page's shop commodity list and pages its items in from the
 * commodity repository. newInstance parks the tab's settings in PendingValueStore under a key
 * built from the tab position, and onCreate reads them back and derives the paging mode.
 * loadContent builds the adapter and layout, then refresh → loadPage fetches a page, which
 * appendCommodityPage or handleLoadEmpty applies. Scroll preloading and onLoadMore call loadMore,
 * which asks for the next page while the adapter reports more. loadingMore, preloadPosition and
 * loadedCount are shared across these calls, and the host injects the refresh layout and footer.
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

import app.common.AppPreferences;
import app.common.DensityUtil;
import app.common.DrawableUtils;
import app.common.LanguagePrefs;
import app.common.PaintFactory;
import app.core.CustomLinkHandler;
import app.core.PendingValueStore;
import app.loadmore.LoadMoreHandler;
import app.res.dimens.ColorRes2;
import api.CustomHomeRepository;
import listener.ResultListener;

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
import cn.calsaza.uikit.base.adapter.NoMoreRecyclerAdapter;
import cn.calsaza.uikit.databinding.FragmentCustomHomeListDataTabBinding;
import cn.calsaza.uikit.model.RecycleAd;
import cn.calsaza.uikit.ui.customHome.adapter.CHomeListStaggeredGridShopCommodityAdapter;
import cn.calsaza.uikit.ui.widget.divider.HorizontalDividerItemDecoration;
import cn.calsaza.uikit.ui.widget.divider.VerticalDividerItemDecoration;
import cn.calsaza.uikit.ui.widget.footer.LoadingFooter;
import cn.calsaza.uikit.ui.widget.layoutManager.FixGridLayoutManager;
import cn.calsaza.uikit.ui.widget.layoutManager.FixStaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import callback.ResultCallback;

/**
 * Implements LoadMoreHandler so the hosting refresh layout can ask whether more items exist and
 * trigger the next page.
 */
public class CustomHomeListShopCommodityTabFragment extends BaseTabBindingFragment<FragmentCustomHomeListDataTabBinding> implements LoadMoreHandler {
    private Context context;
    private CustomHomeRepository commodityApi;
    private GridLayoutManager gridLayoutManager;
    private StaggeredGridLayoutManager staggeredLayoutManager;
    private @Nullable CustomHomeListResp listInfo;
    private @Nullable CustomHomeListDataConfigResp listDataConfig;
    private int childIndex;
    /**
     * Tab type 3 is never loaded automatically in onViewCreated, and any other value, including
     * this default of 1, is.
     */
    private int tabType = 1;
    /**
     * Last visible adapter position that triggered a preload; it stops repeated loadMore calls
     * while the same item stays last on screen, and refresh sets it back to 0.
     */
    private int preloadPosition = 0;
    private boolean tabIsDefault;
    /**
     * While true, refresh does not switch the adapter into its loading state; every response
     * callback clears it.
     */
    private boolean refreshing = false;
    /**
     * Set while a request is in flight so loadPage ignores overlapping calls; each success and
     * failure path clears it after handling the response.
     */
    private boolean loadingMore = false;
    /**
     * True only outside infinite mode when the list's more-info is set to show, and then the more
     * footer replaces the no-more footer once paging ends.
     */
    private boolean moreInfoShown;
    /**
     * Last widgets page their items (16 at a time, or pageSize in infinite mode), while other
     * widgets fetch totalCount items in one request.
     */
    private boolean isLastWidget;
    /**
     * Request size in infinite mode, and half of it sets how close to the end scrolling must get
     * before a preload starts.
     */
    private int pageSize;
    boolean pendingRefresh = false;
    private SmartRefreshLayout refreshLayout;
    private CHomeListStaggeredGridShopCommodityAdapter commodityAdapter;
    /**
     * Set from the commodity config in bindContent, and when true the config's grid ad list is
     * handed to the adapter.
     */
    boolean showGridAd = false;
    /**
     * 是否无限加载
     */
    private boolean infiniteLoad = false;
    /**
     * 固定显示总数
     */
    private int totalCount = 20;

    /**
     * 已显示总数
     */
    private int loadedCount = 0;
    /**
     * Injected by the host through setLoadingFooter and may stay null, so every use checks it
     * first.
     */
    private LoadingFooter loadingFooter;


    /**
     * The bundle holds only the tab position, and every other argument goes into PendingValueStore
     * under a key ending in that position. Two tabs built with the same position share keys, so
     * the later call replaces the earlier one's values before onCreate reads them.
     */
    public static CustomHomeListShopCommodityTabFragment newInstance(@Nullable CustomHomeListResp listInfo,
                                                                     @Nullable CustomHomeListDataConfigResp listDataConfig,
                                                                     int tabType, boolean defaultTab, int childIndex, int tabPosition,
                                                                     boolean isLastWidget) {
        CustomHomeListShopCommodityTabFragment f = new CustomHomeListShopCommodityTabFragment();
        Bundle b = new Bundle();
        b.putInt("CustomHomeListShopCommodityTabFragment.position", tabPosition);
        f.setArguments(b);

        // For tabPosition 2 the key suffix is ".2", giving keys like
        // "CustomHomeListShopCommodityTabFragment.listInfo.2", which onCreate rebuilds from the
        // saved position.
        String key = "." + tabPosition;
        PendingValueStore.getInstance().put("CustomHomeListShopCommodityTabFragment.listInfo" + key, listInfo);
        PendingValueStore.getInstance().put("CustomHomeListShopCommodityTabFragment.listDataConfig" + key, listDataConfig);
        PendingValueStore.getInstance().put("CustomHomeListShopCommodityTabFragment.childIndex" + key, childIndex);
        PendingValueStore.getInstance().put("CustomHomeListShopCommodityTabFragment.tabType" + key, tabType);
        PendingValueStore.getInstance().put("CustomHomeListShopCommodityTabFragment.tabIsDefault" + key, defaultTab);
        PendingValueStore.getInstance().put("CustomHomeListShopCommodityTabFragment.isLastWidget" + key, isLastWidget);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setLazyLoadEnabled(false);
        context = getContext();
        commodityApi = new CustomHomeRepository(context);
        Bundle args = getArguments();
        // With no arguments the fragment falls back to position 0, so it reads the values stored
        // for tab 0.
        String key = "." + (args == null ? 0 : args.getInt("CustomHomeListShopCommodityTabFragment.position", 0));
        listInfo = (CustomHomeListResp) PendingValueStore.getInstance().take("CustomHomeListShopCommodityTabFragment.listInfo" + key, null);
        listDataConfig = (CustomHomeListDataConfigResp) PendingValueStore.getInstance().take("CustomHomeListShopCommodityTabFragment.listDataConfig" + key, null);
        // The defaults apply when nothing is stored. A stored value must really be an Integer or
        // Boolean, because the cast and unboxing would throw otherwise.
        childIndex = (Integer) PendingValueStore.getInstance().take("CustomHomeListShopCommodityTabFragment.childIndex" + key, -1);
        tabType = (Integer) PendingValueStore.getInstance().take("CustomHomeListShopCommodityTabFragment.tabType" + key, 1);
        tabIsDefault = (Boolean) PendingValueStore.getInstance().take("CustomHomeListShopCommodityTabFragment.tabIsDefault" + key, false);
        isLastWidget = (Boolean) PendingValueStore.getInstance().take("CustomHomeListShopCommodityTabFragment.isLastWidget" + key, false);
        CustomHomeListResp.MoreInfo moreInfo = listInfo == null ? null : listInfo.getMoreInfo();
        // Infinite loading needs a config that enables it, and without a config the list stays in
        // fixed-count mode.
        infiniteLoad = listDataConfig != null && listDataConfig.isInfiniteLoad();
        moreInfoShown = !infiniteLoad && moreInfo != null && moreInfo.isShow();
        // Without a config the list shows 20 items in total and uses pages of 16, and a config
        // supplies both values.
        totalCount = listDataConfig == null ? 20 : listDataConfig.getTotalCount();
        pageSize = listDataConfig == null ? 16 : listDataConfig.getPageSize();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only the default tab loads as soon as its view exists, and never when its type is 3.
        // Other tabs wait for the host to call loadContent.
        if (tabIsDefault && tabType != 3) {
            loadContent(view);
        }
    }

    @Override
    protected void loadData() {
        // Runs the pending-refresh hook first, and then always does a full refresh that reloads
        // from the first page.
        if (pendingRefresh) {
            onPendingRefresh();
        }

        refresh();
    }

    private void onPendingRefresh() {
    }

    @Override
    public void loadContent(View container) {
        // Does nothing until the view binding exists, because every later step writes into the
        // binding's views.
        if (getBinding() == null) {
            return;
        }
        // bindContent must run first: it creates the adapter that applySiteConfig configures and
        // that loadPage reads its page number from without a null check.
        bindContent();

        applySiteConfig();
        loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears Glide's memory cache before releasing the adapter's resources, so the list's
        // images don't stay in memory after the fragment is gone.
        Glide.get(context).clearMemory();
        if (commodityAdapter != null) {
            commodityAdapter.release();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Glide.get(context).clearMemory();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Passes the pause on to the adapter, and onResume later resumes it, so it can stop and
        // restart its own work with the fragment.
        if (commodityAdapter != null) {
            commodityAdapter.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (commodityAdapter != null) {
            commodityAdapter.resume();
        }
    }

    @Override
    protected FragmentCustomHomeListDataTabBinding createBinding(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        // Inflates with the fragment's own context rather than the inflater passed in, and never
        // attaches to the container.
        return FragmentCustomHomeListDataTabBinding.inflate(LayoutInflater.from(context), container, false);
    }

    /**
     * Case 4 gives a two-column staggered grid and case 2 a two-column regular grid. Any other
     * value, such as the default 3, keeps the current layout manager and only removes the old
     * decorations.
     */
    private void configureListLayout(int listType, float dividerWidth, float dividerHorizontalMargin, float dividerMarginTop) {
        // Removes old decorations first so that binding again does not stack a second set of
        // dividers on the list.
        clearItemDecorations();
        switch (listType) {
            case 4:
                staggeredLayoutManager = new FixStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                getBinding().recyclerView.setLayoutManager(staggeredLayoutManager);
                // Half the divider width comes off the side padding and goes to the divider's
                // margin paint. For example, width 8 and margin 12 give svMargin 4 and 8dp of
                // padding on each side.
                float svMargin = dividerWidth / 2f;
                dividerHorizontalMargin = dividerHorizontalMargin - svMargin;
                getBinding().recyclerView.setPaddingRelative(DensityUtil.dp2px(context, dividerHorizontalMargin), 0, DensityUtil.dp2px(context, dividerHorizontalMargin), 0);
                VerticalDividerItemDecoration svDivider = new VerticalDividerItemDecoration.Builder(context)
                        .paint(PaintFactory.createColorResPaint(context, ColorRes2.divider, dividerWidth))
                        .marginPaint(PaintFactory.createColorResPaint(context, ColorRes2.divider, svMargin))
                        .showLastDivider(true)
                        .build();
                getBinding().recyclerView.addItemDecoration(svDivider);
                getBinding().recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context)
                        .alignWith(svDivider)
                        .paint(PaintFactory.createColorResPaint(context, ColorRes2.divider, 0f))
                        .marginPaint(PaintFactory.createColorResPaint(context, ColorRes2.divider, dividerMarginTop))
                        .showLastDivider(false)
                        .build());
                getBinding().recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                    }

                    @Override
                    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);

                        // Returns one last-visible position per span, and the entry for the last
                        // span is taken as the list's end.
                        int[] areNumberArray = staggeredLayoutManager.findLastVisibleItemPositions(null);
                        if (areNumberArray == null) return;
                        int lastItemPosition = areNumberArray[areNumberArray.length - 1];
                        // Preloads once per new last position when it is within half a page of the
                        // end. With 20 items and pageSize 16 the threshold is 20 − 8 = 12, so
                        // position 12 or later calls loadMore.
                        if (preloadPosition != lastItemPosition) {
                            if (lastItemPosition >= commodityAdapter.getItemCount() - pageSize / 2f) {
                                preloadPosition = lastItemPosition;
                                Logger.i("预加载更多 preloadPosition=" + preloadPosition);
                                loadMore();
                            }
                        }
                    }
                });
                break;
            case 2:
                gridLayoutManager = new FixGridLayoutManager(context, 2);
                getBinding().recyclerView.setLayoutManager(gridLayoutManager);
                VerticalDividerItemDecoration gvDivider = new VerticalDividerItemDecoration.Builder(context)
                        .paint(PaintFactory.createColorResPaint(context, ColorRes2.divider, dividerWidth))
                        .marginPaint(PaintFactory.createColorResPaint(context, ColorRes2.divider, dividerHorizontalMargin))
                        .showLastDivider(true)
                        .build();
                getBinding().recyclerView.addItemDecoration(gvDivider);
                getBinding().recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context)
                        .alignWith(gvDivider)
                        .paint(PaintFactory.createColorResPaint(context, ColorRes2.divider, 0f))
                        .marginPaint(PaintFactory.createColorResPaint(context, ColorRes2.divider, dividerMarginTop))
                        .showLastDivider(false)
                        .build());
                getBinding().recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                    }

                    @Override
                    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);

                        // The position is -1 when nothing is visible, such as before the first
                        // layout, so no preload check runs.
                        int lastItemPosition = gridLayoutManager.findLastVisibleItemPosition();
                        if (lastItemPosition < 0) {
                            return;
                        }
                        if (preloadPosition != lastItemPosition) {
                            if (lastItemPosition >= commodityAdapter.getItemCount() - pageSize / 2f) {
                                preloadPosition = lastItemPosition;
                                Logger.i("预加载更多 preloadPosition=" + preloadPosition);
                                loadMore();
                            }
                        }
                    }
                });
                break;
        }
    }

    // ====================================================================
    // 数据加载
    // ====================================================================
    public static void queryEmptyState(@NonNull CustomHomeRepository commodityApi, CustomHomeListDataConfigResp listDataConfig,
                                       boolean isLastWidget, @NonNull ResultListener<Boolean> callback) {
        // Widgets that are not last are always reported as non-empty without sending any request.
        if (!isLastWidget) {
            callback.onResult(false);
            return;
        }
        // Asks for page 1 with a page size of 1 just to learn whether any item exists. A null
        // response, a total of 0 or less, a missing or empty list, or a failed request all report
        // empty.
        commodityApi.loadShopCommodityList(1, 1, listDataConfig, new ResultCallback<PageMallCommodityResp, ApiError>() {
            @Override
            public void onSuccess(PageMallCommodityResp resp) {
                if (resp == null) {
                    callback.onResult(true);
                    return;
                }
                PageInfoResp pageInfo = resp.getPageInfo();
                if (pageInfo == null || pageInfo.getTotalCount() <= 0 || resp.getPageCommodityList() == null || resp.getPageCommodityList().isEmpty()) {
                    callback.onResult(true);
                    return;
                }
                callback.onResult(false);
            }

            @Override
            public void onFail(ApiError e) {
                callback.onResult(true);
            }
        });
    }


    private void clearItemDecorations() {
        if (getBinding() == null) {
            return;
        }
        int itemDecorationCount = getBinding().recyclerView.getItemDecorationCount();
        if (itemDecorationCount <= 0) {
            return;
        }
        // Removes from the highest index down so the remaining decorations keep their indices
        // during the loop.
        for (int i = itemDecorationCount - 1; i >= 0; i--) {
            getBinding().recyclerView.removeItemDecorationAt(i);
        }
    }

    private void handleLoadEmpty() {
        if (refreshLayout != null) {
            // Clears the no-more flag and ends the load-more as failed, so the refresh layout can
            // try again later.
            refreshLayout.setNoMoreData(false);
            refreshLayout.finishLoadMore(false);
        }
        if (commodityAdapter != null) {
            // Page 1 means the first load returned nothing, so the whole list shows its empty
            // state and the footer is hidden. On a later page only a load-more empty item is
            // shown.
            if (commodityAdapter.getPage() == 1) {
                commodityAdapter.showEmpty(null);
                if (loadingFooter != null) {
                    loadingFooter.setVisibility(View.GONE);
                }
            } else {
                commodityAdapter.showLoadMoreEmpty(null);
            }
        }
    }

    private void appendCommodityPage(PageMallCommodityResp resp) {
        if (resp == null) {
            return;
        }
        PageInfoResp pageInfo = resp.getPageInfo();
        // Uses the server's current page, falls back to the adapter's page when page info is
        // missing, and uses 1 when there is no adapter either.
        int currentPage = pageInfo == null ? (commodityAdapter == null ? 1 : commodityAdapter.getPage()) : pageInfo.getCurrentPage();
        List<MallCommodityItemResp> loadList = new ArrayList<>();
        boolean canLoad = false;
        if (infiniteLoad) {
            // Infinite mode continues while the current page is below the total page count, so
            // page 2 of 3 continues and page 3 of 3 stops.
            canLoad = pageInfo != null && currentPage < pageInfo.getTotalPage();
            loadList.addAll(resp.getPageCommodityList());
        } else if (isLastWidget) {
            // Fixed-count mode on the last widget counts 16 per page whatever the page's real
            // size. With totalCount 40 the tally goes 0 → 16 → 32, then only 8 of the third page
            // are kept and loading stops at 40.
            if (totalCount - loadedCount > 16) {
                loadList.addAll(resp.getPageCommodityList());
                loadedCount += 16;
                canLoad = true;
            } else {
                if (resp.getPageCommodityList() != null && resp.getPageCommodityList().size() > 0) {
                    // The last page is cut to the items still allowed, or to the page's full size
                    // if that is smaller.
                    loadList.addAll(resp.getPageCommodityList().subList(0, Math.min(resp.getPageCommodityList().size(), (totalCount - loadedCount))));
                }
                loadedCount = totalCount;
                canLoad = false;
            }
        } else {
            // A widget that is not last gets everything in its single request of totalCount items,
            // so canLoad stays false and paging ends at once.
            loadList.addAll(resp.getPageCommodityList() );
        }
        // 列表数据
        if (commodityAdapter != null) {
            commodityAdapter.setHasMore(canLoad);
            // The flag tells the adapter whether this response is the first page, since the
            // adapter's page is only advanced further down.
            commodityAdapter.setData(commodityAdapter.getPage() == 1, loadList);
        }
        // 加载更多
        if (commodityAdapter != null && commodityAdapter.hasMore()) {
            // Stores the page after the one just shown, so the next loadPage asks the server for
            // it.
            commodityAdapter.setPage(currentPage + 1);

            // 如果刷新控件存在
            if (refreshLayout != null) {
                refreshLayout.finishLoadMore(true);
            }

            // 如果footer控件存在
            if (loadingFooter != null) {
                loadingFooter.setNoMoreData(false);
            }
        } else {
            // 如果刷新控件存在
            if (refreshLayout != null) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
            // 如果footer控件存在
            if (loadingFooter != null) {
                loadingFooter.setNoMoreData(true);
            }
            // 列表没有更多信息可显示
            if (commodityAdapter != null) {
                // The more-info footer takes priority, and the no-more footer appears only on the
                // last widget. Other widgets end with no extra footer.
                if (moreInfoShown) {
                    commodityAdapter.showMoreFooter();
                } else if (isLastWidget) {
                    commodityAdapter.showNoMoreFooter();
                }
            }
        }
    }

    private void bindContent() {
        // Card style takes the card background colour and other styles take the plain background
        // colour, both drawn with the configured corner radius. A blank colour gives a drawable
        // with only the radius.
        boolean isCardStyle = listDataConfig != null && listDataConfig.isCardStyle();
        @Nullable String bgColor = isCardStyle ? (listDataConfig == null ? null : listDataConfig.getCardBgColor())
                : (listDataConfig == null ? null : listDataConfig.getBgColor());
        float radius = listDataConfig == null ? 0 : listDataConfig.getBorderRadius();
        if (!TextUtils.isEmpty(bgColor)) {
            getBinding().contentLayout.setBackground(DrawableUtils.createGradientDrawableFromColorString(context, bgColor, 0, "", radius));
        } else {
            getBinding().contentLayout.setBackground(DrawableUtils.createGradientDrawable(context, 0, 0, 0, radius));
        }
        // Without a config the list type is 3, so configureListLayout sets no layout manager and
        // only clears decorations.
        int listType = listDataConfig == null ? 3 : listDataConfig.getListTypeValue();
        float dividerWidth = listDataConfig == null ? 0f : listDataConfig.getDividerWidth();
        float dividerHorizontalMargin = listDataConfig == null ? 0f : listDataConfig.getHorizontalMargin();
        float dividerMarginTop = listDataConfig == null ? 0f : listDataConfig.getMarginTop();
        configureListLayout(listType, dividerWidth, dividerHorizontalMargin, dividerMarginTop);
        CustomHomeListCommodityConfigResp config = listDataConfig == null ? null : listDataConfig.getCommodityConfig();
        pendingRefresh = false;
        showGridAd = config != null && config.isShowGridAdList();
        // A new adapter is created on every bind, replacing any earlier one, so its page and data
        // start fresh.
        commodityAdapter = new CHomeListStaggeredGridShopCommodityAdapter(context, listInfo, listDataConfig, config);
        getBinding().recyclerView.setAdapter(commodityAdapter);

        // The staggered flag must match the layout manager, which is only staggered for type 4.
        commodityAdapter.setStaggered(listType == 4);
        commodityAdapter.setOnItemClickListener((positions, moreOrAdOrItem, item) -> {
            onItemClick(positions, moreOrAdOrItem, item);
        });
        if (showGridAd) {
            commodityAdapter.setGridAdList(config == null ? null : config.getGridAdList());
        }
    }

    /**
     * Public entry for one request at the adapter's current page. It needs bindContent to have
     * run, because the adapter is used without a check.
     */
    public void loadPage() {
        if (loadingMore) {
            return;
        }
        loadingMore = true;
        // The page size is pageSize for infinite last widgets, 16 for fixed-count last widgets,
        // and totalCount for all others. With no config and a widget that is not last, it requests
        // 20.
        commodityApi.loadShopCommodityList(commodityAdapter.getPage(), isLastWidget ? (infiniteLoad ? pageSize : 16) : totalCount, listDataConfig, new ResultCallback<PageMallCommodityResp, ApiError>() {
            @Override
            public void onSuccess(PageMallCommodityResp resp) {
                // Any response ends the pull-to-refresh animation, whether the page turns out
                // empty or not.
                refreshing = false;
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                }
                if (resp == null) {
                    handleLoadEmpty();
                    loadingMore = false;
                    return;
                }
                PageInfoResp pageInfo = resp.getPageInfo();
                // Uses the same emptiness rules as queryEmptyState, so a null response, no page
                // info, a total of 0 or less, or an empty list all go to the empty handling.
                if (pageInfo == null || pageInfo.getTotalCount() <= 0 || resp.getPageCommodityList() == null || resp.getPageCommodityList().isEmpty()) {
                    handleLoadEmpty();
                    loadingMore = false;
                    return;
                }
                appendCommodityPage(resp);
                loadingMore = false;
            }

            @Override
            public void onFail(ApiError e) {
                refreshing = false;
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                }

                handleLoadEmpty();
                loadingMore = false;
            }
        });
    }

    public void loadMore() {
        // Only asks for another page when the adapter says more exist. Otherwise the footer and
        // refresh layout are switched to their no-more-data state.
        if (commodityAdapter != null && commodityAdapter.hasMore()) {
            if (loadingFooter != null) {
                loadingFooter.setNoMoreData(false);
            }
            loadPage();
        } else {
            if (loadingFooter != null) {
                loadingFooter.setNoMoreData(true);
            }
            if (refreshLayout != null) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
        }
    }

    public void refresh() {
        // Resets the preload trigger and the fixed-count tally so the item cap starts again from
        // zero on every refresh.
        preloadPosition = 0;
        loadedCount = 0;
        if (loadingFooter != null) {
            loadingFooter.setNoMoreData(false);
        }
        if (refreshLayout != null) {
            refreshLayout.setNoMoreData(false);
        }
        if (commodityAdapter != null) {
            // The adapter's page is reset before the request, so the response is handled as a
            // first page and replaces the list.
            commodityAdapter.resetPage();
            if (!refreshing) {
                commodityAdapter.showLoading();
            }
        }
        // If a request is already in flight, loadPage returns at once, so a refresh during a
        // load-more sends no second request.
        loadPage();
    }

    public void setLoadingFooter(LoadingFooter loadingFooter) {
        this.loadingFooter = loadingFooter;
    }

    // ====================================================================
    // 事件处理
    // ====================================================================
    private void onItemClick(int positions, int moreOrAdOrItem, @Nullable Object item) {
        // In preview mode any click only shows the host activity's preview hint, and no link is
        // opened.
        if (getActivity() != null && AppPreferences.isPreviewMode(context)) {
            ((BaseActivity) getActivity()).showPreviewHint();
            return;
        }
        if (item == null) {
            return;
        }
        // Code 2 is a commodity item whose URL is opened, code 3 a grid ad, and code 1 the
        // more-info entry. Other codes do nothing, and each item is cast to the type its code
        // implies.
        switch (moreOrAdOrItem) {
            case 2:
                openUrl(((MallCommodityItemResp) item).getUrl());
                break;
            case 3:
                RecycleAd recycleAd = (RecycleAd) item;
                CustomLinkHandler.handleLinkForFragment(this, recycleAd.getLinkInfo(), recycleAd.getLink());
                break;
            case 1:
                CustomHomeListResp.MoreInfo moreInfo = (CustomHomeListResp.MoreInfo) item;
                CustomLinkHandler.handleLinkForFragment(this, moreInfo.getLinkInfo(), moreInfo.getLink());
                break;
        }
    }

    /**
     * Package-private so the hosting widget can inject its refresh layout. Until then every
     * refresh-layout call is skipped.
     */
    void setRefreshLayout(SmartRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
    }

    @Override
    public void onLoadMore() {
        // Only infinite mode answers the refresh layout's load-more; fixed-count lists advance
        // through scroll preloading instead.
        if (infiniteLoad) {
            loadMore();
        }
    }

    @Override
    public boolean canLoadMore() {
        // False before bindContent has created the adapter, and otherwise whatever the last
        // appended page set as hasMore.
        return commodityAdapter != null && commodityAdapter.hasMore();
    }

    @Override
    protected void applySiteConfig() {
        final TextSiteConfigResp cfg = LanguagePrefs.getSiteConfig(context);
        // Without a stored site config the adapter keeps its current text settings.
        if (cfg == null) {
            return;
        }
        if (commodityAdapter != null) {
            commodityAdapter.setSiteConfig(cfg);
        }
    }
}
