/*
 * Feeds a RecyclerView with finance options, each shown as a value above a title. setItems
 * replaces the whole list, and updateValue changes one value in place by key and redraws only that
 * row. Taps pass a fast-click guard and then reach the listener set through setOnItemClickListener
 * with the option's position, id and link.
 */
package cn.calsaza.uikit.ui.mine.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import callback.OnItemClickListener;
import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.nativeui.server.resp.MineFinanceOption;
import cn.calsaza.nativeui.server.resp.MineMemberCenterCardResp;
import cn.calsaza.uikit.databinding.RecyclerItemMineVipFinanceInfoBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the finance row under the VIP card (style 3): value above title; a tap reports the
 * option's position, id and link.
 */
public class MineVipFinanceInfoAdapter extends RecyclerView.Adapter<MineVipFinanceInfoAdapter.VipFinanceViewHolder> {

    /**
     * The adapter's own list; setItems clears and refills it, so later changes to the caller's
     * list do not reach it.
     */
    private final List<MineFinanceOption> items = new ArrayList<>();
    private final Context context;
    private final MineMemberCenterCardResp.FinanceCardInfo cardInfo;
    private OnItemClickListener<String> itemClickListener;

    public MineVipFinanceInfoAdapter(Context context, MineMemberCenterCardResp.FinanceCardInfo cardInfo) {
        this.context = context;
        this.cardInfo = cardInfo;
    }

    @NonNull
    @Override
    public VipFinanceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VipFinanceViewHolder(RecyclerItemMineVipFinanceInfoBinding.inflate(LayoutInflater.from(context),
                parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VipFinanceViewHolder holder, int position) {
        MineFinanceOption item = items.get(position);
        if (item == null) {
            return;
        }
        holder.binding.tvTitle.setText(item.getText());
        // A null or empty value is shown as "0".
        holder.binding.tvValue.setText(TextUtils.isEmpty(item.getValue()) ? "0" : item.getValue());
        // Each bind replaces the row's click listener with one for the item now bound to it.
        holder.binding.getRoot().setOnClickListener(v -> onItemClick(holder, position, item));
    }

    private void onItemClick(VipFinanceViewHolder holder, int position, MineFinanceOption item) {
        if (CommonUtil.isFastClick(holder.binding.getRoot())) {
            return;
        }
        // Options without a link never reach the listener, and nothing happens before a listener
        // is set.
        if (itemClickListener != null && !TextUtils.isEmpty(item.getLink())) {
            itemClickListener.onClick(position, item.getId(), item.getLink());
        }
    }

    public void setItems(List<MineFinanceOption> items) {
        this.items.clear();
        // Passing null simply leaves the list empty.
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * Sets the value of the item with this key (point, money, quan, bonus) and redraws it.
     */
    public void updateValue(String key, String value) {
        for (int i = 0; i < items.size(); i++) {
            MineFinanceOption item = items.get(i);
            // Only the first option whose key matches is changed; a null key or no match changes
            // nothing and sends no notification.
            if (item != null && key != null && key.equals(item.getKey())) {
                item.setValue(value);
                notifyItemChanged(i);
                return;
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener<String> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class VipFinanceViewHolder extends RecyclerView.ViewHolder {
        private final RecyclerItemMineVipFinanceInfoBinding binding;

        VipFinanceViewHolder(RecyclerItemMineVipFinanceInfoBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
