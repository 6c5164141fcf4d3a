/*
 * Shows one tab of a home-page list as a RecyclerView of circle dynamic items, loaded page by page
 * through CustomHomeRepository and shaped by a CustomHomeListDataConfigResp. newInstance puts the
 * configuration objects into PendingValueStore under keys tied to the tab position, and onCreate
 * takes them back out. initData then runs setupAdapter (background, layout manager, dividers,
 * adapter), applies the text site config and calls lazyLoad, which resets paging and calls
 * requestCircleData. Each response goes either to handleNoData or to appendCircleData.
 * appendCircleData decides whether more pages exist and updates the adapter, the LoadingFooter and
 * the SmartRefreshLayout to match. setupAdapter must run before any request, because
 * requestCircleData reads the adapter's current page.
 */
package cn.calsaza.uikit.ui.customHome;

import listener.ResultListener;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import cn.calsaza.function.util.Logger;
import cn.calsaza.nativeui.server.resp.CircleDynamicInfoResp;
import cn.calsaza.nativeui.server.resp.CustomHomeListCircleConfigResp;
import cn.calsaza.nativeui.server.resp.CustomHomeListDataConfigResp;
import cn.calsaza.nativeui.server.resp.CustomHomeListResp;
import cn.calsaza.nativeui.server.resp.PageCircleDynamicInfoResp;
import cn.calsaza.nativeui.server.resp.PageInfoResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.base.BaseTabBindingFragment;
import cn.calsaza.uikit.databinding.FragmentCustomHomeListDataTabBinding;
import cn.calsaza.uikit.ui.customHome.adapter.CHomeListCircleAdapter;
import cn.calsaza.uikit.ui.friendcircle.ShortVideoActivity;
import cn.calsaza.uikit.ui.widget.divider.HorizontalDividerItemDecoration;
import cn.calsaza.uikit.ui.widget.divider.VerticalDividerItemDecoration;
import cn.calsaza.uikit.ui.widget.footer.LoadingFooter;
import cn.calsaza.uikit.ui.widget.layoutManager.FixGridLayoutManager;
import cn.calsaza.uikit.ui.widget.layoutManager.FixLinearLayoutManager;
import cn.calsaza.uikit.ui.widget.layoutManager.FixStaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;

import app.ad.nativeexpress.NativeAdCallback;
import app.ad.nativeexpress.NativeExpressLoader;
import app.common.DrawableUtils;
import app.common.LanguagePrefs;
import app.common.PaintFactory;
import app.common.AppPreferences;
import app.common.DensityUtil;
import app.core.PendingValueStore;
import app.loadmore.LoadMoreHandler;
import app.res.dimens.ColorRes2;

import api.CustomHomeRepository;
import api.HomeApi;

import java.util.ArrayList;
import java.util.List;

import callback.ResultCallback;

