/*
 * Shows a paged list of recruitment positions inside one tab of a configurable home page, with
 * optional native express ads mixed in. newInstance parks its arguments in PendingValueStore under
 * a position-based key, and onCreate takes them back. initView then runs applyConfig,
 * bindSiteConfig and initData in that order, because the adapter, ad flag and layout manager must
 * exist before the first request. Each list request goes through loadPositions to the repository,
 * and its callback routes the page through handleRecruitPage into one of three append paths before
 * finishLoadingState updates the footer, refresh layout and next page. The loading flag and
 * preloadPosition keep scroll-triggered preloads from stacking requests.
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

import api.CustomHomeRepository;

import app.ad.nativeexpress.NativeAdCallback;
import app.ad.nativeexpress.NativeExpressLoader;
import app.common.AppPreferences;
import app.common.DensityUtil;
import app.common.DrawableUtils;
import app.common.LanguagePrefs;
import app.core.ActivityRouter;
import app.core.CustomLinkHandler;
import app.core.PendingValueStore;
import app.loadmore.LoadMoreHandler;

import cn.calsaza.function.util.Logger;
import cn.calsaza.nativeui.server.resp.CustomHomeListDataConfigResp;
import cn.calsaza.nativeui.server.resp.CustomHomeListRecruitConfigResp;
import cn.calsaza.nativeui.server.resp.CustomHomeListResp;
import cn.calsaza.nativeui.server.resp.PageInfoResp;
import cn.calsaza.nativeui.server.resp.PageRecruitPositionResp;
import cn.calsaza.nativeui.server.resp.RecruitPositionResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.base.BaseTabBindingFragment;
import cn.calsaza.uikit.databinding.FragmentCustomHomeListDataTabBinding;
import cn.calsaza.uikit.ui.customHome.adapter.CHomeListRecruitAdapter;
import cn.calsaza.uikit.ui.widget.footer.LoadingFooter;
import cn.calsaza.uikit.ui.widget.layoutManager.FixLinearLayoutManager;

import com.bumptech.glide.Glide;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import listener.ResultListener;
import callback.ResultCallback;

/**
 * Implements LoadMoreHandler only as a query: canLoadMore reports the adapter's hasMore flag,
 * while loading itself is started from the scroll listener through loadMore.
 */
public class CustomHomeListRecruitTabFragment extends BaseTabBindingFragment<FragmentCustomHomeListDataTabBinding> implements LoadMoreHandler {
    private int childIndex;
    private CustomHomeListResp listResp;
    private CustomHomeListDataConfigResp dataConfig;
    private CHomeListRecruitAdapter adapter;
    private CustomHomeRepository repository;
    /**
     * Set in onCreate; when true, the end of the list shows the more footer instead of the end
     * footer.
     */
    private boolean showMoreInfo;
    /**
     * Supplied by newInstance. It selects limited-quota paging in handleRecruitPage and the
     * 16-item request size in loadPositions, and it allows the end footer.
     */
    private boolean isLastWidget;
    private boolean tabIsDefault;
    private Context context;
    private SmartRefreshLayout refreshLayout;
    private LinearLayoutManager layoutManager;
    /**
     * 上次预加载的位置，防止重复预加载
     */
    private int preloadPosition = 0;
    /**
     * 刷新中
     */
    private boolean refreshing = false;
    /**
     * 加载中
     */
    private boolean loading = false;
    /**
     * Read back in onCreate; onViewCreated skips automatic initialisation when it is 3, even for
     * the default tab.
     */
    private int tabType = 1;
    /**
     * 底部加载
     */
    private LoadingFooter footer;
    /**
     * 是否展示广点通原生广告
     */
    boolean showExpressAd = false;
    boolean adFlag = false;
    private NativeExpressAD expressAd;
    /**
     * Ad slot id from the recruit config; an empty id keeps showExpressAd false in applyConfig.
     */
    private String expressAdPositionId;
    // 是否无限加载
    private boolean infiniteLoad = false;
    // 总数量限制
    private int totalCount = 20;
    // 分页大小
    private int pageSize;

    // 已经加载过的数量
    private int loadedCount = 0;

