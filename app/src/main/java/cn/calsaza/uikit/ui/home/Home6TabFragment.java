/*
 * Pages a news list into a RecyclerView for one tab of the home page, which owns the refresh
 * layout and tells the tab when to load. page, hasMore and loading make up the paging state:
 * setupView resets to page 1, requestPage sends one request at a time, and onPageLoaded replaces
 * or appends items, moves page on and updates the shared footer. newsApi also acts as a request
 * generation: onSelected and onUnselected replace it, so answers to the old client are ignored.
 * Tapping an item passes its url to the home fragment given by setHomeFragment.
 */
package cn.calsaza.uikit.ui.home;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import net.ApiError;

import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.nativeui.server.resp.NewsInfoResp;
import cn.calsaza.nativeui.server.resp.PageInfoResp;
import cn.calsaza.nativeui.server.resp.PageNewsInfoResp;
import cn.calsaza.uikit.base.BaseTabFragment;
import cn.calsaza.uikit.ui.widget.footer.LoadingTextFooter;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import api.Home6NewsApi;
import app.common.ImageLoader;
import callback.ResultCallback;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;
import res.R;

/**
 * A news tab of the home template 6 (latest news, or the current city's news), paged from page 1.
 * The first tab loads when its view is made, the other when its home page first settles on it;
 * the home page's refresh layout asks for the next page on pull-up. A news item opens in the home
 * page.
 */
public class Home6TabFragment extends BaseTabFragment {

    private static final String ARG_LATEST = "Home6TabFragment.latest";
    private static final String ARG_LOAD_ON_CREATE = "Home6TabFragment.loadOnCreate";

    /**
     * Without arguments the tab shows the latest news and loads as soon as its view is made.
     */
    private boolean latest = true;
    private boolean loadOnCreate = true;
    private Context context;
    private Home6Fragment homeFragment;
    private SmartRefreshLayout refreshLayout;
    private Home6NewsApi newsApi;
    private RecyclerView recyclerView;
    private TextView emptyView;
    private NewsAdapter adapter;
    /**
     * page is the next page to ask for; it moves forward only after a page loads and more pages
     * remain.
     */
    private int page = 1;
    private boolean hasMore = false;
    /**
     * Keeps one request in flight at a time. It is cleared when the current client answers, or
     * when the client is replaced.
     */
    private boolean loading = false;

    /**
     * @param latest       true for the latest news, false for the current city's news
     * @param loadOnCreate true to load as soon as the view is made, false to wait for setupView
     */
    public static Home6TabFragment newInstance(boolean latest, boolean loadOnCreate) {
        Bundle args = new Bundle();
        args.putBoolean(ARG_LATEST, latest);
        args.putBoolean(ARG_LOAD_ON_CREATE, loadOnCreate);
        Home6TabFragment fragment = new Home6TabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setHomeFragment(Home6Fragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    public void setRefreshLayout(SmartRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The home page refreshes its tabs itself.
        setRefreshEnabled(false);
        setLazyLoad(false);
        context = getContext();
        Bundle args = getArguments();
        if (args != null) {
            latest = args.getBoolean(ARG_LATEST, true);
            loadOnCreate = args.getBoolean(ARG_LOAD_ON_CREATE, true);
        }
        // The first client is made here; onSelected and onUnselected replace it whenever the city
        // changes.
        newsApi = new Home6NewsApi(context);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home6_tab, container, false);
        recyclerView = view.findViewById(R.id.rv_home6_news);
        emptyView = view.findViewById(R.id.tv_home6_news_empty);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        adapter = new NewsAdapter();
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A tab made with loadOnCreate false skips this and loads later, when the home page calls
        // setupView.
        if (loadOnCreate) setupView(view);
    }

    /**
     * Shows the tab from its first page again.
     */
    @Override
    public void setupView(View view) {
        // Before onCreateView has run, adapter is null and nothing loads.
        if (view == null || adapter == null) return;
        page = 1;
        hasMore = false;
        // The old items stay visible until the first page arrives, because only then does setNews
        // replace them.
        requestPage();
    }

    /**
     * The city changed while this tab is shown: reload from the first page.
     */
    public void onSelected() {
        // Replacing the client and clearing loading lets the reload start even while an old
        // request is still pending; that old answer is then dropped.
        newsApi = new Home6NewsApi(context);
        loading = false;
        setupView(getView());
    }

    /**
     * The city changed while another tab is shown: the stale list is cleared; the tab reloads
     * when the home page next settles on it.
     */
    public void onUnselected() {
        newsApi = new Home6NewsApi(context);
        loading = false;
        // The stale list is emptied at once, and the next setupView starts again from page 1.
        if (adapter != null) adapter.setNews(true, null);
        hasMore = false;
    }

    public boolean canLoadMore() {
        return hasMore;
    }

    /**
     * When there are no more pages, the pull-up is ended right away in the no-more state instead
     * of sending a request.
     */
    public void loadMore() {
        if (hasMore) {
            requestPage();
        } else if (refreshLayout != null) {
            refreshLayout.finishLoadMoreWithNoMoreData();
            showFooterNoMore(true);
        }
    }

    private void requestPage() {
        if (loading) return;
        loading = true;
        // The page number and the client are captured so that the callback knows which page, and
        // which client, it is answering.
        final int requested = page;
        final Home6NewsApi api = newsApi;
        // The first argument asks for the city's news, so it is the opposite of latest.
        api.getNewsList(!latest, requested, new ResultCallback<PageNewsInfoResp, ApiError>() {
            @Override
            public void onSuccess(PageNewsInfoResp resp) {
                // If the client was replaced after this request, the city has changed; the answer
                // is stale, and loading belongs to the newer request.
                if (api != newsApi) return;
                loading = false;
                onPageLoaded(requested, resp);
            }

            @Override
            public void onFail(ApiError error) {
                if (api != newsApi) return;
                loading = false;
                // Ends the pull-up spinner as failed; hasMore and page are left as they were, so a
                // later pull-up asks for the same page again.
                if (refreshLayout != null) refreshLayout.finishLoadMore(false);
                // A failed first page leaves the tab empty; a later page keeps what is shown.
                if (requested == 1 && adapter != null) adapter.setNews(true, null);
                showEmpty();
            }
        });
    }

    private void onPageLoaded(int requested, PageNewsInfoResp resp) {
        if (adapter == null) return;
        List<NewsInfoResp> news = resp == null ? null : resp.getInfoList();
        PageInfoResp pageInfo = resp == null ? null : resp.getPageInfo();
        adapter.setNews(requested == 1, news);
        // A null response or missing page info counts as the last page. For example, loading page
        // 2 of 3 sets hasMore and moves page to 3, while page 3 of 3 ends paging.
        hasMore = pageInfo != null && requested < pageInfo.getTotalPage();
        if (hasMore) {
            page = requested + 1;
            if (refreshLayout != null) refreshLayout.finishLoadMore(true).setNoMoreData(false);
        } else if (refreshLayout != null) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        }
        showFooterNoMore(!hasMore);
        showEmpty();
    }

