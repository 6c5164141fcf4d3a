package cn.calsaza.uikit.ui.customHome.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import callback.OnItemClickListener;
import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.nativeui.server.resp.CustomHomeCommodityGroupItemResp;
import cn.calsaza.nativeui.server.resp.CustomHomeCommodityStyle1Resp;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品组样式1中一行的商品列表：每项为封面、标题与价格，点击时把商品链接交给监听器（type 0）。
 */
public class CHomeCommodityGroupStyle1Adapter extends RecyclerView.Adapter<CHomeCommodityGroupStyle1Adapter.ItemHolder> {

    private final Context context;
    private final CustomHomeCommodityStyle1Resp style;
    private final List<CustomHomeCommodityGroupItemResp> items = new ArrayList<>();
    private OnItemClickListener<String> itemClickListener;

    public CHomeCommodityGroupStyle1Adapter(Context context, CustomHomeCommodityStyle1Resp style) {
        this.context = context;
        this.style = style;
    }

    public void setItems(List<CustomHomeCommodityGroupItemResp> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setItemClickListener(OnItemClickListener<String> listener) {
        this.itemClickListener = listener;
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemHolder(CommodityCell.create(context, 0, 1f));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        CustomHomeCommodityGroupItemResp item = items.get(position);
        if (item == null) {
            return;
        }
        holder.cell.bind(context, item.getCover(), 4, item.getTitle(), item.getSpecialPrice(), null);
        holder.cell.setTitleColor(style == null ? null : style.getTitleTextColor());
        holder.cell.root.setOnClickListener(v -> {
            if (CommonUtil.isFastClick(v)) {
                return;
            }
            if (itemClickListener != null) {
                itemClickListener.onItemClick(holder.getAdapterPosition(), 0, item.getUrl());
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