    /**
     * Rebuilds the list layout. Earlier decorations are removed, a fresh vertical layout manager
     * is installed, the horizontal margin is converted from dp to px for both sides, and a scroll
     * listener is added to drive preloading.
     */
    private void setupRecyclerView(int listType, float dividerOffset, float horizontalMargin, float marginTop) {
        removeItemDecorations();
        // 设置布局管理器
        layoutManager = new FixLinearLayoutManager(context, RecyclerView.VERTICAL, false);
        getBinding().recyclerView.setLayoutManager(layoutManager);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getBinding().recyclerView.getLayoutParams();
        layoutParams.leftMargin = DensityUtil.dpToPx(context, horizontalMargin);
        layoutParams.rightMargin = DensityUtil.dpToPx(context, horizontalMargin);
        getBinding().recyclerView.setLayoutParams(layoutParams);
        getBinding().recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                // A negative position means no item is laid out yet, so nothing is checked.
                if (lastVisibleItemPosition < 0) return;

                // 若预加载位置等于上次尚未刷新，不做处理
                if (preloadPosition != lastVisibleItemPosition) {
                    // 若列表总数量 - 最后一项索引 <= 每页数量的一半，则预加载
                    if (lastVisibleItemPosition >= adapter.getItemCount() - pageSize / 2.0f) {
                        preloadPosition = lastVisibleItemPosition;
                        Logger.i("预加载更多 preloadPosition=" + preloadPosition);
                        loadMore();
                    }
                }
            }
        });
    }

    /**
     * 处理招聘职位条目分页响应
     */
    private void handleRecruitPage(PageRecruitPositionResp pageResp) {
        if (pageResp == null) return;
        PageInfoResp pageInfo = pageResp.getPageInfo();
        int currentPage;
        // 当前页
        if (pageInfo == null) {
            // Without page info, the adapter's getDataCount() stands in as the current page, or 1
            // when there is no adapter.
            currentPage = adapter == null ? 1 : adapter.getDataCount();
        } else {
            currentPage = pageInfo.getCurrentPage();
        }
        boolean hasMore = false;
        List<RecruitPositionResp> itemList = new ArrayList<>();

        // In infinite mode, more pages are expected only when page info reports a higher total
        // page count, and the page is appended whole.
        if (infiniteLoad) { // 无限次加载
            hasMore = pageInfo != null && currentPage < pageInfo.getTotalPage();
            itemList.addAll(pageResp.getPositionList());
            appendInfinitePage(hasMore, currentPage, itemList);
        } else if (isLastWidget) { // 加载限制总条数
            if (totalCount - loadedCount > 16) { // 总数量还可以继续分页加载
                itemList.addAll(pageResp.getPositionList());
                loadedCount += 16;
                hasMore = true;
                // The ad offset is half of totalCount when the server reports at least totalCount
                // items, otherwise half the server total. It is 0 without page info, which appends
                // the page with no ad split.
                appendPageWithOffset(true, pageInfo == null ? 0 : pageInfo.getTotalCount() >= totalCount ? totalCount / 2 : pageInfo.getTotalCount() / 2, true, currentPage, itemList);
            } else {
                if (pageResp.getPositionList() != null && pageResp.getPositionList().size() > 0)
                    itemList.addAll(pageResp.getPositionList().subList(0, Math.min(pageResp.getPositionList().size(), totalCount - loadedCount)));
                loadedCount = totalCount;
                hasMore = false;
                appendPageWithOffset(true, pageInfo == null ? 0 : pageInfo.getTotalCount() >= totalCount ? totalCount / 2 : pageInfo.getTotalCount() / 2, false, currentPage, itemList);
            }
        } else { // 只加载一页
            // A widget that is not last fetches totalCount items in one request, marks the quota
            // as used and splits the page at half its own size for the ad.
            hasMore = false;
            itemList.addAll(pageResp.getPositionList());
            loadedCount = totalCount;
            appendPageWithOffset(false, itemList.size() / 2, false, currentPage, itemList);
        }
    }

    /**
     * Creates the native express ad loader once and keeps it; later calls with an existing loader
     * do nothing. Ads are actually requested elsewhere, through loadAD(1).
     */
    private void loadExpressAd() {
        if (!showExpressAd) return;
        if (expressAd == null) {
            expressAd = NativeExpressLoader.createNativeExpressAd(context, expressAdPositionId, new NativeAdCallback() {
                @Override
                public void onAdLoaded(NativeExpressADView ad) {
                    // Inserting the ad before showing a footer keeps the end footer after a freshly
                    // loaded ad when no more pages remain.
                    if (adapter != null) {
                        adapter.addExpressAd(ad);
                        // 没有更多数据要展示end item
                        if (!adapter.hasMore()) {
                            if (showMoreInfo) {
                                adapter.showMoreFooter();
                            } else {
                                if (isLastWidget) adapter.showEndFooter();
                            }
                        }
                    }
                }

                @Override
                public void onAdClosed(NativeExpressADView ad) {
                    // A closed ad view is passed back to the adapter through removeExpressAd.
                    if (adapter != null) adapter.removeExpressAd(ad);
                }
            });
        }
    }

    /**
     * Applies dataConfig to the view. Card style uses the card background colour, otherwise the
     * plain one, and an empty colour falls back to a transparent drawable with the same corner
     * radius. It then rebuilds the RecyclerView and installs a new adapter. A null dataConfig
     * gives list type 3, no margins and no ads.
     */
    private void applyConfig() {
        // 页面容器
        boolean isCardStyle = dataConfig != null && dataConfig.isCardStyle();
        String bgColor = isCardStyle ? (dataConfig != null ? dataConfig.getCardBgColor() : null) : (dataConfig != null ? dataConfig.getBgColor() : null);
        float radius = dataConfig == null ? 0f : dataConfig.getBorderRadius();
        if (!TextUtils.isEmpty(bgColor))
            getBinding().contentLayout.setBackground(DrawableUtils.createGradientDrawableFromColorString(context, bgColor, 0f, "", radius));
        else
            getBinding().contentLayout.setBackground(DrawableUtils.createGradientDrawable(context, Color.TRANSPARENT, 0f, Color.TRANSPARENT, radius));

        // 列表布局类型
        int listType = dataConfig == null ? 3 : dataConfig.getListTypeValue();
        float dividerOffset = dataConfig == null ? 0f : dataConfig.getDividerWidth();
        float horizontalMargin = dataConfig == null ? 0 : dataConfig.getHorizontalMargin();
        float marginTop = dataConfig == null ? 0 : dataConfig.getMarginTop();

        // 布局
        setupRecyclerView(listType, dividerOffset, horizontalMargin, marginTop);

        // 配置数据
        CustomHomeListRecruitConfigResp recruitConfig = null;
        if(dataConfig != null) recruitConfig = dataConfig.getRecruitConfig();
        expressAdPositionId = recruitConfig == null ? "" : recruitConfig.getExpressAdPositionId();
        // Ads are shown only when the recruit config asks for them and also supplies a non-empty
        // slot id.
        showExpressAd = recruitConfig != null && recruitConfig.isShowExpressAd() && !TextUtils.isEmpty(expressAdPositionId);
        adFlag = false;
        adapter = new CHomeListRecruitAdapter(context, listResp, dataConfig, recruitConfig);
        getBinding().recyclerView.setAdapter(adapter);
        // 设置分割线
        adapter.setDividerVisible(listType == 4);
        adapter.setListener(this::onItemClick);
    }

    /**
     * Handles taps from the adapter. With an activity present and preview mode on, every tap only
     * shows the preview hint, even one with a null payload. Type 102 is a position: it opens its
     * URL when the native job module is off, and otherwise opens the native detail screen with its
     * id and URL. Type 103 is the more entry and goes through the custom link handler. Other types
     * are ignored.
     */
    private void onItemClick(int clickType, final int dataType, Object o) {
        if (getActivity() != null && AppPreferences.isPreviewMode(context)) {
            ((BaseActivity) getActivity()).showPreviewHint();
            return;
        }
        if (o == null) return;
        switch (dataType) {
            // 招聘职位
            case 102: {
                RecruitPositionResp item = (RecruitPositionResp) o;
                if (!AppPreferences.isNativeModuleEnabled(context, "job")) {
                    openUrl(item.getUrl());
                } else {
                    ActivityRouter.openRecruitPositionDetail(getActivity(), item.getId(), item.getUrl());
                }
                break;
            }
            // 查看更多
            case 103: {
                CustomHomeListResp.MoreInfo item = (CustomHomeListResp.MoreInfo) o;
                CustomLinkHandler.handleLinkForFragment(this, item.getLinkInfo(), item.getLink());
                break;
            }
        }
    }

    /**
     * Appends a page in two halves with an ad request between them. The first half goes in through
     * setItems, passing true only when getDataCount() is 1. Then, if ads are on and the loader
     * exists, the adapter's ad slots are refreshed and one ad is requested. The second half is
     * always added with false. Either half may be null or empty and is then skipped.
     */
    private void appendItems(List<RecruitPositionResp> itemList, List<RecruitPositionResp> moreItems) {
        if (adapter == null) return;
        // 添加到适配器中
        if (null != itemList && !itemList.isEmpty()) {
            adapter.setItems(adapter.getDataCount() == 1, itemList);
        }
        // 加载原生广告
        if (showExpressAd && expressAd != null) {
            adapter.refreshExpressAds();
            expressAd.loadAD(1);
        }
        if (moreItems != null && !moreItems.isEmpty()) {
            adapter.setItems(false, moreItems);
        }
    }

    /**
     * Fragment arguments carry only the position. The other values are put in PendingValueStore
     * under names suffixed with "." plus the position, so onCreate finds them only through that
     * same position.
     */
    public static CustomHomeListRecruitTabFragment newInstance(CustomHomeListResp listInfo, CustomHomeListDataConfigResp listDataConfig, int tabType, boolean tabIsDefault, int childIndex, int position, boolean isLast) {
        Bundle args = new Bundle();
        args.putInt("CustomHomeListRecruitTabFragment.position", position);
        CustomHomeListRecruitTabFragment fragment = new CustomHomeListRecruitTabFragment();
        fragment.setArguments(args);
        String key = "." + position;
        PendingValueStore.getInstance().put("CustomHomeListRecruitTabFragment.listInfo" + key, listInfo);
        PendingValueStore.getInstance().put("CustomHomeListRecruitTabFragment.listDataConfig" + key, listDataConfig);
        PendingValueStore.getInstance().put("CustomHomeListRecruitTabFragment.childIndex" + key, childIndex);
        PendingValueStore.getInstance().put("CustomHomeListRecruitTabFragment.tabType" + key, tabType);
        PendingValueStore.getInstance().put("CustomHomeListRecruitTabFragment.tabIsDefault" + key, tabIsDefault);
        PendingValueStore.getInstance().put("CustomHomeListRecruitTabFragment.isLastWidget" + key, isLast);
        return fragment;
    }


    /**
     * 完成加载更多相关状态
     *
     * @param isLoadMore 是否是加载更多，非加载更多为执行刷新
     * @param currentPage    当前页码
     * @param contentCount   该页内容数量
     */
    private void finishLoadingState(boolean isLoadMore, int currentPage, int contentCount) {
        // While the adapter still has more, the next page number is stored as currentPage + 1 and
        // load-more finishes as a success; with isLoadMore true, an ad is also requested. Once
        // nothing is left, an ad is requested only for a load-more page of at least 5 items. The
        // refresh layout and footer then switch to no-more-data, and the list ends with the more
        // footer when showMoreInfo is set, or with the end footer for the last widget.
        if (null != adapter && adapter.hasMore()) {
            // 加载更多时，若加入了原生广告，则重新加载原生广告
            if (showExpressAd && isLoadMore && expressAd != null) {
                adapter.refreshExpressAds();
                expressAd.loadAD(1);
            }
            // 还有更多页
            adapter.setCurrentPage(currentPage + 1);
            // 刷新尾部加载状态
            if (null != refreshLayout) refreshLayout.finishLoadMore(true);
            if (null != footer) footer.setNoMoreData(false);
        } else {
            // 该页内容数量足够时，补充加载一条广点通原生广告
            if (showExpressAd && isLoadMore) {
                if (contentCount >= 5 && expressAd != null) {
                    if (null != adapter) {
                        adapter.refreshExpressAds();
                        expressAd.loadAD(1);
                    }
                }
            }
            // 没有更多数据要加载
            if (null != refreshLayout) refreshLayout.finishLoadMoreWithNoMoreData();
            if (null != footer) footer.setNoMoreData(true);
            if (null != adapter) {
                if (showMoreInfo) {
                    adapter.showMoreFooter();
                } else {
                    if (isLastWidget) adapter.showEndFooter();
                }
            }
        }
    }

    /**
     * @param isLimited     是否限制总条数
     * @param contentOffset 插入原生广告前的条目数
     * @param isLoadMore    是否还有更多页
     * @param currentPage   当前页
     * @param itemList      该页内容集合
     */
    private void appendPageWithOffset(boolean isLimited, int contentOffset, boolean isLoadMore, int currentPage, List<RecruitPositionResp> itemList) {
        // Limited-mode split cases, with loadedCount 16: an offset of 16 appends the page whole;
        // an offset of 10 splits it at index 10; any offset above 16 splits at 0, so the whole
        // page follows the ad request. Non-limited pages split exactly at contentOffset, which
        // handleRecruitPage sets to half the page size.
        if (null != adapter) {
            adapter.setHasMore(isLoadMore);
            // 生成最新的列表数据
            if (contentOffset > 0) {
                if (isLimited) {
                    if (contentOffset == loadedCount) {
                        appendItems(itemList, null);
                    } else if (contentOffset < loadedCount) {
                        // The page is split at contentOffset, and appendItems requests a native ad
                        // between the two halves. The second half is added with setItems(false,
                        // ...). The split is kept within a page shorter than contentOffset.
                        int split = Math.min(contentOffset, itemList.size());
                        appendItems(itemList.subList(0, split), itemList.subList(split, itemList.size()));
                    } else {
                        // Here contentOffset is larger than loadedCount, so the split measured
                        // back from loadedCount is kept at 0 or more.
                        int off = Math.max(0, loadedCount - contentOffset);
                        appendItems(itemList.subList(0, off), itemList.subList(off, itemList.size()));
                    }
                } else {
                    appendItems(itemList.subList(0, contentOffset), itemList.subList(contentOffset, itemList.size()));
                }
            } else {
                // A zero offset adds the page directly, without going through appendItems, so no
                // ad is requested for it.
                adapter.setItems(adapter.getDataCount() == 1, itemList);
            }
        }
        // 完成相关加载状态
        finishLoadingState(false, currentPage, 0);
    }

    /**
     * @param isLoadMore    是否还有更多页
     * @param currentPage   当前页
     * @param itemList      该页内容集合
     */
    private void appendInfinitePage(boolean isLoadMore, int currentPage, List<RecruitPositionResp> itemList) {
        // Infinite mode appends the page whole and leaves ads to finishLoadingState, passing the
        // page size so that a final page shorter than 5 items gets no ad.
        if (null != adapter) {
            adapter.setHasMore(isLoadMore);
            adapter.setItems(adapter.getDataCount() == 1, itemList);
        }
        // 完成相关加载状态
        finishLoadingState(true, currentPage, itemList.size());
    }

    /**
     * 加载列表数据
     */
    public void loadPositions() {
        // 正在加载，不再重复加载
        if (loading) return;
        // 加载中
        loading = true;
        // 查询数据
        repository.loadRecruitPositions(adapter.getDataCount(), isLastWidget ? (infiniteLoad ? pageSize : 16) : totalCount, dataConfig, new ResultCallback<PageRecruitPositionResp, ApiError>() {
            // The request asks for 16 items in limited last-widget mode, pageSize in infinite
            // mode, and totalCount in one go for any other widget. The adapter's getDataCount() is
            // sent as the first argument.
            @Override
            public void onFail(ApiError data) {
                // A failure also clears refreshing and finishes the pull-to-refresh before
                // resetting. loading is cleared last, so a new request can start afterwards.
                refreshing = false;
                if (null != refreshLayout) refreshLayout.finishRefresh();
                resetLoadState();
                // 加载结束
                loading = false;
            }

            @Override
            public void onSuccess(PageRecruitPositionResp data) {
                refreshing = false;
                if (null != refreshLayout) refreshLayout.finishRefresh();
                // A null response, a missing or zero server total, and an empty list are all
                // treated like a failure and go to resetLoadState; only a non-empty list reaches
                // handleRecruitPage.
                if (data == null) {
                    resetLoadState();
                } else {
                    PageInfoResp pageInfo = data.getPageInfo();
                    if ((pageInfo == null || pageInfo.getTotalCount() <= 0)) {
                        resetLoadState();
                    } else if (data.getPositionList() != null && !data.getPositionList().isEmpty()) {
                        handleRecruitPage(data);
                    } else {
                        resetLoadState();
                    }
                }
                // 加载结束
                loading = false;
            }
        });
    }

    /**
     * Ends the load-more attempt as failed without declaring the end of the list. When
     * getDataCount() is 1, the adapter's items are replaced with null and the footer is hidden;
     * otherwise the adapter's appendItems is called with null.
     */
    private void resetLoadState() {
        if (null != refreshLayout) {
            refreshLayout.setNoMoreData(false);
            refreshLayout.finishLoadMore(false);
        }
        if (null != adapter) {
            if (adapter.getDataCount() == 1) {
                adapter.replaceItems(null);
                if (null != footer) footer.setVisibility(View.GONE);
            } else {
                adapter.appendItems(null);
            }
        }
    }

    /**
     * Left empty, because paging is started by the scroll listener through loadMore rather than by
     * this callback.
     */
    @Override
    public void onLoadMore() {
    }

    @Override
    public boolean canLoadMore() {
        return null != adapter && adapter.hasMore();
    }

    /**
     * Requests the next page only while the adapter reports more; otherwise it just shows the
     * no-more-data state on the footer and the refresh layout.
     */
    public void loadMore() {
        if (null != adapter && adapter.hasMore()) {
            if (null != footer) footer.setNoMoreData(false);
            loadPositions();
        } else {
            if (null != footer) footer.setNoMoreData(true);
            if (null != refreshLayout) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
        }
    }

    /**
     * Starts over from the first page. The preload marker and the limited-mode quota are reset,
     * the adapter's items and attached ads are cleared, and a loading footer is shown unless a
     * pull-to-refresh is running.
     */
    public void refreshData() {
        // 下次加载可以预加载
        preloadPosition = 0;
        loadedCount = 0;
        if (null != footer) footer.setNoMoreData(false);
        if (null != refreshLayout) refreshLayout.setNoMoreData(false);
        if (null != adapter) {
            // 清空已有数据，刷新中效果
            adapter.clearItems();
            adapter.detachExpressAds();
            if (!refreshing) adapter.showLoadingFooter();
        }
        loadPositions();
    }

    /**
     * The footer and the refresh layout are supplied by the container after creation; every use in
     * this class checks them for null first.
     */
    public void setFooter(LoadingFooter footer) {
        this.footer = footer;
    }

    void setRefreshLayout(SmartRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
    }


    /**
     * Relies on applyConfig having set showExpressAd, so the ad loader exists before the first
     * request and appendItems can request an ad.
     */
    @Override
    protected void initData() {
        if (showExpressAd) loadExpressAd();
        refreshData();
    }

    @Override
    protected void bindSiteConfig() {
        TextSiteConfigResp siteConfig = LanguagePrefs.getSiteConfig(context);
        // Text settings are pushed to the adapter only when a site config is stored.
        if (siteConfig == null) return;
        if (adapter != null) adapter.onTextSiteChanged(siteConfig);
    }


    @Override
    public void initView(View view) {
        // Order matters: applyConfig creates the adapter that bindSiteConfig and initData then
        // use. Nothing happens without a binding.
        if (null == getBinding()) return;
        applyConfig();
        bindSiteConfig();
        initData();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lazy loading is turned off. The parked values are taken back with defaults: no list data
        // or config, childIndex -1, tabType 1, not the default tab, not the last widget. Without
        // dataConfig, totalCount is 20 and pageSize is 16. The more entry is shown only when
        // infinite loading is off and the list's more info asks for it.
        super.setLazyLoad(false);
        context = getContext();
        repository = new CustomHomeRepository(context);
        Bundle bundle = getArguments();
        String key = "." + (bundle == null ? 0 : bundle.getInt("CustomHomeListRecruitTabFragment.position", 0));
        // 取出数据
        listResp = (CustomHomeListResp) PendingValueStore.getInstance().take("CustomHomeListRecruitTabFragment.listInfo" + key, null);
        dataConfig = (CustomHomeListDataConfigResp) PendingValueStore.getInstance().take("CustomHomeListRecruitTabFragment.listDataConfig" + key, null);
        childIndex = (Integer) PendingValueStore.getInstance().take("CustomHomeListRecruitTabFragment.childIndex" + key, -1);
        tabType = (Integer) PendingValueStore.getInstance().take("CustomHomeListRecruitTabFragment.tabType" + key, 1);
        tabIsDefault = (Boolean) PendingValueStore.getInstance().take("CustomHomeListRecruitTabFragment.tabIsDefault" + key, false);
        isLastWidget = (Boolean) PendingValueStore.getInstance().take("CustomHomeListRecruitTabFragment.isLastWidget" + key, false);
        CustomHomeListResp.MoreInfo moreInfo = listResp == null ? null : listResp.getMoreInfo();
        // 是否无限加载
        infiniteLoad = dataConfig != null && dataConfig.isInfiniteLoad();
        // 显示更多信息
        showMoreInfo = !infiniteLoad && moreInfo != null && moreInfo.isShow();
        // 最大总条目数量
        totalCount = dataConfig == null ? 20 : dataConfig.getTotalCount();
        // 分页大小
        pageSize = dataConfig == null ? 16 : dataConfig.getPageSize();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Frees Glide's in-memory image cache.
        Glide.get(context).clearMemory();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Besides clearing Glide's memory cache, the native ads held by the adapter are detached.
        Glide.get(context).clearMemory();
        if (adapter != null) adapter.detachExpressAds();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 默认Tab页自动初始化
        if (tabIsDefault && tabType != 3) initView(view);
    }

    @Override
    protected FragmentCustomHomeListDataTabBinding createBinding(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        // Inflates with the context stored in onCreate rather than with the given inflater.
        return FragmentCustomHomeListDataTabBinding.inflate(LayoutInflater.from(context), container, false);
    }

    private void removeItemDecorations() {
        if (getBinding() == null) return;
        int decorationCount = getBinding().recyclerView.getItemDecorationCount();
        if (decorationCount <= 0) return;
        // Removed from the last index down, so the shrinking list never skips an entry.
        for (int i = decorationCount - 1; i >= 0; i--) {
            getBinding().recyclerView.removeItemDecorationAt(i);
        }
    }

    /**
     * Asks the repository for one position to find out whether the list is empty. The callback
     * gets true on failure, on a null response, on a missing or zero total, or on an empty list,
     * and false when at least one position comes back. With showLoading false, it answers false at
     * once without making a request.
     */
    public static void checkHasRecruitPositions(@NonNull CustomHomeRepository repository, CustomHomeListDataConfigResp dataConfig, boolean showLoading, @NonNull ResultListener<Boolean> callback) {
        if (!showLoading) {
            callback.onResult(false);
            return;
        }
        repository.loadRecruitPositions(1, 1, dataConfig, new ResultCallback<PageRecruitPositionResp, ApiError>() {
            @Override
            public void onFail(ApiError data) {
                callback.onResult(true);
            }

            @Override
            public void onSuccess(PageRecruitPositionResp data) {
                if (data == null) {
                    callback.onResult(true);
                } else {
                    PageInfoResp pageInfo = data.getPageInfo();
                    if ((pageInfo == null || pageInfo.getTotalCount() <= 0)) {
                        callback.onResult(true);
                    } else {
                        if (data.getPositionList() != null && !data.getPositionList().isEmpty()) {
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
