/*
 * Lays out the product grid of a full-width marketing card, choosing one of three holder types by
 * how many products share a row. Every position returns the same view type, singleLineCount, so
 * all holders in one adapter are of a single kind. onBindViewHolder passes the price style,
 * activity type, currency symbol and item width to that holder's bindCommodity. It then wires the
 * click so the listener receives the adapter position, templateType as the type, and the item's
 * link. Items are untyped Objects, and reading their fields is left to the holders and
 * MarketingItems.
 */
package cn.calsaza.uikit.ui.customHome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import callback.OnItemClickListener;
import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.nativeui.server.resp.CustomHomeMarketingResp;
import cn.calsaza.uikit.databinding.RecyclerItemCustomHomeMarketingFourCommodityFullBinding;
import cn.calsaza.uikit.databinding.RecyclerItemCustomHomeMarketingThreeCommodityFullBinding;
import cn.calsaza.uikit.databinding.RecyclerItemCustomHomeMarketingTwoCommodityFullBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * 整行营销卡片（秒杀 / 抢购 / 拼团 / 砍价）的商品网格：单行 2、3、4 个时分别使用两列、三列、四列的
 * 商品格子。点击商品时把位置、活动类型与商品链接交给监听器。
 */
public class CHomeMarketingFullMultiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    /**
     * The number of products per row, which is also returned as the view type for every position.
     */
    private final int singleLineCount;
    /**
     * 价格区布局样式
     */
    private final int priceStyle;
    /**
     * 活动类型：1 秒杀，2 抢购，3 拼团，4 砍价
     */
    private final int templateType;
    private final CustomHomeMarketingResp marketing;
    /**
     * The width of one product cell, handed to the holder on every bind rather than at creation.
     */
    private final float itemWidth;
    /**
     * The list is untyped so one adapter can hold the product types of every activity kind.
     */
    private final List<Object> items = new ArrayList<>();
    private OnItemClickListener<String> itemClickListener;

    public CHomeMarketingFullMultiAdapter(Context context, int singleLineCount, int priceStyle, int templateType,
                                          CustomHomeMarketingResp marketing, float itemWidth) {
        this.context = context;
        this.singleLineCount = singleLineCount;
        this.priceStyle = priceStyle;
        this.templateType = templateType;
        this.marketing = marketing;
        this.itemWidth = itemWidth;
    }

    /**
     * @param replace true 时替换已有商品，否则追加
     */
    public void setItems(boolean replace, List<Object> list) {
        // When replace is true the list is cleared first, so a null list with replace true empties
        // the grid. A null list with replace false changes nothing but still refreshes.
        if (replace) {
            items.clear();
        }
        if (list != null) {
            items.addAll(list);
        }
        // A full refresh is used because clearing and appending can change any position.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener<String> listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // This is constant for all positions. A value of 3 or 4 picks that holder, and 2 or any
        // other value falls back to the two-column holder.
        return singleLineCount;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        switch (viewType) {
            case 3:
                return new CHomeMarketingFullThreeCommodityHolder(
                        RecyclerItemCustomHomeMarketingThreeCommodityFullBinding.inflate(inflater, parent, false), marketing);
            case 4:
                return new CHomeMarketingFullFourCommodityHolder(
                        RecyclerItemCustomHomeMarketingFourCommodityFullBinding.inflate(inflater, parent, false), marketing);
            case 2:
            // Counts other than 3 or 4, such as 1 or 5, reuse the two-column layout instead of
            // failing.
            default:
                return new CHomeMarketingFullTwoCommodityHolder(
                        RecyclerItemCustomHomeMarketingTwoCommodityFullBinding.inflate(inflater, parent, false), marketing);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Object item = items.get(position);
        // A null entry is skipped entirely: the holder keeps its earlier content and gets no new
        // click listener.
        if (item == null) {
            return;
        }
        // The symbol is looked up once per bind and shared by whichever holder type is in use.
        String symbol = CommodityCell.currencySymbol(context);
        // These checks match the three classes made in onCreateViewHolder. The three-column and
        // four-column holders are tested before the two-column one.
        if (holder instanceof CHomeMarketingFullThreeCommodityHolder) {
            ((CHomeMarketingFullThreeCommodityHolder) holder).bindCommodity(context, priceStyle, templateType, item, symbol, itemWidth);
        } else if (holder instanceof CHomeMarketingFullFourCommodityHolder) {
            ((CHomeMarketingFullFourCommodityHolder) holder).bindCommodity(context, priceStyle, templateType, item, symbol, itemWidth);
        } else if (holder instanceof CHomeMarketingFullTwoCommodityHolder) {
            ((CHomeMarketingFullTwoCommodityHolder) holder).bindCommodity(context, priceStyle, templateType, item, symbol, itemWidth);
        }
        holder.itemView.setOnClickListener(v -> {
            if (CommonUtil.isFastClick(v)) {
                return;
            }
            if (itemClickListener != null) {
                // The type argument carries templateType (1 to 4 per the field), so one listener
                // can tell activities apart. The link comes from MarketingItems.url for the item
                // bound to this row.
                itemClickListener.onItemClick(holder.getAdapterPosition(), templateType, MarketingItems.url(item));
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
