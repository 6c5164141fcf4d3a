/*
 * Shows one tab of a custom home page list holding general-labor items in a RecyclerView, with
 * native express ads placed among them. A flag chooses between recruitment posts and job-search
 * posts. newInstance stores the tab's setup in PendingValueStore under keys ending in the
 * position, and puts the position and the flag in the arguments; onCreate reads them back with the
 * same keys. initView builds the adapter and starts the first request; requestData fetches a page
 * from CustomHomeRepository, and the handle methods split it around an ad slot before finishLoad
 * sets the paging and footer state. Scrolling near the end calls loadMore, refreshData restarts
 * from page one, and a request token drops replies from requests that a newer one has replaced.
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

import cn.calsaza.function.util.Logger;
import cn.calsaza.nativeui.server.resp.CustomHomeListDataConfigResp;
import cn.calsaza.nativeui.server.resp.CustomHomeListRecruitConfigResp;
import cn.calsaza.nativeui.server.resp.CustomHomeListResp;
import cn.calsaza.nativeui.server.resp.PageInfoResp;
import cn.calsaza.nativeui.server.resp.PageRecruitGeneralLaborJobSearchResp;
import cn.calsaza.nativeui.server.resp.PageRecruitGeneralLaborRecruitmentResp;
import cn.calsaza.nativeui.server.resp.RecruitGeneralLaborJobSearchResp;
import cn.calsaza.nativeui.server.resp.RecruitGeneralLaborRecruitmentResp;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.base.BaseTabBindingFragment;
import cn.calsaza.uikit.databinding.FragmentCustomHomeListDataTabBinding;
import cn.calsaza.uikit.ui.customHome.adapter.CHomeListGeneralLaborAdapter;
import cn.calsaza.uikit.ui.privacyPhone.PrivacyPhoneDialogFragment;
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

import app.common.AppPreferences;
import app.common.DensityUtil;
import app.common.DrawableUtils;
import app.common.LanguagePrefs;

import listener.ResultListener;

import callback.ResultCallback;

/**
 * 自定义首页列表-通用劳务
 */
public class CustomHomeListGeneralLaborTabFragment extends BaseTabBindingFragment<FragmentCustomHomeListDataTabBinding> implements LoadMoreHandler {
    //页面参数
    private CustomHomeListResp listInfo;
    /**
     * Data source and display settings; a null value falls back to defaults in onCreate and
     * setupView (page size 16, total 20, list type 3, transparent background).
     */
    private CustomHomeListDataConfigResp listDataConfig;
    private boolean hasMoreInfo;//是否有查看更多按钮和信息
    private int childIndex;//当前是第几个tabItem
    private boolean tabIsDefault;//当前tab是否是默认展示
    private boolean lastWidget;//是否是最后一个组件

    /**
     * Created in onCreate from the fragment's context; it serves both the recruitment requests and
     * the job-search requests.
     */
    private CustomHomeRepository recruitRepository;//通用劳务数据
    private Context context;
    private LoadingFooter loadingFooter;
    /**
     * Last visible adapter position that triggered a preload, so scrolling over the same position
     * never calls loadMore twice; reset to 0 by refreshData.
     */
    private int preloadPosition = 0;
    /**
     * Cleared by the callbacks of the current request; refreshData shows the loading view only
     * while it is false.
     */
    private boolean loadingData = false;
    /**
     * Set while a request is in flight so requestData ignores repeated calls from scrolling;
     * cleared when the current request's callback finishes, or by refreshData.
     */
    private boolean requesting = false;
    /**
     * Incremented by each requestData call; a callback whose captured token no longer matches
     * belongs to a replaced request and returns without touching any state. Example: a refresh
     * during an in-flight request with token 2 makes token 3 current, so the reply carrying token
     * 2 is dropped.
     */
    private int requestToken = 0;

    /**
     * Read from PendingValueStore; onViewCreated builds the view itself only when this is not 3.
     */
    private int tabType = 1;//tab类型

    /**
     * Built at most once by loadExpressAd and then reused; each loadAD(1) call asks it for one ad.
     */
    private NativeExpressAD nativeExpressAD;
    private CHomeListGeneralLaborAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * Taken from the recruit config in setupView, or an empty string when that config is absent;
     * an empty id keeps showExpressAd false.
     */
    private String expressAdPositionId;
    private LinearLayoutManager layoutManager;
    /**
     * True only when the recruit config enables express ads and gives a non-empty position id; it
     * is set in setupView, so ads are requested only after the view is set up.
     */
    boolean showExpressAd = false;
    boolean adLoaded = false;
    /**
     * Sets the preload threshold in the scroll listener, and the request size for infinite
     * recruitment lists.
     */
    private int pageSize;//分页大小
    /**
     * When true, pages keep loading while the server reports more pages, and the more-info footer
     * is turned off.
     */
    private boolean infiniteLoad;//是否无限滚动加载
    /**
     * True selects recruitment requests and item types, false selects job-search ones; onItemClick
     * casts the clicked data according to it.
     */
    private boolean isRecruitment = false;

    /**
     * Cap on the items shown by a non-infinite last widget, and the request size for other
     * widgets.
     */
    private int totalCount = 20;//总数量
    /**
     * Items counted as loaded against totalCount: raised by 16 for each full page, or set to
     * totalCount once the cap or a single full request is reached; refreshData resets it to 0.
     */
    private int loadedCount = 0;//当前一共加载的数量

