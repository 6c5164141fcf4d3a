/*
 * Shows one tab of a custom home page module as a list of businesses: a single-column list, a
 * two-column grid or a two-column staggered grid, depending on the module's config. newInstance
 * puts the arguments into PendingValueStore under keys ending in the tab index, and onCreate takes
 * them back out. initViews then applies the config, which builds the layout manager, dividers,
 * scroll listener and adapter, and starts the first request. Each page flows from loadData through
 * onPageLoaded into displayResult or appendPage, which fill the adapter and hand off to
 * updateLoadMoreState. That method advances the page, loads native express ads for the
 * single-column list and shows the end item. Scrolling near the end calls loadMoreIfNeeded, which
 * calls loadData again for the next page.
 */
package cn.calsaza.uikit.ui.customHome;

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

import api.CustomHomeRepository;

import app.ad.nativeexpress.NativeAdCallback;
import app.ad.nativeexpress.NativeExpressLoader;
import listener.ResultListener;
import app.common.AppPreferences;
import app.common.DensityUtil;
import app.common.DrawableUtils;
import app.common.LanguagePrefs;
import app.common.LocationPrefs;
import app.common.PaintFactory;
import app.core.CustomLinkHandler;
import app.core.PendingValueStore;
import net.ApiError;
import app.loadmore.LoadMoreHandler;
import callback.ResultCallback;
import app.res.dimens.ColorRes2;

import cn.calsaza.function.util.Logger;
import cn.calsaza.nativeui.server.resp.CustomHomeListBusinessConfigResp;
import cn.calsaza.nativeui.server.resp.CustomHomeListBusinessInfoResp;
import cn.calsaza.nativeui.server.resp.CustomHomeListDataConfigResp;
import cn.calsaza.nativeui.server.resp.CustomHomeListResp;
import cn.calsaza.nativeui.server.resp.PageCHomeListBusinessInfoResp;
import cn.calsaza.nativeui.server.resp.PageInfoResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.base.BaseTabBindingFragment;
import cn.calsaza.uikit.databinding.FragmentCustomHomeListDataTabBinding;
import cn.calsaza.uikit.model.RecycleAd;
import cn.calsaza.uikit.ui.customHome.adapter.CHomeListBusinessAdapter;
import cn.calsaza.uikit.ui.customHome.adapter.CHomeListStaggeredGridBusinessAdapter;
import cn.calsaza.uikit.ui.widget.divider.HorizontalDividerItemDecoration;
import cn.calsaza.uikit.ui.widget.divider.VerticalDividerItemDecoration;
import cn.calsaza.uikit.ui.widget.footer.LoadingFooter;
import cn.calsaza.uikit.ui.widget.layoutManager.FixGridLayoutManager;
import cn.calsaza.uikit.ui.widget.layoutManager.FixLinearLayoutManager;
import cn.calsaza.uikit.ui.widget.layoutManager.FixStaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义首页 - 带标签的商家列表模块内容
 */
public class CustomHomeListBusinessTabFragment extends BaseTabBindingFragment<FragmentCustomHomeListDataTabBinding> implements LoadMoreHandler {

    /**
     * Created in onCreate from the fragment's context; each business-list request in this class
     * goes through it.
     */
    private CustomHomeRepository loader; // 加载器/控制器
    private SmartRefreshLayout refreshLayout;    // 下拉刷新布局
    private LoadingFooter loadingFooter; // 加载footer
    /**
     * Last visible position that started a preload. The scroll listeners compare against it so
     * that several scroll events at the same position start at most one load. refreshData sets it
     * back to 0.
     */
    private int preloadPosition = 0; // 预加载的位置
    /**
     * Read only by refreshData, to skip showing the loading item. Both request callbacks set it to
     * false.
     */
    private boolean isLoading = false;
    /**
     * Set just before a request is sent and cleared after its callback has finished. While it is
     * set, loadData returns at once, so overlapping scroll-triggered loads are dropped rather than
     * queued.
     */
    private boolean isRequesting = false; // 是否正在请求

    private Context context;

    /**
     * Set by setupLayout. Nearly every method branches on it to decide whether linearAdapter or
     * staggeredAdapter receives the data, so the two adapters are never both active.
     */
    private boolean useLinearLayout = true;
    private LinearLayoutManager linearLayoutManager;
    private GridLayoutManager gridLayoutManager;
    private StaggeredGridLayoutManager staggeredLayoutManager;
    private CHomeListBusinessAdapter linearAdapter; // 单列列表对应的适配器
    /**
     * Used for both layout 2 (grid, setStaggered(false)) and layout 4 (staggered,
     * setStaggered(true)).
     */
    private CHomeListStaggeredGridBusinessAdapter staggeredAdapter; // 双列及瀑布流展示对应的适配器

    /**
     * Created once by initExpressAd and then reused. Each loadAD(1) call on it asks for one ad,
     * which later arrives through onAdLoaded.
     */
    private NativeExpressAD expressAd;

    private CustomHomeListResp listInfo; // 模块信息
    private CustomHomeListDataConfigResp listDataConfig;
    private CustomHomeListBusinessConfigResp businessConfig;
    /**
     * Used both as the request size in infinite mode and as the preload distance. The scroll
     * listeners start a load once the last visible position is within pageSize / 2 items of the
     * adapter's item count.
     */
    private int pageSize; // 页面大小

    private int childIndex;
    private boolean tabIsDefault; // 当前标签是否为默认标签
    /**
     * When the value is 3, onViewCreated does not call initViews.
     */
    private int tabType = 1;
    private boolean showMore; // 是否显示查看更多
    private boolean isLastWidget; // 是否是最后一个模块

    private String expressAdPositionId;

    /**
     * Decided in applyConfig. Only the single-column list ever shows these ads; grid and staggered
     * layouts use the grid ad list instead.
     */
    boolean expressAdEnabled = false; // 广点通广告是否启用
    boolean gridAdEnabled = false; // 方块广告是否启用
    
