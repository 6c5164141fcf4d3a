/*
 * Shows one page of products on a half-width marketing card as plain product cells. The cell ratio
 * passed at creation is 4f/3f when wide is set and 1f otherwise. Items are untyped and read
 * through MarketingItems for the image, title, prices and link. Clicks report the adapter
 * position, templateType and the link.
 */
package cn.calsaza.uikit.ui.customHome.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import callback.OnItemClickListener;
import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.nativeui.server.resp.CustomHomeMarketingResp;

import java.util.ArrayList;
import java.util.List;

/**
 * 半宽营销卡片中一页的商品（两列）：封面、标题、活动价与原价。宽样式（wide）的封面更扁。
 * 点击商品时把位置、活动类型与商品链接交给监听器。
 */
public class CHomeMarketingHalfAdapter extends RecyclerView.Adapter<CHomeMarketingHalfAdapter.ItemHolder> {

    private final Context context;
    /**
     * 活动类型：1 秒杀，2 抢购，3 拼团，4 砍价
     */
    private final int templateType;
    /**
     * Fixed for the adapter's life because it is applied only when cells are created.
     */
    private final boolean wide;
    private final float itemWidth;
    private final List<Object> items = new ArrayList<>();
    private OnItemClickListener<String> itemClickListener;

    public CHomeMarketingHalfAdapter(Context context, int columns, int priceStyle, int templateType, boolean wide,
                                     CustomHomeMarketingResp marketing, float itemWidth) {
        this.context = context;
        this.templateType = templateType;
        this.wide = wide;
        this.itemWidth = itemWidth;
    }

    /**
     * When replace is true the list is cleared first. A null list then leaves the page empty, or
     * unchanged when replace is false.
     */
    public void setItems(boolean replace, List<Object> list) {
        if (replace) {
            items.clear();
        }
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener<String> listener) {
        this.itemClickListener = listener;
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // itemWidth is cut to whole pixels, so 171.8 becomes 171.
        return new ItemHolder(CommodityCell.create(context, (int) itemWidth, wide ? 4f / 3f : 1f));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        Object item = items.get(position);
        if (item == null) {
            // A null entry is skipped without binding or a click listener, so the recycled cell
            // keeps what it showed before.
            return;
        }
        holder.cell.bind(context, MarketingItems.image(item), 4, MarketingItems.title(item),
                MarketingItems.price(item), MarketingItems.originalPrice(item));
        // Titles are held to one line on every bind, whatever the cell set up at creation.
        holder.cell.title.setMaxLines(1);
        holder.cell.root.setOnClickListener(v -> {
            if (CommonUtil.isFastClick(v)) {
                return;
            }
            if (itemClickListener != null) {
                // The listener gets templateType as the type and the item's link from
                // MarketingItems.url, with the position read at click time.
                itemClickListener.onItemClick(holder.getAdapterPosition(), templateType, MarketingItems.url(item));
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        final CommodityCell cell;

        ItemHolder(CommodityCell cell) {
            super(cell.root);
            this.cell = cell;
        }
    }
}
