package cn.calsaza.uikit.ui.customHome.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.common.DensityUtil;
import callback.OnItemClickListener;
import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.nativeui.server.resp.CustomHomeCommodityGroupCardResp;
import cn.calsaza.nativeui.server.resp.CustomHomeCommodityGroupItemResp;
import cn.calsaza.nativeui.server.resp.CustomHomeCommodityStyle2Resp;
import cn.calsaza.uikit.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品组样式2横向滚动时的商品列表：每格宽度按单行个数平分屏幕，点击时把商品链接交给监听器（type 0）。
 */
public class CHomeCommodityGroupStyle2Adapter extends RecyclerView.Adapter<CHomeCommodityGroupStyle2Adapter.ItemHolder> {

    private final Context context;
    private final int clickType;
    private final CustomHomeCommodityStyle2Resp style;
    private final int itemWidth;
    private final float imageRatio;
    private final List<CustomHomeCommodityGroupItemResp> items = new ArrayList<>();
    private OnItemClickListener<String> itemClickListener;

    public CHomeCommodityGroupStyle2Adapter(Context context, CustomHomeCommodityGroupCardResp card, CustomHomeCommodityStyle2Resp style) {
        this(context, 0, card, style);
    }

    /** @param clickType 点击时交给监听器的 type（轮播中一页的商品为页码） */
    protected CHomeCommodityGroupStyle2Adapter(Context context, int clickType, CustomHomeCommodityGroupCardResp card, CustomHomeCommodityStyle2Resp style) {
        this.context = context;
        this.clickType = clickType;
        this.style = style;
        int columns = style == null ? 2 : Math.max(1, style.getSingleLineCountValue());
        float horizontalMargin = card == null ? 0 : card.getHorizontalMargin();
        float dividerWidth = card == null ? 0 : card.getDividerWidth();
        // 屏幕宽度减去两侧边距、卡片内边距（各 10dp）与列间距后按列数平分
        itemWidth = (int) ((BaseActivity.screenWidth - DensityUtil.dpToPx(context, horizontalMargin * 2 + 20 + dividerWidth * (columns - 1))) / (float) columns);
        imageRatio = style == null ? 1f : style.getImageRatioValue();
    }

    public void setData(List<CustomHomeCommodityGroupItemResp> list) {
        items.clear();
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
        return new ItemHolder(CommodityCell.create(context, itemWidth, imageRatio));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        CustomHomeCommodityGroupItemResp item = items.get(position);
        if (item == null) {
            return;
        }
        holder.cell.bind(context, item.getCover(), 4, item.getTitle(), item.getSpecialPrice(),
                item.getOriginalPriceValue() > item.getSpecialPriceValue() ? item.getOriginalPrice() : null);
        holder.cell.root.setOnClickListener(v -> {
            if (CommonUtil.isFastClick(v)) {
                return;
            }
            if (itemClickListener != null) {
                itemClickListener.onItemClick(holder.getAdapterPosition(), clickType, item.getUrl());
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
