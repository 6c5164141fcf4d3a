/*
 * Shows one paged list of tuan items for a tab, where the tab type passed as an argument selects
 * the request type sent to the repository. Before the tab is shown, the parent sets the
 * repository, itself and the shared refresh layout. lazyLoad builds the views and loads page 1,
 * called from onViewCreated for type 1 and from the parent's pager for the others. page holds the
 * next page to fetch and hasMore whether it exists, both taken from each response's page info.
 * Page 1 replaces the list and later pages are appended through the parent's load-more.
 */
package cn.calsaza.uikit.ui.home;

import net.ApiError;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.nativeui.server.resp.PageInfoResp;
import cn.calsaza.nativeui.server.resp.PageRecTuanInfoResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.nativeui.server.resp.TuanCommodityItemResp;
import cn.calsaza.uikit.base.BaseTabFragment;
import cn.calsaza.uikit.ui.home.adapter.HomeETuanAdapter;

import com.bumptech.glide.Glide;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import api.HomeDataRepository;

import java.util.List;

import res.IdRes;
import res.LayoutRes2;

import app.common.LocationPrefs;
import app.common.LanguagePrefs;

import callback.ResultCallback;

public class HomeETuanTabFragment extends BaseTabFragment {
    /**
     * Order sets the pager page order in the parent; each value is also a tab's tuanType.
     */
    public static final int[] tuanTypes = new int[]{1, 2, 3, 4};

    private int tuanType = 1;
    private Context context;
    private RecyclerView recyclerView;
    private ImageView emptyImage;
    private TextView emptyText;
    private HomeETuanAdapter adapter;
    private HomeDataRepository repository;
    private HomeEFragment parentFragment;
    /**
     * True while Glide requests are paused by a scroll, so resumeRequests runs only after a
     * matching pause.
     */
    private boolean glideResumed = false;
    /**
     * Page to request next; it is advanced after each response that reports more pages.
     */
    private int page = 1;
    private boolean hasMore = false;
    private SmartRefreshLayout refreshLayout;
    private String cityId;
    private String token;
    /**
     * Value sent to loadTuanList, derived from tuanType in requestData.
     */
    private int requestType = 0;