    private void showEmpty() {
        if (emptyView == null) return;
        // The empty text shows only when the list holds no items after a load or a failure.
        emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * The footer of the home page's refresh layout shows whether this tab has more pages.
     */
    private void showFooterNoMore(boolean noMore) {
        if (refreshLayout == null) return;
        // Only children that are LoadingTextFooter are updated; any other footer in the layout is
        // left alone.
        for (int i = 0; i < refreshLayout.getChildCount(); i++) {
            View child = refreshLayout.getChildAt(i);
            if (child instanceof LoadingTextFooter) ((LoadingTextFooter) child).setNoMoreData(noMore);
        }
    }

    private void openNews(String url) {
        if (homeFragment != null) homeFragment.loadUrl(url);
    }

    private class NewsAdapter extends RecyclerView.Adapter<NewsHolder> {
        private final List<NewsInfoResp> news = new ArrayList<>();

        /**
         * replace clears the list before adding; with a null list this either empties the list or
         * leaves it as it was.
         */
        void setNews(boolean replace, List<NewsInfoResp> list) {
            if (replace) news.clear();
            if (list != null) news.addAll(list);
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public NewsHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new NewsHolder(LayoutInflater.from(context).inflate(R.layout.item_home6_news, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull NewsHolder holder, int position) {
            NewsInfoResp item = news.get(position);
            holder.title.setText(item.getTitle());
            StringBuilder info = new StringBuilder();
            // The info line reads sticky, uploader, date with two spaces between parts; trim
            // removes the trailing spaces when later parts are missing.
            if (item.isTop()) info.append(getString(R.string.text_sticky)).append("  ");
            if (!TextUtils.isEmpty(item.getUploader())) info.append(item.getUploader()).append("  ");
            if (!TextUtils.isEmpty(item.getPublishDate())) info.append(item.getPublishDate());
            holder.info.setText(info.toString().trim());
            // A row without an image url hides its image, so a recycled row does not show the
            // previous item's picture.
            if (TextUtils.isEmpty(item.getImageUrl())) {
                holder.image.setVisibility(View.GONE);
            } else {
                holder.image.setVisibility(View.VISIBLE);
                ImageLoader.loadRoundedImage(context, item.getImageUrl(), 4f, RoundedCornersTransformation.CornerType.ALL,
                        ImageLoader.SCALE_CENTER_CROP, R.drawable.image_placeholder, holder.image);
            }
            holder.itemView.setOnClickListener(v -> {
                // Repeated quick taps on the same row are dropped.
                if (CommonUtil.isFastClick(holder.itemView)) return;
                openNews(item.getUrl());
            });
        }

        @Override
        public int getItemCount() {
            return news.size();
        }
    }

    private static class NewsHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView info;
        final ImageView image;

        NewsHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_home6_news_title);
            info = itemView.findViewById(R.id.tv_home6_news_info);
            image = itemView.findViewById(R.id.iv_home6_news_image);
        }
    }
}
