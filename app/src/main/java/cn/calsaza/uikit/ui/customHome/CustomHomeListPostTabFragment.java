/*
 * Shows one tab of a custom home page as a list of posts fetched page by page from
 * CustomHomeRepository, with an optional native express ad placed among them. newInstance stores
 * its arguments in PendingValueStore under keys ending in the tab position, and onCreate takes
 * them back out and derives the paging settings. initView builds the adapter and RecyclerView,
 * then reloads. requestPosts fetches a page, and its callbacks pass the result through appendPosts
 * into applyPageResult or applyInfinitePage; finishLoadMore then advances the adapter page and
 * sets the footer state. The requesting flag and requestSeq keep one fetch in flight and discard
 * callbacks that a later refresh has superseded.
 */
package cn.calsaza.uikit.ui.customHome;

import listener.ResultListener;
import callback.ResultCallback;
import net.ApiError;

import android.content.Context;
import android.graphics.Color;
import android.os.BaseBundle;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import api.CustomHomeRepository;

import cn.calsaza.function.util.Logger;
import cn.calsaza.nativeui.server.resp.CustomHomeListDataConfigResp;
import cn.calsaza.nativeui.server.resp.CustomHomeListPostConfigResp;
import cn.calsaza.nativeui.server.resp.CustomHomeListResp;
import cn.calsaza.nativeui.server.resp.PageInfoResp;
import cn.calsaza.nativeui.server.resp.PagePostInfoResp;
import cn.calsaza.nativeui.server.resp.PostResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.base.BaseTabBindingFragment;
import cn.calsaza.uikit.databinding.FragmentCustomHomeListDataTabBinding;
import cn.calsaza.uikit.ui.customHome.adapter.CHomeListPostAdapter;
import cn.calsaza.uikit.ui.widget.footer.LoadingFooter;
import cn.calsaza.uikit.ui.widget.layoutManager.FixLinearLayoutManager;

import com.bumptech.glide.Glide;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements LoadMoreHandler so a host can ask canLoadMore. Paging itself starts from loadMore,
 * which the scroll listener calls as the user nears the end of the list.
 */
public class CustomHomeListPostTabFragment extends BaseTabBindingFragment<FragmentCustomHomeListDataTabBinding> implements LoadMoreHandler {
    private Context context;
    /**
     * Page size for infinite loading on the last widget. Half of it sets the preload distance in
     * the scroll listener. Defaults to 16 when there is no data config.
     */
    private int pageSize;
    /**
     * The last visible position that already started a preload, so that repeated scroll events at
     * the same position do not call loadMore again. Reset to 0 by refreshPosts.
     */
    private int preloadPosition = 0;
    /**
     * Count of posts shown so far in last-widget mode. It grows by 16 per page up to totalCount
     * and decides where the ad split falls.
     */
    private int loadedCount = 0;
    private boolean loading = false;
    private boolean requesting = false;
    /**
     * Incremented by each refresh. A fetch callback whose captured seq no longer matches returns
     * without touching any state.
     */
    private int requestSeq = 0;
    private boolean isLastWidget;
    private SmartRefreshLayout refreshLayout;
    private CustomHomeRepository postRepository;
    private CustomHomeListDataConfigResp dataConfig;
    private CHomeListPostAdapter adapter;
    private NativeExpressAD expressAd;
    /**
     * Upper bound on the posts shown when loading is not infinite. For a widget that is not last,
     * it is also the size of its single request.
     */
    private int totalCount = 20;
    private LoadingFooter footer;
    private LinearLayoutManager layoutManager;
    private CustomHomeListResp listResp;
    private boolean isInfiniteLoad = false;
    private boolean tabIsDefault;
    private boolean showMoreLink;
    /**
     * Tabs of type 3 are not initialized from onViewCreated, even when they are the default tab.
     */
    private int tabType = 1;
    boolean showExpressAd = false;
    private String expressAdPositionId;
    private int childIndex;
    boolean expressAdLoaded = false;

