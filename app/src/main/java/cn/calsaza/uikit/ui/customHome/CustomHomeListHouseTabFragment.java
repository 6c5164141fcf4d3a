/*
 * Shows one tab of house listings inside a configurable home list and pages them in from
 * CustomHomeRepository. newInstance parks its inputs in PendingValueStore under a key built from
 * the tab position, and onCreate takes them back out. initViews then runs in a fixed order:
 * applyConfig builds the RecyclerView and adapter, applyTextSite pushes the site text, and
 * loadData starts the first request. Each response passes through requestHouses and bindHouses,
 * which chooses infinite paging, capped 16-item chunks for the last widget, or a single batch.
 * deliverHouses or deliverInfiniteHouses then fill the adapter, and finishLoadPage advances the
 * page, sets the footers and may load an express ad.
 */
package cn.calsaza.uikit.ui.customHome;

import net.ApiError;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import listener.ResultListener;

import cn.calsaza.function.util.Logger;
import cn.calsaza.nativeui.server.resp.CustomHomeListDataConfigResp;
import cn.calsaza.nativeui.server.resp.CustomHomeListHouseConfigResp;
import cn.calsaza.nativeui.server.resp.CustomHomeListResp;
import cn.calsaza.nativeui.server.resp.PageHouseResp;
import cn.calsaza.nativeui.server.resp.PageInfoResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.base.BaseTabBindingFragment;
import cn.calsaza.uikit.databinding.FragmentCustomHomeListDataTabBinding;
import cn.calsaza.uikit.ui.customHome.adapter.CHomeListHouseAdapter;
import cn.calsaza.uikit.ui.widget.footer.LoadingFooter;
import cn.calsaza.uikit.ui.widget.layoutManager.FixLinearLayoutManager;

import com.bumptech.glide.Glide;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import app.loadmore.LoadMoreHandler;

import callback.ResultCallback;

import api.CustomHomeRepository;

import java.util.ArrayList;
import java.util.List;

import app.ad.nativeexpress.NativeAdCallback;
import app.ad.nativeexpress.NativeExpressLoader;

import app.core.CustomLinkHandler;
import app.core.PendingValueStore;

import app.common.AppPreferences;
import app.common.DensityUtil;
import app.common.DrawableUtils;
import app.common.LanguagePrefs;

public class CustomHomeListHouseTabFragment extends BaseTabBindingFragment<FragmentCustomHomeListDataTabBinding> implements LoadMoreHandler {
    private CustomHomeListResp listInfo;
    private CHomeListHouseAdapter adapter;
    private LoadingFooter loadingFooter;
    private LinearLayoutManager layoutManager;
    /**
     * Last visible position that triggered a preload, so further scroll events at the same
     * position do not call loadMore again; reload sets it back to 0.
     */
    private int preloadPosition = 0;

    private CustomHomeListDataConfigResp listDataConfig;
    private int childIndex;
    private int tabType = 1;
    private boolean refreshing = false;
    private SmartRefreshLayout refreshLayout;
    private Context context;
    private boolean tabIsDefault;
    private int houseType;
    private CustomHomeRepository houseDataSource;
    /**
     * Stops overlapping requests; every success and failure path in requestHouses clears it again.
     */
    private boolean requesting = false;
    private String expressAdPositionId;
    /**
     * True only when infinite loading is off and the list's MoreInfo is shown; it makes the end of
     * the list show the "more" footer instead of the "no more" footer.
     */
    private boolean hasMoreInfo;
    /**
     * Page size from the config (16 without one); used for infinite paging of the last widget and
     * for the preload threshold in the scroll listener.
     */
    private int pageSize;