    /**
     * 设置布局类型
     */
    private void setupRecyclerView(int listType, float dividerWidth,
                                   float horizontalMargin, float marginTop) {
        // Drops decorations left from an earlier setup so that they do not pile up.
        clearItemDecorations();
        // Kept in a field because the scroll listener reads the last visible position from it.
        layoutManager = new FixLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);

        getBinding().recyclerView.setLayoutManager(layoutManager);
        // The horizontal margin arrives in dp and is converted to pixels before it is set on both
        // sides of the list.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) getBinding().recyclerView.getLayoutParams();
        marginLayoutParams.leftMargin = DensityUtil.dp2px(context, horizontalMargin);
        marginLayoutParams.rightMargin = DensityUtil.dp2px(context, horizontalMargin);
        getBinding().recyclerView.setLayoutParams(marginLayoutParams);
        // Preloads the next page before the user reaches the end of the list.
        getBinding().recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // findLastVisibleItemPosition returns -1 (RecyclerView.NO_POSITION) when nothing
                // is visible, for example on an empty list, and that case is skipped below.
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                // 添加无效状态检查
                if (lastVisibleItem < 0) {
                    return;
                }
                // Fires when the last visible item is within half a page of the end: with pageSize
                // 16 and 40 items the threshold is 40 - 8 = 32, so position 32 and later trigger.
                // Comparing with preloadPosition lets each new position trigger once; loadMore and
                // requestData then drop the call when no data is left or a request is running.
                if (CustomHomeListGeneralLaborTabFragment.this.preloadPosition != lastVisibleItem &&
                        lastVisibleItem >= (adapter.getItemCount() - (pageSize / 2.0f))) {
                    CustomHomeListGeneralLaborTabFragment.this.preloadPosition = lastVisibleItem;
                    Logger.i("预加载更多 preloadPosition=" + CustomHomeListGeneralLaborTabFragment.this.preloadPosition);
                    loadMore();
                }
            }
        });

    }

    /**
     * 检查是否是空数据
     */
    public static void checkHasData(@NonNull CustomHomeRepository repository,
                                    CustomHomeListDataConfigResp dataConfig,
                                    boolean isRecruitment,
                                    boolean isRecruitmentDataSourceEnable,
                                    @NonNull ResultListener<Boolean> callback) {
        // With the data source disabled the callback gets false (not empty) and no request is
        // made.
        if (!isRecruitmentDataSourceEnable) {
            callback.onResult(false);
            return;
        }
        // Asks for page 1 with a page size of 1, only to learn whether any item exists; the value
        // passed on is true for empty.
        if (isRecruitment) {
            repository.requestRecruitmentList(
                    1,
                    1,
                    dataConfig,
                    new ResultCallback<PageRecruitGeneralLaborRecruitmentResp, ApiError>() {
                        @Override
                        public void onFail(ApiError error) {
                            // A failed request is reported as empty.
                            callback.onResult(true);
                        }

                        @Override
                        public void onSuccess(PageRecruitGeneralLaborRecruitmentResp data) {
                            // The result is not empty only when the reply, its page info, a total
                            // count above 0 and a non-empty item list are all present; any missing
                            // piece means empty.
                            boolean empty = true;
                            if (data == null) {
                                empty = true;
                            } else {
                                PageInfoResp pageInfoResp = data.getPageInfo();
                                if (pageInfoResp == null) {
                                    empty = true;
                                } else {
                                    if (pageInfoResp.getTotalCount() > 0) {
                                        if (data.getInfoList() == null || data.getInfoList().isEmpty()) {
                                            empty = true;
                                        } else {
                                            empty = false;
                                        }
                                    } else {
                                        empty = true;
                                    }
                                }
                            }
                            callback.onResult(empty);
                        }
                    }
            );
        } else {
            repository.requestJobSearchList(
                    1,
                    1,
                    dataConfig,
                    new ResultCallback<PageRecruitGeneralLaborJobSearchResp, ApiError>() {
                        @Override
                        public void onFail(ApiError error) {
                            // Same failure rule as the recruitment branch: a failed request counts
                            // as empty.
                            callback.onResult(true);
                        }

                        @Override
                        public void onSuccess(PageRecruitGeneralLaborJobSearchResp data) {
                            // Same emptiness test as the recruitment branch, applied to the
                            // job-search reply.
                            boolean empty = true;
                            if (data == null) {
                                empty = true;
                            } else {
                                PageInfoResp pageInfoResp = data.getPageInfo();
                                if (pageInfoResp == null) {
                                    empty = true;
                                } else {
                                    if (pageInfoResp.getTotalCount() > 0) {
                                        if (data.getInfoList() == null || data.getInfoList().isEmpty()) {
                                            empty = true;
                                        } else {
                                            empty = false;
                                        }
                                    } else {
                                        empty = true;
                                    }
                                }
                            }
                            callback.onResult(empty);
                        }
                    }
            );
        }
    }

    /**
     * 清理所有ItemDecoration
     */
    private void clearItemDecorations() {
        // Returns without doing anything when the view binding is absent, for example before the
        // view exists.
        if (getBinding() == null) return;
        int decorationCount = getBinding().recyclerView.getItemDecorationCount();
        if (decorationCount <= 0) return;

        // 从后往前删除
        for (int i = decorationCount - 1; i >= 0; i--) {
            // Removing from the highest index down keeps the remaining indices valid during the
            // loop.
            getBinding().recyclerView.removeItemDecorationAt(i);
        }
    }

    /**
     * 数据为空时重置加载状态-UI
     */
    private void resetLoadState() {
        // Called when a request fails or returns no usable data: clears the no-more flag and ends
        // the load-more animation as unsuccessful.
        if (refreshLayout != null) {
            refreshLayout.setNoMoreData(false);
            refreshLayout.finishLoadMore(false);
        }

        if (adapter != null) {
            // On the first page nothing is left to show, so the empty view replaces the list and
            // the footer is hidden; on later pages the items already loaded stay and the
            // load-more-failed state is shown.
            if (adapter.getCurrentPage() == 1) {
                adapter.showEmptyView(null);
                if (loadingFooter != null) {
                    loadingFooter.setVisibility(View.GONE);
                }
            } else {
                adapter.showLoadMoreFailed(null);
            }
        }
    }

    /**
     * 处理职位招聘类型-数据转换UI
     */
    private void handleJobSearchResult(PageRecruitGeneralLaborJobSearchResp resp) {
        // requestData calls this only after checking for page info, a positive total and a
        // non-empty item list, so getInfoList() is non-null here.
        if (resp == null) return;

        PageInfoResp pageInfo = resp.getPageInfo();

        // Page number from the reply when present, otherwise the adapter's current page, otherwise
        // 1; finishLoad moves the adapter to this value plus one.
        int currentPage = (pageInfo == null) ? (adapter == null ? 1 : adapter.getCurrentPage()) : pageInfo.getCurrentPage();

        List<Object> appendList = new ArrayList<>();

        //无限滚动-计算是否有更多数据
        if (infiniteLoad) {
            // More pages remain while the reply's page is below its page count: page 2 of 3 gives
            // true, page 3 of 3 gives false.
            boolean hasMore = pageInfo != null && (currentPage < pageInfo.getTotalPage());
            appendList.addAll(resp.getInfoList());
            appendInfinitePage(hasMore, currentPage, appendList);
        } else if (lastWidget) {//最后一个组件特殊处理
            //仅仅显示totalCount条数据
            boolean hasMore;
            //如果没有到达totalCount 则还可以继续加载更多
            if (totalCount - loadedCount > 16) {
                // With more than 16 items still allowed (a non-infinite last widget asks for 16),
                // the whole page is kept and 16 is counted. Example with totalCount 20: on the
                // first page 20 - 0 = 20 > 16, so all items go in, loadedCount becomes 16 and more
                // may load.
                appendList.addAll(resp.getInfoList());
                //加载该部分全部的数据 还没有到达totalCount 还可以继续请求
                loadedCount += 16;
                hasMore = true;
            } else {
                //返回的数据可能超过了totalCount 需要截取
                if (null != resp.getInfoList()) {
                    // Otherwise only the remaining allowance is kept: on the second page 20 - 16 =
                    // 4, so at most 4 items are taken and loadedCount reaches 20, which ends
                    // paging.
                    if (resp.getInfoList().size() > 0) {
                        // 使用List.subList方法进行截取
                        List<RecruitGeneralLaborJobSearchResp> sub = resp.getInfoList().subList(0, Math.min(resp.getInfoList().size(), totalCount - loadedCount));
                        appendList.addAll(sub);
                    }
                }
                //到达了totalCount 不再继续请求
                loadedCount = totalCount;
                hasMore = false;
            }
            int split;
            // Ad split point: half the cap when the server holds at least totalCount items,
            // otherwise half the server total; without page info it is 0 and no ad slot is made.
            // Example: totalCount 20 with a server total of 50 gives 10, a server total of 7 gives
            // 3.
            if (pageInfo == null) {
                split = 0;
            } else {
                split = (pageInfo.getTotalCount() >= totalCount) ? totalCount / 2 : (pageInfo.getTotalCount() / 2);
            }
            appendPage(true, split, hasMore, currentPage, appendList);
        } else {
            // Other widgets receive everything in one request of totalCount items, so the counter
            // is set to the cap, paging stops and the ad slot goes in the middle: 20 items split
            // into 10 and 10, while a single item gives split 0 and no ad.
            appendList.addAll(resp.getInfoList());
            loadedCount = totalCount;
            //其他组件-全部显示
            appendPage(false, (int) (appendList.size() / 2), false, currentPage, appendList);
        }
    }

    /**
     * 处理招聘类型-数据转换UI
     */
    private void handleRecruitmentResult(PageRecruitGeneralLaborRecruitmentResp resp) {
        // Recruitment counterpart of handleJobSearchResult with the same three branches: infinite
        // loading, the capped last widget, and one full request for other widgets.
        if (resp == null) return;

        PageInfoResp pageInfo = resp.getPageInfo();

        int currentPage = (pageInfo == null) ? (adapter == null ? 1 : adapter.getCurrentPage()) : pageInfo.getCurrentPage();

        List<Object> appendList = new ArrayList<>();

        //无限滚动-计算是否有更多数据
        if (infiniteLoad) {
            boolean hasMore = pageInfo != null && (currentPage < pageInfo.getTotalPage());
            appendList.addAll(resp.getInfoList());
            appendInfinitePage(hasMore, currentPage, appendList);
        } else if (lastWidget) {//最后一个组件特殊处理
            //仅仅显示totalCount条数据
            boolean hasMore;
            //如果没有到达totalCount 则还可以继续加载更多
            if (totalCount - loadedCount > 16) {
                // Same 16-per-page counting as the job-search case; a non-infinite last widget
                // also requests 16 items here.
                appendList.addAll(resp.getInfoList());
                //加载该部分全部的数据 还没有到达totalCount 还可以继续请求
                loadedCount += 16;
                hasMore = true;
            } else {
                //返回的数据可能超过了totalCount 需要截取
                if (null != resp.getInfoList()) {
                    if (resp.getInfoList().size() > 0) {
                        // 使用List.subList方法进行截取
                        List<RecruitGeneralLaborRecruitmentResp> sub = resp.getInfoList().subList(0, Math.min(resp.getInfoList().size(), totalCount - loadedCount));
                        appendList.addAll(sub);
                    }
                }
                //到达了totalCount 不再继续请求
                loadedCount = totalCount;
                hasMore = false;
            }
            int split;
            if (pageInfo == null) {
                split = 0;
            } else {
                split = (pageInfo.getTotalCount() >= totalCount) ? totalCount / 2 : (pageInfo.getTotalCount() / 2);
            }
            appendPage(true, split, hasMore, currentPage, appendList);
        } else {
            appendList.addAll(resp.getInfoList());
            loadedCount = totalCount;
            //其他组件-全部显示
            appendPage(false, (int) (appendList.size() / 2), false, currentPage, appendList);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setLazyLoad(false);
        // The context is kept for the repository, inflation, Glide and the drawable helpers; it
        // comes from getContext() at creation.
        context = getContext();
        recruitRepository = new CustomHomeRepository(context);
        Bundle bundle = getArguments();
        // Only the flag and the position travel in the arguments. The position forms the suffix of
        // every PendingValueStore key and must equal the one newInstance used, or the defaults
        // below apply.
        this.isRecruitment = (bundle != null) && bundle.getBoolean(CustomHomeListGeneralLaborTabFragment.class.getSimpleName() + ".isRecruitment", false);
        String suffix = ("." + (bundle == null ? 0 : bundle.getInt(CustomHomeListGeneralLaborTabFragment.class.getSimpleName() + ".position", 0)));
        // Each take has a default for when no value is stored: null for the configs, -1 for
        // childIndex, 1 for tabType, and false for both flags.
        this.listInfo = (CustomHomeListResp) PendingValueStore.getInstance().take(CustomHomeListGeneralLaborTabFragment.class.getSimpleName() + ".listInfo" + suffix, null);
        this.listDataConfig = (CustomHomeListDataConfigResp) PendingValueStore.getInstance().take(CustomHomeListGeneralLaborTabFragment.class.getSimpleName() + ".listDataConfig" + suffix, null);
        // The casts unbox the Integer and Boolean values that newInstance stored.
        this.childIndex = (int) PendingValueStore.getInstance().take(CustomHomeListGeneralLaborTabFragment.class.getSimpleName() + ".childIndex" + suffix, -1);
        this.tabType = (int) PendingValueStore.getInstance().take(CustomHomeListGeneralLaborTabFragment.class.getSimpleName() + ".tabType" + suffix, 1);
        this.tabIsDefault = (boolean) PendingValueStore.getInstance().take(CustomHomeListGeneralLaborTabFragment.class.getSimpleName() + ".tabIsDefault" + suffix, false);
        this.lastWidget = (boolean) PendingValueStore.getInstance().take(CustomHomeListGeneralLaborTabFragment.class.getSimpleName() + ".isLastWidget" + suffix, false);
        CustomHomeListResp.MoreInfo moreInfo = (listInfo == null ? null : listInfo.getMoreInfo());
        // Infinite loading needs a data config that enables it; the more-info button is offered
        // only for non-infinite lists whose more info exists and is marked shown.
        this.infiniteLoad = null != listDataConfig && listDataConfig.isInfiniteLoad();
        this.hasMoreInfo = (!infiniteLoad && moreInfo != null && moreInfo.isShow());
        // Without a config the cap is 20 items and the page size is 16.
        this.totalCount = (null == listDataConfig ? 20 : listDataConfig.getTotalCount());
        this.pageSize = (null == listDataConfig ? 16 : listDataConfig.getPageSize());
    }

    @Override
    protected FragmentCustomHomeListDataTabBinding inflateBinding(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        // Inflates with the context saved in onCreate rather than with the passed inflater.
        return FragmentCustomHomeListDataTabBinding.inflate(LayoutInflater.from(
                context), container, false
        );
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only a default tab whose type is not 3 is set up and loaded here; for any other tab
        // nothing is built until initView is called.
        if (tabIsDefault && tabType != 3) {
            initView(view);
        }
    }

    @Override
    public void initView(View view) {
        // setupView must run before onFirstLoad, because it creates the adapter that requestData
        // reads the current page from.
        if (null == getBinding()) return;
        setupView();
        initPageState();
        onFirstLoad();
    }

    @Override
    protected void initPageState() {
        LanguagePrefs.getSiteConfig(context);
    }

    /**
     * 请求数据
     */
    public void requestData() {
        // Drops calls while a request is running; refreshData clears the flag first, so a refresh
        // can always start a request.
        if (requesting) return;
        requesting = true;
        // The captured token lets each callback check that no later request has started.
        final int token = ++requestToken;
        if (isRecruitment) {
            // Requests the adapter's current page, so the adapter must already exist. Page size: a
            // last widget asks for pageSize when infinite and 16 otherwise; other widgets ask for
            // totalCount at once.
            recruitRepository.requestRecruitmentList(
                    adapter.getCurrentPage(),
                    //最后一个组件: 无限滚动用pageSize 否则用16; 其他组件用totalCount
                    lastWidget ? (infiniteLoad ? pageSize : 16) : totalCount,
                    listDataConfig,
                    new ResultCallback<PageRecruitGeneralLaborRecruitmentResp, ApiError>() {
                        @Override
                        public void onFail(ApiError error) {
                            // Stale reply: a newer request owns the state, so nothing is changed,
                            // not even the requesting flag.
                            if (token != requestToken) return;
                            loadingData = false;
                            if (refreshLayout != null) {
                                // Ends a pull-to-refresh animation if one is running, on failure
                                // as on success.
                                refreshLayout.finishRefresh();
                            }
                            resetLoadState();
                            //请求结束
                            requesting = false;
                        }

                        @Override
                        public void onSuccess(PageRecruitGeneralLaborRecruitmentResp data) {
                            if (token != requestToken) return;
                            loadingData = false;
                            if (refreshLayout != null) {
                                refreshLayout.finishRefresh();
                            }
                            // A reply without page info, with a total of 0 or less, or with no
                            // items is handled like a failure through resetLoadState, so the
                            // handler below can rely on a non-empty list.
                            if (null == data) {
                                //数据为空
                                resetLoadState();
                            } else {
                                PageInfoResp pageInfoResp = data.getPageInfo();
                                //有空数据的情况出现直接重置就行 不需要继续下面的步骤
                                if (pageInfoResp == null) {
                                    resetLoadState();
                                } else if (pageInfoResp.getTotalCount() <= 0) {
                                    resetLoadState();
                                } else if (data.getInfoList() == null || data.getInfoList().isEmpty()) {
                                    resetLoadState();
                                } else {
                                    handleRecruitmentResult(data);
                                }
                            }
                            //请求结束
                            requesting = false;
                        }
                    });
        } else {
            // Job-search requests use 16 for a last widget even when infinite loading is on, and
            // totalCount for other widgets.
            recruitRepository.requestJobSearchList(
                    adapter.getCurrentPage(),
                    //最后一个组件用16 其他组件用totalCount
                    !lastWidget ? totalCount : 16,
                    listDataConfig,
                    new ResultCallback<PageRecruitGeneralLaborJobSearchResp, ApiError>() {
                        @Override
                        public void onFail(ApiError error) {
                            if (token != requestToken) return;
                            loadingData = false;
                            if (refreshLayout != null) {
                                refreshLayout.finishRefresh();
                            }
                            resetLoadState();
                            requesting = false;
                        }

                        @Override
                        public void onSuccess(PageRecruitGeneralLaborJobSearchResp data) {
                            if (token != requestToken) return;
                            loadingData = false;
                            if (refreshLayout != null) {
                                refreshLayout.finishRefresh();
                            }
                            if (null == data) {
                                //数据为空
                                resetLoadState();
                            } else {
                                PageInfoResp pageInfoResp = data.getPageInfo();
                                //有空数据的情况出现直接重置就行 不需要继续下面的步骤
                                if (pageInfoResp == null) {
                                    resetLoadState();
                                } else if (pageInfoResp.getTotalCount() <= 0) {
                                    resetLoadState();
                                } else if (data.getInfoList() == null || data.getInfoList().isEmpty()) {
                                    resetLoadState();
                                } else {
                                    handleJobSearchResult(data);
                                }
                            }
                            //请求结束
                            requesting = false;
                        }
                    });
        }
    }

    /**
     * 创建express广告（只创建一次）
     */
    private void loadExpressAd() {
        // Does nothing unless setupView turned ads on; the loader is created once, and later pages
        // only call loadAD on it.
        if (!showExpressAd) return;
        if (nativeExpressAD == null) {
            nativeExpressAD = NativeExpressLoader.createNativeExpressAd(
                    context,
                    expressAdPositionId,
                    new NativeAdCallback() {
                        @Override
                        public void onAdLoaded(NativeExpressADView view) {
                            // Ads can arrive after the page data, so when paging is already over
                            // the closing footer (more info, else last widget) is shown again to
                            // keep it after the new ad.
                            if (adapter != null) {
                                adapter.addAdView(view);
                                if (!adapter.hasMoreData()) {
                                    if (hasMoreInfo) {
                                        adapter.showMoreInfoFooter();
                                    } else if (lastWidget) {
                                        adapter.showLastWidgetFooter();
                                    }
                                }
                            }
                        }

                        @Override
                        public void onAdClosed(NativeExpressADView view) {
                            // 移除被关闭的广告view
                            if (adapter != null) {
                                adapter.removeAdView(view);
                            }
                        }
                    }
            );
        }
    }

    @Override
    protected void onFirstLoad() {
        // The ad loader has to exist before the first page arrives, since appendItems and
        // finishLoad request ads only when it is non-null.
        if (showExpressAd) {
            loadExpressAd();
        }
        refreshData();
    }

    /**
     * 刷新页面以及重新加载页面
     */
    public void refreshData() {
        // Resets the paging counters so a last widget counts toward its cap from zero again.
        preloadPosition = 0;
        loadedCount = 0;
        // Clearing the flag lets the request below start even while an older one is in flight; the
        // new token makes the older reply be ignored.
        requesting = false;
        if (loadingFooter != null) {
            loadingFooter.setNoMoreData(false);
        }

        if (refreshLayout != null) {
            refreshLayout.setNoMoreData(false);
        }
        if (adapter != null) {
            // Returns the adapter to page 1 and empties it, so the next addData call sees page 1.
            adapter.resetCurrentPage();
            adapter.clearData();
            if (!loadingData) {
                adapter.showLoadingView();
            }
        }
        requestData();
    }

    /**
     * Requests the next page when the adapter reports more data; otherwise marks the footer and
     * the refresh layout as having no more data. The scroll listener's preload check calls it.
     */
    public void loadMore() {
        //还有更多数据 继续加载
        if (null != adapter && adapter.hasMoreData()) {
            if (loadingFooter != null) {
                loadingFooter.setNoMoreData(false);
            }
            requestData();
        } else {
            //设置已经到底部
            if (loadingFooter != null) {
                loadingFooter.setNoMoreData(true);
            }
            if (refreshLayout != null) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
        }
    }


    /**
     * Answers the LoadMoreHandler query from the adapter's has-more flag; it is false before
     * setupView creates the adapter.
     */
    @Override
    public boolean canLoadMore() {
        return adapter != null && adapter.hasMoreData();
    }

    /**
     * 设置加载更多Footer
     */
    public void setLoadingFooter(LoadingFooter loadingFooter) {
        // Optional footer supplied by the host; each use of it is null-checked.
        this.loadingFooter = loadingFooter;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Frees Glide's in-memory image cache when the system is short of memory.
        Glide.get(context).clearMemory();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Also drops the adapter's items when the fragment is destroyed.
        Glide.get(context).clearMemory();
        if (null != adapter) {
            adapter.clearData();
        }
    }


    private void onItemClick(int position, int clickType, Object data) {
        // In preview mode every click only shows the preview hint, even when the data is null.
        if (getActivity() != null && AppPreferences.isPreviewMode(context)) {
            ((BaseActivity) getActivity()).showPreviewHint();
            return;
        }
        if (null == data) return;

        // Click types: 1 opens the contact-phone dialog, 2 opens the item's detail, 3 follows the
        // more-info link; any other value does nothing. Data is cast to the recruitment or
        // job-search item type according to isRecruitment, or to MoreInfo for type 3, so the
        // adapter must pass matching objects.
        switch (clickType) {
            case 1:
                if (isRecruitment) {
                    RecruitGeneralLaborRecruitmentResp resp = (RecruitGeneralLaborRecruitmentResp) data;
                    // The recruitment item passes its contact username and the job-search item
                    // passes its username; the other arguments are fixed strings.
                    PrivacyPhoneDialogFragment.showDialog(
                            (BaseActivity) getActivity(),
                            resp.getId(),
                            "job",
                            "zg",
                            resp.getPhone(),
                            resp.getContactUsername()
                    );
                } else {
                    RecruitGeneralLaborJobSearchResp resp = (RecruitGeneralLaborJobSearchResp) data;
                    PrivacyPhoneDialogFragment.showDialog(
                            (BaseActivity) getActivity(),
                            resp.getId(),
                            "job",
                            "qz",
                            resp.getPhone(),
                            resp.getUsername()
                    );
                }
                break;
            case 2:
                // When the native job module is turned off, the item's URL is opened instead of
                // the native detail screen.
                if (!AppPreferences.isNativeModuleEnabled(context, "job")) {
                    if (isRecruitment) {
                        RecruitGeneralLaborRecruitmentResp resp = (RecruitGeneralLaborRecruitmentResp) data;
                        openUrl(resp.getUrl());
                    } else {
                        RecruitGeneralLaborJobSearchResp resp = (RecruitGeneralLaborJobSearchResp) data;
                        openUrl(resp.getUrl());
                    }
                } else {
                    if (isRecruitment) {
                        RecruitGeneralLaborRecruitmentResp resp = (RecruitGeneralLaborRecruitmentResp) data;
                        ActivityRouter.openRecruitGeneralLaborRecruitmentDetail(
                                getActivity(),
                                resp.getId(),
                                resp.getUrl()
                        );
                    } else {
                        RecruitGeneralLaborJobSearchResp resp = (RecruitGeneralLaborJobSearchResp) data;
                        ActivityRouter.openRecruitGeneralLaborJobSearchDetail(
                                getActivity(),
                                resp.getId(),
                                resp.getUrl()
                        );
                    }
                }
                break;
            case 3:
                CustomHomeListResp.MoreInfo moreInfo = (CustomHomeListResp.MoreInfo) data;
                CustomLinkHandler.handleLinkForFragment(this,moreInfo.getLinkInfo(), moreInfo.getLink());
                break;
        }
    }

    /**
     * 追加数据 中间插入广告
     */
    private void appendItems(List<Object> first, List<Object> rest) {
        // Adds the items in two parts with one ad slot between them: the first part is passed with
        // a flag that is true only on page 1, then an ad placeholder is added and one ad
        // requested, then the rest is appended with the flag false.
        if (adapter == null) return;
        // 先加载前部分数据
        if (first != null && !first.isEmpty()) {
            adapter.addData(adapter.getCurrentPage() == 1, first);
        }

        // Without ads turned on or a loader, the two parts are simply added one after the other.
        if (showExpressAd && nativeExpressAD != null) {
            adapter.addAdPlaceholder();
            nativeExpressAD.loadAD(1);
        }
        // 再加载剩余数据
        if (rest != null && !rest.isEmpty()) {
            adapter.addData(false, rest);
        }
    }

    /**
     * 创建一个新的CustomHomeListGeneralLaborTabFragment实例
     */
    public static CustomHomeListGeneralLaborTabFragment newInstance(
            CustomHomeListResp listInfo,
            CustomHomeListDataConfigResp dataConfig,
            int tabType,
            boolean tabIsDefault,
            int childIndex,
            int position,
            boolean isRecruitment,
            boolean isLastWidget) {
        Bundle args = new Bundle();
        // Only these two values go into the Bundle; the config objects and the other settings go
        // into PendingValueStore under keys ending in the position, which onCreate reads back with
        // the same suffix.
        args.putInt(CustomHomeListGeneralLaborTabFragment.class.getSimpleName() + ".position", position);
        args.putBoolean(CustomHomeListGeneralLaborTabFragment.class.getSimpleName() + ".isRecruitment", isRecruitment);
        CustomHomeListGeneralLaborTabFragment fragment = new CustomHomeListGeneralLaborTabFragment();
        fragment.setArguments(args);
        // Fragments built for different positions get different keys, so their stored values stay
        // apart.
        String suffix = "." + position;
        PendingValueStore.getInstance().put(CustomHomeListGeneralLaborTabFragment.class.getSimpleName() + ".listInfo" + suffix, listInfo);
        PendingValueStore.getInstance().put(CustomHomeListGeneralLaborTabFragment.class.getSimpleName() + ".listDataConfig" + suffix, dataConfig);
        PendingValueStore.getInstance().put(CustomHomeListGeneralLaborTabFragment.class.getSimpleName() + ".childIndex" + suffix, childIndex);
        PendingValueStore.getInstance().put(CustomHomeListGeneralLaborTabFragment.class.getSimpleName() + ".tabType" + suffix, tabType);
        PendingValueStore.getInstance().put(CustomHomeListGeneralLaborTabFragment.class.getSimpleName() + ".tabIsDefault" + suffix, tabIsDefault);
        PendingValueStore.getInstance().put(CustomHomeListGeneralLaborTabFragment.class.getSimpleName() + ".isLastWidget" + suffix, isLastWidget);
        return fragment;
    }

    /**
     * 在加载结束之后进行的列表的终结状态结果设置 主要判断是否需要添加广告 再次加载
     */
    private void finishLoad(boolean infiniteLoad, int currentPage, int appendSize) {
        //还有更多数据
        if (null != adapter && adapter.hasMoreData()) {
            //追加nativeExpressAD广告
            if (showExpressAd && infiniteLoad && nativeExpressAD != null) {
                // In infinite mode each page that leaves more to load is followed by one ad slot;
                // appendPage passes false, so capped lists get ads only through appendItems. The
                // adapter then moves to the page after the one just shown, for example page 2
                // after page 1, so the next requestData asks for that page.
                adapter.addAdPlaceholder();
                nativeExpressAD.loadAD(1);
            }
            //下一页
            adapter.setCurrentPage(currentPage + 1);
            // Ends the load-more animation as successful and keeps the footer in its loading-more
            // state.
            if (refreshLayout != null) {
                refreshLayout.finishLoadMore(true);
            }
            if (loadingFooter != null) {
                loadingFooter.setNoMoreData(false);
            }

        } else {
            //追加广告
            if (showExpressAd && infiniteLoad && appendSize >= 5 && nativeExpressAD != null) {
                // When paging is over, infinite mode adds one last ad only if the final page had
                // at least 5 items; a final page of 3 gets none.
                if (adapter != null) {
                    adapter.addAdPlaceholder();
                }
                nativeExpressAD.loadAD(1);
            }
            //设置已经到底部
            if (refreshLayout != null) {
                // Marks the end of the list, then shows the more-info footer if one is configured,
                // otherwise the last-widget footer for a last widget.
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
            if (loadingFooter != null) {
                loadingFooter.setNoMoreData(true);
            }
            if (null != adapter) {
                if (hasMoreInfo) {
                    adapter.showMoreInfoFooter();
                } else if (lastWidget) {
                    adapter.showLastWidgetFooter();
                }
            }
        }
    }

    /**
     * 追加数据(只针对lastWidget和非无限滚动加载)
     *
     * @param isSpecialDeal 是否特殊处理(最后一个组件)
     * @param splitIndex    分割点
     * @param hasMore       是否还有更多数据
     * @param currentPage   当前页
     * @param appendList    要追加的数据
     */
    private void appendPage(boolean isSpecialDeal, int splitIndex, boolean hasMore, int currentPage, List<Object> appendList) {
        // Sets the has-more flag first, since finishLoad reads it to choose between moving to the
        // next page and ending the list.
        if (adapter != null) {
            adapter.setHasMoreData(hasMore);
            // A split of 0 adds the whole list without an ad slot.
            if (splitIndex > 0) {
                if (isSpecialDeal) {
                    // For a capped last widget the split is compared with loadedCount, the count
                    // after this page. Example with totalCount 20 and 50 items on the server: page
                    // 1 gives split 10 and loadedCount 16, so 10 items, the ad slot, then 6 items;
                    // page 2 gives loadedCount 20 and 4 items, so min(10, 4) = 4 places all of
                    // them before a further ad slot.
                    if (splitIndex == loadedCount) {
                        // When the split equals loadedCount, the whole page goes before the ad
                        // slot.
                        appendItems(appendList, null);
                    } else if (splitIndex < loadedCount) {
                        int index = Math.min(splitIndex, appendList.size());
                        appendItems(appendList.subList(0, index),
                                appendList.subList(index, appendList.size())
                        );
                    } else {
                        // When splitIndex exceeds loadedCount the index measured back from
                        // loadedCount is kept at 0 or more.
                        int index = Math.max(0, loadedCount - splitIndex);
                        appendItems(appendList.subList(0, index),
                                appendList.subList(index, appendList.size())
                        );
                    }
                } else {
                    // Other widgets split at the given index, half the list size, with the ad
                    // between the halves.
                    appendItems(appendList.subList(0, splitIndex),
                            appendList.subList(splitIndex, appendList.size())
                    );
                }
            } else {
                adapter.addData(adapter.getCurrentPage() == 1, appendList);
            }
        }
        // Always ends with the non-infinite path of finishLoad, so no extra ad is added there.
        finishLoad(false, currentPage, 0);
    }

    /**
     * 追加数据(只针对无限滚动加载)
     *
     * @param hasMore     是否还有更多数据
     * @param currentPage 当前页
     * @param appendList  要追加的数据
     */
    private void appendInfinitePage(boolean hasMore, int currentPage, List<Object> appendList) {
        if (adapter != null) {
            // Adds the whole page without a split; the ad for this page comes from finishLoad,
            // which receives the page size for its 5-item rule.
            adapter.setHasMoreData(hasMore);
            adapter.addData(adapter.getCurrentPage() == 1, appendList);
        }
        finishLoad(true, currentPage, appendList.size());
    }

    /**
     * 设置UI
     */
    private void setupView() {
        // Card style takes the card background colour, otherwise the plain background colour; an
        // empty colour gives a transparent background with the same corner radius.
        boolean isCard = null != listDataConfig && listDataConfig.isCardStyle();
        //卡片样式使用卡片背景色 否则使用背景色
        String bgColor = isCard ?
                (null == listDataConfig ? null : listDataConfig.getCardBgColor()) :
                (null == listDataConfig ? null : listDataConfig.getBgColor());

        float borderRadius = (null == listDataConfig ? 0 : listDataConfig.getBorderRadius());

        if (!TextUtils.isEmpty(bgColor)) {
            getBinding().container.setBackground(DrawableUtils.createGradientDrawableFromColorString(context,
                    bgColor,
                    0,
                    "",
                    borderRadius
            ));
        } else {
            getBinding().container.setBackground(DrawableUtils.createGradientDrawable(context,
                    Color.TRANSPARENT,
                    0,
                    Color.TRANSPARENT,
                    borderRadius
            ));
        }

        // Defaults without a config: list type 3, no divider and no margins; type 4 switches the
        // adapter to list style below.
        int listType = (null == listDataConfig? 3 : listDataConfig.getListTypeValue());
        float dividerWidth = (null == listDataConfig? 0 : listDataConfig.getDividerWidth());
        float horizontalMargin = (null == listDataConfig? 0f : listDataConfig.getHorizontalMargin());
        float marginTop = (null == listDataConfig? 0f : listDataConfig.getMarginTop());

        setupRecyclerView(listType, dividerWidth, horizontalMargin, marginTop);
        CustomHomeListRecruitConfigResp recruitConfigResp = (null == listDataConfig ? null : listDataConfig.getRecruitConfig());
        expressAdPositionId = (null == recruitConfigResp ? "" : recruitConfigResp.getExpressAdPositionId());
        showExpressAd = (null != recruitConfigResp && recruitConfigResp.isShowExpressAd() && !TextUtils.isEmpty(expressAdPositionId));

        adLoaded = false;
        // A new adapter is made on each setup and replaces any earlier one on the RecyclerView, so
        // its paging state starts afresh.
        adapter = new CHomeListGeneralLaborAdapter(
                context,
                isRecruitment,
                listInfo,
                listDataConfig,
                recruitConfigResp);

        getBinding().recyclerView.setAdapter(adapter);
        adapter.setListStyle((listType == 4));
        // The adapter routes item clicks to onItemClick with the position, the click type and the
        // data.
        adapter.setOnItemClickListener(this::onItemClick);
    }

    /**
     * Optional refresh layout from the host; every use of it is null-checked, so the fragment
     * works without one.
     */
    void setRefreshLayout(SmartRefreshLayout smartRefreshLayout) {
        refreshLayout = smartRefreshLayout;
    }

    /**
     * Left empty, because the scroll listener drives loading by calling loadMore.
     */
    @Override
    public void onLoadMore() {}

}
