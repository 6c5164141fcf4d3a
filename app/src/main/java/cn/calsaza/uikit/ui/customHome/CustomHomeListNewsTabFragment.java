/*
 * Shows one tab of a home-screen list widget as a vertical news list that is filled page by page
 * from CustomHomeRepository, with optional native express ads placed among the items. newInstance
 * stores the constructor values in PendingValueStore under keys ending in the tab index, and
 * onCreate takes them back and decides between infinite paging, fixed chunks of 16 for the last
 * widget, or a single request of totalCount items. initViews builds the RecyclerView and adapter,
 * then onFirstLoad calls refreshData, which calls requestPage. handleLoadedPage picks the mode,
 * converts the rows, and hands them to the append helpers, which end in finishLoadPage to set the
 * next page and the footer state. The loading flag lets only one request run at a time, and both
 * the scroll prefetch and the refresh layout's load-more go through onLoadMore3.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.CustomHomeRepository;

import app.ad.nativeexpress.NativeAdCallback;
import app.ad.nativeexpress.NativeExpressLoader;
import listener.ResultListener;
import app.common.AppPreferences;
import app.common.DensityUtil;
import app.common.DrawableUtils;
import app.common.LanguagePrefs;
import app.core.ActivityRouter;
import app.core.CustomLinkHandler;
import app.core.PendingValueStore;
import app.loadmore.LoadMoreHandler;
import callback.ResultCallback;

import cn.calsaza.function.util.Logger;
import cn.calsaza.nativeui.server.resp.CustomHomeListDataConfigResp;
import cn.calsaza.nativeui.server.resp.CustomHomeListNewsConfigResp;
import cn.calsaza.nativeui.server.resp.CustomHomeListResp;
import cn.calsaza.nativeui.server.resp.NewsInfoResp;
import cn.calsaza.nativeui.server.resp.PageInfoResp;
import cn.calsaza.nativeui.server.resp.PageNewsInfoResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.base.BaseTabBindingFragment;
import cn.calsaza.uikit.databinding.FragmentCustomHomeListDataTabBinding;
import cn.calsaza.uikit.model.NewsInfo;
import cn.calsaza.uikit.ui.customHome.adapter.CHomeListNewsInfoAdapter;
import cn.calsaza.uikit.ui.widget.footer.LoadingFooter;
import cn.calsaza.uikit.ui.widget.layoutManager.FixLinearLayoutManager;

import com.bumptech.glide.Glide;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表类型主页自定义区域-信息列表 widget Tab子页面
 */
public class CustomHomeListNewsTabFragment extends BaseTabBindingFragment<FragmentCustomHomeListDataTabBinding> implements LoadMoreHandler {

    // 预加载位置
    private int preloadPosition=0;

    /**
     * Taken from getContext() in onCreate, so createBinding and every helper that uses it only
     * work after onCreate.
     */
    private Context context;
    /**
     * When true and infinite loading is off, the list is fetched in chunks of 16 until totalCount
     * items have arrived; when false, totalCount items are fetched in one request.
     */
    private boolean isLastWidget;
    /**
     * While true, refreshData skips the adapter's loading view; both request callbacks set it back
     * to false.
     */
    private boolean refreshing=false;
    private int childIndex;
    /**
     * Guards requestPage so a second call made while a request is in flight returns without doing
     * anything; every callback path clears it.
     */
    private boolean loading=false;
    /**
     * Tab type read in onCreate; a value of 3 stops onViewCreated from building the list right
     * away.
     */
    private int tabType=1;
    /**
     * True only when the news config enables ads and gives a non-empty position id; set in
     * applyConfig.
     */
    boolean showExpressAd = false;
    boolean expressAdShown = false;
    /**
     * Comes from the data config; it enables onLoadMore and stops hasMoreLink from being set.
     */
    private boolean infiniteLoad =false;
    /**
     * Maximum number of items this widget shows when it is not loading infinitely; it is 20 when
     * there is no data config.
     */
    private int totalCount = 20;
    /**
     * Running count of items taken in last-widget chunk mode; refreshData resets it to 0 and it
     * ends at totalCount.
     */
    private int loadedCount = 0;
    /**
     * Page size used for infinite requests and for the prefetch threshold; it is 16 when there is
     * no data config.
     */
    private int pageSize;