    @Override
    protected FragmentCustomHomeListDataTabBinding createBinding(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent) {
        // Inflates with the context field, which onCreate sets, rather than with the inflater
        // passed in.
        return FragmentCustomHomeListDataTabBinding.inflate(LayoutInflater.from(context), parent, false);
    }

    /**
     * Only the position goes into the fragment arguments. The response objects and flags go into
     * PendingValueStore under their name plus "." and the position. For example, position 2 stores
     * "CustomHomeListPostTabFragment.tabType.2", which onCreate later takes back.
     */
    public static CustomHomeListPostTabFragment newInstance(CustomHomeListResp listResp, CustomHomeListDataConfigResp listDataConfigResp, int tabType, boolean tabIsDefault, int childIndex, int position, boolean isLastWidget) {
        Bundle arguments = new Bundle();
        arguments.putInt("CustomHomeListPostTabFragment.position", position);
        CustomHomeListPostTabFragment fragment = new CustomHomeListPostTabFragment();
        fragment.setArguments(arguments);
        String suffix = "." + position;
        PendingValueStore.getInstance().put("CustomHomeListPostTabFragment.listInfo" + suffix, listResp);
        PendingValueStore.getInstance().put("CustomHomeListPostTabFragment.listDataConfig" + suffix, listDataConfigResp);
        PendingValueStore.getInstance().put("CustomHomeListPostTabFragment.childIndex" + suffix, childIndex);
        PendingValueStore.getInstance().put("CustomHomeListPostTabFragment.tabType" + suffix, tabType);
        PendingValueStore.getInstance().put("CustomHomeListPostTabFragment.tabIsDefault" + suffix, tabIsDefault);
        PendingValueStore.getInstance().put("CustomHomeListPostTabFragment.isLastWidget" + suffix, isLastWidget);
        return fragment;
    }

    @Override
    public void initView(View rootView) {
        // Without a binding, this returns before any setup, so no adapter is created and no
        // request is made.
        if (getBinding() == null) {
            return;
        }
        // Order matters: setupAdapter creates the adapter that applySiteConfig updates and from
        // which requestPosts, called by reload, reads the page number.
        setupAdapter();
        applySiteConfig();
        reload();
    }

    @Override
    protected void applySiteConfig() {
        TextSiteConfigResp siteConfig = LanguagePrefs.getSiteConfig(context);
        // Without a site config, the adapter keeps its current no-data text.
        if (siteConfig == null) {
            return;
        }
        if (adapter != null) {
            adapter.refreshNoDataText(siteConfig);
        }
    }

    @Override
    protected void reload() {
        // The ad object is created here, before the first fetch starts, so that appendItems and
        // finishLoadMore can find expressAd when pages arrive.
        if (showExpressAd) {
            loadExpressAd();
        }
        refreshPosts();
    }