    /**
     * 初始化
     */
    private void setupList(int listType, float dividerWidth, float marginH, float marginV) {
        // setupList runs each time applyConfig runs, so decorations already on the RecyclerView
        // are removed first.
        removeItemDecorations();

        layoutManager = new FixLinearLayoutManager(context, RecyclerView.VERTICAL, false);
        getBinding().recyclerView.setLayoutManager(layoutManager);
        // Assumes the RecyclerView's parent gives it margin layout params; the same horizontal dp
        // margin is converted to pixels for both sides.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getBinding().recyclerView.getLayoutParams();
        layoutParams.leftMargin = DensityUtil.dpToPx(context, marginH);
        layoutParams.rightMargin = DensityUtil.dpToPx(context, marginH);
        getBinding().recyclerView.setLayoutParams(layoutParams);
        getBinding().recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastItemPosition = layoutManager.findLastVisibleItemPosition();
                if (lastItemPosition < 0) {
                    return;
                }

                if (preloadPosition == lastItemPosition) {
                    return;
                }

                // Preloads when the last visible item is within half a page of the end; with
                // pageSize 16 and 40 items, loadMore fires once position 32 becomes visible.
                if (lastItemPosition >= adapter.getItemCount() - pageSize / 2f) {
                    preloadPosition = lastItemPosition;

                    Logger.i("预加载更多 preloadPosition=" + preloadPosition);

                    loadMore();
                }
            }
        });
    }

    /**
     * Probes the data source with page 1 and size 1 and passes false only when that probe succeeds
     * with a positive totalCount and a JSON-array house list. A failure, a null response, missing
     * page info, a zero count or a non-array list all pass true. When hasMore is false it passes
     * false at once without making a request.
     */
    public static void checkHasHouses(@NonNull CustomHomeRepository houseDataSource, CustomHomeListDataConfigResp listConfig, boolean hasMore, @NonNull ResultListener<Boolean> callback) {
        if (!hasMore) {
            callback.onResult(false);
            return;
        }

        int defaultPage = 1;
        int defaultPageSize = 1;

        houseDataSource.requestHouses(defaultPage, defaultPageSize, listConfig,  new ResultCallback<PageHouseResp, ApiError>() {
            @Override
            public void onFail(ApiError err) {
                callback.onResult(true);
            }

            @Override
            public void onSuccess(PageHouseResp homeHousesResp) {
                if (homeHousesResp == null) {
                    callback.onResult(true);
                    return;
                }

                PageInfoResp pageInfoResp = homeHousesResp.getPageInfo();
                if (pageInfoResp == null || pageInfoResp.getTotalCount() <= 0) {
                    callback.onResult(true);
                    return;
                }

                if (homeHousesResp.getHouseListJE() == null || homeHousesResp.getHouseListJE().isJsonNull() || !homeHousesResp.getHouseListJE().isJsonArray()) {
                    callback.onResult(true);
                    return;
                }

                callback.onResult(false);
            }
        });
    }

    private void removeItemDecorations() {
        if (getBinding() == null) {
            return;
        }

        int decorationCount = getBinding().recyclerView.getItemDecorationCount();
        if (decorationCount <= 0) {
            return;
        }

        // Removes from the last index down, so removing one decoration never shifts the index of a
        // decoration still to be removed.
        for (int decorationIndex = decorationCount - 1; decorationIndex >= 0; decorationIndex--) {
            getBinding().recyclerView.removeItemDecorationAt(decorationIndex);
        }
    }

    /**
     * Runs on a failed or unusable response: it clears the refresh layout's no-more state and ends
     * its load-more as failed, then passes null to the adapter, replacing the data on page 1 (and
     * hiding the footer) or appending on later pages.
     */
    private void resetLoadState() {
        if (refreshLayout != null) {
            refreshLayout.setNoMoreData(false);
            refreshLayout.finishLoadMore(false);
        }

        if (adapter == null) {
            return;
        } else if (adapter.getPage() == 1) {
            adapter.replaceData(null);

            if (loadingFooter != null) {
                loadingFooter.setVisibility(View.GONE);
            }
        } else {
            adapter.appendData(null);
        }
    }

    /**
     * Cap on the houses shown when infinite loading is off; onCreate replaces this default with
     * the configured value.
     */
    private int totalCount = 20;
    /**
     * Number of houses counted toward totalCount so far; reload resets it to 0, and bindHouses and
     * deliverHouses both read it.
     */
    private int loadedCount = 0;
    private boolean infiniteLoad = false;
    private boolean isLastWidget;

    private void bindHouses(PageHouseResp wrapHouses) {
        if (wrapHouses == null) {
            return;
        }

        // The page number comes from the response's page info, or from the adapter's current page
        // when that is missing (1 when there is no adapter yet).
        PageInfoResp pageInfoResp = wrapHouses.getPageInfo();
        int page = 0;
        if (pageInfoResp == null) {
            page = adapter == null ? 1 : adapter.getPage();
        } else {
            page = pageInfoResp.getCurrentPage();
        }

        List<Object> list = null;
        // houseType picks which typed list to show, and any unknown value falls back to the
        // new-house list. Each getter must return a non-null list because ArrayList's copy
        // constructor throws on null.
        switch (houseType) {
            case 1:
                list = new ArrayList<>(wrapHouses.getHouseNewList());
                break;
            case 2:
                list = new ArrayList<>(wrapHouses.getHouseSecondHandList());
                break;
            case 3:
                list = new ArrayList<>(wrapHouses.getHouseCommunityList());
                break;
            case 4:
                list = new ArrayList<>(wrapHouses.getHouseRentList());
                break;
            case 5:
                list = new ArrayList<>(wrapHouses.getHouseOfficeList());
                break;
            case 6:
                list = new ArrayList<>(wrapHouses.getHouseBusinessList());
                break;
            case 7:
                list = new ArrayList<>(wrapHouses.getHouseParkSpaceList());
                break;
            case 8:
                list = new ArrayList<>(wrapHouses.getHouseWareHouseList());
                break;
            default:
                list = new ArrayList<>(wrapHouses.getHouseNewList());
                break;
        }

        List<Object> houses = new ArrayList<>();
        if (infiniteLoad) {
            boolean hasNext = false;
            // Infinite mode keeps paging while the current page is below totalPage; page 2 of 3
            // gives hasNext true, and page 3 of 3 gives false.
            if (pageInfoResp == null || page >= pageInfoResp.getTotalPage()) {
                hasNext = false;
            } else {
                hasNext = true;
            }
            houses.addAll(list);

            deliverInfiniteHouses(hasNext, page, houses);
        } else if (isLastWidget) { // 最后一个
            boolean hasNext;
            // The last widget is fetched 16 at a time up to totalCount. With totalCount 40,
            // loadedCount goes 16, then 32; the third page sees 8 remaining, keeps at most 8
            // items, sets loadedCount to 40 and ends paging. loadedCount grows by 16 per page
            // whatever the list size.
            if ((totalCount - loadedCount) > 16) {
                houses.addAll(list);
                loadedCount += 16;
                hasNext = true;
            } else {
                int subSize = list.size();
                if (subSize > 0) {
                    houses.addAll(list.subList(0, Math.min(list.size(), totalCount - loadedCount)));
                }
                loadedCount = totalCount;
                hasNext = false;
            }

            // Split point for deliverHouses: half of totalCount, or half of the server's total
            // when that is smaller. With totalCount 20 and a server total of 13, it is 6.
            int splitIndex = 0;
            if (pageInfoResp == null) {
                splitIndex = 0;
            } else {
                if (pageInfoResp.getTotalCount() >= totalCount) {
                    splitIndex = totalCount / 2;
                } else {
                    splitIndex = pageInfoResp.getTotalCount() / 2;
                }
            }
            deliverHouses(true, splitIndex, hasNext, page, houses);
        } else {
            // Other widgets fetch totalCount in one request, so everything is shown at once, split
            // at half the list, with no next page.
            houses.addAll(list);
            loadedCount = totalCount;
            deliverHouses(false, houses.size() / 2, false, page, houses);
        }
    }

    boolean showExpressAd = false;
    boolean expressAdLoaded = false;
    private NativeExpressAD expressAd;

    /**
     * 初始化广告
     */
    private void initExpressAd() {
        if (!showExpressAd) {
            return;
        }

        if (expressAd == null) {
            this.expressAd = NativeExpressLoader.createNativeExpressAd(context, this.expressAdPositionId, new NativeAdCallback() {
                @Override
                public void onAdLoaded(NativeExpressADView adView) {
                    if (adapter != null) {
                        adapter.addExpressAd(adView);

                        if (!adapter.hasNextPage()) {
                            if (hasMoreInfo) {
                                adapter.showMoreFooter();
                            } else {
                                if (isLastWidget) {
                                    adapter.showNoMoreFooter();
                                }
                            }
                        }
                    }
                }

                @Override
                public void onAdClosed(NativeExpressADView adView) {
                    if (adapter != null) {
                        adapter.removeExpressAd(adView);
                    }
                }
            });
        }
    }

    /**
     * 应用配置
     */
    private void applyConfig() {
        // Card style takes the card background colour and otherwise the plain background colour;
        // the border radius applies in both cases.
        boolean cardStyle = listDataConfig != null && listDataConfig.isCardStyle();
        String bgColor = null;
        if (cardStyle) {
            if (listDataConfig != null) {
                bgColor = listDataConfig.getCardBgColor();
            }
        } else if (listDataConfig != null) {
            bgColor = listDataConfig.getBgColor();
        }

        float border = 0.0f;
        if (listDataConfig != null) {
            border = listDataConfig.getBorderRadius();
        }

        // A null or empty colour gives a transparent background with the same corner radius.
        if (!TextUtils.isEmpty(bgColor)) {
            getBinding().contentLayout.setBackground(DrawableUtils.createGradientDrawableFromColorString(context, bgColor, 0.0f, "", border));
        } else {
            getBinding().contentLayout.setBackground(DrawableUtils.createGradientDrawable(context, Color.TRANSPARENT, 0, Color.TRANSPARENT, border));
        }

        // Without a config the list type is 3; here only type 4 has an effect, switching the
        // adapter to two columns.
        int listType = 3;
        if (listDataConfig != null) {
            listType = listDataConfig.getListTypeValue();
        }
        float dividerWidth = listDataConfig == null ? 0 : listDataConfig.getDividerWidth();
        float marginH = listDataConfig == null ? 0 : listDataConfig.getHorizontalMargin();
        float marginV = listDataConfig == null ? 0 : listDataConfig.getMarginTop();

        setupList(listType, dividerWidth, marginH, marginV);

        CustomHomeListHouseConfigResp houseConfig = null;
        if (listDataConfig != null) {
            houseConfig = listDataConfig.getHouseConfig();
        }

        expressAdPositionId = houseConfig == null ? "" : houseConfig.getExpressAdPositionId();
        // Ads are enabled only when the house config asks for them and gives a non-empty position
        // id.
        showExpressAd = houseConfig != null && houseConfig.isShowExpressAd() && !TextUtils.isEmpty(expressAdPositionId);
        expressAdLoaded = false;

        // A new adapter is built on every applyConfig, so its page, data and listener all start
        // fresh.
        adapter = new CHomeListHouseAdapter(context, this.houseType, this.listInfo, this.listDataConfig, houseConfig);
        getBinding().recyclerView.setAdapter(adapter);
        adapter.setDoubleColumn(listType == 4);
        adapter.setListener(this::onItemAction);
    }

    /**
     * Handles an adapter item action. In preview mode it only shows the preview hint. pos -6 means
     * data is a MoreInfo whose link is opened through CustomLinkHandler; for any other pos, data
     * must be a String URL.
     */
    private void onItemAction(int column, int pos, Object data) {
        if (getActivity() != null && AppPreferences.isPreviewMode(context)) {
            ((BaseActivity) getActivity()).showPreviewHint();
            return;
        }

        if (data == null) {
            return;
        }

        if (-6 == pos) {
            CustomHomeListResp.MoreInfo moreInfo = (CustomHomeListResp.MoreInfo) data;
            CustomLinkHandler.handleLinkForFragment(this, moreInfo.getLinkInfo(), moreInfo.getLink());
            return;
        }

        String url = (String) data;
        openUrl(url);
    }

    /**
     * Adds houses in a fixed order: the first part (replacing the data while the adapter is on
     * page 1), then an ad slot bind and a request for one ad when ads are on, then the second
     * part, which is always appended.
     */
    private void addItems(List<Object> items, List<Object> expressAdItems) {
        if (adapter == null) {
            return;
        }

        if (items != null && !items.isEmpty()) {
            adapter.updateData(adapter.getPage() == 1, items);
        }

        if (this.showExpressAd && expressAd != null) {
            adapter.bindAds();

            expressAd.loadAD(1);
        }

        if (expressAdItems != null && !expressAdItems.isEmpty()) {
            adapter.updateData(false, expressAdItems);
        }
    }

    /**
     * Only the position goes into the fragment arguments; every other value goes into
     * PendingValueStore under a key ending in "." plus the position, for onCreate to take back.
     * Fragments waiting for onCreate therefore need distinct positions, or their keys collide.
     */
    public static CustomHomeListHouseTabFragment newInstance(
            // 页面信息
            CustomHomeListResp listInfo,
            // 列表数据配置
            CustomHomeListDataConfigResp listDataConfig,
            // 类型信息
            int tabType,
            // 是否为默认选项
            boolean tabIsDefault,
            // 在第几个widget中
            int index,
            // 在第几个Tab中
            int position,
            // 房源类型
            int houseType,
            // 是否为最后一个widget
            boolean isLastWidget) {
        Bundle bundle = new Bundle();
        bundle.putInt("CustomHomeListHouseTabFragment.position", position);
        CustomHomeListHouseTabFragment fragment = new CustomHomeListHouseTabFragment();
        fragment.setArguments(bundle);

        String uniqueKey = "." + position;

        PendingValueStore.getInstance().put("CustomHomeListHouseTabFragment.listInfo" + uniqueKey, listInfo);
        PendingValueStore.getInstance().put("CustomHomeListHouseTabFragment.listDataConfig" + uniqueKey, listDataConfig);
        PendingValueStore.getInstance().put("CustomHomeListHouseTabFragment.childIndex" + uniqueKey, index);
        PendingValueStore.getInstance().put("CustomHomeListHouseTabFragment.tabType" + uniqueKey, tabType);
        PendingValueStore.getInstance().put("CustomHomeListHouseTabFragment.tabIsDefault" + uniqueKey, tabIsDefault);
        PendingValueStore.getInstance().put("CustomHomeListHouseTabFragment.houseType" + uniqueKey, houseType);
        PendingValueStore.getInstance().put("CustomHomeListHouseTabFragment.isLastWidget" + uniqueKey, isLastWidget);
        return fragment;
    }

    /**
     * page is the page number just bound, so the adapter moves to page + 1. With a next page,
     * load-more finishes as successful and an ad is requested in infinite mode. Without one, an
     * infinite list requests an ad only if the last batch held at least 5 items. The footer
     * becomes "more" when hasMoreInfo is set, or "no more" for the last widget.
     */
    private void finishLoadPage(boolean isInfiniteLoad, int page, int remotePageCount) {
        if (adapter != null && adapter.hasNextPage()) {
            if (this.showExpressAd && isInfiniteLoad && this.expressAd != null) { // 无限加载
                adapter.bindAds();

                expressAd.loadAD(1);
            }

            if (adapter != null) {
                adapter.setPage(page + 1);
            }

            if (refreshLayout != null) {
                refreshLayout.finishLoadMore(true);
            }

            if (loadingFooter != null) {
                loadingFooter.setNoMoreData(false);
            }
        } else {
            if (this.showExpressAd && isInfiniteLoad && remotePageCount >= 5 && expressAd != null) {
                if (adapter != null) {
                    adapter.bindAds();
                }

                expressAd.loadAD(1);
            }

            if (refreshLayout != null) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            }

            if (loadingFooter != null) {
                loadingFooter.setNoMoreData(true);
            }

            if (adapter != null) {
                if (hasMoreInfo) {
                    adapter.showMoreFooter();
                } else if (isLastWidget) {
                    adapter.showNoMoreFooter();
                }
            }
        }
    }

    /**
     * 显示房源
     *
     * @param groupOrder     是否将房源分组
     * @param houses 房源
     */
    private void deliverHouses(boolean groupOrder, int startPosition, boolean nextPage, int page, List<Object> houses) {
        if (adapter != null) {
            adapter.setHasNextPage(nextPage);

            if (startPosition > 0) {
                if (groupOrder) {
                    if (startPosition == loadedCount) {
                        addItems(houses, null);
                    } else if (startPosition < loadedCount) {
                        int split = Math.min(startPosition, houses.size());
                        addItems(houses.subList(0, split), houses.subList(split, houses.size()));
                    } else {
                        int split = Math.max(0, loadedCount - startPosition);
                        addItems(houses.subList(0, split), houses.subList(split, houses.size()));
                    }
                } else {
                    addItems(houses.subList(0, startPosition), houses.subList(startPosition, houses.size()));
                }
            } else {
                adapter.updateData(adapter.getPage() == 1, houses);
            }
        }

        // Grouped and single-batch lists always finish as non-infinite, so finishLoadPage's ad
        // request depends only on there being a next page.
        finishLoadPage(false, page, 0);
    }

    /**
     * 显示房源
     *
     * @param houses 房源
     */
    private void deliverInfiniteHouses(boolean nextPage, int page, List<Object> houses) {
        if (adapter != null) {
            adapter.setHasNextPage(nextPage);

            adapter.updateData(adapter.getPage() == 1, houses);
        }

        finishLoadPage(true, page, houses.size());
    }

    public void requestHouses() {
        if (this.requesting) {
            return;
        }

        this.requesting = true;

        // Requires applyConfig to have created the adapter, whose page number drives the request.
        int page = adapter.getPage();

        // The size matches how bindHouses consumes the response: the config page size for infinite
        // paging of the last widget, chunks of 16 for a capped last widget, and totalCount in one
        // request for any other widget.
        int pageSize = 20;
        if (isLastWidget) {
            if (infiniteLoad) {
                pageSize = this.pageSize;
            } else {
                pageSize = 16;
            }
        } else {
            pageSize = totalCount;
        }
        houseDataSource.requestHouses(page, pageSize, this.listDataConfig, new ResultCallback<PageHouseResp, ApiError>() {
            @Override
            public void onFail(ApiError err) {
                refreshing = false;

                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                }

                resetLoadState();

                requesting = false;
            }

            @Override
            public void onSuccess(PageHouseResp homeHousesResp) {
                refreshing = false;
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                }

                if (homeHousesResp == null) {
                    resetLoadState();
                    requesting = false;
                    return;
                }

                PageInfoResp pageInfoResp = homeHousesResp.getPageInfo();
                if (pageInfoResp == null || pageInfoResp.getTotalCount() <= 0) {
                    resetLoadState();
                    requesting = false;
                    return;
                }

                // A response counts as usable only with page info, a positive total and a
                // JSON-array house list; anything else resets the load state without binding.
                if (homeHousesResp.getHouseListJE() == null || homeHousesResp.getHouseListJE().isJsonNull() || !homeHousesResp.getHouseListJE().isJsonArray()) {
                    resetLoadState();
                    requesting = false;
                    return;
                }

                bindHouses(homeHousesResp);

                requesting = false;
            }
        });
    }

    @Override
    protected FragmentCustomHomeListDataTabBinding createBinding(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        // Inflates with the context saved in onCreate rather than the supplied inflater.
        return FragmentCustomHomeListDataTabBinding.inflate(LayoutInflater.from(context),container, false);
    }

    /**
     * Called by the scroll preload: it requests the next page only while the adapter reports one,
     * and otherwise marks both footers as having no more data.
     */
    public void loadMore() {
        if (adapter != null && adapter.hasNextPage()) {
            if (loadingFooter != null) {
                loadingFooter.setNoMoreData(false);
            }

            requestHouses();
        } else {
            if (loadingFooter != null) {
                loadingFooter.setNoMoreData(true);
            }

            if (refreshLayout != null) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
        }
    }

    /**
     * Restarts from the first page: it clears the preload and loaded counters, the no-more flags,
     * the adapter's page and its ads. The loading placeholder is skipped while a pull-to-refresh
     * is in progress.
     */
    public void reload() {
        preloadPosition = 0;
        loadedCount = 0;

        if (loadingFooter != null) {
            loadingFooter.setNoMoreData(false);
        }

        if (refreshLayout != null) {
            refreshLayout.setNoMoreData(false);
        }

        if (adapter != null) {
            adapter.resetPage();
            adapter.clearAds();

            if (!refreshing) {
                adapter.showLoading();
            }
        }

        requestHouses();
    }

    public void setLoadingFooter(LoadingFooter loadingFooter) {
        this.loadingFooter = loadingFooter;
    }

    @Override
    public boolean canLoadMore() {
        return adapter != null && adapter.hasNextPage();
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * applyConfig must have run first, since it sets showExpressAd and the adapter that reload
     * uses.
     */
    @Override
    protected void loadData() {
        if (this.showExpressAd) {
            this.initExpressAd();
        }

        this.reload();
    }

    /**
     * The order matters: applyConfig creates the adapter that applyTextSite updates and loadData
     * fills.
     */
    @Override
    public void initViews(View v) {
        if (getBinding() == null) {
            return;
        }

        this.applyConfig();

        applyTextSite();

        this.loadData();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lazy loading is turned off for this tab.
        super.setLazyLoad(false);

        this.context = getContext();
        houseDataSource = new CustomHomeRepository(context);

        Bundle arguments = getArguments();
        int position = arguments == null ? 0 : arguments.getInt("CustomHomeListHouseTabFragment.position", 0);

        String uniqueKey = "." + position;

        // Each take uses the same key newInstance used; when nothing is stored, the given defaults
        // apply.
        this.listInfo = (CustomHomeListResp) PendingValueStore.getInstance().take("CustomHomeListHouseTabFragment.listInfo" + uniqueKey, null);
        this.listDataConfig = (CustomHomeListDataConfigResp) PendingValueStore.getInstance().take("CustomHomeListHouseTabFragment.listDataConfig" + uniqueKey, null);
        this.childIndex = (Integer) PendingValueStore.getInstance().take("CustomHomeListHouseTabFragment.childIndex" + uniqueKey, -1);
        this.tabType = (Integer) PendingValueStore.getInstance().take("CustomHomeListHouseTabFragment.tabType" + uniqueKey, 1);
        this.tabIsDefault = (Boolean) PendingValueStore.getInstance().take("CustomHomeListHouseTabFragment.tabIsDefault" + uniqueKey, false);
        houseType = (Integer) PendingValueStore.getInstance().take("CustomHomeListHouseTabFragment.houseType" + uniqueKey, 1);
        isLastWidget = (Boolean) PendingValueStore.getInstance().take("CustomHomeListHouseTabFragment.isLastWidget" + uniqueKey, false);

        CustomHomeListResp.MoreInfo moreInfo = listInfo == null ? null : listInfo.getMoreInfo();
        this.infiniteLoad = listDataConfig != null && listDataConfig.isInfiniteLoad();
        // hasMoreInfo is always false when infinite loading is on.
        this.hasMoreInfo = !infiniteLoad && moreInfo != null && moreInfo.isShow();
        this.totalCount = listDataConfig == null ? 20 : listDataConfig.getTotalCount();
        this.pageSize = listDataConfig == null ? 16 : listDataConfig.getPageSize();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clears Glide's memory cache and the adapter's ads when the fragment is destroyed.
        Glide.get(context).clearMemory();

        if (this.adapter != null) {
            this.adapter.clearAds();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        Glide.get(context).clearMemory();
    }

    void setRefreshLayout(SmartRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Only the default tab whose tabType is not 3 sets itself up when its view is created;
        // other tabs are not initialized here.
        if (this.tabIsDefault && tabType != 3) {
            initViews(view);
        }
    }

    @Override
    protected void applyTextSite() {
        // Does nothing when there is no saved site config or the adapter is not built yet.
        TextSiteConfigResp data = LanguagePrefs.getSiteConfig(context);
        if (data == null) {
            return;
        }

        if (this.adapter != null) {
            this.adapter.onSiteConfigChanged(data);
        }
    }
}
