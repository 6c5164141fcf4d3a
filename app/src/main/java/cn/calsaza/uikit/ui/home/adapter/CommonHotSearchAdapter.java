/*
 * Shows hot search keywords. Each row is an empty FrameLayout into which every bind places a
 * freshly built HotSearchItemHolder cell. A tap is checked, turned into a site-search URL on the
 * configured host, and passed to the listener as a string. setData replaces the list and
 * refreshes.
 */
package cn.calsaza.uikit.ui.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import callback.OnItemClickListener;
import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.nativeui.server.resp.HotSearchResp;
import cn.calsaza.uikit.ui.home.HotSearchItemHolder;
import config.HostConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the search screen's hot keywords (cells built by HotSearchItemHolder); a tap
 * reports the site-search page of the keyword.
 */
public class CommonHotSearchAdapter extends RecyclerView.Adapter<CommonHotSearchAdapter.HotSearchViewHolder> {

    private final Context context;
    private final List<HotSearchResp> hotSearches = new ArrayList<>();
    private OnItemClickListener<String> itemClickListener;

    public CommonHotSearchAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<HotSearchResp> data) {
        hotSearches.clear();
        if (data != null) {
            hotSearches.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void setOnClickItemListener(OnItemClickListener<String> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public HotSearchViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is a bare container, since the real content is built per bind rather than
        // inflated once.
        return new HotSearchViewHolder(new FrameLayout(context));
    }

    @Override
    public void onBindViewHolder(@NonNull HotSearchViewHolder holder, int position) {
        HotSearchResp hotSearch = hotSearches.get(position);
        ViewGroup container = (ViewGroup) holder.itemView;
        // Clears the recycled container first, or each rebind would stack another cell on top of
        // the old ones.
        container.removeAllViews();
        // A new cell is built on every bind, so the row always reflects the current HotSearchResp.
        View cell = new HotSearchItemHolder(context, hotSearch).createView();
        container.addView(cell);
        container.setOnClickListener(v -> onItemClick(container, position, hotSearch));
    }

    private void onItemClick(View view, int position, HotSearchResp hotSearch) {
        // Ignores taps flagged as fast clicks, items that are null, and items with an empty
        // keyword, so the listener never gets a URL without keywords.
        if (CommonUtil.isFastClick(view) || hotSearch == null || TextUtils.isEmpty(hotSearch.getKeyword())) {
            return;
        }
        if (itemClickListener != null) {
            // The keyword is appended to the host's base URL: base B and keyword "tea" give B +
            // "/siteSearch.html?appFullScreen&currentPageOpen=1&keywords=tea".
            String url = HostConfig.getInstance().getBaseUrl() + "/siteSearch.html?appFullScreen&currentPageOpen=1&keywords="
                    + hotSearch.getKeyword();
            // Reports through onClick with the bound position and 0.
            itemClickListener.onClick(position, 0, url);
        }
    }

    @Override
    public int getItemCount() {
        return hotSearches.size();
    }

    static class HotSearchViewHolder extends RecyclerView.ViewHolder {
        HotSearchViewHolder(@NonNull View itemView) {
            super(itemView);
            // Gives the code-built FrameLayout full width and content height, because it is
            // created without layout params.
            itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