    private void setupAdapter() {
        // Card style uses the card background colour, otherwise the plain background colour. A
        // missing or empty colour falls back to a transparent drawable with the same corner
        // radius.
        boolean isCardStyle = dataConfig != null && dataConfig.isCardStyle();
        String cardBgColor = isCardStyle ? (dataConfig != null ? dataConfig.getCardBgColor() : null) : (dataConfig != null ? dataConfig.getBgColor() : null);
        float borderRadius = dataConfig == null ? 0 : dataConfig.getBorderRadius();
        if (!TextUtils.isEmpty(cardBgColor)) {
            getBinding().listContainer.setBackground(DrawableUtils.createGradientDrawableFromColorString(context, cardBgColor, 0, "", borderRadius));
        } else {
            getBinding().listContainer.setBackground(DrawableUtils.createGradientDrawable(context, Color.TRANSPARENT, 0, Color.TRANSPARENT, borderRadius));
        }
        // Without a config, the list type defaults to 3 and all spacing defaults to 0. Only type 4
        // turns on the adapter's grid layout; the layout manager is vertical and linear in every
        // case.
        int type = dataConfig == null ? 3 : dataConfig.getListTypeValue();
        float verticalSpacing = dataConfig == null ? 0 : dataConfig.getDividerWidth();
        float horizontalSpacing = dataConfig == null ? 0 : dataConfig.getHorizontalMargin();
        float marginTop = dataConfig == null ? 0 : dataConfig.getMarginTop();
        setupRecyclerView(type, verticalSpacing, horizontalSpacing, marginTop);
        CustomHomeListPostConfigResp postConfig = dataConfig == null ? null : dataConfig.getPostConfig();
        // The ad is enabled only when the post config asks for it and also supplies a non-empty
        // position id.
        expressAdPositionId = postConfig == null ? "" : postConfig.getExpressAdPositionId();
        showExpressAd = postConfig != null && postConfig.isShowExpressAd() && !TextUtils.isEmpty(expressAdPositionId);
        expressAdLoaded = false;

        // A new adapter replaces any previous one, so the adapter's paging state starts over each
        // time setup runs.
        adapter = new CHomeListPostAdapter(context, listResp, dataConfig, postConfig);
        getBinding().recyclerView.setAdapter(adapter);
        // list type 4 is shown as a grid
        adapter.setGridLayout(type == 4);
        // Item clicks go to onItemClick together with the item's view type.
        adapter.setItemClickListener(this::onItemClick);
    }