public class CustomHomeListCircleTabFragment extends BaseTabBindingFragment<FragmentCustomHomeListDataTabBinding>
        implements LoadMoreHandler {
    /**
     * Only the position goes into the fragment's Bundle. The other keys are prefixes that get "."
     * plus the position appended for PendingValueStore. For position 3 the list info is stored
     * under "CustomHomeListCircleTabFragment.listInfo.3".
     */
    private static final String ARG_POSITION = "CustomHomeListCircleTabFragment.position";
    private static final String KEY_LIST_INFO = "CustomHomeListCircleTabFragment.listInfo";
    private static final String KEY_LIST_DATA_CONFIG = "CustomHomeListCircleTabFragment.listDataConfig";
    private static final String KEY_CHILD_INDEX = "CustomHomeListCircleTabFragment.childIndex";
    private static final String KEY_TAB_TYPE = "CustomHomeListCircleTabFragment.tabType";
    private static final String KEY_TAB_IS_DEFAULT = "CustomHomeListCircleTabFragment.tabIsDefault";
    private static final String KEY_IS_LAST_WIDGET = "CustomHomeListCircleTabFragment.isLastWidget";

    private boolean isTabDefault;
    private boolean isInfiniteLoad = false;

    private boolean hasMoreInfo;  //是否显示更多按钮
    private boolean isLastWidget;
    private LoadingFooter footer;
    private String gdtAdInfo;
    private Context context;
    private LinearLayoutManager linearLayoutManager;
    private GridLayoutManager gridLayoutManager;
    private StaggeredGridLayoutManager staggeredLayoutManager;
    private CHomeListCircleAdapter adapter;
    private HomeApi adInfoModel;
    private CustomHomeRepository circleDataModel;
    /**
     * Holds the last visible adapter position that triggered a preload, so scroll events at the
     * same position do not call loadMore again. refreshData resets it to 0.
     */
    private int preloadPosition = 0;
    /**
     * When true, refreshData skips the adapter's loading view. Every request response sets it back
     * to false.
     */
    private boolean refreshing = false;
    /**
     * Guards requestCircleData so only one page request is in flight. It is cleared at the end of
     * both the success and the failure callbacks.
     */
    private boolean loading = false;
    private NativeExpressAD nativeExpressAd;
    private com.scwang.smartrefresh.layout.SmartRefreshLayout refreshLayout;
    private CustomHomeListResp listInfo;
    private CustomHomeListDataConfigResp listDataConfig;
    private int childIndex;
    private int tabType = 1;
    /**
     * Gates loadAdInfo in lazyLoad and the ad creation in loadNativeAd. setupAdapter sets it to
     * false.
     */
    boolean adEnabled = false;
    boolean bound = false;

    /**
     * Used only when the tab is the last widget and infinite loading is off. In that case it caps
     * how many items appendCircleData adds. onCreate replaces it with the config's value when a
     * config is present.
     */
    private int totalCount = 20; // 接口返回的数量限制
    /**
     * Counts items toward totalCount in steps of 16 per page. refreshData sets it back to 0.
     */
    private int loadedCount = 0; // 已加载的数量

    public static CustomHomeListCircleTabFragment newInstance(
            CustomHomeListResp listInfo,
            CustomHomeListDataConfigResp listDataConfig,
            int tabType,
            boolean isTabDefault,
            int childIndex,
            int position,
            boolean isLastWidget
    ) {
        // The objects are not parcelled. They are handed over through PendingValueStore under keys
        // suffixed with the position, and onCreate must read them back using the same position
        // from the arguments.
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        CustomHomeListCircleTabFragment fragment = new CustomHomeListCircleTabFragment();
        fragment.setArguments(args);
        String suffix = "." + position;
        PendingValueStore.getInstance().put(KEY_LIST_INFO + suffix, listInfo);
        PendingValueStore.getInstance().put(KEY_LIST_DATA_CONFIG + suffix, listDataConfig);
        PendingValueStore.getInstance().put(KEY_CHILD_INDEX + suffix, childIndex);
        PendingValueStore.getInstance().put(KEY_TAB_TYPE + suffix, tabType);
        PendingValueStore.getInstance().put(KEY_TAB_IS_DEFAULT + suffix, isTabDefault);
        PendingValueStore.getInstance().put(KEY_IS_LAST_WIDGET + suffix, isLastWidget);
        return fragment;
    }

    private void setupListLayout(int listType, float marginHorizontal, float marginVertical, float marginTop) {
        // Existing decorations are removed first so that calling this again does not stack a
        // second set of dividers.
        clearItemDecorations();
        switch (listType) {
            // Type 2 is a two-column grid. Vertical dividers use marginHorizontal as width and
            // marginVertical as margin. Horizontal dividers are aligned with that grid and use
            // marginTop as margin.
            case 2:
                gridLayoutManager = new FixGridLayoutManager(context, 2);
                getBinding().recyclerView.setLayoutManager(gridLayoutManager);
                VerticalDividerItemDecoration grid = new VerticalDividerItemDecoration
                        .Builder(context)
                        .paint(PaintFactory.createColorResPaint(context, ColorRes2.dividerColor, marginHorizontal))
                        .marginPaint(PaintFactory.createColorResPaint(context, ColorRes2.dividerColor, (marginVertical)))
                        .showLastDivider(true)
                        .build();
                getBinding().recyclerView.addItemDecoration(grid);
                getBinding().recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context)
                        .alignWith(grid)
                        .paint(PaintFactory.createColorResPaint(context, ColorRes2.dividerColor, marginHorizontal))
                        .marginPaint(PaintFactory.createColorResPaint(context, ColorRes2.dividerColor, (marginTop)))
                        .showLastDivider(true)
                        .build());
                // When setupAdapter calls this method the adapter is still null, so this is
                // skipped. setupAdapter sets the staggered flag itself after it creates the
                // adapter.
                if (adapter != null) {
                    adapter.setStaggered(false);
                }
                break;
            // Type 4 is a two-column vertical staggered grid with the same divider setup as type
            // 2.
            case 4:
                staggeredLayoutManager = new FixStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                getBinding().recyclerView.setLayoutManager(staggeredLayoutManager);
                VerticalDividerItemDecoration g = new VerticalDividerItemDecoration
                        .Builder(context)
                        .paint(PaintFactory.createColorResPaint(context, ColorRes2.dividerColor, marginHorizontal))
                        .marginPaint(PaintFactory.createColorResPaint(context, ColorRes2.dividerColor, (marginVertical)))
                        .showLastDivider(true)
                        .build();
                getBinding().recyclerView.addItemDecoration(g);
                getBinding().recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context)
                        .alignWith(g)
                        .paint(PaintFactory.createColorResPaint(context, ColorRes2.dividerColor, marginHorizontal))
                        .marginPaint(PaintFactory.createColorResPaint(context, ColorRes2.dividerColor, (marginTop)))
                        .showLastDivider(true)
                        .build());
                if (adapter != null) {
                    adapter.setStaggered(true);
                }
                break;
            // Types 1, 3 and any unknown value use a vertical linear list with horizontal dividers
            // only.
            case 1:
            case 3:
            default:
                linearLayoutManager = new FixLinearLayoutManager(context, RecyclerView.VERTICAL, false);
                getBinding().recyclerView.setLayoutManager(linearLayoutManager);
                getBinding().recyclerView.addItemDecoration(new HorizontalDividerItemDecoration
                        .Builder(context)
                        .paint(PaintFactory.createColorResPaint(context, ColorRes2.dividerColor, marginHorizontal))
                        .marginPaint(PaintFactory.createColorResPaint(context, ColorRes2.dividerColor, (marginTop)))
                        .showLastDivider(true)
                        .build());
                // The side margin comes from marginVertical converted from dp to pixels. This
                // relies on the parent giving the RecyclerView MarginLayoutParams, or the cast
                // fails.
                ViewGroup.MarginLayoutParams topParams = (ViewGroup.MarginLayoutParams) getBinding().recyclerView.getLayoutParams();
                topParams.leftMargin = DensityUtil.dpToPx(context, marginVertical);
                topParams.rightMargin = DensityUtil.dpToPx(context, marginVertical);
                getBinding().recyclerView.setLayoutParams(topParams);
                // Preloading on scroll is attached only for the linear layout. Grid and staggered
                // tabs get no scroll listener here.
                getBinding().recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                    }

                    @Override
                    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);

                        // 判断是否滚动到底部
                        int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                        // 小于0，说明没数据
                        if (lastVisibleItemPosition < 0) {
                            return;
                        }
                        //******* 开始预加载 *********//
                        if (preloadPosition == lastVisibleItemPosition) return;

                        // 距离列表末尾不足5个item时预加载
                        if (lastVisibleItemPosition >= adapter.getItemCount() - 5) {
                            preloadPosition = lastVisibleItemPosition;
                            Logger.i("预加载更多 preloadPosition=" + preloadPosition);
                            loadMore();
                        }
                    }

                });
                break;
        }
    }

    /**
     * Reports true when the circle list should count as empty. When loading is disabled it reports
     * false without making a request. Otherwise it requests page 1 and reports false only when the
     * page info has totalCount > 0 and the dynamic list is non-null and non-empty. Failure, null
     * data, missing page info or a zero count all report true.
     */
    public static void checkCircleListEmpty(@NonNull CustomHomeRepository repository, CustomHomeListDataConfigResp config,
                                            boolean loadingEnabled, @NonNull ResultListener<Boolean> resultCallback) {
        if (!loadingEnabled) {
            resultCallback.onResult(false);
            return;
        }
        repository.requestCircleDynamicList(1, config, new ResultCallback<PageCircleDynamicInfoResp, ApiError>() {
            @Override
            public void onFail(ApiError apiError) {
                resultCallback.onResult(true);
            }

            @Override
            public void onSuccess(PageCircleDynamicInfoResp data) {
                if (data == null) {
                    resultCallback.onResult(true);
                    return;
                }
                PageInfoResp pageinfo = data.getPageInfo();
                if (pageinfo != null && pageinfo.getTotalCount() > 0) {
                    if (data.getDynamicList() == null || data.getDynamicList().isEmpty()) {
                        resultCallback.onResult(true);
                    } else {
                        resultCallback.onResult(false);
                    }
                } else {
                    resultCallback.onResult(true);
                }
            }
        });
    }

    private void clearItemDecorations() {
        if (getBinding() == null) {
            return;
        }
        final int decorCount = getBinding().recyclerView.getItemDecorationCount();
        if (decorCount <= 0) {
            return;
        }
        int i;
        // Removes from the highest index down, so removing an item does not shift the indices
        // still to be visited.
        for (i = decorCount - 1; i >= 0; i--) {
            getBinding().recyclerView.removeItemDecorationAt(i);
        }
    }

    /**
     * Ends a load as unsuccessful on the refresh layout without marking no more data. On page 1 it
     * hands the adapter null as the new item set and hides the footer. On later pages it hands
     * null to appendItems instead.
     */
    private void handleNoData() {
        if (refreshLayout != null) {
            refreshLayout.setNoMoreData(false);
            refreshLayout.finishLoadMore(false);
        }
        if (adapter != null) {
            if (adapter.getCurrentPage() == 1) {
                adapter.replaceItems(null);
                if (footer != null) {
                    footer.setVisibility(View.GONE);
                }
            } else {
                adapter.appendItems(null);
            }
        }
    }

    private void appendCircleData(PageCircleDynamicInfoResp data) {
        if (data == null) return;
        PageInfoResp pageinfo = data.getPageInfo();
        // Uses the server's current page when page info exists. Otherwise it falls back to the
        // adapter's page, or to 1 when there is no adapter.
        int page = pageinfo == null ? (adapter == null ? 1 : adapter.getCurrentPage()) : pageinfo.getCurrentPage();
        List<CircleDynamicInfoResp> appendItems = new ArrayList<>();
        boolean hasMore = false;

        if (isInfiniteLoad) {
            // In infinite mode more pages exist while page < totalPage. For example, page 2 of 5
            // sets hasMore, and page 5 of 5 clears it. The list is known to be non-empty because
            // requestCircleData only calls this after checking it.
            hasMore = pageinfo != null && page < pageinfo.getTotalPage();
            appendItems.addAll(data.getDynamicList());
        } else if (isLastWidget) {
            // isLastWidget 且 isInfiniteLoad=false 时，应该可以加载更多，只是限制到 totalCount
            // 检查是否还有更多数据可以加载
            if (totalCount - loadedCount > 16) {
                // 还有更多数据可以加载，显示加载更多
                hasMore = true;
                appendItems.addAll(data.getDynamicList());
                loadedCount+=16;
            } else {
                // 已加载到限制数量，显示"没有更多了"
                if (data.getDynamicList() != null && data.getDynamicList().size() > 0) {
                    int remainingCount = Math.min(data.getDynamicList().size(), totalCount - loadedCount);
                    appendItems.addAll(data.getDynamicList().subList(0, remainingCount));
                }
                loadedCount = totalCount;
                hasMore = false;
            }
        } else {
            // 非无限加载且非最后一个组件，追加后应该显示"没有更多了"
            hasMore = false;
            appendItems.addAll(data.getDynamicList());
        }

        if (adapter != null) {
            adapter.setHasMore(hasMore);
            // The first page replaces the adapter's items and later pages are appended.
            adapter.updateItems(adapter.getCurrentPage() == 1, appendItems);
        }
        if (adapter != null && adapter.hasMore()) {
            // When an ad object exists, the adapter's ads are refreshed and one more ad is
            // requested with each new page. The ad arrives later through onAdLoaded.
            if (nativeExpressAd != null) {
                adapter.refreshAds();
                nativeExpressAd.loadAD(1);
            }
            // The next request asks for the page after the one just received. Because the server's
            // page number is used when present, the request follows the server's numbering.
            adapter.setCurrentPage(page + 1);
            if (refreshLayout != null) {
                refreshLayout.finishLoadMore(true);
            }

            if (footer != null) {
                footer.setNoMoreData(false);
            }
        } else {
            if (refreshLayout != null) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
            if (footer != null) {
                footer.setNoMoreData(true);
            }
            if (adapter != null) {

                // At the end of the list, the more button takes priority over the no-more footer.
                // The footer is shown only for the last widget.
                if (hasMoreInfo) {
                    // 显示“更多”按钮
                    adapter.showMoreButton();
                } else if (isLastWidget) {
                    adapter.showNoMoreFooter();
                }
            }
        }
    }

    private void setupAdapter() {
        boolean isCardStyle = listDataConfig != null && listDataConfig.isCardStyle();
        // Card style uses the card background color and otherwise the plain background color. Both
        // fall back to null without a config, which selects the branch that draws only the corner
        // radius.
        String backgroundColor = isCardStyle ? (listDataConfig != null ? listDataConfig.getCardBgColor() : null) : (listDataConfig != null ? listDataConfig.getBgColor() : null);
        float border = listDataConfig == null ? 0 : listDataConfig.getBorderRadius();
        if (!TextUtils.isEmpty(backgroundColor)) {
            getBinding().contentLayout.setBackground(DrawableUtils.createGradientDrawableFromColorString(context
                    , backgroundColor, 0, "", border));
        } else {
            getBinding().contentLayout.setBackground(DrawableUtils.createGradientDrawable(context, 0, 0, 0, border));
        }
        // Without a config, layout type 3 (the linear list) and zero margins are used. The
        // config's dividerWidth becomes the divider width, and horizontalMargin is passed as
        // marginVertical, which the linear layout turns into side margins.
        int layoutType = listDataConfig == null ? 3 : listDataConfig.getListTypeValue();
        float marginHorizontal = listDataConfig == null ? 0 : listDataConfig.getDividerWidth();
        float marginVertical = listDataConfig == null ? 0 : listDataConfig.getHorizontalMargin();
        float marginTop = listDataConfig == null ? 0 : listDataConfig.getMarginTop();
        setupListLayout(layoutType, marginHorizontal, marginVertical, marginTop);
        CustomHomeListCircleConfigResp circleConfig = listDataConfig == null ? null : listDataConfig.getCircleConfig();
        adEnabled = false;
        bound = true;
        // A new adapter starts its own paging state, so this must run before requestCircleData,
        // which reads the adapter's current page.
        adapter = new CHomeListCircleAdapter(context, circleConfig);
        getBinding().recyclerView.setAdapter(adapter);
        adapter.setStaggered(layoutType == 4);
        adapter.setOnItemClickListener((position, viewId, m) -> {
            onItemClick(position, viewId, m);
        });
    }

    private void onItemClick(int position, int viewId, CircleDynamicInfoResp m) {
        // In preview mode the click only shows a hint and opens nothing. The cast requires the
        // host activity to be a BaseActivity.
        if (getActivity() != null && AppPreferences.isPreviewMode(context)) {
            ((BaseActivity) getActivity()).showPreviewHint();
            return;
        }
        // When the native "circle" module is disabled the item's URL is opened. When it is enabled
        // the short video screen is started with the item id.
        if (!AppPreferences.isNativeModuleEnabled(context, "circle")) {
            openUrl(m.getUrl());
        } else {
            ShortVideoActivity.start(getActivity(), m.getId());
        }
    }

    /**
     * 加载广告信息
     */
    private void loadAdInfo() {
        // Ad info is fetched once and cached in gdtAdInfo. Later calls go straight to
        // loadNativeAd. A failed fetch is only logged, and no ad is created.
        if (TextUtils.isEmpty(gdtAdInfo)) {
            if (adInfoModel == null) {
                adInfoModel = new HomeApi(context);
            }
            adInfoModel.requestGdtAdInfo(new ResultCallback<String, ApiError>() {
                @Override
                public void onSuccess(@NonNull String data) {
                    gdtAdInfo = data;
                    loadNativeAd();
                }

                @Override
                public void onFail(@NonNull ApiError error) {
                    Logger.i("gdtAdInfoModel get failed, error:" + error.getMessage());
                }
            });
        } else {
            loadNativeAd();
        }
    }

    /**
     * 加载腾讯广告
     */
    private void loadNativeAd() {
        // Only creates the ad object, and only once. Actual ad requests are made in
        // appendCircleData with loadAD(1) when more pages exist.
        if (!adEnabled) return;
        if (nativeExpressAd == null) {
            nativeExpressAd = NativeExpressLoader.createNativeExpressAd(context, gdtAdInfo, new NativeAdCallback() {
                @Override
                public void onAdLoaded(NativeExpressADView adView) {
                    // 广告加载成功
                    if (adapter != null) {
                        adapter.addAd(adView);
                        // When the list has already reached its end, adding the ad is followed by
                        // the same end-of-list choice appendCircleData makes, so the more button
                        // or the no-more footer is shown again.
                        if (!adapter.hasMore()) {
                            if (hasMoreInfo) {
                                // 显示“更多”按钮
                                adapter.showMoreButton();
                            } else if (isLastWidget) {
                                adapter.showNoMoreFooter();
                            }
                        }
                    }
                }

                @Override
                public void onAdClosed(NativeExpressADView adView) {
                    // 广告被关闭时通知 adapter 移除广告
                    if (adapter != null) {
                        adapter.removeAd(adView);
                    }
                }
            });
        }

    }

    public void requestCircleData() {
        // A call made while a request is in flight is dropped rather than queued.
        if (loading) return;
        loading = true;
        // Requests the adapter's current page, which refreshData resets and appendCircleData
        // advances. The adapter must therefore exist.
        circleDataModel.requestCircleDynamicList(adapter.getCurrentPage(), listDataConfig, new ResultCallback<PageCircleDynamicInfoResp, ApiError>() {

            @Override
            public void onSuccess(PageCircleDynamicInfoResp data) {
                refreshing = false;
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                }
                if (data == null) {
                    handleNoData();
                } else {
                    PageInfoResp pageinfo = data.getPageInfo();
                    // A missing page info, a total count of zero or below, or an empty list is
                    // treated the same as no data.
                    if (pageinfo == null || pageinfo.getTotalCount() <= 0) {
                        handleNoData();
                    } else if (data.getDynamicList() == null || data.getDynamicList().isEmpty()) {
                        handleNoData();
                    } else {
                        appendCircleData(data);
                    }
                }
                loading = false;
            }

            @Override
            public void onFail(ApiError error) {
                // A failed request is handled like empty data, so the first page is cleared and
                // later pages append nothing.
                refreshing = false;
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                }
                handleNoData();
                loading = false;
            }
        });
    }

    @Override
    protected FragmentCustomHomeListDataTabBinding createBinding(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        // Inflates with the context captured in onCreate rather than the inflater passed in.
        return FragmentCustomHomeListDataTabBinding.inflate(LayoutInflater.from(context), container, false);
    }

    @Override
    public void onLoadMore() {
    }

    /**
     * If the adapter still has more pages, the footer is reset and the next page is requested.
     * Otherwise the footer and refresh layout are put into the no-more-data state without a
     * request.
     */
    public void loadMore() {
        if (adapter != null && adapter.hasMore()) {
            if (footer != null) {
                footer.setNoMoreData(false);
            }
            requestCircleData();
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
     * Resets scroll preload tracking, the last-widget item count, the no-more flags, the adapter's
     * page and its ads, then requests again. The request then fetches the adapter's reset page.
     */
    public void refreshData() {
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
            adapter.clearAds();
            if (!refreshing) {
                adapter.showLoadingView();
            }
        }
        requestCircleData();
    }

    public void setLoadingFooter(LoadingFooter footer) {
        this.footer = footer;
    }

    /**
     * Package-private, so the refresh layout is supplied from within the same package. Every
     * refreshLayout use checks for null.
     */
    void setRefreshLayout(com.scwang.smartrefresh.layout.SmartRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
    }

    @Override
    public boolean canLoadMore() {
        // False before setupAdapter has created the adapter.
        return adapter != null && adapter.hasMore();
    }

    @Override
    protected void lazyLoad() {
        // Ads are fetched only when enabled. Data is then reloaded from the first page.
        if(adEnabled){
            loadAdInfo();
        }
        refreshData();
    }

    @Override
    protected void updateTextSiteConfig() {
        // Does nothing when no site config is stored or the adapter is not yet created.
        TextSiteConfigResp siteConfig = LanguagePrefs.getSiteConfig(context);
        if (siteConfig == null) return;
        if (adapter != null) {

            adapter.onTextSiteConfigChanged(siteConfig);
        }
    }

    @Override
    public void initData(View v) {
        // Requires the view binding. Setup, text config and loading run in that order because
        // loading needs the adapter.
        if (getBinding() == null) {
            return;
        }
        setupAdapter();
        updateTextSiteConfig();
        lazyLoad();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lazy loading in the base class is turned off. This tab starts loading through initData
        // instead.
        super.setLazyLoadEnabled(false);
        context = getContext();
        adInfoModel = new HomeApi(context);
        circleDataModel = new CustomHomeRepository(context);
        // Must use the same position that newInstance used, or the takes below find nothing and
        // fall back to their defaults.
        int position = getArguments() == null ? 0 : getArguments().getInt(ARG_POSITION, 0);
        String suffix = "." + position;
        listInfo = (CustomHomeListResp) PendingValueStore.getInstance().take(KEY_LIST_INFO + suffix, null);
        listDataConfig = (CustomHomeListDataConfigResp) PendingValueStore.getInstance().take(KEY_LIST_DATA_CONFIG + suffix, null);
        // The stored values are unboxed. The defaults are -1 for the child index, 1 for the tab
        // type and false for both flags.
        childIndex = (int) PendingValueStore.getInstance().take(KEY_CHILD_INDEX + suffix, -1);
        tabType = (int) PendingValueStore.getInstance().take(KEY_TAB_TYPE + suffix, 1);
        isTabDefault = (boolean) PendingValueStore.getInstance().take(KEY_TAB_IS_DEFAULT + suffix, false);
        isLastWidget = (boolean) PendingValueStore.getInstance().take(KEY_IS_LAST_WIDGET + suffix, false);
        CustomHomeListResp.MoreInfo moreInfo = listInfo != null ? listInfo.getMoreInfo() : null;
        isInfiniteLoad = listDataConfig != null && listDataConfig.isInfiniteLoad();
        // 判断是否显示更多按钮 : 非"无限加载"且显示更多
        hasMoreInfo = !isInfiniteLoad && moreInfo != null && moreInfo.isShow();

        // 获取接口返回的 totalCount
        totalCount = listDataConfig == null ? 20 : listDataConfig.getTotalCount();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clears Glide's shared memory cache for the context and drops the adapter's ads when the
        // fragment is destroyed.
        Glide.get(context).clearMemory();

        if (adapter != null) {
            adapter.clearAds();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Clears Glide's memory cache when the system reports low memory.
        Glide.get(context).clearMemory();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only the default tab loads as soon as its view exists, and only when its tab type is not
        // 3. Other tabs are not initialized here.
        if (isTabDefault && tabType!=3) {
            initData(view);
        }
    }
}
