/*
 * Shows one custom home tab as a paged list of ride entries, loaded through CustomHomeRepository,
 * with native express ads placed between batches. newInstance puts the arguments in
 * PendingValueStore under position-suffixed keys. onCreate reads them back and derives the paging
 * settings. When the view exists, initContent runs applyConfig (layout and adapter), then
 * applyTextSite, then loadData, which leads to refresh and requestPage. Each response passes
 * through handleLoadedPage into one of three paths (infinite paging, capped batches for the last
 * widget, or one fetch), and finishLoadMore then sets footers and the next page number. The
 * requesting flag and requestSerial keep overlapping or superseded requests from changing the
 * list.
 */
package cn.calsaza.uikit.ui.customHome;

import net.ApiError;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.AppPreferences;
import app.common.DensityUtil;
import app.common.DrawableUtils;
import app.common.LanguagePrefs;
import app.ad.nativeexpress.NativeAdCallback;
import app.ad.nativeexpress.NativeExpressLoader;
import app.core.ActivityRouter;
import app.core.CustomLinkHandler;
import app.core.PendingValueStore;
import app.loadmore.LoadMoreHandler;
import api.CustomHomeRepository;
import callback.ResultCallback;

import cn.calsaza.function.util.Logger;
import cn.calsaza.nativeui.server.resp.CustomHomeListDataConfigResp;
import cn.calsaza.nativeui.server.resp.CustomHomeListResp;
import cn.calsaza.nativeui.server.resp.CustomHomeListSFCarConfigResp;
import cn.calsaza.nativeui.server.resp.PageInfoResp;
import cn.calsaza.nativeui.server.resp.PageSFCInfoResp;
import cn.calsaza.nativeui.server.resp.SFCInfoResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.base.BaseTabBindingFragment;
import cn.calsaza.uikit.base.adapter.NoMoreRecyclerAdapter;
import cn.calsaza.uikit.databinding.FragmentCustomHomeListDataTabBinding;
import cn.calsaza.uikit.ui.customHome.adapter.CHomeListSFCarAdapter;
import cn.calsaza.uikit.ui.privacyPhone.PrivacyPhoneDialogFragment;
import cn.calsaza.uikit.ui.widget.footer.LoadingFooter;
import cn.calsaza.uikit.ui.widget.layoutManager.FixLinearLayoutManager;

import com.bumptech.glide.Glide;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import listener.ResultListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment：顺风车.
 */
public class CustomHomeListSFCarTabFragment extends BaseTabBindingFragment<FragmentCustomHomeListDataTabBinding> implements LoadMoreHandler {
    /**
     * 上下文.
     */
    private Context context;

    /**
     * 预加载位置.
     */
    private int preloadPosition = 0;
    /*
     * 主页列表数据.
     */
    private CustomHomeListResp listInfo;
    /*
     * 配置.
     */
    private CustomHomeListDataConfigResp listDataConfig;
    /**
     * “更多”显示.
     */
    private boolean moreInfoShown;

    /**
     * 底部加载更多视图.
     */
    private LoadingFooter loadingFooter;
    /**
     * 列表适配器（基类带“无更多”尾部）.
     */
    private CHomeListSFCarAdapter adapter;
    /**
     * 顺风车数据仓库.
     */
    private CustomHomeRepository repository;
    /**
     * Pull-to-refresh parent supplied through setRefreshLayout; every use checks it for null
     * because it may never be set.
     */
    private SmartRefreshLayout refreshLayout;
    /**
     * When true, refresh skips the adapter's loading placeholder; both response callbacks set it
     * back to false.
     */
    private boolean refreshing = false;
    /**
     * Set just before a fetch and cleared when its callback finishes, so a scroll-triggered
     * loadMore during a fetch does nothing.
     */
    private boolean requesting = false;
    /**
     * Incremented by refresh; each fetch captures the value, and a callback whose captured value
     * no longer matches returns without touching state.
     */
    private int requestSerial = 0;
    /**
     * Defaults to 1; a value of 3 stops onViewCreated from loading the tab immediately.
     */
    private int tabType = 1;


    /**
     * Rebuilt by setupRecyclerView; the scroll listener reads the last visible position from
     * whichever instance is current.
     */
    private LinearLayoutManager layoutManager;