    /**
     * When true, pages are requested until the server's totalPage is reached. totalCount then no
     * longer caps the list, and the "more" item is never shown.
     */
    private boolean infiniteLoad = false; // 是否无限加载
    /**
     * Cap on how many businesses the module shows. A non-last module requests exactly this many in
     * one call; a last module fills up to it in chunks of 16.
     */
    private int totalCount = 20; // 模块的商家总数量
    /**
     * Running count that onPageLoaded compares against totalCount to decide whether another chunk
     * is needed. displayResult also compares it with lastIndex to choose where to split the page
     * around the ad refresh.
     */
    private int loadedCount = 0; // 本模块已加载的数量
    
    /**
     * 根据布局类型设置商家列表
     * 
     * @param listLayout 模块的显示样式 2:双列网格 4:双列瀑布流 其他:单列列表
     */
    private void setupLayout(int listLayout, float listDividerWidth, float marginStart, float marginTop) {
        // setupLayout adds new dividers on every call, so existing ones are removed first;
        // otherwise they would stack.
        clearItemDecorations();
        switch (listLayout) {
            // Layout value 2 selects the two-column grid. Value 4 selects the staggered grid, and
            // every other value, including 1 and 3, falls to the single-column list.
            case 2:
                // 2列
                useLinearLayout = false;
                gridLayoutManager = new FixGridLayoutManager(context, 2);
                getBinding().recyclerView.setLayoutManager(gridLayoutManager);
                VerticalDividerItemDecoration gridVerticalDecoration = new VerticalDividerItemDecoration.Builder(context)
                        .paint(PaintFactory.createColorResPaint(context, ColorRes2.dividerColor, listDividerWidth))
                        .marginPaint(PaintFactory.createColorResPaint(context, ColorRes2.dividerColor, marginStart))
                        .showLastDivider(true)
                        .build();
                getBinding().recyclerView.addItemDecoration(gridVerticalDecoration);
                getBinding().recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context)
                        .alignWith(gridVerticalDecoration)
                        .paint(PaintFactory.createColorResPaint(context, ColorRes2.dividerColor, 0))
                        .marginPaint(PaintFactory.createColorResPaint(context, ColorRes2.dividerColor, marginTop))
                        .showLastDivider(false)
                        .build());
                
