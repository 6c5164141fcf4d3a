/*
 * Shows one tab of a configurable home-page list of info items in a RecyclerView, pages the items
 * in from CustomHomeRepository and mixes native express ads in among them. newInstance parks its
 * arguments in PendingValueStore under a key built from the tab index, and onCreate reads them
 * back with that same key. initView styles the list and builds the adapter, applies site text,
 * then starts a refresh. From there each response goes through handlePage, which splits the items
 * and appends them, and finishLoadMoreState, which advances the adapter's page and footers.
 * Scrolling near the end triggers the next request, and the isLoading flag keeps requests to one
 * at a time.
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

import cn.calsaza.business.model.ShareInfoModel;
import cn.calsaza.function.util.Logger;
import cn.calsaza.nativeui.server.resp.CustomHomeListDataConfigResp;
import cn.calsaza.nativeui.server.resp.CustomHomeListInfoConfigResp;
import cn.calsaza.nativeui.server.resp.CustomHomeListResp;
import cn.calsaza.nativeui.server.resp.PageInfoResp;
import cn.calsaza.nativeui.server.resp.PageResoldInfoResp;
import cn.calsaza.nativeui.server.resp.ResoldInfoItemResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.base.BaseTabBindingFragment;
import cn.calsaza.uikit.databinding.FragmentCustomHomeListDataTabBinding;
import cn.calsaza.uikit.ui.customHome.adapter.CHomeListInfoStyle1Adapter;
import cn.calsaza.uikit.ui.customHome.adapter.CHomeListInfoStyle2Adapter;
import cn.calsaza.uikit.ui.customHome.adapter.CHomeListInfoStyle3Adapter;
import cn.calsaza.uikit.ui.privacyPhone.PrivacyPhoneDialogFragment;
import cn.calsaza.uikit.ui.share.ShareFuncConfig;
import cn.calsaza.uikit.ui.widget.footer.LoadingFooter;
import cn.calsaza.uikit.ui.widget.layoutManager.FixLinearLayoutManager;

import com.bumptech.glide.Glide;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import app.loadmore.LoadMoreHandler;

import api.CustomHomeRepository;

import java.util.ArrayList;
import java.util.List;

import app.ad.nativeexpress.NativeAdCallback;
import app.ad.nativeexpress.NativeExpressLoader;

import app.core.ActivityRouter;
import app.core.CustomLinkHandler;
import app.core.PendingValueStore;

import callback.ResultCallback;

import listener.ResultListener;

import app.common.AppPreferences;
import app.common.DensityUtil;
import app.common.DrawableUtils;
import app.common.LanguagePrefs;
import app.common.LocationPrefs;
import app.common.UserSessionCache;

public class CustomHomeListInfoTabFragment extends BaseTabBindingFragment<FragmentCustomHomeListDataTabBinding> implements LoadMoreHandler {

    /**
     * Only the index goes into the bundle, and every other value goes to PendingValueStore under a
     * key ending in "." plus that index. The index is therefore the only link between this call
     * and the values onCreate later reads.
     */
    public static CustomHomeListInfoTabFragment newInstance(CustomHomeListResp listInfo, CustomHomeListDataConfigResp listDataConfig, int tabType, boolean isTabDefault, int childIndex, int index, boolean isLastWidget) {
        Bundle bundle = new Bundle();
        bundle.putInt("CustomHomeListInfoTabFragment.position", index);
        CustomHomeListInfoTabFragment fragment = new CustomHomeListInfoTabFragment();
        fragment.setArguments(bundle);
        String key = "." + index;
        PendingValueStore.getInstance().put("CustomHomeListInfoTabFragment.listInfo"+key, listInfo);
        PendingValueStore.getInstance().put("CustomHomeListInfoTabFragment.listDataConfig"+key, listDataConfig);
        PendingValueStore.getInstance().put("CustomHomeListInfoTabFragment.childIndex"+key, childIndex);
        PendingValueStore.getInstance().put("CustomHomeListInfoTabFragment.tabType"+key, tabType);
        PendingValueStore.getInstance().put("CustomHomeListInfoTabFragment.tabIsDefault"+key, isTabDefault);
        PendingValueStore.getInstance().put("CustomHomeListInfoTabFragment.isLastWidget"+key, isLastWidget);
        return fragment;
    }

    private Context context;
    private LoadingFooter loadingFooter;
    private SmartRefreshLayout refreshLayout;
    private CustomHomeListResp listResp;
    private CustomHomeListDataConfigResp dataConfig;
    private int childIndex;
    private boolean isTabDefault;//当前tab是否是默认选中的
    private LinearLayoutManager layoutManager;
    private CHomeListInfoStyle1Adapter style1Adapter;
    private CHomeListInfoStyle2Adapter style2Adapter;
    private CHomeListInfoStyle3Adapter style3Adapter;
    /**
     * Last visible adapter position that already triggered a preload; the same position never
     * triggers twice, and onRefresh resets it to 0.
     */
    private int preloadPosition = 0;
    private CustomHomeRepository dataLoader;
    private boolean isRefreshing = false;
    private boolean isLoading = false;//是否正在加载数据
    /**
     * Kept at 1 when no value was stored; onViewCreated auto-starts only when this is not 3.
     */
    private int tabType = 1;
    /**
     * True only when the info config enables ads and gives a non-empty ad position id, as set in
     * applyConfig.
     */
    boolean showExpressAd = false;
    boolean expressAdReady = false;
    /**
     * Created at most once in loadExpressAd; each later loadAD(1) call asks it for one more ad.
     */
    private NativeExpressAD expressAD;
    private String expressAdPositionId;
    private boolean isInfiniteLoad = false;//是否是无限加载
    private boolean isLastWidget = false;//是否是最后一个widget ==> 无限加载一直加载16条
    /**
     * Request size for a last widget with infinite loading, and the preload distance: the next
     * page is fetched once fewer than half a page of rows remains.
     */
    private int pageSize;
    /**
     * Drives whether the end of the list shows the "more" footer; it is never true for infinite
     * lists.
     */
    private boolean showMore;
    private int totalCount = 20;//非infinite，非LastWidget，最多加载totalCount条
    private int loadedCount = 0;//已经加载了多少条数据

    @Override
    protected FragmentCustomHomeListDataTabBinding createBinding(@NonNull LayoutInflater inflater, @Nullable ViewGroup root) {
        return FragmentCustomHomeListDataTabBinding.inflate(LayoutInflater.from(context), root, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setAutoInitView(false);
        context = getContext();
        dataLoader = new CustomHomeRepository(context);
        Bundle bundle = getArguments();
        int tabPosition = bundle == null ? 0 : bundle.getInt("CustomHomeListInfoTabFragment.position", 0);
        String key = "." + tabPosition;
        listResp = (CustomHomeListResp) PendingValueStore.getInstance().take("CustomHomeListInfoTabFragment.listInfo"+key, null);
        dataConfig = (CustomHomeListDataConfigResp) PendingValueStore.getInstance().take("CustomHomeListInfoTabFragment.listDataConfig"+key, null);
        childIndex = (Integer) PendingValueStore.getInstance().take("CustomHomeListInfoTabFragment.childIndex"+key, -1);
        tabType = (Integer) PendingValueStore.getInstance().take("CustomHomeListInfoTabFragment.tabType"+key, 1);
        isTabDefault = (Boolean) PendingValueStore.getInstance().take("CustomHomeListInfoTabFragment.tabIsDefault"+key, false);
        isLastWidget = (Boolean) PendingValueStore.getInstance().take("CustomHomeListInfoTabFragment.isLastWidget"+key, false);

        CustomHomeListResp.MoreInfo moreInfo = listResp == null ? null : listResp.getMoreInfo();
        isInfiniteLoad = dataConfig != null && dataConfig.isInfiniteLoad();
        showMore = !isInfiniteLoad && (moreInfo != null && moreInfo.isShow());
        totalCount = dataConfig == null ? 20 : dataConfig.getTotalCount();
        pageSize = dataConfig == null ? 16 : dataConfig.getPageSize();
    }

    @Override
    public void initView(View contentView) {
        if (getBinding() == null) {
            return;
        }
        applyConfig();
        applyTextConfig();
        loadData();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (isTabDefault && tabType != 3) {
            initView(view);
        }
    }

    /**
     * Card style takes the card background colour, otherwise the plain background colour. An empty
     * colour gives a transparent drawable that still keeps the top radius. listType defaults to 3,
     * and value 4 switches the adapter to its alternate layout. Item clicks from the adapter are
     * routed to onItemAction.
     */
    private void applyConfig() {
        boolean isCardStyle = dataConfig != null && dataConfig.isCardStyle();
        String bgColor;
        if (isCardStyle) {
            bgColor = dataConfig == null ? null : dataConfig.getCardBgColor();
        } else {
            bgColor = dataConfig == null ? null : dataConfig.getBgColor();
        }
        float topRadius = dataConfig == null ? 0 : dataConfig.getBorderRadius();
        if (!TextUtils.isEmpty(bgColor)) {
            getBinding().contentLayout.setBackground(DrawableUtils.createGradientDrawableFromColorString(context, bgColor, 0, "", topRadius));
        } else {
            getBinding().contentLayout.setBackground(DrawableUtils.createGradientDrawable(context, Color.TRANSPARENT, 0, Color.TRANSPARENT, topRadius));
        }
        int listType = dataConfig == null ? 3 : dataConfig.getListTypeValue();
        float dividerWidth = dataConfig == null ? 0 : dataConfig.getDividerWidth();
        float horizontalMargin = dataConfig == null ? 0 : dataConfig.getHorizontalMargin();
        float marginTop = dataConfig == null ? 0 : dataConfig.getMarginTop();
        setupList(listType, dividerWidth, horizontalMargin, marginTop);
        CustomHomeListInfoConfigResp infoConfig = dataConfig == null ? null : dataConfig.getInfoConfig();
        this.expressAdPositionId = infoConfig == null ? "" : infoConfig.getExpressAdPositionId();
        this.showExpressAd = infoConfig != null && infoConfig.isShowExpressAd() && !TextUtils.isEmpty(expressAdPositionId);
        expressAdReady = false;
        style1Adapter = new CHomeListInfoStyle1Adapter(context, listResp, dataConfig, infoConfig);
        getBinding().recyclerView.setAdapter(style1Adapter);
        style1Adapter.setAlternateLayout(listType == 4);
        style1Adapter.setListener((position, action, arg) -> {
            onItemAction(position, action, arg);
        });
    }

    /**
     * Replaces the layout manager and sets the same dp margin, converted to px, on both sides of
     * the list. The scroll listener then works out when to preload.
     */
    private void setupList(int listType, float dividerWidth, float horizontalMargin, float marginTop) {
        clearItemDecorations();
        layoutManager = new FixLinearLayoutManager(context, RecyclerView.VERTICAL, false);
        getBinding().recyclerView.setLayoutManager(layoutManager);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) getBinding().recyclerView.getLayoutParams();
        lp.leftMargin = DensityUtil.dip2px(context, horizontalMargin);
        lp.rightMargin = DensityUtil.dip2px(context, horizontalMargin);
        getBinding().recyclerView.setLayoutParams(lp);
        getBinding().recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // -1 comes back when nothing is laid out yet, so no preload is tried.
                int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                if (lastVisiblePosition < 0) {
                    return;
                }

                // 距离列表末尾不足半页时预加载下一页
                if (preloadPosition != lastVisiblePosition && lastVisiblePosition >= style1Adapter.getItemCount() - pageSize / 2f) {
                    // Example: pageSize 16 and 40 rows give a threshold of 32, so reaching row 32
                    // starts a load. Rows 33, 34 and on call onLoadMore2 again, but requestData
                    // ignores them while isLoading is set.
                    preloadPosition = lastVisiblePosition;
                    Logger.i("预加载更多 preloadPosition="+preloadPosition);
                    CustomHomeListInfoTabFragment.this.onLoadMore2();
                }
            }
        });
    }

    private void clearItemDecorations() {
        if (getBinding() == null) {
            return;
        }
        int count = getBinding().recyclerView.getItemDecorationCount();
        if (count <= 0) {
            return;
        }
        // Removes from the highest index down so the indices still to be removed stay valid.
        for (int i = count - 1; i >= 0; i--) {
            getBinding().recyclerView.removeItemDecorationAt(i);
        }
    }
    
    /**
     * In preview mode every action only shows the preview hint, and a null arg is ignored. Actions
     * 102, 104 and 105 expect a ResoldInfoItemResp and 103 a MoreInfo, and the casts fail on other
     * types.
     */
    private void onItemAction(int position, int action, Object arg) {
        if (getActivity() != null && AppPreferences.isPreviewMode(context)) {
            ((BaseActivity)getActivity()).showPreviewHint();
            return;
        }
        if (arg == null) {
            return;
        }
        switch (action) {
            case 102: {
                ResoldInfoItemResp data = (ResoldInfoItemResp) arg;
                String module = "info";
                // When the native "info" module is disabled the item opens its URL; otherwise the
                // native detail page opens with the item id and URL.
                if (!AppPreferences.isNativeModuleEnabled(context, module)) {
                    openUrl(data.getUrl());
                } else {
                    ActivityRouter.openResoldInfo(getActivity(), data.getId(), false, data.getUrl());
                }
            } break;
            case 103: {
                CustomHomeListResp.MoreInfo data = (CustomHomeListResp.MoreInfo) arg;
                CustomLinkHandler.handleLinkForFragment(this, data.getLinkInfo(), data.getLink());
            } break;
            case 104: {
                ResoldInfoItemResp data = (ResoldInfoItemResp) arg;
                // The host activity must be a BaseActivity for this cast and for the share call
                // below.
                PrivacyPhoneDialogFragment.show(
                        (BaseActivity) getActivity(),
                        data.getId(),
                        "info",
                        "detail",
                        data.getPhone(),
                        data.getMemberName()
                );
            } break;
            case 105: {
                ResoldInfoItemResp data = (ResoldInfoItemResp) arg;
                String shareUrl = data.getUrl();
                Logger.i("info shareUrl:" + shareUrl);
                String uid = UserSessionCache.getCurrentUserId(context);
                // Adds the signed-in user id as fromShare with the right separator: "a" becomes
                // "a?fromShare=id" and "a?b=1" becomes "a?b=1&fromShare=id". With no user id the
                // URL is shared unchanged.
                if (!TextUtils.isEmpty(uid)) {
                    shareUrl += shareUrl.contains("?") ? "&" : "?";
                    shareUrl += "fromShare=" + uid;
                    Logger.i("info shareUrl:" + shareUrl);
                }
                final String finalShareUrl = shareUrl;
                // The title is used both as the share title and as the description.
                ShareInfoModel shareInfo = new ShareInfoModel(data.getTitleNew(), data.getTitleNew(), finalShareUrl, data.getCover());
                if (getActivity() != null) {
                    ((BaseActivity) getActivity()).share(shareInfo, new ShareFuncConfig(shareUrl));
                }
            } break;
        }
    }

    /**
     * Puts prevItems in first, replacing the list only while the adapter is on page 1. It then
     * requests one ad before nextItems are appended, and the ad arrives later through onAdLoaded.
     * Either list may be null or empty, and that part is then skipped.
     */
    private void appendItems(List<ResoldInfoItemResp> prevItems, List<ResoldInfoItemResp> nextItems) {
        if (style1Adapter == null) {
            return;
        }
        if (prevItems != null && !prevItems.isEmpty()) {
            style1Adapter.updateItems(style1Adapter.getCurrentPage() == 1, prevItems);
        }
        //正常数据加载完后再把广告View加载进去
        if (showExpressAd && expressAD != null) {
            style1Adapter.refreshAds();
            expressAD.loadAD(1);
        }
        if (nextItems == null || nextItems.isEmpty()) {
            return;
        }
        style1Adapter.updateItems(false, nextItems);
    }

    /**
     * nextPage is the server's current page, or the adapter's own page (1 without an adapter) when
     * pageInfo is missing. Infinite lists pass every item on and have more while nextPage <
     * totalPage. The last widget counts toward totalCount. Any other list takes everything in one
     * response and then stops.
     */
    private void handlePage(PageResoldInfoResp page) {
        if (page == null) {
            return;
        }
        PageInfoResp pageInfo = page.getPageInfo();
        int nextPage = pageInfo == null ? (style1Adapter == null ? 1 : style1Adapter.getCurrentPage()) : pageInfo.getCurrentPage();
        List<ResoldInfoItemResp> loadedItems = new ArrayList<>();

        if (isInfiniteLoad) {
            boolean hasMore = pageInfo != null && nextPage < pageInfo.getTotalPage();
            loadedItems.addAll(page.getInfoList());
            appendInfinitePage(hasMore, nextPage, loadedItems);
            return;
        }

        if (isLastWidget) {
            boolean hasMore;
            // Example with totalCount 40 and 16 items per page: page 1 leaves 40 > 16, so all
            // items are kept and loadedCount becomes 16. Page 2 leaves 24, and loadedCount becomes
            // 32. Page 3 leaves 8, so at most 8 items are kept, loadedCount is set to 40 and
            // loading stops. The count grows by 16 whatever the page held.
            if (totalCount - loadedCount > 16) {
                loadedItems.addAll(page.getInfoList());
                loadedCount += 16;
                hasMore = true;
            } else {
                if (page.getInfoList() != null && page.getInfoList().size() > 0) {
                    loadedItems.addAll(page.getInfoList().subList(0, Math.min(page.getInfoList().size(), totalCount - loadedCount)));
                }
                loadedCount = totalCount;
                hasMore = false;
            }
            // Half of totalCount, or half of the server total when that is smaller: totalCount 40
            // and a server total of 100 give 20, while a server total of 30 gives 15. Missing
            // pageInfo gives 0, and all items are then added without a split.
            int currentPageSize = pageInfo == null ? 0 : (pageInfo.getTotalCount() >= totalCount ? totalCount/2 : pageInfo.getTotalCount()/2);
            addPageItems(true, currentPageSize, hasMore, nextPage, loadedItems);
            return;
        }

        // Here one request asked for totalCount items, so the list is marked complete and split in
        // half around the ad request. For example, 20 items become 10 and 10.
        loadedItems.addAll(page.getInfoList());
        loadedCount = totalCount;
        addPageItems(false, loadedItems.size()/2, false, nextPage, loadedItems);
    }

    /**
     * Chooses where appendItems splits the items so the ad request starts partway through them.
     * With currentPageSize 0 everything is added at once and no ad is requested here.
     * finishLoadMoreState is called with false, so it never requests an ad on this path.
     */
    private void addPageItems(boolean isCopyList, int currentPageSize, boolean hasMore, int nextPage, List<ResoldInfoItemResp> loadedItems) {
        if (style1Adapter != null) {
            style1Adapter.setHasMore(hasMore);
            if (currentPageSize > 0) {
                if (isCopyList) {
                    if (currentPageSize == loadedCount) {
                        appendItems(loadedItems, null);
                    } else {
                        // Example: currentPageSize 20 and loadedCount 32 with 16 items gives a
                        // split at 16, so every item is in the first part.
                        if (currentPageSize < loadedCount) {
                            int size = Math.min(currentPageSize, loadedItems.size());
                            appendItems(loadedItems.subList(0, size), loadedItems.subList(size, loadedItems.size()));
                        } else {
                            // Example: currentPageSize 20 and loadedCount 16 gives max(0, -4) = 0,
                            // so every item is in the second part and is appended after the ad
                            // request.
                            int size = Math.max(0, loadedCount - currentPageSize);
                            appendItems(loadedItems.subList(0, size), loadedItems.subList(size, loadedItems.size()));
                        }
                    }
                } else {
                    appendItems(loadedItems.subList(0, currentPageSize), loadedItems.subList(currentPageSize, loadedItems.size()));
                }
            } else {
                style1Adapter.updateItems(style1Adapter.getCurrentPage() == 1, loadedItems);
            }
        }
        finishLoadMoreState(false, nextPage, 0);
    }

    /**
     * Infinite pages replace the list while on page 1 and append after that. The page's item count
     * is passed on so the last page asks for an ad only if it holds at least 5 items.
     */
    private void appendInfinitePage(boolean hasMore, int nextPage, List<ResoldInfoItemResp> loadedItems) {
        if (style1Adapter != null) {
            style1Adapter.setHasMore(hasMore);
            style1Adapter.updateItems(style1Adapter.getCurrentPage() == 1 ? true : false, loadedItems);
        }
        finishLoadMoreState(true, nextPage, loadedItems.size());
    }

    /**
     * Requests the adapter's current page. The size is pageSize for an infinite last widget, 16
     * for any other last widget and totalCount otherwise. A failure, a null page, a total of zero
     * or an empty list each goes through finishLoading; only a page with items reaches handlePage.
     * isLoading is cleared only after the response is handled.
     */
    public void requestData() {
        if (isLoading) {
            return;
        }
        isLoading = true;
        int currentPage = style1Adapter.getCurrentPage();
        int pSize = isLastWidget ? (isInfiniteLoad ? pageSize : 16) : totalCount;
        dataLoader.loadInfoList(currentPage, pSize, LocationPrefs.getLatitude(context), LocationPrefs.getLongitude(context), dataConfig, new ResultCallback<PageResoldInfoResp, ApiError>() {
            @Override
            public void onFail(ApiError err) {
                isRefreshing = false;
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                }
                finishLoading();
                isLoading = false;

            }

            @Override
            public void onSuccess(PageResoldInfoResp page) {
                isRefreshing = false;
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                }
                if (page == null) {
                    finishLoading();
                } else {
                    PageInfoResp pageInfo = page.getPageInfo();
                    if (pageInfo == null || pageInfo.getTotalCount() <= 0) {
                        finishLoading();
                    } else {
                        if (page.getInfoList() == null || page.getInfoList().isEmpty()) {
                            finishLoading();
                        } else {
                            handlePage(page);
                        }
                    }
                }
                isLoading = false;
            }
        });
    }

    /**
     * Fetches more only while the adapter reports more data; otherwise both footers are put into
     * the no-more state.
     */
    public void onLoadMore2() {
        if (style1Adapter != null && style1Adapter.hasMore()) {
            if (loadingFooter != null) {
                loadingFooter.setNoMoreData(false);
            }
            requestData();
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
     * Clears the paging counters and footer flags and empties the adapter before requestData reads
     * the adapter's page. The loading view is shown only when isRefreshing is not set.
     */
    public void onRefresh() {
        preloadPosition = 0;
        loadedCount = 0;
        if (loadingFooter != null) {
            loadingFooter.setNoMoreData(false);
        }
        if (refreshLayout != null) {
            refreshLayout.setNoMoreData(false);
        }
        if (style1Adapter != null) {
            style1Adapter.resetState();
            style1Adapter.clearAll();
            if (!isRefreshing) {
                style1Adapter.showLoading();
            }
        }
        requestData();
    }

    /**
     * Optional; every use of the footer checks it for null first.
     */
    public void setLoadingFooter(LoadingFooter loadingFooter) {
        this.loadingFooter = loadingFooter;
    }

    /**
     * Optional; every use checks it for null, so the fragment also works without a pull-to-refresh
     * host.
     */
    void setRefreshLayout(SmartRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
    }

    @Override
    public boolean canLoadMore() {
        // Same rule as onLoadMore2: more pages exist only while the adapter says so.
        return style1Adapter != null && style1Adapter.hasMore();
    }

    /**
     * Used for both failures and empty responses. No-more is cleared so the user can try again. A
     * first-page failure replaces the list and hides the footer, while a later failure shows the
     * load-more error.
     */
    private void finishLoading() {
        if (refreshLayout != null) {
            refreshLayout.setNoMoreData(false);
            refreshLayout.finishLoadMore(false);
        }
        if (style1Adapter != null) {
            if (style1Adapter.getCurrentPage() == 1) {
                style1Adapter.showFirstPageFailed(null);
                if(loadingFooter != null) {
                    loadingFooter.setVisibility(View.GONE);
                }
            } else {
                style1Adapter.showLoadMoreFailed(null);
            }
        }
    }

    /**
     * Moves the adapter to nextPage + 1, so a response reporting page 2 makes the next request ask
     * for page 3. When no data remains it sets the end footers instead: "more" when showMore is
     * set, otherwise no-more for the last widget. isCopyListSize matters only on that last page,
     * where it must reach 5 before an ad is requested.
     */
    private void finishLoadMoreState(boolean isCopyList, int nextPage, int isCopyListSize) {
        if (style1Adapter != null && style1Adapter.hasMore()) {
            if (showExpressAd && isCopyList && expressAD != null) {
                style1Adapter.refreshAds();
                expressAD.loadAD(1);
            }
            style1Adapter.setCurrentPage(nextPage+1);
            if (refreshLayout != null) {
                refreshLayout.finishLoadMore(true);
            }
            if (loadingFooter != null) {
                loadingFooter.setNoMoreData(false);
            }
        } else {
            if (showExpressAd && isCopyList && isCopyListSize >= 5 && expressAD != null) {
                if (style1Adapter != null) {
                    style1Adapter.refreshAds();
                    expressAD.loadAD(1);
                }
            }
            if (refreshLayout != null) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
            if (loadingFooter != null) {
                loadingFooter.setNoMoreData(true);
            }
            if (style1Adapter != null) {
                if (showMore) {
                    style1Adapter.showMoreFooter();
                } else if (isLastWidget) {
                    style1Adapter.showNoMoreFooter();
                }
            }
        }
    }

    @Override
    protected void loadData() {
        if (showExpressAd) {
            loadExpressAd();
        }
        onRefresh();
    }

    private void loadExpressAd() {
        if (!showExpressAd) {
            return;
        }
        if (expressAD == null) {
            // A loaded ad is added to the adapter. If paging has already ended, the end footer is
            // set again so it still shows after the ad is added.
            expressAD = NativeExpressLoader.createNativeExpressAd(context, expressAdPositionId, new NativeAdCallback() {
                @Override
                public void onAdLoaded(NativeExpressADView adView) {
                    if (style1Adapter != null) {
                        style1Adapter.addAd(adView);
                        if (!style1Adapter.hasMore()) {
                            if (showMore) {
                                style1Adapter.showMoreFooter();
                            } else if (isLastWidget) {
                                style1Adapter.showNoMoreFooter();
                            }
                        }
                    }
                }

                @Override
                public void onAdClosed(NativeExpressADView adView) {
                    if (style1Adapter != null) {
                        style1Adapter.removeAd(adView);
                    }
                }
            });
        }
    }

    @Override
    protected void applyTextConfig() {
        // Does nothing when no site config is stored; only the adapters that exist receive it.
        TextSiteConfigResp config = LanguagePrefs.getSiteConfig(context);
        if (config == null) {
            return;
        }
        if (style1Adapter != null) {
            style1Adapter.setTextSiteConfig(config);
        }
        if (style2Adapter != null) {
            style2Adapter.setTextSiteConfig(config);
        }
        if (style3Adapter != null) {
            style3Adapter.updateNoDataText(config);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //清理缓存中的图片
        Glide.get(context).clearMemory();
        if (style1Adapter != null) {
            style1Adapter.clearAll();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        //清理缓存中的图片
        Glide.get(context).clearMemory();
    }

    @Override
    public void onLoadMore() {}

    /**
     * Probes page 1 with a size of 1. The callback gets false when the list is not infinite, with
     * no request made, and false when the probe finds items. It gets true when the request fails,
     * the page or its pageInfo is missing, the total is zero or the item list is empty.
     */
    public static void queryHasData(Context context, @NonNull CustomHomeRepository dataLoader, CustomHomeListDataConfigResp dataConfig, boolean isInfiniteLoad, @NonNull ResultListener<Boolean> callback) {
        if (!isInfiniteLoad) {
            callback.onResult(false);
            return;
        }
        dataLoader.loadInfoList(1, 1, LocationPrefs.getLatitude(context), LocationPrefs.getLongitude(context), dataConfig, new ResultCallback<PageResoldInfoResp, ApiError>() {
            @Override
            public void onFail(ApiError err) {
                callback.onResult(true);
            }

            @Override
            public void onSuccess(PageResoldInfoResp page) {
                if (page == null) {
                    callback.onResult(true);
                } else {
                    PageInfoResp pageInfo = page.getPageInfo();
                    if (pageInfo == null || pageInfo.getTotalCount() <= 0) {
                        callback.onResult(true);
                    } else {
                        if (page.getInfoList() != null && !page.getInfoList().isEmpty()) {
                            callback.onResult(false);
                        } else {
                            callback.onResult(true);
                        }
                    }
                }
            }
        });
    }
}