    private CHomeListNewsInfoAdapter adapter;
    private LoadingFooter footer;
    private boolean tabIsDefault;
    private CustomHomeRepository dataLoader;

    private CustomHomeListResp listInfo;
    private CustomHomeListDataConfigResp dataConfig;

    /**
     * Only the horizontal margin is applied here, converted from dp to pixels; listType,
     * dividerWidth and marginTop are accepted but not read.
     */
    private void setupRecyclerView(int listType, float dividerWidth, float horizontalMargin, float marginTop) {

        // Clears any decorations already on the RecyclerView before a new layout manager is
        // installed.
        removeItemDecorations();
        layoutManager = new FixLinearLayoutManager(context, RecyclerView.VERTICAL, false);
        getBinding().recyclerView.setLayoutManager(layoutManager);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) getBinding().recyclerView.getLayoutParams();
        lp.leftMargin = DensityUtil.dp2px(context, horizontalMargin);
        lp.rightMargin = DensityUtil.dp2px(context, horizontalMargin);
        getBinding().recyclerView.setLayoutParams(lp);

        getBinding().recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // findLastVisibleItemPosition returns -1 while no child is laid out, so the check
                // below stops a load from starting then.
                int lastItemPosition = layoutManager.findLastVisibleItemPosition();
                if (lastItemPosition < 0) {
                    return;
                }
                //当当前滑动位置不是上次预加载的位置，且剩余item不足一半时，进行上拉加载
                if (preloadPosition!=lastItemPosition && lastItemPosition >= adapter.getItemCount()-(pageSize/2.0f)) {
                    // 满足加载更多条件
                    preloadPosition = lastItemPosition;
                    // Example: with pageSize 16 and 40 adapter items, the threshold is 40 - 8 =
                    // 32, so the first scroll that shows position 32 or later starts a load, and
                    // it does not start again until the last visible position changes.
                    Logger.i("预加载更多 preloadPosition="+preloadPosition);
                    onLoadMore3();

                }
            }
        });
    }

    /**
     * Reports true when the list would be empty; page 1 of size 1 is enough to learn the server
     * total.
     */
    public static void checkEmptyList(
            @NonNull CustomHomeRepository repository,
            CustomHomeListDataConfigResp config,
            boolean hasEmptyStateEnabled,
            @NonNull ResultListener<Boolean> callback) {
        // When the empty state is turned off, the answer is always false and no request is made.
        if (!hasEmptyStateEnabled) {
            callback.onResult(false);
            return;
        }
        // 少量请求即可判断列表是否为空。
        repository.loadNewsList(
                1,
                1,
                config,
                new ResultCallback<PageNewsInfoResp, ApiError>() {
                    @Override
                    public void onFail(ApiError result) {
                        // A failed request counts as empty, as do a null response, missing page
                        // info, a total of 0 or less, and an empty info list.
                        callback.onResult(true);
                    }

                    @Override
                    public void onSuccess(PageNewsInfoResp data) {
                        if (data == null) {
                            callback.onResult(true);
                            return;
                        }

                        PageInfoResp pageInfo = data.getPageInfo();
                        if (pageInfo == null || pageInfo.getTotalCount() <= 0) {
                            callback.onResult(true);
                            return;
                        }

                        if (data.getInfoList() == null || data.getInfoList().isEmpty()) {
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
        // Indices are removed from the last to the first, so removing one never moves the index of
        // a decoration still to be removed.
        int itemCount = getBinding().recyclerView.getItemDecorationCount();
        if (itemCount <= 0) {
            return;
        }
        // 移除之前的分隔线
        for (int i = itemCount - 1; i >= 0; i--) {
            getBinding().recyclerView.removeItemDecorationAt(i);
        }
    }

    /**
     * Passing false to finishLoadMore ends the load as unsuccessful. On page 1 the adapter shows
     * its empty view and the footer is hidden; on later pages only the load-more end state is
     * shown.
     */
    private void finishLoadNoData() {
        if (refreshLayout != null) {
            // 恢复已重置的footer
            refreshLayout.setNoMoreData(false);
            refreshLayout.finishLoadMore(false);
        }
        if (adapter != null) {
            if (adapter.getCurrentPage() == 1) {
                // 数据为空，显示为没有数据
                adapter.showEmptyView(null);
                if (footer != null) {
                    footer.setVisibility(View.GONE);
                }
            } else {
                adapter.showLoadMoreEnd(null);
            }
        }
    }

    /**
     * When page info is missing, the page falls back to the adapter's current page, or 1 if there
     * is no adapter. requestPage only calls this with a non-empty info list, which the addAll
     * calls below depend on.
     */
    private void handleLoadedPage(PageNewsInfoResp resp) {
        if (resp == null) {
            return;
        }
        // 获取当前加载页数,更多配置等信息
        PageInfoResp pageInfo = resp.getPageInfo();
        int page;
        if (pageInfo == null) {
            page = adapter == null ? 1 : adapter.getCurrentPage();
        } else {
            page = pageInfo.getCurrentPage();
        }
        List<NewsInfoResp> id = new ArrayList<>();
        if (infiniteLoad) {
            // Example: page 2 of 5 gives hasNext true, and page 5 of 5 gives false; with no page
            // info it is always false.
            boolean hasNext = pageInfo != null && page < pageInfo.getTotalPage();
            // 无限加载的情况下允许上拉加载
            id.addAll(resp.getInfoList());

            List<NewsInfo> newsInfoList = new ArrayList<>();
            for (NewsInfoResp info : id) {
                if (info == null) {
                    continue;
                }
                newsInfoList.add(new NewsInfo(info));
            }
            appendInfiniteNews(hasNext, page, newsInfoList);

        } else if (isLastWidget) {
            // Each chunk is requested with size 16. Example with totalCount 20: the first page has
            // 20 left, which is more than 16, so it keeps all rows and loadedCount becomes 16; the
            // second page has 4 left, so it keeps at most 4 rows, loadedCount becomes 20, and
            // loading stops.
            boolean hasMoreInfo = true;
            // 该区域不允许无限加载，需要拆分数据
            if (totalCount - loadedCount > 16) {
                // 数量大于一个单页，单页加载即可
                id.addAll(resp.getInfoList());
                // Adds 16 whatever the number of rows the server actually returned.
                loadedCount += 16;
            } else {
                // 剩余数量不足一页，因此页面不允许再加载更多
                hasMoreInfo = false;
                if (resp.getInfoList() != null && resp.getInfoList().size() > 0) {
                    id.addAll(resp.getInfoList().subList(0, Math.min(resp.getInfoList().size(), totalCount - loadedCount)));
                }
                // 更新当前总已加载数量
                loadedCount = totalCount;
            }

            int unloadedStartPosition;
            if (pageInfo == null) {
                unloadedStartPosition = 0;
            } else {
                // The split point where the ad goes is half of the smaller of the server total and
                // totalCount; a server total of 50 with totalCount 20 gives 10, and a server total
                // of 12 gives 6.
                unloadedStartPosition = pageInfo.getTotalCount() >= totalCount ? totalCount / 2 : pageInfo.getTotalCount() / 2;
            }

            List<NewsInfo> newsInfoList = new ArrayList<>();
            for (NewsInfoResp info : id) {
                if (info == null) {
                    continue;
                }
                newsInfoList.add(new NewsInfo(info));
            }
            appendPagedNews(true, unloadedStartPosition, hasMoreInfo, page, newsInfoList);

        } else {
            id.addAll(resp.getInfoList());
            // 更新当前总已加载数据
            loadedCount = totalCount;

            // All totalCount items came in one request, so the ad is placed halfway through the
            // received rows (nulls included), for example after 10 of 20.
            int unloadedStartPosition = id.size() / 2;
            List<NewsInfo> newsInfoList = new ArrayList<>();
            for (NewsInfoResp info : id) {
                if (info == null) {
                    continue;
                }
                newsInfoList.add(new NewsInfo(info));
            }
            appendPagedNews(false, unloadedStartPosition, false, page, newsInfoList);
        }
    }

    /**
     * Built in setupRecyclerView; the scroll listener reads it.
     */
    private LinearLayoutManager layoutManager;
    /**
     * Set from outside through setRefreshLayout; every use checks it for null.
     */
    private SmartRefreshLayout refreshLayout;
    /**
     * Created once by loadExpressAd; later requests reuse it with loadAD(1).
     */
    private NativeExpressAD expressAd;
    private String expressAdPositionId;
    /**
     * True only when infinite loading is off and the list's more info is marked to be shown; it
     * chooses between the more button and the no-more footer.
     */
    private boolean hasMoreLink = false;

    /**
     * Creates the ad loader only once and only when ads are enabled; the ads themselves are
     * requested later, in appendNews or finishLoadPage.
     */
    private void loadExpressAd() {
        if (!showExpressAd) {
            return;
        }
        if (expressAd == null) {
            expressAd = NativeExpressLoader.createNativeExpressAd(
                    context,
                    expressAdPositionId,
                    new NativeAdCallback() {
                @Override
                public void onAdLoaded(NativeExpressADView ad) {
                    // After an ad is added to a list that has no more data, the end row is chosen
                    // again the same way finishLoadPage chooses it: the more button wins over the
                    // no-more footer.
                    if(adapter != null){
                        adapter.addExpressAd(ad);
                        if (!adapter.hasMoreData()) {
                            if (hasMoreLink) {
                                adapter.showMoreButton();
                            } else if (isLastWidget) {
                                adapter.showNoMoreFooter();
                            }
                        }
                    }
                }


                @Override
                public void onAdClosed(NativeExpressADView ad) {
                    if (adapter != null) {
                        adapter.removeExpressAd(ad);
                    }
                }
            });
        }
    }

    /**
     * Replaces the adapter on each call, so it must run before any request, since requestPage
     * reads adapter without a null check. Without a data config it uses list type 3, no margins,
     * no radius, a transparent background and no ads.
     */
    private void applyConfig() {
        // 是否卡片样式
        boolean isCardStyle = dataConfig != null && dataConfig.isCardStyle();
        // 背景色
        String bgColor = null;
        if (isCardStyle) {
            bgColor = dataConfig == null ? null : dataConfig.getCardBgColor();
        } else {
            bgColor = dataConfig == null ? null : dataConfig.getBgColor();
        }
        // 圆角大小
        float borderRadius = dataConfig == null ? 0 : dataConfig.getBorderRadius();
        // 设置背景
        if (!TextUtils.isEmpty(bgColor)) {
            // The card colour is used in card style and the plain background colour otherwise; the
            // corner radius applies either way.
            getBinding().contentLayout.setBackground(DrawableUtils.createGradientDrawableFromColorString(context, bgColor, 0, "", borderRadius));
        } else {
            // 透明背景
            getBinding().contentLayout.setBackground(DrawableUtils.createGradientDrawable(context, 0, 0, 0, borderRadius));
        }
        // 列表样式
        int listType = dataConfig == null ? 3 : dataConfig.getListTypeValue();
        // 分割线宽度
        float dividerWidth = dataConfig == null ? 0 : dataConfig.getDividerWidth();
        // 左右边距
        float horizontalMargin = dataConfig == null ? 0 : dataConfig.getHorizontalMargin();
        // 上边距
        float marginTop = dataConfig == null ? 0 : dataConfig.getMarginTop();
        setupRecyclerView(listType, dividerWidth, horizontalMargin, marginTop);

        // 特殊设置
        CustomHomeListNewsConfigResp newsConfig = dataConfig == null ? null : dataConfig.getNewsConfig();
        // 获取广告ID
        expressAdPositionId = newsConfig == null ? "" : newsConfig.getExpressAdPositionId();
        expressAdShown = false;
        // 设置是否显示广告
        showExpressAd = newsConfig != null && newsConfig.isShowExpressAd() && !TextUtils.isEmpty(expressAdPositionId);

        // Ad settings are set just before this, so the adapter is built after showExpressAd is
        // known.
        adapter = new CHomeListNewsInfoAdapter(context, this.listInfo, dataConfig, newsConfig);
        getBinding().recyclerView.setAdapter(adapter);
        // List type 4 switches the adapter to large images.
        adapter.setLargeImageStyle(listType == 4);
        adapter.setItemClickListener((position, type, data) -> onItemClick(position, type, data));
    }


    /**
     * In preview mode every click only shows a hint, which assumes the host activity is a
     * BaseActivity. The type decides how data is cast: 101 is a NewsInfo, 102 a URL string, and
     * 103 a MoreInfo.
     */
    private void onItemClick(int position, int type, Object data) {
        if (getActivity() != null && AppPreferences.isPreviewMode(context)) {
            ((BaseActivity) getActivity()).showPreviewHint();
            return;
        }
        if (data == null) {
            return;
        }

        switch (type) {
            case 101:
                // 文章详情
                NewsInfo item = (NewsInfo) data;
                // When the native article module is off, the article opens by its URL; otherwise
                // the detail screen gets both the id and the URL.
                if (!AppPreferences.isNativeModuleEnabled(context, "article")) {
                    openUrl(item.getUrl());
                } else {
                    // 启动文章详情Activity
                    ActivityRouter.openNewsDetail(getActivity(), item.getId(), item.getUrl());
                }
                break;
            case 102:
                // 打开链接
                openUrl((String) data);
                break;
            case 103:
                // 更多
                CustomHomeListResp.MoreInfo moreInfo = (CustomHomeListResp.MoreInfo) data;
                CustomLinkHandler.handleLinkForFragment(this, moreInfo.getLinkInfo(), moreInfo.getLink());
            default:
                break;
        }
    }

    /**
     * The first part replaces the list on page 1 and is appended on later pages; the second part
     * is always appended.
     */
    private void appendNews(
            List<NewsInfo> pushData,
            List<NewsInfo> slideUpData) {
        if (adapter == null) {
            return;
        }
        // An empty or null first part is skipped, so the whole page can land after the ad.
        if (pushData != null && !pushData.isEmpty()) {
            // 广告之前的内容
            adapter.setNewsList(adapter.getCurrentPage() == 1, pushData);
        }
        // The old ad records are cleared and one new ad is requested between the two parts, even
        // when both lists are empty.
        if (showExpressAd && expressAd != null) {
            adapter.refreshExpressAds();
            // 加载一条广告
            expressAd.loadAD(1);
        }

        // Example: a split at 10 of 16 rows sends rows 0 to 9 first and rows 10 to 15 here.
        if (slideUpData != null && !slideUpData.isEmpty()) {
            // 追加到广告后的内容
            adapter.setNewsList(false, slideUpData);
        }
    }

    /**
     * Only the index goes into the Bundle; the other values go into PendingValueStore under keys
     * ending in that index, and onCreate reads them back with the same keys. Two tabs created with
     * the same index would share those keys.
     */
    public static CustomHomeListNewsTabFragment newInstance(
            CustomHomeListResp listInfo,
            CustomHomeListDataConfigResp data,
            int listType,
            boolean tabIsDefault,
            int childIndex,
            int index,
            boolean isLastWidget) {
        Bundle args = new Bundle();
        args.putInt("CustomHomeListNewsTabFragment.position", index);
        CustomHomeListNewsTabFragment fragment = new CustomHomeListNewsTabFragment();
        fragment.setArguments(args);

        String suffix = "." + index;
        PendingValueStore.getInstance().put("CustomHomeListNewsTabFragment.listInfo" + suffix, listInfo);
        PendingValueStore.getInstance().put("CustomHomeListNewsTabFragment.listDataConfig" + suffix, data);
        PendingValueStore.getInstance().put("CustomHomeListNewsTabFragment.childIndex" + suffix, childIndex);
        PendingValueStore.getInstance().put("CustomHomeListNewsTabFragment.tabType" + suffix, listType);
        PendingValueStore.getInstance().put("CustomHomeListNewsTabFragment.tabIsDefault" + suffix, tabIsDefault);
        PendingValueStore.getInstance().put("CustomHomeListNewsTabFragment.isLastWidget" + suffix, isLastWidget);

        return fragment;
    }

    private void finishLoadPage(
            boolean hasLoadedData,
            int pageIndex,
            int loadedUnloadDataCount) {

        // With more data, the next request asks for the page after the one just shown: a response
        // for page 2 makes the next request ask for page 3. An ad is requested here only when
        // hasLoadedData is true, which only the infinite path passes.
        if (adapter != null && adapter.hasMoreData()) {
            // 插入广告，必须放到加载完成之前
            if (showExpressAd && hasLoadedData && expressAd != null) {
                //有记录，清理原来的记录
                adapter.refreshExpressAds();
                // 加载一条广告
                expressAd.loadAD(1);
            }
            // 加载更多
            adapter.setCurrentPage(pageIndex + 1);
            // 通知RefreshLayout加载完成，并允许上拉加载
            if (refreshLayout != null) {
                // Ends the load as successful and keeps pull-up loading turned on.
                refreshLayout.finishLoadMore(true);
            }
            if (footer != null) {
                // 可以继续加载
                footer.setNoMoreData(false);
            }
        } else {

            // 插入广告，必须放到加载完成之前
            if (showExpressAd && hasLoadedData && loadedUnloadDataCount >= 5 && expressAd != null) {
                // On the last page an ad is added only if that page had at least 5 rows; for
                // example, a final infinite page of 4 rows gets none.
                if (adapter != null) {
                    // 清理掉上次的广告记录
                    adapter.refreshExpressAds();
                    // 加载一条广告
                    expressAd.loadAD(1);
                }
            }

            if (refreshLayout != null) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
            if (footer != null) {
                footer.setNoMoreData(true);
            }
            // The more button is shown when there is a more link, the no-more footer when this is
            // the last widget, and neither otherwise.
            if (adapter != null) {
                // 显示更多按钮或没有更多提示
                if (hasMoreLink) {
                    adapter.showMoreButton();
                } else if (isLastWidget) {
                    adapter.showNoMoreFooter();
                }
            }
        }
    }

    private void appendPagedNews(
            boolean canLoadMoreMode,
            int unloadedStartPosition,
            boolean hasNextUnloadData,
            int pageIndex,
            List<NewsInfo> newsInfoList) {
        if (adapter != null) {
            adapter.setHasNextData(hasNextUnloadData);

            if (unloadedStartPosition > 0) {
                if (canLoadMoreMode) {
                    if (unloadedStartPosition == loadedCount) {
                        // 加载位置刚好相同，无需裁剪
                        appendNews(newsInfoList, null);
                    } else if (unloadedStartPosition < loadedCount) {
                        unloadedStartPosition = Math.min(unloadedStartPosition, newsInfoList.size());
                        appendNews(newsInfoList.subList(0, unloadedStartPosition), newsInfoList.subList(unloadedStartPosition, newsInfoList.size()));
                    } else {
                        // When the split point is past loadedCount it is replaced by loadedCount
                        // minus the split, kept at 0 or more.
                        unloadedStartPosition = Math.max(0, loadedCount - unloadedStartPosition);
                        // Example: with totalCount 40 and a server total of 100 the split is 20,
                        // but the first chunk leaves loadedCount at 16, so the split becomes 0 and
                        // all 16 rows go after the ad.
                        appendNews(newsInfoList.subList(0, unloadedStartPosition), newsInfoList.subList(unloadedStartPosition, newsInfoList.size()));
                    }

                } else {
                    // Single-request mode splits the rows without comparing the split point to
                    // loadedCount.
                    appendNews(newsInfoList.subList(0, unloadedStartPosition), newsInfoList.subList(unloadedStartPosition, newsInfoList.size()));
                }

            } else {
                // A split of 0, such as when page info is missing in last-widget mode, puts every
                // row in at once and no ad is requested.
                adapter.setNewsList(adapter.getCurrentPage() == 1, newsInfoList);
            }
        }
        // Passes false and 0, so finishLoadPage never adds a second ad on this path; appendNews
        // has already handled the ad.
        finishLoadPage(false, pageIndex, 0);
    }

    // 无限加载的情况下，直接追加全部数据。
    private void appendInfiniteNews(boolean hasNextUnloadData, int pageIndex, List<NewsInfo> newsInfoList) {
        // The rows are not split. Passing true and the row count lets finishLoadPage request an ad
        // for this page.
        if (adapter != null) {
            adapter.setHasNextData(hasNextUnloadData);
            adapter.setNewsList(adapter.getCurrentPage() == 1, newsInfoList);
        }
        finishLoadPage(true, pageIndex, newsInfoList.size());
    }

    // 加载页
    public void requestPage() {
        // Needs applyConfig to have created the adapter and onCreate to have created dataLoader.
        // The requested size is pageSize for infinite last widgets, 16 for chunked last widgets,
        // and totalCount for every other widget.
        if (loading){
            return;
        }
        loading = true;
        dataLoader.loadNewsList(
                adapter.getCurrentPage(),
                isLastWidget ? (infiniteLoad ? pageSize : 16) : totalCount,
                dataConfig,
                new ResultCallback<PageNewsInfoResp, ApiError>() {
            @Override
            public void onFail(ApiError result) {
                refreshing = false;
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                }
                finishLoadNoData();
                loading = false;
            }

            @Override
            public void onSuccess(PageNewsInfoResp resp) {
                refreshing = false;
                // 更新顶部加载动画
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                }
                if (resp == null) {
                    finishLoadNoData();
                } else {
                    PageInfoResp pageInfo = resp.getPageInfo();
                    // A total of 0 or less, or an empty list, counts as no data, so page 1 shows
                    // the empty view instead of going to handleLoadedPage.
                    if (pageInfo == null || pageInfo.getTotalCount() <= 0) {
                        finishLoadNoData();
                        loading = false;
                        return;
                    }

                    if (resp.getInfoList() == null || resp.getInfoList().isEmpty()) {
                        finishLoadNoData();
                        loading = false;
                        return;
                    }

                    handleLoadedPage(resp);
                }
                loading = false;
            }
        });
    }

    /**
     * Inflates with the context stored in onCreate rather than the inflater passed in.
     */
    @Override
    protected FragmentCustomHomeListDataTabBinding createBinding(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        return FragmentCustomHomeListDataTabBinding.inflate(LayoutInflater.from(context), container, false);
    }

    /**
     * Shared entry point for the scroll prefetch and onLoadMore. When the adapter has no more
     * data, the footer and refresh layout are marked finished and no request is made.
     */
    public void onLoadMore3(){
        if (adapter != null && adapter.hasMoreData()) {
            if (footer != null) {
                footer.setNoMoreData(false);
            }
            requestPage();
        } else {
            if(footer != null){
                footer.setNoMoreData(true);
            }
            if (refreshLayout != null) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
        }
    }

    public void refreshData() {
        //重置加载位置
        preloadPosition=0;
        // Resetting loadedCount lets last-widget chunking start again from the first 16 items.
        loadedCount = 0;
        if(footer !=null){
            footer.setNoMoreData(false);
        }
        if (refreshLayout != null) {
            // 恢复已重置的footer
            refreshLayout.setNoMoreData(false);
        }
        if(adapter !=null){
            adapter.resetPage();
            adapter.destroyExpressAds();
            // During a refresh the loading view is skipped, since the refresh layout already shows
            // progress.
            if(!refreshing){
                adapter.showLoading();
            }
        }
        // If a request is still in flight, the loading flag makes this call return without
        // starting a new one.
        requestPage();
    }
    /**
     * The footer is optional; every use checks it for null.
     */
    public void setLoadingFooter(LoadingFooter footer) {
        this.footer = footer;
    }

    void setRefreshLayout(SmartRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
    }
    @Override
    public void onLoadMore() {
        // Only infinite mode loads from the refresh layout's load-more; the scroll listener calls
        // onLoadMore3 directly in every mode.
        if(infiniteLoad){
            onLoadMore3();
        }

    }

    /**
     * Returns false until applyConfig has created the adapter.
     */
    @Override
    public boolean canLoadMore() {
        return adapter != null && adapter.hasMoreData();
    }

    @Override
    protected void onFirstLoad() {
        // The ad loader is created before the first request, because appendNews and finishLoadPage
        // skip ads while it is null.
        if(showExpressAd){
            loadExpressAd();
        }
        refreshData();
    }

    /**
     * Does nothing when no site config is stored or when the adapter does not exist yet, so it
     * only has an effect after applyConfig.
     */
    @Override
    protected void applyTextSiteConfig() {
        TextSiteConfigResp siteConfig = LanguagePrefs.getSiteConfig(context);
        if (siteConfig == null) {
            return;
        }
        if (adapter != null) {
            adapter.updateTextSite(siteConfig);
        }
    }

    /**
     * The order matters: the adapter must exist before the text config is applied and before the
     * first request.
     */
    @Override
    public void initViews(View view) {
        if (getBinding() == null) {
            return;
        }
        applyConfig();
        // 设置文本配置
        applyTextSiteConfig();

        onFirstLoad();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setLazyLoad(false);
        context = getContext();
        dataLoader = new CustomHomeRepository(context);
        Bundle args = getArguments();
        // Uses the same key suffix as newInstance; a missing Bundle or position falls back to
        // index 0.
        String suffix = "." + (args == null ? 0 : args.getInt("CustomHomeListNewsTabFragment.position", 0));
        // 获取当前的关联信息
        listInfo = (CustomHomeListResp) PendingValueStore.getInstance().take("CustomHomeListNewsTabFragment.listInfo" + suffix, null);
        dataConfig = (CustomHomeListDataConfigResp) PendingValueStore.getInstance().take("CustomHomeListNewsTabFragment.listDataConfig" + suffix, null);
        childIndex = (int) PendingValueStore.getInstance().take("CustomHomeListNewsTabFragment.childIndex" + suffix, -1);
        tabType = (int) PendingValueStore.getInstance().take("CustomHomeListNewsTabFragment.tabType" + suffix, 1);
        tabIsDefault = (boolean) PendingValueStore.getInstance().take("CustomHomeListNewsTabFragment.tabIsDefault" + suffix, false);
        isLastWidget = (boolean) PendingValueStore.getInstance().take("CustomHomeListNewsTabFragment.isLastWidget" + suffix, false);

        // 获取更多内容配置
        CustomHomeListResp.MoreInfo moreInfo = this.listInfo != null ? this.listInfo.getMoreInfo() : null;
        // Infinite loading and the more link exclude each other: hasMoreLink can only be true when
        // infiniteLoad is false.
        infiniteLoad = this.dataConfig != null && this.dataConfig.isInfiniteLoad();
        hasMoreLink = !infiniteLoad && (moreInfo != null && moreInfo.isShow());
        // These defaults (20 and 16) are used only when there is no data config.
        totalCount = this.dataConfig == null ? 20 : this.dataConfig.getTotalCount();
        pageSize = this.dataConfig == null ? 16 : this.dataConfig.getPageSize();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Glide.get returns the shared Glide instance, so this clears the image memory cache for
        // the whole app, not just this list.
        Glide.get(context).clearMemory();
        if (adapter != null) {
            // 移除所有广告
            adapter.destroyExpressAds();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Glide.get(context).clearMemory();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only the default tab, and only when its type is not 3, is built here; any other tab
        // leaves its list unconfigured in this method.
        if (tabIsDefault && tabType != 3) {
            // 默认展开的TAB，可以直接渲染
            initViews(view);
        }
    }
}
