/*
 * Renders a pageable list of group-buy items and passes a tapped item's link to a listener.
 * setData replaces the list. addData appends a page with a range insert, so rows already shown are
 * not rebound. setSiteConfig swaps the text shown for items without a price and then rebinds every
 * row. The currency symbol is read only once, in the constructor, from the stored currency config,
 * so a later change to that config appears only in a new adapter.
 */
package cn.calsaza.uikit.ui.home.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.nativeui.server.resp.TuanCommodityItemResp;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import app.common.AppPreferences;
import app.common.ImageLoader;
import callback.OnItemClickListener;
import f0.CurrencyConfig;
import res.R;

/**
 * Group-buy items (home templates D and E): cover, title, price, the original price struck
 * through and how many were sold. A tap hands the item's link to the listener.
 */
public class HomeETuanAdapter extends RecyclerView.Adapter<HomeETuanAdapter.TuanHolder> {

    private final Context context;
    private final List<TuanCommodityItemResp> items = new ArrayList<>();
    /**
     * Falls back to ¥ when no currency config is stored.
     */
    private final String currencySymbol;
    /**
     * Starts as the packaged string; setSiteConfig may replace it with the site's own text.
     */
    private String priceNegotiate;
    private OnItemClickListener<String> listener;

    public HomeETuanAdapter(Context context) {
        this.context = context;
        priceNegotiate = context.getString(R.string.price_negotiate);
        CurrencyConfig cc = AppPreferences.getCurrencyConfig(context);
        currencySymbol = cc == null ? "¥" : cc.getSymbol();
    }

    /**
     * Replaces the items; null clears them.
     */
    public void setData(List<TuanCommodityItemResp> list) {
        items.clear();
        if (list != null) items.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Appends a page of items; null or empty changes nothing.
     */
    public void addData(List<TuanCommodityItemResp> list) {
        if (list == null || list.isEmpty()) return;
        // The index of the first new row, taken before addAll. For example, with 10 rows and a
        // page of 5, rows 10 to 14 are reported as inserted.
        int start = items.size();
        items.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    /**
     * The site's texts: the text of an item without a price.
     */
    public void setSiteConfig(TextSiteConfigResp siteConfig) {
        if (siteConfig == null) return;
        // An empty site text keeps the current one, but the full rebind below still runs whenever
        // siteConfig is not null.
        if (!TextUtils.isEmpty(siteConfig.getTextPriceNegotiate())) priceNegotiate = siteConfig.getTextPriceNegotiate();
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener<String> listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public TuanHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TuanHolder(LayoutInflater.from(context).inflate(R.layout.item_home_e_tuan, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TuanHolder holder, int position) {
        TuanCommodityItemResp item = items.get(position);
        ImageLoader.loadRoundedImage(context, item.getCover(), 4f, RoundedCornersTransformation.CornerType.ALL,
                ImageLoader.SCALE_CENTER_CROP, R.drawable.image_placeholder, holder.cover);
        holder.title.setText(item.getTitle());
        // An empty price shows the negotiate text without a symbol. Otherwise the symbol is put in
        // front, so "12.50" shows as ¥12.50 under the fallback symbol.
        holder.price.setText(TextUtils.isEmpty(item.getPrice()) ? priceNegotiate : currencySymbol + item.getPrice());
        // Rows are recycled, so both branches set the visibility. A row without an original price
        // must hide a view that an earlier item made visible.
        if (TextUtils.isEmpty(item.getOriginalPrice())) {
            holder.originalPrice.setVisibility(View.GONE);
        } else {
            holder.originalPrice.setVisibility(View.VISIBLE);
            holder.originalPrice.setText(currencySymbol + item.getOriginalPrice());
            // The strike-through flag is ORed into the existing flags rather than replacing them,
            // so the view's other paint flags are kept.
            holder.originalPrice.setPaintFlags(holder.originalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
        // The count is set on every bind, even to an empty string, so a recycled row never keeps
        // the previous item's count.
        holder.saleCount.setText(TextUtils.isEmpty(item.getSaleCount()) ? ""
                : context.getString(R.string.home_sale_count, item.getSaleCount()));
        holder.itemView.setOnClickListener(v -> {
            if (CommonUtil.isFastClick(holder.itemView)) return;
            // The link is passed on as it is and may be null or empty; the listener has to cope
            // with either.
            if (listener != null) listener.onItemClick(position, 0, item.getUrl());
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class TuanHolder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView title;
        final TextView price;
        final TextView originalPrice;
        final TextView saleCount;

        TuanHolder(@NonNull View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.iv_tuan_cover);
            title = itemView.findViewById(R.id.tv_tuan_title);
            price = itemView.findViewById(R.id.tv_tuan_price);
            originalPrice = itemView.findViewById(R.id.tv_tuan_original_price);
            saleCount = itemView.findViewById(R.id.tv_tuan_sale_count);
        }
    }
}
