/*
 * Shows hot search keywords as rows of text and turns a tap into a site search address. setData
 * replaces the whole list, onBindViewHolder writes each keyword and attaches a click handler, and
 * searchUrl builds the address that is handed to the listener. The listener is optional and can be
 * set at any time, because the click handler reads the field on each tap rather than when the row
 * is bound.
 */
package cn.calsaza.uikit.ui.home.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.nativeui.server.resp.HotSearchResp;

import java.util.ArrayList;
import java.util.List;

import callback.OnItemClickListener;
import config.HostConfig;
import res.R;

/**
 * Hot search keywords under the search box of the home template D; a tap hands the site search
 * page of that keyword to the listener.
 */
public class HomeDSearchKeywordsAdapter extends RecyclerView.Adapter<HomeDSearchKeywordsAdapter.KeywordHolder> {

    private final Context context;
    /**
     * The adapter's own list. setData clears it and copies the caller's entries in, so later
     * changes to the caller's list have no effect here.
     */
    private final List<HotSearchResp> keywords = new ArrayList<>();
    private OnItemClickListener<String> listener;

    public HomeDSearchKeywordsAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<HotSearchResp> list) {
        keywords.clear();
        if (list != null) keywords.addAll(list);
        notifyDataSetChanged();
    }

    public void setOnClickKeywordListener(OnItemClickListener<String> listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public KeywordHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The root of the item layout must be a TextView; any other root type makes this cast
        // throw ClassCastException.
        return new KeywordHolder((TextView) LayoutInflater.from(context).inflate(R.layout.item_home_d_search_keyword, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull KeywordHolder holder, int position) {
        HotSearchResp keyword = keywords.get(position);
        holder.keywordView.setText(keyword.getKeyword());
        holder.keywordView.setOnClickListener(v -> {
            // The tap is skipped whenever CommonUtil.isFastClick reports it for this view.
            if (CommonUtil.isFastClick(holder.keywordView)) return;
            // The second argument is always 0 here, and the listener receives the full search
            // address rather than the bare keyword.
            if (listener != null) listener.onItemClick(position, 0, searchUrl(keyword.getKeyword()));
        });
    }

    /**
     * The site search page of a keyword.
     */
    static String searchUrl(String keyword) {
        // A null keyword becomes an empty keywords value. Uri.encode escapes spaces and reserved
        // characters, so the keyword "red tea" is sent as red%20tea.
        return HostConfig.getInstance().getBaseUrl() + "/siteSearch.html?appFullScreen&currentPageOpen=1&keywords="
                + Uri.encode(keyword == null ? "" : keyword);
    }

    @Override
    public int getItemCount() {
        return keywords.size();
    }

    static class KeywordHolder extends RecyclerView.ViewHolder {
        final TextView keywordView;

        KeywordHolder(@NonNull TextView itemView) {
            super(itemView);
            keywordView = itemView;
        }
    }
}