                // 滚动监听
                getBinding().recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                    }

                    @Override
                    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        // Example: pageSize 16 and 32 items in the adapter give a threshold of 32
                        // - 8 = 24, so a load starts once position 24 or later is visible. A
                        // negative position means nothing is laid out yet.
                        int lastVisibleItemPosition = gridLayoutManager.findLastVisibleItemPosition();
                        if (lastVisibleItemPosition < 0) {
                            return;
                        }
                        // The listener reads staggeredAdapter when it fires, so it uses the
                        // adapter assigned below, not a stale one.
                        if (preloadPosition != lastVisibleItemPosition
                                && lastVisibleItemPosition >= staggeredAdapter.getItemCount() - (pageSize / 2.0f)) {
                            preloadPosition = lastVisibleItemPosition;
                            Logger.i("预加载更多 preloadPosition=" + preloadPosition);
                            loadMoreIfNeeded();
                        }
                    }
                });
                
                // 适配器
                // 双列网格展示
                staggeredAdapter = new CHomeListStaggeredGridBusinessAdapter(context, listInfo, listDataConfig, businessConfig);
                // The grid routes its clicks to onGridItemClick, which uses view types 1, 2 and 3.
                getBinding().recyclerView.setAdapter(staggeredAdapter);
                staggeredAdapter.setStaggered(false);
                staggeredAdapter.setItemClickListener((position, dataType, data) -> this.onGridItemClick(position, dataType, data));

                // 展示方块广告列表
                if (gridAdEnabled) {
                    // Grid ads are only set here and in the staggered branch. A single-column list
                    // never receives the grid ad list, even when gridAdEnabled is true.
                    staggeredAdapter.setGridAdList(businessConfig != null ? businessConfig.getGridAdList() : null);
                }
                break;

            case 4:
                // 双列瀑布流
                useLinearLayout = false;
                // FixStaggeredGridLayoutManager with 2 vertical spans. It is stored in a field so
                // the scroll listener can ask it for the last visible positions.
                staggeredLayoutManager = new FixStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                getBinding().recyclerView.setLayoutManager(staggeredLayoutManager);

                // 左右内边距为外边距减去一半分割线宽度
                float finalMarginStartStag = marginStart - (listDividerWidth / 2.0f);
                // Padding is applied on both sides in dp. Example: marginStart 12 and divider
                // width 8 give 12 - 4 = 8 dp on each edge, and the divider's half-width margin
                // paint covers the remaining 4 dp.
                getBinding().recyclerView.setPaddingRelative(DensityUtil.dp2px(context, finalMarginStartStag),
                        0, DensityUtil.dp2px(context, finalMarginStartStag), 0);
                
                VerticalDividerItemDecoration stagVerticalDecoration = new VerticalDividerItemDecoration.Builder(context)
                        .paint(PaintFactory.createColorResPaint(context, ColorRes2.dividerColor, listDividerWidth))
                        .marginPaint(PaintFactory.createColorResPaint(context, ColorRes2.dividerColor, listDividerWidth / 2.0f))
                        .showLastDivider(true)
                        .build();
                getBinding().recyclerView.addItemDecoration(stagVerticalDecoration);
                getBinding().recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context)
                        .alignWith(stagVerticalDecoration)
                        .paint(PaintFactory.createColorResPaint(context, ColorRes2.dividerColor, 0))
                        .marginPaint(PaintFactory.createColorResPaint(context, ColorRes2.dividerColor, marginTop))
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
                        
                        // Returns one last-visible position per span, two here. A null result
                        // stops the check.
                        int[] lastVisibleItemPositions = staggeredLayoutManager.findLastVisibleItemPositions(null);
                        if (lastVisibleItemPositions == null) {
                            return;
                        }
                        // 瀑布流最后展示的位置，取最后一个
                        int lastVisibleItemPosition = lastVisibleItemPositions[lastVisibleItemPositions.length - 1];
                        // Same preload rule as the grid: the last element of the span array is
                        // compared against item count minus pageSize / 2.
                        if (preloadPosition != lastVisibleItemPosition
                                && lastVisibleItemPosition >= staggeredAdapter.getItemCount() - (pageSize / 2.0f)) {
                            preloadPosition = lastVisibleItemPosition;
                            Logger.i("预加载更多 preloadPosition=" + preloadPosition);
                            loadMoreIfNeeded();
                        }
                    }
                });

                staggeredAdapter = new CHomeListStaggeredGridBusinessAdapter(context, listInfo, listDataConfig, businessConfig);
                getBinding().recyclerView.setAdapter(staggeredAdapter);
                // The staggered adapter shares the adapter class with the grid and differs only in
                // this flag and in its click handler.
                staggeredAdapter.setStaggered(true);
                staggeredAdapter.setItemClickListener((position, dataType, data) -> this.onStaggeredItemClick(position, dataType, data));

                // 展示方块广告列表
                if (gridAdEnabled) {
                    staggeredAdapter.setGridAdList(businessConfig != null ? businessConfig.getGridAdList() : null);
                }
                break;

            default:
                // 单列列表
                useLinearLayout = true;
                linearLayoutManager = new FixLinearLayoutManager(context, RecyclerView.VERTICAL, false);
                getBinding().recyclerView.setLayoutManager(linearLayoutManager);
                // The single-column list uses the RecyclerView's own left and right layout
                // margins, not padding, for the side spacing. The layout params must be
                // MarginLayoutParams for this cast to succeed.
                ViewGroup.MarginLayoutParams linearLayoutParams = (ViewGroup.MarginLayoutParams) getBinding().recyclerView.getLayoutParams();
                linearLayoutParams.leftMargin = DensityUtil.dp2px(context, marginStart);
                linearLayoutParams.rightMargin = DensityUtil.dp2px(context, marginStart);
                getBinding().recyclerView.setLayoutParams(linearLayoutParams);
                getBinding().recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                    }

                    @Override
                    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                        if (lastVisibleItemPosition < 0) {
                            return;
                        }
                        if (preloadPosition != lastVisibleItemPosition
                                && lastVisibleItemPosition >= linearAdapter.getItemCount() - (pageSize / 2.0f)) {
                            preloadPosition = lastVisibleItemPosition;
                            Logger.i("预加载更多 preloadPosition=" + preloadPosition);
                            loadMoreIfNeeded();
                        }
                    }
                });
                
                linearAdapter = new CHomeListBusinessAdapter(context, listInfo, listDataConfig, businessConfig);
                getBinding().recyclerView.setAdapter(linearAdapter);
                linearAdapter.setStaggered(false);
                // Single-column clicks go to onExpressAdClick, which uses view types 102 and 103
                // instead of the grid's 1 to 3.
                linearAdapter.setItemClickListener((position, dataType, data) -> this.onExpressAdClick(position, dataType, data));
                break;
        }
    }

    /**
     * 判断商家分类是否是空（查询商家的数量）
     * 
     * @param loader 加载器/控制器
     * @param cHomeListDataConfig 商家列表配置
     * @param showBusinessCategory 是否展示商家分类
     * @param callback 结果回调 true:空（没有商家） false:非空
     */
    public static void checkBusinessEmpty(Context context,
                                          @NonNull CustomHomeRepository loader,
                                          CustomHomeListDataConfigResp cHomeListDataConfig,
                                          boolean showBusinessCategory, 
                                          @NonNull ResultListener<Boolean> callback) {
        // Reports whether a module's business category has no businesses, without building a
        // fragment. When categories are hidden, the result is always "not empty".
        if (!showBusinessCategory) {
            // 未展示商家分类时视为非空
            callback.onResult(false);
            return;
        }
        // Asks for page 1 with a page size of 1, enough to learn whether any business exists. The
        // result is empty when the response is null, when totalCount is 0 or missing, or when the
        // info list is null or empty.
        loader.loadBusinessList(1, 1, LocationPrefs.getLatitude(context),
                LocationPrefs.getLongitude(context), cHomeListDataConfig, new ResultCallback<PageCHomeListBusinessInfoResp, ApiError>() {
            @Override
            public void onSuccess(PageCHomeListBusinessInfoResp r) {
                if (r == null) {
                    callback.onResult(true);
                } else {
                    PageInfoResp pageInfo = r.getPageInfo();
                    if (pageInfo == null || pageInfo.getTotalCount() <= 0) {
                        callback.onResult(true);
                    } else {
                        if (r.getInfoList() == null || r.getInfoList().isEmpty()) {
                            callback.onResult(true);
                        } else {
                            callback.onResult(false);
                        }
                    }
                }
            }

            @Override
            public void onFail(ApiError err) {
                // A failed request counts as empty, so the caller treats the category the same as
                // one with no businesses.
                callback.onResult(true);
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Switches the base class's lazy loading off for this fragment. Loading is started from
        // onViewCreated or initViews instead.
        super.setLazyLoad(false);

        context = getContext();
        loader = new CustomHomeRepository(context);

        // 获取传递过来的参数信息
        Bundle bundle = getArguments();
        // Only the tab index travels in the Bundle. It selects the key suffix so that tabs with
        // different indexes read their own entries from PendingValueStore. Each value is read with
        // take, with a default given for each key.
        int tabIndex = (bundle == null) ? 0 : bundle.getInt("CustomHomeListBusinessTabFragment.position", 0);
        String paramBundleSuffix = "." + tabIndex;
        listInfo = (CustomHomeListResp) PendingValueStore.getInstance().take("CustomHomeListBusinessTabFragment.listInfo" + paramBundleSuffix, null);
        listDataConfig = (CustomHomeListDataConfigResp) PendingValueStore.getInstance().take("CustomHomeListBusinessTabFragment.listDataConfig" + paramBundleSuffix, null);
        childIndex = (Integer) PendingValueStore.getInstance().take("CustomHomeListBusinessTabFragment.childIndex" + paramBundleSuffix, -1);
        tabType = (Integer) PendingValueStore.getInstance().take("CustomHomeListBusinessTabFragment.tabType" + paramBundleSuffix, 1);
        tabIsDefault = (Boolean) PendingValueStore.getInstance().take("CustomHomeListBusinessTabFragment.tabIsDefault" + paramBundleSuffix, false);
        isLastWidget = (Boolean) PendingValueStore.getInstance().take("CustomHomeListBusinessTabFragment.isLastWidget" + paramBundleSuffix, false);

        // 查看更多信息
        CustomHomeListResp.MoreInfo moreInfo = listInfo == null ? null : listInfo.getMoreInfo();
        // 是否无限加载
        infiniteLoad = listDataConfig != null && listDataConfig.isInfiniteLoad();
        // showMore is forced off in infinite mode. Without a config, totalCount defaults to 20 and
        // pageSize to 16.
        showMore = !infiniteLoad && moreInfo != null && moreInfo.isShow(); 
        // 商家数量
        totalCount = listDataConfig == null ? 20 : listDataConfig.getTotalCount();
        // 每页大小
        pageSize = listDataConfig == null ? 16 : listDataConfig.getPageSize();
    }

    @Override
    protected FragmentCustomHomeListDataTabBinding createBinding(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        // Inflates with an inflater built from the context saved in onCreate, not the inflater the
        // base class passes in.
        return FragmentCustomHomeListDataTabBinding.inflate(LayoutInflater.from(context), container, false);
    }

    @Override
    public void initViews(View view) {
        // The order below matters. applyConfig creates the adapter that applySiteConfig writes the
        // empty-state text into, and it sets expressAdEnabled, which onVisibleLoad reads before
        // the first request.
        if (getBinding() == null) {
            return;
        }

        // 应用配置
        applyConfig();

        // 站点配置
        applySiteConfig();

        // 执行可见的加载
        onVisibleLoad();
    }

    /**
     * 页面可见时的加载
     */
    @Override
    protected void onVisibleLoad() {
        // The ad object must exist before refreshData, because appendItems and updateLoadMoreState
        // only request ads when expressAd is non-null.
        if (expressAdEnabled) {
            // 需要开启广告时创建广告控制器
            initExpressAd();
        }
        refreshData();
    }

    /**
     * 初始化广点通广告
     */
    private void initExpressAd() {
        if (!expressAdEnabled) {
            return;
        }

        // A second call keeps the existing ad object, so onVisibleLoad can run more than once
        // without creating new ad loaders.
        if (expressAd == null) {
            expressAd = NativeExpressLoader.createNativeExpressAd(context, 
                    expressAdPositionId, new NativeAdCallback() {
                @Override
                public void onAdLoaded(NativeExpressADView adView) {
                    if (linearAdapter != null) {
                        linearAdapter.showExpressAd(adView);

                        // Ads arrive after the page has been filled. When the list has already
                        // ended, the same "more" or "no more" choice as in updateLoadMoreState is
                        // applied again once the ad view has been added.
                        if (!linearAdapter.hasMoreData()) {
                            // 当前列表不能加载更多时，更新查看更多或最后一个
                            if (showMore) {
                                linearAdapter.showMoreItem();
                            } else if (isLastWidget) {
                                linearAdapter.showNoMoreItem();
                            }
                        }
                    }
                }

                @Override
                public void onAdClosed(NativeExpressADView adView) {
                    // A closed ad is removed only from linearAdapter, the only adapter that shows
                    // these ads.
                    if (linearAdapter != null) {
                        linearAdapter.hideExpressAd(adView);
                    }
                }
            });
        }
    }

    /**
     * 应用配置
     */
    private void applyConfig() {
        // 设置背景颜色
        String bgColorStr = (listDataConfig != null && listDataConfig.isCardStyle()) ? 
                listDataConfig.getCardBgColor() : 
                listDataConfig == null ? null : listDataConfig.getBgColor();
        // In card style the card background color replaces the normal background color. With no
        // config, no color is set and only a transparent rounded drawable with radius 0 is
        // applied.
        float borderRadius = listDataConfig == null ? 0 : listDataConfig.getBorderRadius();
        if (!TextUtils.isEmpty(bgColorStr)) {
            getBinding().contentLayout.setBackground(DrawableUtils.createGradientDrawableFromColorString(context, bgColorStr, 0, "",  borderRadius));
        } else {
            getBinding().contentLayout.setBackground(DrawableUtils.createGradientDrawable(context, 0, 0, 0, borderRadius));
        }

        // 商家配置
        businessConfig = listDataConfig == null ? null : listDataConfig.getBusinessConfig();

        // 广点通广告
        // 广告信息从商家配置中获取，只有展示方式为1或3时才显示
        int listLayout = listDataConfig == null ? 3 : listDataConfig.getListTypeValue();
        // With no config the layout value defaults to 3, a single-column list with express ads
        // possible. Express ads also need a non-empty position id and the isShowExpressAd flag.
        if (listLayout == 1
                || listLayout == 3) {
            expressAdPositionId = businessConfig == null ? "" : businessConfig.getExpressAdPositionId();
            expressAdEnabled = (businessConfig != null
                    && businessConfig.isShowExpressAd()
                    && !TextUtils.isEmpty(expressAdPositionId));
            // Exactly one ad kind can be enabled at a time. Layouts 1 and 3 can only use express
            // ads; every other value can only use the grid ad list.
            gridAdEnabled = false;
        } else {
            // 其他展示方式，采用方块广告
            expressAdEnabled = false;
            // businessConfig and the ad flags are set before setupLayout runs, because setupLayout
            // passes businessConfig to the new adapter and reads gridAdEnabled.
            gridAdEnabled = (businessConfig != null
                    && businessConfig.isShowGridAdList());
        }

        // 列表展示方式
        int listLayout2 = listDataConfig == null ? 3 : listDataConfig.getListTypeValue();
        // 上下分割线宽度
        float listDividerWidth = listDataConfig == null ? 0 : listDataConfig.getDividerWidth();
        // 列表左右距离屏幕左右的距离
        float marginStart = listDataConfig == null ? 0 : listDataConfig.getHorizontalMargin();
        // item顶部的距离
        float marginTop = listDataConfig == null ? 0 : listDataConfig.getMarginTop();
        // 设置样式
        setupLayout(listLayout2, listDividerWidth, marginStart, marginTop);
    }

    /**
     * 应用站点配置
     */
    @Override
    protected void applySiteConfig() {
        // Without a site config nothing changes. Otherwise only the active adapter receives the
        // no-data text.
        TextSiteConfigResp siteConfig = LanguagePrefs.getSiteConfig(context);
        if (siteConfig == null) {
            return;
        }
        if (useLinearLayout) {
            if (linearAdapter != null) {
                linearAdapter.setNoDataText(siteConfig);
            }
        } else {
            if (staggeredAdapter != null) {
                staggeredAdapter.setNoDataText(siteConfig);
            }
        }
    }

    /**
     * 刷新数据
     */
    public void refreshData() {
        // 恢复状态
        preloadPosition = 0; // 预加载的位置重置为0（从头加载）
        // Resetting loadedCount starts the totalCount budget of a last module again, so a refresh
        // fills the module up to totalCount from the start.
        loadedCount = 0;
        if (loadingFooter != null) {
            loadingFooter.setNoMoreData(false);
        }
        if (refreshLayout != null) {
            refreshLayout.setNoMoreData(false);
        }

        if (useLinearLayout) {
            // 清空现有列表，防止重复
            if (linearAdapter != null) {
                linearAdapter.clearData();
                // Releasing ads here removes ad views from the previous fill before new pages
                // request fresh ones.
                linearAdapter.releaseAds();
                if (!isLoading) {
                    linearAdapter.showLoadingItem();
                }
            }
        } else {
            // 清空现有列表，防止重复
            if (staggeredAdapter != null) {
                staggeredAdapter.clearData();
                if (!isLoading) {
                    staggeredAdapter.showLoadingItem();
                }
            }
        }

        // 刷新数据
        loadData();
    }

    /**
     * 请求当前页的商家数据
     */
    public void loadData() {
        // The page number comes from the active adapter; it is 1 when no adapter exists yet.
        // updateLoadMoreState advances it after each page that has more data.
        int page = 1;
        if (useLinearLayout) {
            if (linearAdapter != null) {
                page = linearAdapter.getCurrentPage();
            }
        } else {
            if (staggeredAdapter != null) {
                page = staggeredAdapter.getCurrentPage();
            }
        }

        // The page is read before this guard, but a skipped call sends nothing.
        if (isRequesting) {
            return;
        }

        isRequesting = true;
        // Request size: a non-last module asks for totalCount in one call, for example 20. A last
        // module asks for pageSize in infinite mode and otherwise for 16, which matches the
        // 16-item step in onPageLoaded.
        loader.loadBusinessList(page, isLastWidget 
                    ? (infiniteLoad ? pageSize : 16)
                    : totalCount, 
                LocationPrefs.getLatitude(context),
                LocationPrefs.getLongitude(context), listDataConfig, new ResultCallback<PageCHomeListBusinessInfoResp, ApiError>() {
            @Override
            public void onSuccess(PageCHomeListBusinessInfoResp result) {
                isLoading = false;
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                }
                // A null response, a missing or zero totalCount, and an empty list are all handled
                // like a failure, through finishLoad. onPageLoaded is therefore only reached with
                // a non-empty info list.
                if (result == null) {
                    finishLoad();
                } else {
                    PageInfoResp pageInfo = result.getPageInfo();
                    if (pageInfo == null || pageInfo.getTotalCount() <= 0) {
                        finishLoad();
                    } else {
                        if (result.getInfoList() == null || result.getInfoList().isEmpty()) {
                            finishLoad();
                        } else {
                            onPageLoaded(result);
                        }
                    }
                }
                // Cleared only after the result has been fully applied, so a load triggered by the
                // adapter updates above is still dropped.
                isRequesting = false;
            }

            @Override
            public void onFail(ApiError error) {
                isLoading = false;
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                }
                // A failed request shows the empty state when the adapter is on page 1 and the
                // load-failed item on later pages.
                finishLoad();
                isRequesting = false;
            }
        });
    }

    /**
     * 商户数据列表初始化或加载成功后
     * 
     * @param result 接口返回数据
     */
    private void onPageLoaded(PageCHomeListBusinessInfoResp result) {
        if (result == null) {
            return;
        }

        PageInfoResp pageInfo = result.getPageInfo();
        // The page reported by the server wins over the adapter's page. The adapter's page, or 1,
        // is used only when pageInfo is missing.
        int currentPage = useLinearLayout
                ? (linearAdapter != null ? linearAdapter.getCurrentPage() : 1) 
                : staggeredAdapter != null ? staggeredAdapter.getCurrentPage() : 1;
        if (pageInfo != null) {
            currentPage = pageInfo.getCurrentPage();
        }

        // 检查是否有更多数据
        List<CustomHomeListBusinessInfoResp> infoList = new ArrayList<>();
        // Infinite mode: hasMore is currentPage < totalPage. Example: page 2 of 5 gives hasMore
        // true, and updateLoadMoreState then moves the adapter to page 3.
        if (infiniteLoad) {
            // 无限加载
            boolean hasMore = (pageInfo != null && currentPage < pageInfo.getTotalPage());
            infoList.addAll(result.getInfoList());
            appendPage(hasMore, currentPage, infoList);
        } else if (isLastWidget) {
            // 是最后一个模块
            boolean hasMore = false;
            // Last module, fixed total. Example with totalCount 40: the first response finds 40 -
            // 0 > 16, keeps all items and sets loadedCount to 16. The second response finds 24 >
            // 16 and sets it to 32. The third finds 8 and keeps at most 8 items, then sets it to
            // 40 with hasMore false.
            if (totalCount - loadedCount > 16) {
                hasMore = true;
                infoList.addAll(result.getInfoList());
                loadedCount += 16;
            } else {
                // 只添加总数量内剩余的内容，不再继续加载
                if (result.getInfoList() != null && result.getInfoList().size() > 0) {
                    // Trims the final response so the module never shows more than totalCount
                    // businesses, even when the server returned a full page.
                    int produceSize = Math.min(result.getInfoList().size(), totalCount - loadedCount);
                    infoList.addAll(result.getInfoList().subList(0, produceSize));
                }
                loadedCount = totalCount;
            }
            // Split point for the ad refresh: half of totalCount, or half of the server's total
            // when that is smaller. Example: totalCount 40 and a server total of 100 give 20. A
            // missing pageInfo gives 0, which skips the split.
            int lastIndex = pageInfo == null 
                    ? 0 
                    : pageInfo.getTotalCount() >= totalCount 
                        ? totalCount / 2 
                        : pageInfo.getTotalCount() / 2;
            displayResult(true, lastIndex, hasMore, currentPage, infoList);
        } else {
            // 其他
            infoList.addAll(result.getInfoList());
            // A non-last module gets everything in its single request, so the budget is marked as
            // used and hasMore is false. The page is split in half around the ad refresh; 20 items
            // split as 10 and 10.
            loadedCount = totalCount;
            displayResult(false, infoList.size() / 2, false, currentPage, infoList);
        }
    }

    /**
     * 显示结果
     * 
     * @param isLastWidget 是否是最后一个模块（非无限加载）
     * @param lastIndex 数据截止索引
     * @param hasMore 是否有更多数据
     * @param currentPage 当前页
     * @param infoList pageInfo对应的infoList
     */
    private void displayResult(boolean isLastWidget,
                              int lastIndex,
                              boolean hasMore,
                              int currentPage,
                              List<CustomHomeListBusinessInfoResp> infoList) {
        // 设置是否加载更多数据
        if (useLinearLayout) {
            // The hasMore flag is stored on the adapter first, because updateLoadMoreState at the
            // end reads it back from there.
            if (linearAdapter != null) {
                linearAdapter.setHasMoreData(hasMore);
            }
        } else {
            if (staggeredAdapter != null) {
                staggeredAdapter.setHasMoreData(hasMore);
            }
        }
        
        // 填充数据
        if (lastIndex > 0) {
            // This parameter shadows the field. onPageLoaded passes true only from its last-module
            // branch.
            if (isLastWidget) {
                // 最后一个模块
                if (lastIndex == loadedCount) {
                    // The split point equals the running count, as with totalCount 32 and a server
                    // total of at least 32: lastIndex 16 and loadedCount 16. All items go first,
                    // then the ad refresh.
                    appendItems(infoList, null);
                } else if (lastIndex < loadedCount) {
                    // With lastIndex 20, loadedCount 32 and 16 items, the split lands at 16: all
                    // items before the ad refresh and none after.
                    int start = Math.min(lastIndex, infoList.size());
                    appendItems(infoList.subList(0, start), infoList.subList(start, infoList.size()));
                } else {
                    // Here lastIndex exceeds loadedCount. With lastIndex 20 and loadedCount 16 the
                    // start is max(0, -4) = 0, so the first part is empty and the whole page is
                    // added after the ad refresh.
                    int start = Math.max(0, loadedCount - lastIndex);
                    appendItems(infoList.subList(0, start), infoList.subList(start, infoList.size()));
                }
            } else {
                // 其他情况
                appendItems(infoList.subList(0, lastIndex), infoList.subList(lastIndex, infoList.size()));
            }
        } else {
            // lastIndex 0 happens with no pageInfo, a server total of 0 or 1, or a totalCount
            // below 2. The items are added in one go and no ad is requested. updateLoadMoreState
            // then runs with isFilling false, so it only requests ads on its hasMore branch.
            if (useLinearLayout) {
                if (linearAdapter != null) {
                    linearAdapter.updateItems(linearAdapter.getCurrentPage() == 1, infoList);
                }
            } else {
                if (staggeredAdapter != null) {
                    staggeredAdapter.updateItems(staggeredAdapter.getCurrentPage() == 1, infoList);
                }
            }
        }

        // 刷新加载更多状态
        updateLoadMoreState(false, currentPage, 0);
    }

    /**
     * 添加页面数据
     * 
     * @param hasMore 是否有更多
     * @param currentPage 页码
     * @param infoList 业务数据列表
     */
    private void appendPage(boolean hasMore, int currentPage, List<CustomHomeListBusinessInfoResp> infoList) {
        // Infinite-mode fill. All items go in one update, and the ad request is left to
        // updateLoadMoreState, which is told it is filling and how many items arrived.
        if (useLinearLayout) {
            if (linearAdapter != null) {
                linearAdapter.setHasMoreData(hasMore);
                // The first-page flag is taken from the adapter's current page, which is still the
                // page just requested because it has not been advanced yet.
                linearAdapter.updateItems(linearAdapter.getCurrentPage() == 1, infoList);
            }
        } else {
            if (staggeredAdapter != null) {
                staggeredAdapter.setHasMoreData(hasMore);
                staggeredAdapter.updateItems(staggeredAdapter.getCurrentPage() == 1, infoList);
            }
        }

        updateLoadMoreState(true, currentPage, infoList.size());
    }

    /**
     * 添加条目
     * 
     * @param showNoMore 前半段数据，其后刷新广告
     * @param normalItems 后半段数据
     */
    private void appendItems(List<CustomHomeListBusinessInfoResp> showNoMore, List<CustomHomeListBusinessInfoResp> normalItems) {
        // 显示前半段
        if (showNoMore != null && !showNoMore.isEmpty()) {
            // First part of a split page. The adapter's first-page flag is passed, so a page-1
            // fill starts the list rather than extending it.
            if (useLinearLayout) {
                if (linearAdapter != null) {
                    linearAdapter.updateItems(linearAdapter.getCurrentPage() == 1, showNoMore);
                }
            } else {
                if (staggeredAdapter != null) {
                    staggeredAdapter.updateItems(staggeredAdapter.getCurrentPage() == 1, showNoMore);
                }
            }
        }

        // One ad is attached and requested between the two parts. This happens only for the
        // single-column list, with ads enabled and the ad object already created.
        if (useLinearLayout && expressAdEnabled && expressAd != null) {
            // 刷新广告
            if (linearAdapter != null) {
                linearAdapter.attachAds();
                expressAd.loadAD(1);
            }
        }

        // 显示后半段
        if (normalItems != null && !normalItems.isEmpty()) {
            if (useLinearLayout) {
                if (linearAdapter != null) {
                    // The second part is always added with the first-page flag set to false, so it
                    // follows the first part instead of replacing it.
                    linearAdapter.updateItems(false, normalItems);
                }
            } else {
                if (staggeredAdapter != null) {
                    staggeredAdapter.updateItems(false, normalItems);
                }
            }
        }
    }

    /**
     * 更新数据和RV状态
     */
    private void updateLoadMoreState(boolean isFilling, int currentPage, int itemCount) {
        // Reads the hasMore value that displayResult or appendPage stored on the adapter just
        // before.
        boolean hasMore = useLinearLayout
                ? (linearAdapter != null && linearAdapter.hasMoreData())
                : (staggeredAdapter != null && staggeredAdapter.hasMoreData());
        if (hasMore) { // 还可以继续加载
            // 刷新加载更多RV的状态
            if (useLinearLayout) {
                // In infinite mode, each page that has more data requests one ad. The split fills
                // in displayResult already requested theirs in appendItems and pass isFilling
                // false.
                if (expressAdEnabled 
                        && isFilling 
                        && expressAd != null) {
                    if (linearAdapter != null) {
                        linearAdapter.attachAds();
                        expressAd.loadAD(1);
                    }
                }
                if (linearAdapter != null) {
                    // The next loadData asks for the page after the one the server just reported.
                    // The page is not advanced when the list has ended.
                    linearAdapter.setCurrentPage(currentPage + 1);
                }
            } else {
                if (staggeredAdapter != null) {
                    staggeredAdapter.setCurrentPage(currentPage + 1);
                }
            }
            if (refreshLayout != null) {
                refreshLayout.finishLoadMore(true);
            }
            if (loadingFooter != null) {
                loadingFooter.setNoMoreData(false);
            }
        } else { // 无法继续加载
            if (useLinearLayout) {
                // On the final infinite page, an ad is requested only when that page brought at
                // least 5 items. A last page of 3 items gets no ad.
                if (expressAdEnabled 
                        && isFilling 
                        && itemCount >= 5 
                        && expressAd != null) {
                    if (linearAdapter != null) {
                        linearAdapter.attachAds();
                        expressAd.loadAD(1);
                    }
                }
            }
            // 刷新加载更多RV的状态
            if (refreshLayout != null) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
            if (loadingFooter != null) {
                loadingFooter.setNoMoreData(true);
            }
            
            // 无更多数据时，显示查看更多或最后一个
            if (useLinearLayout) {
                // The end item: "more" when the module has a more link and is not infinite,
                // otherwise "no more" only for the last module on the page. A module that is
                // neither gets no end item.
                if (linearAdapter != null) {
                    if (showMore) {
                        linearAdapter.showMoreItem();
                    } else if (isLastWidget) {
                        linearAdapter.showNoMoreItem();
                    }
                }
            } else {
                if (staggeredAdapter != null) {
                    if (showMore) {
                        staggeredAdapter.showMoreItem();
                    } else if (isLastWidget) {
                        staggeredAdapter.showNoMoreItem();
                    }
                }
            }
        }
    }

    /**
     * 加载失败或无数据时的处理
     */
    private void finishLoad() {
        // The refresh layout is reset to "can load more" and its load-more is marked failed, so a
        // later pull can still start a load.
        if (refreshLayout != null) {
            refreshLayout.setNoMoreData(false);
            refreshLayout.finishLoadMore(false);	//传入false表示刷新失败
        }
        
        if (useLinearLayout) {
            if (linearAdapter != null) {
                // On page 1 nothing has been shown yet, so the empty state replaces the list and
                // the footer is hidden. On later pages the loaded items stay and a load-failed
                // item is shown instead.
                if (linearAdapter.getCurrentPage() == 1) {
                    linearAdapter.showEmpty(null);
                    if (loadingFooter != null) {
                        loadingFooter.setVisibility(View.GONE);
                    }
                } else {
                    linearAdapter.showLoadFail(null);
                }
            }
        } else {
            if (staggeredAdapter != null) {
                if (staggeredAdapter.getCurrentPage() == 1) {
                    staggeredAdapter.showEmpty(null);
                    if (loadingFooter != null) {
                        loadingFooter.setVisibility(View.GONE);
                    }
                } else {
                    staggeredAdapter.showLoadFail(null);
                }
            }
        }
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore() {
    }

    /**
     * 根据需要进行加载
     */
    public void loadMoreIfNeeded() {
        // Called by the scroll listeners. When the adapter reports no more data, no request is
        // sent and the footers are switched to their no-more state.
        if (canLoadMore()) {
            if (loadingFooter != null) {
                loadingFooter.setNoMoreData(false);
            }
            
            loadData();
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
     * Footer owned by the host. Every use in this class checks it for null, so it may be set at
     * any time or never.
     */
    public void setLoadingFooter(LoadingFooter loadingFooter) {
        this.loadingFooter = loadingFooter;
    }

    /**
     * Refresh layout owned by the host. It may be null; each call in this class is guarded.
     */
    public void setRefreshLayout(SmartRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
    }

    /**
     * 是否可以加载更多
     * @return 是否能加载更多
     */
    @Override
    public boolean canLoadMore() {
        // Same test as updateLoadMoreState: the hasMore flag of the active adapter, and false
        // before any adapter exists.
        return useLinearLayout
                ? (linearAdapter != null && linearAdapter.hasMoreData())
                : (staggeredAdapter != null && staggeredAdapter.hasMoreData());
    }

    /**
     * 清除已有的分割线
     */
    private void clearItemDecorations() {
        if (getBinding() == null) {
            return;
        }
        int itemDecorationCount = getBinding().recyclerView.getItemDecorationCount();
        if (itemDecorationCount <= 0) {
            return;
        }
        // 从后往前移除，避免索引越界
        for (int i = itemDecorationCount - 1; i >= 0; i--) {
            // Removing from the highest index down keeps the lower indexes valid while the count
            // shrinks.
            getBinding().recyclerView.removeItemDecorationAt(i);
        }
    }

    /**
     * 实例化fragment对象（自定义首页-列表-商家列表-可选分类）
     *
     * @param listInfo 模块信息
     * @param listDataConfig 模块配置信息
     * @param tabIsDefault 当前标签是否为默认标签
     */
    public static CustomHomeListBusinessTabFragment newInstance(
            CustomHomeListResp listInfo,
            CustomHomeListDataConfigResp listDataConfig,
            int tabType,
            boolean tabIsDefault,
            int childIndex,
            int index,
            boolean isLastWidget) {
        // Only the index goes into the Bundle. The response objects stay in PendingValueStore
        // until onCreate takes them out with the same index suffix. Two fragments created with the
        // same index before either runs onCreate write to the same keys.
        Bundle bundle = new Bundle();
        bundle.putInt("CustomHomeListBusinessTabFragment.position", index);

        CustomHomeListBusinessTabFragment fragment = new CustomHomeListBusinessTabFragment();
        fragment.setArguments(bundle);

        // The suffix, for example ".2" for index 2, must match the one onCreate builds from the
        // Bundle's position value.
        String paramBundleSuffix = "." + index;
        PendingValueStore.getInstance().put("CustomHomeListBusinessTabFragment.listInfo" + paramBundleSuffix, listInfo);
        PendingValueStore.getInstance().put("CustomHomeListBusinessTabFragment.listDataConfig" + paramBundleSuffix, listDataConfig);
        PendingValueStore.getInstance().put("CustomHomeListBusinessTabFragment.childIndex" + paramBundleSuffix, childIndex);
        PendingValueStore.getInstance().put("CustomHomeListBusinessTabFragment.tabType" + paramBundleSuffix, tabType);
        PendingValueStore.getInstance().put("CustomHomeListBusinessTabFragment.tabIsDefault" + paramBundleSuffix, tabIsDefault);
        PendingValueStore.getInstance().put("CustomHomeListBusinessTabFragment.isLastWidget" + paramBundleSuffix, isLastWidget);
        return fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clears Glide's memory cache for the whole app, not only this list's images. Then
        // releases the ads or the staggered adapter, depending on the active layout.
        Glide.get(context).clearMemory();
        if (useLinearLayout) {
            if (linearAdapter != null) {
                linearAdapter.releaseAds();
            }
        } else {
            if (staggeredAdapter != null) {
                staggeredAdapter.release();
            }
        }
    }

    /**
     * 系统内存不足时
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Glide.get(context).clearMemory();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Only the grid and staggered adapter are paused and resumed; the single-column adapter
        // has no such calls here.
        if (!useLinearLayout) {
            if (staggeredAdapter != null) {
                staggeredAdapter.pause();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!useLinearLayout) {
            if (staggeredAdapter != null) {
                staggeredAdapter.resume();
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 默认标签且标签类型不为3时，直接初始化
        if (!tabIsDefault || tabType == 3) {
            // Tabs that are not the default, and tabs of type 3, return without building their
            // views here.
            return;
        }
        // initViews checks the binding and returns when it is null, so this call is harmless
        // before the binding exists.
        initViews(view);
    }

    /**
     * 双列网格列表条目点击
     * 
     * @param itemPosition 在列表中的位置
     * @param itemViewType 条目的类型
     */
    private void onGridItemClick(int itemPosition, int itemViewType, Object obj) {
        // In preview mode a click only shows the preview hint. The activity is cast to
        // BaseActivity, which the host activity must extend.
        if (getActivity() != null && AppPreferences.isPreviewMode(context)) {
            ((BaseActivity) getActivity()).showPreviewHint();
            return;
        }
        // The click data object is cast according to the view type: 2 is a business opened by its
        // url, 1 is the "more" item's link, and 3 is a grid ad's link. Other types are ignored.
        switch (itemViewType) {
            case 2:
                CustomHomeListBusinessInfoResp infoResp = (CustomHomeListBusinessInfoResp) obj;
                openUrl(infoResp.getUrl());
                break;
            case 1:
                CustomHomeListResp.MoreInfo moreInfo = (CustomHomeListResp.MoreInfo) obj;
                CustomLinkHandler.handleLinkForFragment(this, moreInfo.getLinkInfo(), moreInfo.getLink());
                break;
            case 3:
                RecycleAd ad = (RecycleAd) obj;
                CustomLinkHandler.handleLinkForFragment(this, ad.getLinkInfo(), ad.getLink());
                break;
            default:
                break;
        }
    }

    /**
     * 双列瀑布流列表条目点击
     * 
     * @param itemPosition 在列表中的位置
     * @param itemViewType 条目的类型
     */
    private void onStaggeredItemClick(int itemPosition, int itemViewType, Object obj) {
        if (getActivity() != null && AppPreferences.isPreviewMode(context)) {
            ((BaseActivity) getActivity()).showPreviewHint();
            return;
        }
        // Same mapping as the grid handler: 2 business, 1 "more" link, 3 grid ad.
        switch (itemViewType) {
            case 2:
                CustomHomeListBusinessInfoResp infoResp = (CustomHomeListBusinessInfoResp) obj;
                openUrl(infoResp.getUrl());
                break;
            case 1:
                CustomHomeListResp.MoreInfo moreInfo = (CustomHomeListResp.MoreInfo) obj;
                CustomLinkHandler.handleLinkForFragment(this, moreInfo.getLinkInfo(), moreInfo.getLink());
                break;
            case 3:
                RecycleAd ad = (RecycleAd) obj;
                CustomLinkHandler.handleLinkForFragment(this, ad.getLinkInfo(), ad.getLink());
                break;
            default:
                break;
        }
    }

    /**
     * 单列列表条目点击
     * 
     * @param itemPosition 在列表中的位置
     * @param itemViewType 条目的类型
     */
    private void onExpressAdClick(int itemPosition, int itemViewType, Object obj) {
        if (getActivity() != null && AppPreferences.isPreviewMode(context)) {
            ((BaseActivity) getActivity()).showPreviewHint();
            return;
        }
        // Unlike the grid handlers, a null data object is ignored here before any cast.
        if (obj == null) {
            return;
        }
        // The single-column adapter reports a business as 102 and the "more" item as 103. Ad and
        // other rows fall through and do nothing.
        switch (itemViewType) {
            case 102:
                CustomHomeListBusinessInfoResp infoResp = (CustomHomeListBusinessInfoResp) obj;
                openUrl(infoResp.getUrl());
                break;
            case 103:
                CustomHomeListResp.MoreInfo moreInfo = (CustomHomeListResp.MoreInfo) obj;
                CustomLinkHandler.handleLinkForFragment(this, moreInfo.getLinkInfo(), moreInfo.getLink());
                break;
            default:
                break;
        }
    }
}