    private void setupRecyclerView(int type, float verticalSpacing, float horizontalSpacing, float marginTop) {
        removeItemDecorations();
        layoutManager = new FixLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        getBinding().recyclerView.setLayoutManager(layoutManager);
        // The cast requires the RecyclerView's parent to supply MarginLayoutParams. The horizontal
        // spacing is converted from dp to px and applied to both sides.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getBinding().recyclerView.getLayoutParams();
        params.leftMargin = DensityUtil.dpToPx(context, horizontalSpacing);
        params.rightMargin = DensityUtil.dpToPx(context, horizontalSpacing);
        getBinding().recyclerView.setLayoutParams(params);
        getBinding().recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // For example, with 40 items and pageSize 16, the threshold is 40 - 8 = 32. Once
                // position 32 or later is the last visible one, loadMore runs once for that
                // position.
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                // The position is negative while no item is laid out, so nothing is preloaded
                // then.
                if (lastVisibleItemPosition < 0) return;
                if (preloadPosition == lastVisibleItemPosition)return;
                if (lastVisibleItemPosition >= adapter.getItemCount() - pageSize/2f) {
                    preloadPosition = lastVisibleItemPosition;
                    Logger.i("预加载更多 preloadPosition=" + preloadPosition);
                    loadMore();
                }
            }
        });
    }

    private void loadExpressAd() {
        if (!showExpressAd)return;
        // The ad object is built at most once per fragment. Actual ad requests go through
        // loadAD(1) in appendItems and finishLoadMore.
        if (expressAd == null) {
            expressAd = NativeExpressLoader.createNativeExpressAd(context, expressAdPositionId, new NativeAdCallback() {
                @Override
                public void onAdLoaded(NativeExpressADView nativeExpressADView) {
                    if (adapter != null) {
                        adapter.attachAd(nativeExpressADView);
                        // When the list has no more pages, the arrival of an ad applies the same
                        // footer choice as finishLoadMore: the more-link footer first, otherwise
                        // the end footer on the last widget.
                        if (!adapter.hasMore()) {
                            if (showMoreLink) {
                                adapter.showMoreLinkFooter();
                            } else if (isLastWidget) {
                                adapter.showEndFooter();
                            }
                        }

                    }
                }

                @Override
                public void onAdClosed(NativeExpressADView nativeExpressADView) {
                    if (adapter != null) {
                        adapter.detachAd(nativeExpressADView);
                    }
                }
            });
        }
    }

    private void onItemClick(int position, int viewType, Object item) {
        // In preview mode, a click only shows a hint. The cast requires the host activity to be a
        // BaseActivity.
        if (null != getActivity() && AppPreferences.isPreviewMode(context)) {
            ((BaseActivity) getActivity()).showPreviewHint();
            return;
        }
        if (item == null) return;
        switch (viewType) {
            // View type 102 is a post. It opens inside the app when the named native module is
            // enabled, otherwise through its link. Type 103 is the more item, handed to
            // CustomLinkHandler. Any other type is ignored.
            case 102:
                PostResp postResp = (PostResp) item;
                if (!AppPreferences.isNativeModuleEnabled(context, "sfcar")) {
                    openLink(postResp.getLink());
                } else {
                    ActivityRouter.openTiebaInfo(getActivity(), postResp.getId(), false, postResp.getLink());
                }
                break;
            case 103:
                CustomHomeListResp.MoreInfo moreItem = (CustomHomeListResp.MoreInfo) item;
                CustomLinkHandler.handleLinkForFragment(this, moreItem.getLinkInfo(), moreItem.getLink());
                break;
        }
    }

    /**
     * replacePosts go in first, replacing the list when the adapter is on page 1 and appending
     * otherwise. Next, the ad is bound and one ad is requested. Last, appendPosts are appended. An
     * empty or null batch is skipped, and with ads off the two batches simply go in one after the
     * other.
     */
    private void appendItems(List<PostResp> replacePosts, List<PostResp> appendPosts) {
        if (adapter == null) return;
        if (null != replacePosts && !replacePosts.isEmpty()) {
            adapter.setPosts(adapter.getPage() == 1, replacePosts);
        }

        if (showExpressAd && expressAd != null) {
            adapter.bindAdsToList();
            expressAd.loadAD(1);
        }
        if (null != appendPosts && !appendPosts.isEmpty()) {
            adapter.setPosts(false, appendPosts);
        }
    }

    /**
     * Supplied by the host. It may be absent, so every use checks it for null, as with the refresh
     * layout.
     */
    public void setFooter(LoadingFooter footer) {
        this.footer = footer;
    }

    void setRefreshLayout(SmartRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setDeferLoad(false);
        context = getContext();
        postRepository = new CustomHomeRepository(context);
        BaseBundle arguments = getArguments();
        // Missing arguments fall back to position 0, so the ".0" keys are read.
        String suffix = "." + (arguments == null ? 0 : arguments.getInt("CustomHomeListPostTabFragment.position", 0));
        // take returns the given default for a missing entry: a null list and config, childIndex
        // -1, tabType 1 and false flags. This keeps the unboxing casts from failing.
        listResp = (CustomHomeListResp) PendingValueStore.getInstance().take("CustomHomeListPostTabFragment.listInfo" + suffix, null);
        dataConfig = (CustomHomeListDataConfigResp) PendingValueStore.getInstance().take("CustomHomeListPostTabFragment.listDataConfig" + suffix, null);
        childIndex = (Integer) PendingValueStore.getInstance().take("CustomHomeListPostTabFragment.childIndex" + suffix, -1);
        tabType = (Integer) PendingValueStore.getInstance().take("CustomHomeListPostTabFragment.tabType" + suffix, 1);
        tabIsDefault = (Boolean) PendingValueStore.getInstance().take("CustomHomeListPostTabFragment.tabIsDefault" + suffix, false);
        isLastWidget = (Boolean) PendingValueStore.getInstance().take("CustomHomeListPostTabFragment.isLastWidget" + suffix, false);
        CustomHomeListResp.MoreInfo moreInfo = listResp == null ? null : listResp.getMoreInfo();
        isInfiniteLoad = dataConfig != null && dataConfig.isInfiniteLoad();
        // The more link is shown only for non-infinite lists whose more info asks for it.
        showMoreLink = !isInfiniteLoad && moreInfo != null && moreInfo.isShow();
        totalCount = dataConfig == null ? 20 : dataConfig.getTotalCount();
        pageSize = dataConfig == null ? 16 : dataConfig.getPageSize();
    }

    /**
     * Requests the next page only while the adapter reports more. Otherwise it marks the footer
     * and the refresh layout as having no more data. requestPosts ignores the call while a fetch
     * is still pending.
     */
    public void loadMore() {
        if (adapter != null && adapter.hasMore()) {
            if (footer != null) {
                footer.setNoMoreData(false);
            }
            requestPosts();
        } else {
            if (footer != null) {
                footer.setNoMoreData(true);
            }
            if (refreshLayout != null) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
        }
    }

    @Override
    public boolean canLoadMore() {
        return adapter != null && adapter.hasMore();
    }

    /**
     * Empty. Paging is started by loadMore, which the scroll listener calls.
     */
    @Override
    public void onLoadMore() {}

    /**
     * Clears the paging counters, the footer state and the adapter's posts and ads. It then bumps
     * requestSeq and clears requesting, so the new fetch starts even while an old one is pending,
     * and the old one's callbacks return on the stale seq.
     */
    public void refreshPosts() {
        preloadPosition = 0;
        loadedCount = 0;
        if (footer != null) {
            footer.setNoMoreData(false);
        }
        if (refreshLayout != null) {
            refreshLayout.setNoMoreData(false);
        }
        if (adapter != null) {
            adapter.reset();
            adapter.clearAds();
            if (!loading) adapter.showLoading();
        }
        requestSeq++;
        requesting = false;
        requestPosts();
    }

    public void requestPosts() {
        // Guards against overlapping fetches from scroll preloading. A refresh supersedes any
        // fetch in flight, and the current request's callbacks clear the flag again.
        if (requesting) return;
        // A last widget with infinite loading asks for pageSize, a finite last widget asks for 16
        // per page, and any other widget asks for totalCount at once. For example, a widget that
        // is not last, with totalCount 20, makes one request for 20.
        int pageSize = isLastWidget ? (isInfiniteLoad ? this.pageSize : 16) : totalCount;
        requesting = true;
        final int seq = requestSeq;
        // Requires the adapter to exist, since the page number comes from it.
        postRepository.fetchPosts(adapter.getPage(), pageSize, dataConfig, new ResultCallback<PagePostInfoResp, ApiError>() {
            @Override
            public void onFail(ApiError error) {
                if (seq != requestSeq) return;
                loading = false;
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                }
                // A failure is handled like an empty page.
                resetLoadState();
                requesting = false;
            }

            @Override
            public void onSuccess(PagePostInfoResp resp) {
                if (seq != requestSeq) return;
                loading = false;
                if (null != refreshLayout) {
                    refreshLayout.finishRefresh();
                }
                // A null response, missing page info, a total of 0 or less, or an empty list each
                // go through resetLoadState instead of adding posts.
                if (resp == null) {
                    resetLoadState();
                } else {
                    PageInfoResp pageInfoResp = resp.getPageInfo();
                    if (pageInfoResp == null || pageInfoResp.getTotalCount() <= 0) {
                        resetLoadState();
                    } else if (resp.getInfoList() == null || resp.getInfoList().isEmpty()) {
                        resetLoadState();
                    } else {
                        appendPosts(resp);
                    }
                }
                requesting = false;
            }
        });
    }

    /**
     * Finishes load-more as unsuccessful without marking no more data, so later loads stay
     * possible. On page 1 it passes null to replacePosts and hides the footer; on later pages it
     * passes null to appendPosts.
     */
    private void resetLoadState() {
        if (refreshLayout != null) {
            refreshLayout.setNoMoreData(false);
            refreshLayout.finishLoadMore(false);
        }
        if (adapter != null) {
            if (adapter.getPage() == 1) {
                adapter.replacePosts(null);
                if (null != footer) {
                    footer.setVisibility(View.GONE);
                }
            } else {
                adapter.appendPosts(null);
            }
        }
    }

    private void appendPosts(PagePostInfoResp pagePostInfo) {
        if (pagePostInfo == null) return;
        PageInfoResp pageInfoResp = pagePostInfo.getPageInfo();
        // Without page info, the current page falls back to the adapter's page, or 1 when there is
        // no adapter.
        int currentPage = pageInfoResp == null ? (adapter == null ? 1 : adapter.getPage()) : pageInfoResp.getCurrentPage();
        List<PostResp> showPosts = new ArrayList<>();
        if (isInfiniteLoad) {
            // There are more pages while the current page is below the total. For example, page 2
            // of 3 gives true, and page 3 of 3 gives false.
            boolean hasMore = pageInfoResp != null && currentPage < pageInfoResp.getTotalPage();
            showPosts.addAll(pagePostInfo.getInfoList());
            applyInfinitePage(hasMore, currentPage, showPosts);
        } else if (isLastWidget) {
            boolean hasMore;
            // This counts 16 per page whatever size the list has. For example, with totalCount 40:
            // the first page shows all posts and sets loadedCount to 16, and the second sets it to
            // 32. The third has 8 left, so it keeps at most 8 posts, sets loadedCount to 40 and
            // ends paging.
            if ((totalCount - loadedCount) > 16) {
                hasMore = true;
                showPosts.addAll(pagePostInfo.getInfoList());
                loadedCount += 16;
            } else {
                hasMore = false;
                if (pagePostInfo.getInfoList() != null && pagePostInfo.getInfoList().size() >0) {
                    showPosts.addAll(pagePostInfo.getInfoList().subList(0, Math.min(pagePostInfo.getInfoList().size(), totalCount - loadedCount)));
                }
                loadedCount = totalCount;
            }
            // The ad position is half of totalCount when the server total reaches it, otherwise
            // half of the server total. For example, totalCount 40 with a server total of 25 gives
            // 12.
            int insertAdPosition = pageInfoResp == null ? 0 : (pageInfoResp.getTotalCount() >= totalCount ? totalCount / 2 : pageInfoResp.getTotalCount() / 2);
            applyPageResult(true, insertAdPosition, hasMore, currentPage, showPosts);
        } else {
            //用list的size来判断广告的插入位置
            int insertAdPosition = pagePostInfo.getInfoList().size()/2;
            boolean hasMore = false;
            showPosts.addAll(pagePostInfo.getInfoList());
            // A widget that is not last shows its one page in full and never pages further.
            loadedCount = totalCount;
            applyPageResult(false, insertAdPosition, hasMore, currentPage, showPosts);
        }
    }

    /**
     * The parameter isLastWidget shadows the field. A position of 0 adds the posts with no ad
     * split. For a widget that is not last, the split falls at the position: 20 posts with
     * position 10 give 10 before the ad binding and 10 after. For the last widget, the split falls
     * at the position, clamped to the batch size, when the position is below loadedCount, and
     * otherwise at loadedCount minus the position, clamped at 0.
     */
    private void applyPageResult(boolean isLastWidget, int insertAdPosition, boolean hasMore, int page, List<PostResp> posts) {
        if (adapter != null) {
            adapter.setHasMore(hasMore);
            if (insertAdPosition > 0) {
                if (isLastWidget && insertAdPosition == loadedCount) {
                    appendItems(posts, null);
                } else {
                    if (insertAdPosition < loadedCount && isLastWidget) {
                        int split = Math.min(insertAdPosition, posts.size());
                        appendItems(posts.subList(0, split), posts.subList(split, posts.size()));
                    } else if (isLastWidget) {
                        int split = Math.max(0, loadedCount - insertAdPosition);
                        appendItems(posts.subList(0, split), posts.subList(split, posts.size()));
                    } else {
                        appendItems(posts.subList(0, insertAdPosition), posts.subList(insertAdPosition, posts.size()));
                    }
                }
            } else {
                adapter.setPosts(adapter.getPage() == 1, posts);
            }
        }
        // This path passes canInsertAd as false, so ad requests here come only from appendItems.
        finishLoadMore(false, page, 0);
    }

    /**
     * Infinite pages go in whole, and the batch size is passed on so finishLoadMore can decide on
     * an ad for the final page.
     */
    private void applyInfinitePage(boolean hasMore, int page, List<PostResp> posts) {
        if (adapter != null) {
            adapter.setHasMore(hasMore);
            adapter.setPosts(adapter.getPage() == 1, posts);
        }
        finishLoadMore(true, page, posts.size());
    }

    private void finishLoadMore(boolean canInsertAd, int currentPage, int size) {
        // While more pages remain, this may request an ad, moves the adapter to currentPage + 1
        // and finishes load-more successfully.
        if (adapter != null && adapter.hasMore()) {
            if (showExpressAd && canInsertAd && expressAd != null) {
                adapter.bindAdsToList();
                expressAd.loadAD(1);
            }
            adapter.setPage(currentPage + 1);
            if (refreshLayout != null) {
                refreshLayout.finishLoadMore(true);
            }
            if (footer != null) {
                footer.setNoMoreData(false);
            }
            return;
        } else if (showExpressAd && canInsertAd && size >= 5 && expressAd != null && adapter != null) {
            adapter.bindAdsToList();
            expressAd.loadAD(1);
        }
        if (refreshLayout != null) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        }
        if (footer != null) {
            footer.setNoMoreData(true);
        }
        if (adapter != null) {
            // The more-link footer takes precedence. The end footer appears only on the last
            // widget. A widget that is neither gets no footer.
            if (showMoreLink) {
                adapter.showMoreLinkFooter();
            } else if (isLastWidget) {
                adapter.showEndFooter();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Glide's memory cache is shared by the whole app, so this clears images held for other
        // screens as well.
        Glide.get(context).clearMemory();
        if (adapter != null) {
            adapter.clearAds();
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
        // Only a default tab of a type other than 3 initializes itself here. Other tabs are left
        // uninitialized by this method.
        if (tabIsDefault && tabType != 3) {
            initView(view);
        }
    }

    private void removeItemDecorations() {
        // Without a binding, there is no RecyclerView whose decorations could be removed.
        if (getBinding() == null)return;
        int itemDecorationCount = getBinding().recyclerView.getItemDecorationCount();
        if (itemDecorationCount <= 0) return;
        // Removed from the last index down, so the shrinking list never skips an entry.
        for (int i = itemDecorationCount - 1; i >= 0; i--) {
            getBinding().recyclerView.removeItemDecorationAt(i);
        }
    }

    /**
     * Probes with a page-1, size-1 request whether the data config yields any posts. It reports
     * true (empty) on failure, a null response, missing page info, a total of 0 or less, or an
     * empty list. It reports false when a post comes back, and also reports false without any
     * request when the native module is disabled.
     */
    public static void checkPostsEmpty(@NonNull CustomHomeRepository repository, CustomHomeListDataConfigResp dataConfig, boolean isNativeModuleEnable, @NonNull ResultListener<Boolean> callback) {
        if (!isNativeModuleEnable) {
            callback.onResult(false);
            return;
        }
        repository.fetchPosts(1, 1, dataConfig, new ResultCallback<PagePostInfoResp, ApiError>() {
            @Override
            public void onFail(ApiError error) {
                callback.onResult(true);
            }

            @Override
            public void onSuccess(PagePostInfoResp posts) {
                if (posts == null) {
                    callback.onResult(true);
                    return;
                }
                PageInfoResp pageInfoResp = posts.getPageInfo();
                if (pageInfoResp == null || pageInfoResp.getTotalCount() <= 0) {
                    callback.onResult(true);
                    return;
                }
                if (posts.getInfoList() == null || posts.getInfoList().isEmpty()) {
                    callback.onResult(true);
                } else {
                    callback.onResult(false);
                }
            }
        });
    }
    
}
