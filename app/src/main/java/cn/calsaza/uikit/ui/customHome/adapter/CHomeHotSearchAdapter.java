/*
 * Shows hot-search keywords as single-line tags. Each tag's text color follows the search bar's
 * configured text color, and its background is a translucent tint of that same color. The keyword
 * list and the search-bar info are set separately, and each setter rebinds every tag, so the order
 * of the two calls does not matter. A tap on a non-empty keyword builds the site-search URL from
 * HostConfig's base URL and the encoded keyword, then passes it to the listener as (position, 0,
 * url), with the position first, unlike the coupon row.
 */
package cn.calsaza.uikit.ui.customHome.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.common.DensityUtil;
import app.common.DrawableUtils;
import callback.OnItemClickListener;
import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.nativeui.server.resp.CustomHomeSearchBarResp;
import cn.calsaza.nativeui.server.resp.HotSearchResp;
import config.HostConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索栏下方的热门搜索词：横向排列的圆角标签，文字颜色取搜索栏的文字颜色。点击时把该词的站内
 * 搜索页地址交给监听器（type 0）。
 */
public class CHomeHotSearchAdapter extends RecyclerView.Adapter<CHomeHotSearchAdapter.KeywordHolder> {

    private final Context context;
    private final List<HotSearchResp> keywords = new ArrayList<>();
    private CustomHomeSearchBarResp searchBarInfo;
    private OnItemClickListener<String> itemClickListener;

    public CHomeHotSearchAdapter(Context context) {
        this.context = context;
    }

    public void setHotSearchList(List<HotSearchResp> list) {
        keywords.clear();
        if (list != null) {
            keywords.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setSearchBarInfo(CustomHomeSearchBarResp searchBarInfo) {
        this.searchBarInfo = searchBarInfo;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener<String> listener) {
        this.itemClickListener = listener;
    }

    @NonNull
    @Override
    public KeywordHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView text = new TextView(context);
        text.setSingleLine(true);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        int paddingH = DensityUtil.dp2px(context, 8);
        int paddingV = DensityUtil.dp2px(context, 2);
        text.setPadding(paddingH, paddingV, paddingH, paddingV);
        text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new KeywordHolder(text);
    }

    @Override
    public void onBindViewHolder(@NonNull KeywordHolder holder, int position) {
        HotSearchResp keyword = keywords.get(position);
        // A null entry shows as an empty tag, and the empty-word check in the click handler then
        // ignores taps on it.
        String word = keyword == null ? "" : keyword.getKeyword();
        holder.text.setText(word);
        String textColor = searchBarInfo == null ? null : searchBarInfo.getSearchBoxTextColor();
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so the
        // configured color must be in a form it accepts. A missing or empty color falls back to
        // 0xFF666666.
        int color = TextUtils.isEmpty(textColor) ? 0xFF666666 : Color.parseColor(textColor);
        holder.text.setTextColor(color);
        // The mask keeps the RGB part of the text color and replaces its alpha with 0x1A. For
        // example, the fallback 0xFF666666 gives a background color of 0x1A666666.
        holder.text.setBackground(DrawableUtils.createGradientDrawable(context, 0x1A000000 | (color & 0x00FFFFFF), 0, 0, 10));
        holder.text.setOnClickListener(v -> {
            if (CommonUtil.isFastClick(v) || TextUtils.isEmpty(word)) {
                return;
            }
            if (itemClickListener != null) {
                // Uri.encode escapes the keyword, so spaces, ampersands or non-ASCII characters
                // cannot break the query string.
                String url = HostConfig.getInstance().getBaseUrl() + "/siteSearch.html?appFullScreen&currentPageOpen=1&keywords=" + Uri.encode(word);
                itemClickListener.onItemClick(holder.getAdapterPosition(), 0, url);
            }
        });
    }

    @Override
    public int getItemCount() {
        return keywords.size();
    }

    static class KeywordHolder extends RecyclerView.ViewHolder {
        final TextView text;

        KeywordHolder(TextView text) {
            super(text);
            this.text = text;
        }
    }
}