    public static HomeETuanTabFragment newInstance(int tuanType) {
        Bundle args = new Bundle();
        args.putInt("HomeETuanTabFragment.tuanType", tuanType);

        HomeETuanTabFragment fragment = new HomeETuanTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Needs initViews to have run, since emptyText is touched whenever a refresh layout is set.
     */
    private void resetAndLoad() {
        if (null != refreshLayout) {
            refreshLayout.setNoMoreData(false);
            emptyText.setVisibility(View.GONE);
        }
        resetPaging();
        requestData();
    }

    private void resetPaging() {
        page = 1;
        hasMore = false;
    }

    private void onLoadFail() {
        // A failed first page replaces the adapter data with null, and a failed later page passes
        // null to addData; either way the load-more is finished as failed.
        refreshLayout.finishLoadMore(false);
        if (page == 1) fillList(true, null);
        else fillList(false, null);
    }

    private void onPageLoaded(PageRecTuanInfoResp resp) {
        if (null == resp) return;
        PageInfoResp pageInfo = resp.getPageInfo();
        // The server's current page replaces the local one. For example, currentPage 1 with
        // totalPage 3 gives hasMore, and page becomes 2 for the next request. After page 3, 3 < 3
        // is false and the list stops. A missing page info keeps page and sets hasMore false.
        page = null == pageInfo ? page : pageInfo.getCurrentPage();
        hasMore = null != pageInfo && page < pageInfo.getTotalPage();
        if (page == 1) fillList(true, resp.getCommodityList());
        else fillList(false, resp.getCommodityList());
        if (hasMore) {
            page++;
            refreshLayout.finishLoadMore(true);
            emptyText.setVisibility(View.GONE);
        } else {
            refreshLayout.finishLoadMoreWithNoMoreData();
            // The no-more text is shown whenever no further page exists, even after a single page.
            emptyText.setVisibility(View.VISIBLE);
        }
    }

    private void showRecyclerView() {
        if (null == emptyImage) return;
        // Acts only while the placeholder is still showing, so the placeholder is swapped for the
        // list once per view build.
        if (View.GONE == emptyImage.getVisibility()) return;
        emptyImage.setVisibility(View.GONE);
        if (null != recyclerView) recyclerView.setVisibility(View.VISIBLE);
    }

    private void initViews(View view) {
        emptyImage = view.findViewById(IdRes.iv_empty);
        emptyImage.setVisibility(View.VISIBLE);
        emptyText = view.findViewById(IdRes.tv_no_more);
        emptyText.setVisibility(View.GONE);

        recyclerView = view.findViewById(IdRes.rv_tuan);
        recyclerView.setVisibility(View.GONE);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Image loads are paused while the list is dragged or settling and resumed once it
                // is idle.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    glideResumed = true;
                    Glide.with(context).pauseRequests();
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (glideResumed) Glide.with(context).resumeRequests();
                    glideResumed = false;
                }
            }
        });

        adapter = new HomeETuanAdapter(context);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((position, tuanType, link) -> onItemClick(position, tuanType, link));
    }

    private void onItemClick(int position, int tuanType, String link) {
        if (null != parentFragment) parentFragment.loadUrl(link);
    }

    private void fillList(boolean isNewWork, List<TuanCommodityItemResp> list) {
        // true replaces the adapter data and reveals the list; false appends a later page.
        if (isNewWork) {
            showRecyclerView();
            adapter.setData(list);
        } else {
            adapter.addData(list);
        }
    }

    private void requestData() {
        // cityId and token are filled from the stored latitude and longitude and passed to
        // loadTuanList.
        cityId = LocationPrefs.getLatitude(context);
        token = LocationPrefs.getLongitude(context);
        // Types 2, 3 and 4 map to 1, 5 and 6; type 1 and any other value map to 0.
        switch (tuanType) {
            case 2:
                requestType = 1;
                break;
            case 3:
                requestType = 5;
                break;
            case 4:
                requestType = 6;
                break;
            case 1:
            default:
                requestType = 0;
                break;
        }
        repository.loadTuanList(page, requestType, token, cityId, new ResultCallback<PageRecTuanInfoResp, ApiError>() {
            @Override
            public void onSuccess(PageRecTuanInfoResp resp) {
                onPageLoaded(resp);
            }

            @Override
            public void onFail(ApiError error) {
                onLoadFail();
            }
        });
    }

    @Override
    protected void refreshData() {
        resetAndLoad();
    }

    @Override
    protected void refreshView() {
        // Without a saved site config the adapter and the no-more text stay unchanged.
        TextSiteConfigResp siteConfig = LanguagePrefs.getSiteConfig(context);
        if (null == siteConfig) return;
        adapter.setSiteConfig(siteConfig);
        emptyText.setText(siteConfig.getTextNoMore());
    }

    @Override
    public void lazyLoad(View view) {
        initViews(view);
        refreshView();
        refreshData();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 禁用刷新
        this.setRefreshEnabled(false);
        context = getContext();
        Bundle args = getArguments();
        // Missing arguments fall back to type 1.
        tuanType = null == args ? 1 : args.getInt("HomeETuanTabFragment.tuanType", 1);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return LayoutInflater.from(context).inflate(LayoutRes2.fragment_home_e_tuan_tab, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only type 1 loads as soon as its view exists; the other types wait for the parent to
        // call lazyLoad.
        if (1 == tuanType) lazyLoad(view);
    }

    public void loadMore() {
        // page was already advanced in onPageLoaded, so requestData fetches the following page;
        // with no more pages the shared layout is marked finished.
        if (hasMore) {
            if (null != emptyText) emptyText.setVisibility(View.GONE);
            requestData();
        } else {
            refreshLayout.finishLoadMoreWithNoMoreData();
            if (null != emptyText) emptyText.setVisibility(View.VISIBLE);
        }
    }

    public void onTabSelected() {
        // The paging state is cleared before the list is reloaded from page 1.
        resetPaging();
        resetAndLoad();
    }

    public void onTabDeselected() {
        // Back to the empty placeholder, so the next fill through showRecyclerView reveals the
        // list again.
        if (null != emptyImage) emptyImage.setVisibility(View.VISIBLE);
        if (null != emptyText) emptyText.setVisibility(View.GONE);
        if (null != recyclerView) recyclerView.setVisibility(View.GONE);
    }

    public void setRepository(HomeDataRepository repository) {
        this.repository = repository;
    }

    void setParentFragment(HomeEFragment fragment) {
        this.parentFragment = fragment;
    }

    void setRefreshLayout(SmartRefreshLayout layout) {
        this.refreshLayout = layout;
    }

    boolean canLoadMore() {
        // Read by the parent after a page switch to resync the shared footer.
        return hasMore;
    }
}