    /**
     * 数据回显：tab序号.
     */
    private int childIndex;
    /**
     * 数据回显：tab初始选中.
     */
    private boolean tabIsDefault;
    /**
     * 数据回显：tab的最后一个Widget.
     */
    private boolean lastWidget;

    /**
     * 清除Item装饰列.
     */
    private void clearDecorations() {
        // Does nothing while no view binding exists.
        if (getBinding() == null) {
            return;
        }
        // With no decorations there is nothing to remove.
        final int cnt = getBinding().recyclerView.getItemDecorationCount();
        if (cnt <= 0) {
            return;
        }
        // Removes from the highest index down, so removing one decoration never shifts the indices
        // still to be removed.
        for (int i = cnt - 1; i >= 0; i--) {
            getBinding().recyclerView.removeItemDecorationAt(i);
        }
    }


    /**
     * recycler view 预加载优化.
     */
    private int pageSize; // 每页信息个数

    /**
     * Clears old decorations, installs a fresh vertical layout manager, applies the horizontal
     * margin to both sides of the list, and adds a scroll listener that triggers preloading near
     * the end of the data.
     */
    private void setupRecyclerView(int listType, float dividerWidth, float dividerHorizontalMargin, float marginTop) {

        // 清除上一次的 RecyclerView 配置
        clearDecorations();

        // The list runs vertically and is not reversed.
        layoutManager = new FixLinearLayoutManager(context, RecyclerView.VERTICAL, false);

        getBinding().recyclerView.setLayoutManager(layoutManager);

        // 左右边距
        ViewGroup.MarginLayoutParams rvLayp = (ViewGroup.MarginLayoutParams) getBinding().recyclerView.getLayoutParams();
        // The configured horizontal margin is passed through DensityUtil.dp2px, and the same
        // result is used for the left and right margins.
        rvLayp.leftMargin = DensityUtil.dp2px(context, dividerHorizontalMargin);
        rvLayp.rightMargin = DensityUtil.dp2px(context, dividerHorizontalMargin);
        // The params are set back so the changed margins take effect on the next layout.
        getBinding().recyclerView.setLayoutParams(rvLayp);

        // 监听滚动事件
        getBinding().recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // findLastVisibleItemPosition returns RecyclerView.NO_POSITION (-1) when nothing
                // is laid out, and that case is skipped below.
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                if (lastVisibleItem < 0) {
                    return;
                }

                // Preloads once the last visible item is within half a page of the item count. For
                // example, with pageSize 16 and 40 items the threshold is 32, so reaching position
                // 32 calls loadMore. Storing preloadPosition stops later scroll events at the same
                // position from firing again.
                if (preloadPosition != lastVisibleItem && lastVisibleItem >= (adapter.getItemCount() - pageSize / 2.0f)) {
                    // 拦截重复加载
                    preloadPosition = lastVisibleItem;
                    Logger.i(String.format("预加载更多 preloadPosition=%s", preloadPosition));
                    loadMore();
                }
            }
        });
    }


    /**
     * Static check that reports through result whether the list would be empty. When isStart is
     * false it reports false at once, with no request. A failed request, a null body, a zero total
     * or an empty list all report true.
     */
    public static void checkEmptyList(@NonNull final CustomHomeRepository repository, final CustomHomeListDataConfigResp dataInfo, boolean isStart, @NonNull final ResultListener<Boolean> result) {
        if (!isStart) {
            result.onResult(false);
            return;
        }

        // Requests page 1 with a page size of 1, because only the existence of one entry matters.
        repository.fetchSFCarPage(1, 1, dataInfo, new ResultCallback<PageSFCInfoResp, ApiError>() {
            @Override
            public void onFail(ApiError error) {
                result.onResult(true);
            }

            @Override
            public void onSuccess(PageSFCInfoResp data) {
                if (data == null) {
                    result.onResult(true);
                    return;
                }

                PageInfoResp pageInfo = data.getPageInfo();
                if (pageInfo == null || pageInfo.getTotalCount() <= 0) {
                    result.onResult(true);
                    return;
                }

                List<SFCInfoResp> infoList = data.getInfoList();
                if (infoList == null || infoList.isEmpty()) {
                    result.onResult(true);
                    return;
                }

                // 有数据
                result.onResult(false);

            }
        });
    }

    /**
     * “列表”活动信息.
     */
    private boolean infiniteLoad = false; // 无限滚动加载
    /**
     * “列表”活动信息：数量统计.
     */
    private int totalCount = 20; //总共数量
    /**
     * “列表”活动信息：数量统计.
     */
    private int loadedCount = 0; // 已加载数量

    /**
     * 格式化返回数据后显示.
     */
    private void handleLoadedPage(PageSFCInfoResp result) {
        // A null response leaves the adapter untouched.
        if (result == null) {
            return;
        }

        PageInfoResp pageInfo = result.getPageInfo();
        // Takes the page number from the server's page info, or else from the adapter, or else 1
        // when no adapter exists yet.
        int currentPage = pageInfo == null ? (adapter == null ? 1 : adapter.getCurrentPage()) : pageInfo.getCurrentPage();
        boolean hasMore = false;
        if (infiniteLoad) {
            // More pages remain while the current page is below the server's page total; for
            // example, page 2 of 5 gives true.
            hasMore = pageInfo != null && currentPage < pageInfo.getTotalPage();

            List<SFCInfoResp> list = new ArrayList<>();
            list.addAll(result.getInfoList());

            // Infinite mode shows every returned entry and returns before the capped paths below.
            appendInfinitePage(hasMore, currentPage, list);
            return;
        }
        // Last-widget mode caps the whole list at totalCount, fetched 16 at a time. With
        // totalCount 40: the first response leaves 40 remaining, more than 16, so all entries are
        // kept and loadedCount becomes 16. The second leaves 24, so loadedCount becomes 32. The
        // third leaves 8, so only the first min(size, 8) entries are kept, loadedCount becomes 40
        // and hasMore is false.
        if (lastWidget) {

            List<SFCInfoResp> list = new ArrayList<>();

            if (totalCount - loadedCount > 16) {
                hasMore = true;
                list.addAll(result.getInfoList());
                loadedCount += 16;
            } else {
                hasMore = false;
                if (result.getInfoList() != null && result.getInfoList().size() > 0) {
                    // Trims the response so the running total never exceeds totalCount.
                    list.addAll(result.getInfoList().subList(0, Math.min(result.getInfoList().size(), totalCount - loadedCount)));
                }
                loadedCount = totalCount;
            }

            // The ad split point is half of totalCount when the server has at least that many
            // entries, otherwise half of the server total, and 0 without page info. With
            // totalCount 40, a server total of 100 gives 20 and a server total of 30 gives 15.
            int firstLoadCount = pageInfo == null ? 0 : (pageInfo.getTotalCount() >= totalCount ? (totalCount / 2) : pageInfo.getTotalCount() / 2);
            showListPage(true, firstLoadCount, hasMore, currentPage, list);

            return;
        }
        // Otherwise a single request of totalCount entries is shown as the whole list, split in
        // the middle around the ad. For example, 20 entries give 10 before the ad and 10 after it.
        hasMore = false;
        List<SFCInfoResp> list = new ArrayList<>();
        list.addAll(result.getInfoList());
        loadedCount = totalCount;
        int firstLoadCount = list.size() / 2;
        showListPage(false, firstLoadCount, hasMore, currentPage, list);

    }


    /**
     * 原生模板广告.
     */
    private NativeExpressAD nativeExpressAD;
    /**
     * 广告位ID.
     */
    private String expressAdPositionId;
    /**
     * 是否展示原生模板广告.
     */
    boolean showExpressAd = false;
    /**
     * Reset to false each time applyConfig runs.
     */
    boolean expressAdLoaded = false;

    /**
     * 加载广告.
     */
    private void loadExpressAd() {
        // Only creates the ad loader, and only once; ads are requested later through loadAD(1) in
        // addItemsAroundAd and finishLoadMore.
        if (!showExpressAd) {
            return;
        }

        if (nativeExpressAD == null) {
            nativeExpressAD = NativeExpressLoader
                    .createNativeExpressAd(context, expressAdPositionId, new NativeAdCallback() {
                        @Override
                        public void onAdLoaded(NativeExpressADView ad) {
                            // A loaded ad is inserted into the adapter. If no more pages remain,
                            // the footer is applied again with the same choice finishLoadMore
                            // makes: the "more" footer, or the no-more footer for the last widget.
                            if (adapter != null) {
                                adapter.insertExpressAd(ad);
                                if (!adapter.hasMore()) {
                                    if (moreInfoShown) {
                                        adapter.showMoreFooter();
                                    } else if (lastWidget) {
                                        adapter.showNoMoreFooter();
                                    }
                                }
                            }
                        }

                        @Override
                        public void onAdClosed(NativeExpressADView ad) {
                            if (adapter != null) {
                                // A closed ad is taken out of the list.
                                adapter.removeExpressAd(ad);
                            }
                        }
                    });
        }
    }

    /**
     * 通过把数据推送给适配器展示，必须在视图加载后.
     */
    private void applyConfig() {
        // 是否卡片风格
        final boolean isCardStyle = listDataConfig != null && listDataConfig.isCardStyle();
        // 默认背景色
        final String defaultColor = isCardStyle ?
                (listDataConfig == null ? null : listDataConfig.getCardBgColor())
                : (listDataConfig == null ? null : listDataConfig.getBgColor());
        // 背景圆角
        final float radiusPx = listDataConfig == null ? 0 : listDataConfig.getBorderRadius();

        // 设置容器背景
        if (!TextUtils.isEmpty(defaultColor)) {
            // A configured color string becomes the container background with the configured
            // corner radius. Card style uses the card background color; otherwise the plain
            // background color is used.
            Drawable drawBG = DrawableUtils.createGradientDrawableFromColorString(context, defaultColor, 0, "", radiusPx);
            getBinding().containerLayout.setBackground(drawBG);
        } else {
            // Without a color the container stays transparent but keeps the same radius.
            Drawable drawTransparent = DrawableUtils.createGradientDrawable(context, Color.TRANSPARENT, 0, Color.TRANSPARENT, radiusPx);
            getBinding().containerLayout.setBackground(drawTransparent);
        }

        // 列表样式
        final int listTypeValue = listDataConfig == null ? 3 : listDataConfig.getListTypeValue();
        final float dividerWidthPx = listDataConfig == null ? 0 : listDataConfig.getDividerWidth();
        final float dividerHorizontalMarginPx = listDataConfig == null ? 0 : listDataConfig.getHorizontalMargin();
        final float marginTopPx = listDataConfig == null ? 0 : listDataConfig.getMarginTop();
        // List type defaults to 3 without configuration; type 4 selects the large single-column
        // style further down.
        setupRecyclerView(listTypeValue, dividerWidthPx, dividerHorizontalMarginPx, marginTopPx);

        // The ride-specific config supplies the ad settings and is handed to the adapter.
        CustomHomeListSFCarConfigResp sfCarConfig = listDataConfig == null ? null : listDataConfig.getSFCarConfig();

        // 展示信息的广告
        expressAdPositionId = sfCarConfig == null ? "" : sfCarConfig.getExpressAdPositionId();
        // Ads are shown only when the ride config enables them and gives a non-empty position id.
        showExpressAd = (sfCarConfig != null && sfCarConfig.isShowExpressAd()) && !TextUtils.isEmpty(expressAdPositionId);
        expressAdLoaded = false;

        // 构造适配器
        adapter = new CHomeListSFCarAdapter(context, listInfo, listDataConfig, sfCarConfig);
        // A new adapter is built on every applyConfig call, so list items and page state begin
        // again with it.
        getBinding().recyclerView.setAdapter(adapter);
        // 大图风格（单列）
        adapter.setLargeStyle(listTypeValue == 4);
        // 回调
        adapter.setListener(this::onItemAction);
    }

    /**
     * 点击处理.
     */
    private void onItemAction(int category, int type, Object iteminfo) {
        // In preview mode any tap only shows the preview hint.
        if (getActivity() != null && AppPreferences.isPreviewMode(context)) {
            ((BaseActivity) getActivity()).showPreviewHint();
            return;
        }

        // A tap without an item does nothing.
        if (iteminfo == null) {
            return;
        }
        // Type 102 opens an entry, 101 opens the phone dialog for an entry, and 103 follows the
        // "more" link; any other type is ignored.
        switch (type) {
            case 102:
                SFCInfoResp info = (SFCInfoResp) iteminfo;
                // When the native "sfcar" module is disabled the entry's URL is opened; otherwise
                // the native detail screen opens with the id and URL.
                if (false == AppPreferences.isNativeModuleEnabled(context, "sfcar")) {
                    openUrl(info.getUrl());
                } else {
                    ActivityRouter.openSfcInfo(getActivity(), info.getId(), info.getUrl());
                }
                break;
            case 101:
                SFCInfoResp infoPhone = (SFCInfoResp) iteminfo;
                // 弹窗
                String dialogTitlePhone = infoPhone.getStartPoint() + "→" + infoPhone.getEndPoint();
                // The dialog title is the start point and end point joined by an arrow, for
                // example "A→B".
                PrivacyPhoneDialogFragment.show(
                        (BaseActivity) getActivity(),
                        infoPhone.getId(),
                        "sfcar", "detail",
                        infoPhone.getPhone(),
                        dialogTitlePhone
                );
                break;
            case 103:
                CustomHomeListResp.MoreInfo moreInfo = (CustomHomeListResp.MoreInfo) iteminfo;
                // The "more" item carries its own link info and link, which are passed on
                // together.
                CustomLinkHandler.handleLinkForFragment(this, moreInfo.getLinkInfo(), moreInfo.getLink());
                break;
        }
    }

    /**
     * 合并前后数据.
     *
     * @param before 广告之前展示的数据
     * @param after  广告之后展示的数据
     */
    private void addItemsAroundAd(List<SFCInfoResp> before, List<SFCInfoResp> after) {
        // Items go in before the ad request, the ad request is made, and then the remaining items
        // follow, so an ad that loads is inserted between the two groups.
        if (adapter == null) {
            return;
        }

        // On page 1 the first group replaces the list; on later pages it is appended. The first
        // argument of updateItems is true only for page 1 here, as in the other calls.
        final boolean isAppend = adapter.getCurrentPage() != 1;
        if (before != null && !before.isEmpty()) {
            adapter.updateItems(!isAppend, before);
        }

        if (showExpressAd && nativeExpressAD != null) {
            // refreshAds runs before each loadAD(1); one ad is requested per call, and onAdLoaded
            // inserts it when it arrives.
            adapter.refreshAds();
            nativeExpressAD.loadAD(1);
        }

        if (after != null && !after.isEmpty()) {
            // Items after the ad are always appended.
            adapter.updateItems(false, after);
        }
    }


    /**
     * Only the position goes into the Bundle. The other values are stored in PendingValueStore
     * under keys ending in "." plus the position, and onCreate reads them back with the same keys.
     * Two instances built with the same position share those keys.
     */
    public static CustomHomeListSFCarTabFragment newInstance(CustomHomeListResp info, CustomHomeListDataConfigResp dataConfig, int type, boolean tabDefault, int childIndex, int position, boolean lastWidget) {
        Bundle arguments = new Bundle();
        arguments.putInt("CustomHomeListSFCarTabFragment.position", position);
        CustomHomeListSFCarTabFragment instance = new CustomHomeListSFCarTabFragment();
        instance.setArguments(arguments);

        String keyPosition = "." + position;
        PendingValueStore.getInstance().put("CustomHomeListSFCarTabFragment.listInfo" + keyPosition, info);
        PendingValueStore.getInstance().put("CustomHomeListSFCarTabFragment.listDataConfig" + keyPosition, dataConfig);
        PendingValueStore.getInstance().put("CustomHomeListSFCarTabFragment.childIndex" + keyPosition, childIndex);
        PendingValueStore.getInstance().put("CustomHomeListSFCarTabFragment.tabType" + keyPosition, type);
        PendingValueStore.getInstance().put("CustomHomeListSFCarTabFragment.tabIsDefault" + keyPosition, tabDefault);
        PendingValueStore.getInstance().put("CustomHomeListSFCarTabFragment.isLastWidget" + keyPosition, lastWidget);

        return instance;
    }

    /**
     * 加载结束.
     *
     * @param insertAd      true 插入广告; false 不要插入广告
     * @param currentPage   当前页签
     * @param currentSubcnt 本次数据个数
     */
    private void finishLoadMore(boolean insertAd, int currentPage, int currentSubcnt) {
        // While more pages remain, the next request's page is currentPage + 1 and the footers are
        // set to "can load more".
        if (adapter != null && adapter.hasMore()) {
            // An ad is requested only when the caller asks for one and ads are enabled.
            if (showExpressAd && insertAd && nativeExpressAD != null) {
                adapter.refreshAds();
                nativeExpressAD.loadAD(1);
            }
            adapter.setCurrentPage(currentPage + 1);
            if (refreshLayout != null) {
                refreshLayout.finishLoadMore(true);
            }
            if (loadingFooter != null) {
                loadingFooter.setNoMoreData(false);
            }

        } else {
            //如果有第5个以上的
            if (showExpressAd && insertAd && currentSubcnt >= 5 && nativeExpressAD != null) {
                if (adapter != null) {
                    adapter.refreshAds();
                    nativeExpressAD.loadAD(1);
                }
            }
            if (refreshLayout != null) {
                // Tells the refresh layout that no more data exists, so pull-up loading stops.
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
            if (loadingFooter != null) {
                loadingFooter.setNoMoreData(true);
            }
            // The final footer is the "more" footer when the "more" link is shown, the no-more
            // footer for the last widget, and nothing otherwise.
            if (adapter != null) {
                if (moreInfoShown) {
                    adapter.showMoreFooter();
                } else if (lastWidget) {
                    adapter.showNoMoreFooter();
                }
            }
        }
    }

    /**
     * 列表样式（一次加载几个数据，拆分展示）.
     *
     * @param isNLoad       是否N次加载
     * @param firstBatchCnt 本次展示的个数
     * @param hasMore       是否还有更多
     * @param currentPage   当前页签
     * @param infoList      数据集合
     */
    private void showListPage(boolean isNLoad, int firstBatchCnt, boolean hasMore, int currentPage, List<SFCInfoResp> infoList) {
        // Splits the batch at firstBatchCnt around one ad request, then finishes the load without
        // requesting a second ad.
        if (adapter != null) {
            adapter.setHasMore(hasMore);
            if (firstBatchCnt > 0) {
                if (isNLoad) {
                    // N-load compares the split point with loadedCount. With totalCount 40 and a
                    // server total of 100, the split point is 20. After the first response
                    // loadedCount is 16, so split = max(0, 16 - 20) = 0 and all 16 entries follow
                    // the ad. After the second, loadedCount is 32, so split = min(20, 16) = 16 and
                    // all entries precede it.
                    if (firstBatchCnt == loadedCount) {
                        addItemsAroundAd(infoList, null);
                    } else if (firstBatchCnt < loadedCount) {
                        int split = Math.min(firstBatchCnt, infoList.size());
                        addItemsAroundAd(infoList.subList(0, split), infoList.subList(split, infoList.size()));
                    } else {
                        int split = Math.max(0, loadedCount - firstBatchCnt);
                        addItemsAroundAd(infoList.subList(0, split), infoList.subList(split, infoList.size()));
                    }
                } else {
                    // Outside N-load, the split point is half the list, as computed in
                    // handleLoadedPage.
                    addItemsAroundAd(infoList.subList(0, firstBatchCnt), infoList.subList(firstBatchCnt, infoList.size()));
                }
            } else {
                // With no split point, the items are shown without an ad: replaced on page 1,
                // appended on later pages.
                adapter.updateItems(adapter.getCurrentPage() == 1, infoList);
            }
        }
        // insertAd is false because addItemsAroundAd has already requested the ad.
        finishLoadMore(false, currentPage, 0);
    }

    /**
     * 无限滚动加载.
     *
     * @param infoList    集合数据
     */
    private void appendInfinitePage(boolean hasMore, int currentPage, List<SFCInfoResp> infoList) {
        // Infinite mode adds each page as it arrives and lets finishLoadMore request an ad after
        // it.
        if (adapter != null) {
            adapter.setHasMore(hasMore);
            adapter.updateItems(adapter.getCurrentPage() == 1, infoList);
        }
        // The batch size is passed so the last page gets an ad only when it holds at least 5
        // entries.
        finishLoadMore(true, currentPage, infoList.size());
    }

    /**
     * 请求数据.
     */
    public void requestPage() {
        // requesting is set before the call and cleared in both callbacks, so scroll preloads that
        // overlap drop out here instead of stacking requests. A refresh supersedes any request in flight.
        if (requesting) {
            // Needs applyConfig to have created the adapter, because its current page is read
            // without a null check.
            return;
        }
        requesting = true;
        // Captured so callbacks from a request superseded by refresh are ignored.
        final int serial = requestSerial;
        // Page size is pageSize for the last widget in infinite mode, 16 for the last widget
        // otherwise, and totalCount in one request for other widgets.
        repository.fetchSFCarPage(adapter.getCurrentPage(), (lastWidget ? (infiniteLoad ? pageSize : 16) : totalCount), listDataConfig, new ResultCallback<PageSFCInfoResp, ApiError>() {
            @Override
            public void onFail(ApiError error) {
                if (serial != requestSerial) {
                    return;
                }
                refreshing = false;
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                }
                // A failed fetch is handled like an empty one.
                clearLoadingState();
                requesting = false;
            }

            @Override
            public void onSuccess(PageSFCInfoResp data) {
                if (serial != requestSerial) {
                    return;
                }
                refreshing = false;
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                }

                // A null body, a zero total and an empty list all clear the loading state instead
                // of showing data.
                if (data == null) {
                    clearLoadingState();
                } else {
                    PageInfoResp pageInfo = data.getPageInfo();
                    if (pageInfo == null || pageInfo.getTotalCount() <= 0) {
                        clearLoadingState();
                    } else {
                        List<SFCInfoResp> infoList = data.getInfoList();
                        if (infoList == null || infoList.isEmpty()) {
                            clearLoadingState();
                        } else {
                            // 有数据
                            handleLoadedPage(data);
                        }
                    }
                }
                // Cleared only after the response is applied, so preloads cannot overlap it.
                requesting = false;
            }
        });
    }

    /**
     * 结束时恢复到空闲状态.
     */
    private void clearLoadingState() {
        // 清除刷新
        if (refreshLayout != null) {
            // Clears the no-more flag and ends the load as unsuccessful, so pull-up loading can be
            // tried again.
            refreshLayout.setNoMoreData(false);
            refreshLayout.finishLoadMore(false);
        }
        // 清除加载效果
        if (adapter != null) {
            // On page 1 the list is emptied and the footer hidden; on later pages nothing is
            // appended, and the entries already shown stay.
            if (adapter.getCurrentPage() == 1) {
                adapter.replaceItems(null);
                if (loadingFooter != null) {
                    loadingFooter.setVisibility(View.GONE);
                }
            } else {
                adapter.appendItems(null);
            }
        }
    }

    @Override
    protected FragmentCustomHomeListDataTabBinding createBinding(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        return FragmentCustomHomeListDataTabBinding.inflate(LayoutInflater.from(context), container, false);
    }

    /**
     * 加载更多数据的接口.
     */
    public void loadMore() {
        // Without an adapter or further pages, both footers are marked as having no more data and
        // nothing is requested.
        final boolean hasMore = adapter != null && adapter.hasMore();
        if (adapter == null || !hasMore) {
            if (loadingFooter != null) {
                loadingFooter.setNoMoreData(true);
            }
            if (refreshLayout != null) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
            return;
        }
        if (loadingFooter != null) {
            loadingFooter.setNoMoreData(false);
        }
        // requestPage still returns at once while another fetch is in flight.
        requestPage();
    }

    /**
     * 刷新数据的接口.
     */
    public void refresh() {
        // Resetting preloadPosition and loadedCount restarts the preload trigger and the
        // last-widget cap.
        preloadPosition = 0;
        loadedCount = 0;
        // Bumping the serial makes callbacks of any earlier fetch ignore their results, and
        // clearing requesting lets the new fetch start.
        requestSerial++;
        requesting = false;

        // 重置底部加载效果
        if (loadingFooter != null) {
            loadingFooter.setNoMoreData(false);
        }
        // 重置刷新效果
        if (refreshLayout != null) {
            refreshLayout.setNoMoreData(false);
        }
        // 清除数据
        if (adapter != null) {
            // The adapter is reset and its ads released before the new first page loads.
            adapter.reset();
            // 广告重置
            adapter.releaseAds();
            if (refreshing == false) {
                // The placeholder is skipped when refreshing is true.
                adapter.showLoading();
            }
        }

        requestPage();
    }

    /**
     * 设置底部加载更多刷新视图
     */
    public void setLoadingFooter(LoadingFooter loadingFooter) {
        this.loadingFooter = loadingFooter;
    }

    /**
     * 设置下拉父控件.
     *
     * @param refreshLayout
     */
    void setRefreshLayout(SmartRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
    }

    @Override
    public boolean canLoadMore() {
        // More can be loaded only when an adapter exists and reports further pages.
        return adapter != null && adapter.hasMore();
    }

    /**
     * Loading more is driven by the scroll listener's call to loadMore, not here.
     */
    @Override
    public void onLoadMore() {
    }

    @Override
    protected void loadData() {
        // 加载原生模板广告
        if (showExpressAd) {
            // The ad loader is created before refresh so the first page's call to addItemsAroundAd
            // finds it and can request an ad.
            loadExpressAd();
        }

        // 刷新列表
        refresh();
    }

    @Override
    protected void applyTextSite() {
        // 语种
        TextSiteConfigResp textSite = LanguagePrefs.getSiteConfig(context);
        // Without a site text config, the adapter keeps its current texts.
        if (textSite == null) {
            return;
        }
        if (adapter != null) {
            adapter.updateTextSite(textSite);
        }
    }

    @Override
    public void initContent(View rootView) {
        // Nothing loads without a view binding.
        if (getBinding() == null) {
            return;
        }
        // 加载配置
        applyConfig();
        // 应用语种
        applyTextSite();
        // 加载数据
        loadData();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.setAdaptiveLazyLoad(false);

        // The context is kept in a field and used throughout, including by the repository built on
        // the next line.
        this.context = this.getContext();
        this.repository = new CustomHomeRepository(this.context);

        // 恢复一些临时变量
        Bundle arguments = this.getArguments();
        // Missing arguments fall back to position 0, which builds the key suffix ".0".
        int keyPosition = arguments == null ? 0 : arguments.getInt("CustomHomeListSFCarTabFragment.position", 0);
        String keyPositionKeyPosition = "." + keyPosition;
        // Each value is read under the key built in newInstance, with defaults when absent: null
        // for list info and config, -1 for childIndex, 1 for tabType, and false for both flags.
        listInfo = (CustomHomeListResp) PendingValueStore.getInstance().take("CustomHomeListSFCarTabFragment.listInfo" + keyPositionKeyPosition, null);
        listDataConfig = (CustomHomeListDataConfigResp) PendingValueStore.getInstance().take("CustomHomeListSFCarTabFragment.listDataConfig" + keyPositionKeyPosition, null);
        childIndex = (int) PendingValueStore.getInstance().take("CustomHomeListSFCarTabFragment.childIndex" + keyPositionKeyPosition, -1);
        tabType = (int) PendingValueStore.getInstance().take("CustomHomeListSFCarTabFragment.tabType" + keyPositionKeyPosition, 1);
        tabIsDefault = (boolean) PendingValueStore.getInstance().take("CustomHomeListSFCarTabFragment.tabIsDefault" + keyPositionKeyPosition, false);
        lastWidget = (boolean) PendingValueStore.getInstance().take("CustomHomeListSFCarTabFragment.isLastWidget" + keyPositionKeyPosition, false);

        CustomHomeListResp.MoreInfo moreInfo = listInfo == null ? null : listInfo.getMoreInfo();
        infiniteLoad = listDataConfig != null && listDataConfig.isInfiniteLoad();
        // The "more" footer is used only outside infinite mode and only when the list info asks
        // for it.
        moreInfoShown = !infiniteLoad && (moreInfo != null && moreInfo.isShow());
        // “数量”数据
        totalCount = listDataConfig == null ? 20 : listDataConfig.getTotalCount();
        // 每页信息个数
        pageSize = listDataConfig == null ? 16 : listDataConfig.getPageSize();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // 释放glide内存缓存
        Glide.get(context).clearMemory();

        // 释放原生广告
        if (adapter != null) {
            // Native ads held by the adapter are released as well.
            adapter.releaseAds();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Under memory pressure only Glide's in-memory cache is cleared; the list is kept.
        Glide.get(context).clearMemory();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Only the default tab loads as soon as its view exists, and not when tabType is 3.
        if (this.tabIsDefault && this.tabType != 3) {
            initContent(view); // 默认选中的tab直接加载
        }
    }

}
