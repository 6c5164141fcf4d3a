/*
 * Shows finance options as value-over-title cells and forwards a tap on an option that has a link,
 * together with the option's id. setOptions replaces the whole list; after that, updateItemValue
 * and refreshItem find a single option by its key and rebind just that cell. A refused rebind in
 * updateItemValue is handed to an outside refresh callback. In horizontal mode the cell width is
 * fixed once, when the holder is created, from the parent's measured width.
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
import cn.calsaza.nativeui.server.resp.MineFinanceCardResp;
import cn.calsaza.nativeui.server.resp.MineFinanceOption;
import cn.calsaza.uikit.databinding.RecyclerItemMineFinanceInfoBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the finance card (points, balance, coupons, bonus): each option's value above its
 * title. In the horizontal list each cell takes 1/itemCount of the width, so itemCount cells show
 * and the rest scroll; in the grid the span count does the same.
 */
public class MineFinanceInfoAdapter extends RecyclerView.Adapter<MineFinanceInfoAdapter.FinanceViewHolder> {

    private final List<MineFinanceOption> options = new ArrayList<>();
    private final Context context;
    private final MineFinanceCardResp cardResp;
    private final boolean horizontal;
    /**
     * The constructor clamps it to at least 1, so the width division at creation never divides by
     * zero.
     */
    private final int itemCount;
    private OnItemClickListener<String> linkClickListener;
    private Runnable refreshCallback;

    public MineFinanceInfoAdapter(Context context, MineFinanceCardResp cardResp, boolean horizontal, int itemCount) {
        this.context = context;
        this.cardResp = cardResp;
        this.horizontal = horizontal;
        this.itemCount = Math.max(1, itemCount);
    }

    @NonNull
    @Override
    public FinanceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerItemMineFinanceInfoBinding binding = RecyclerItemMineFinanceInfoBinding.inflate(LayoutInflater.from(context),
                parent, false);
        if (horizontal) {
            // Example: 1000 px measured with 20 px padding on each side and itemCount 4 gives 960
            // / 4 = 240 px per cell. Before the parent is measured the result is 0 or less and the
            // layout's own width is kept.
            int width = parent.getMeasuredWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
            if (width > 0) {
                binding.getRoot().getLayoutParams().width = width / itemCount;
            }
        }
        return new FinanceViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull FinanceViewHolder holder, int position) {
        MineFinanceOption option = options.get(position);
        if (option == null) {
            return;
        }
        holder.binding.tvTitle.setText(option.getText());
        // A null or empty value shows "0".
        holder.binding.tvValue.setText(TextUtils.isEmpty(option.getValue()) ? "0" : option.getValue());
        holder.binding.getRoot().setOnClickListener(v -> onItemClick(holder, position, option));
    }

    private void onItemClick(FinanceViewHolder holder, int position, MineFinanceOption option) {
        if (CommonUtil.isFastClick(holder.binding.getRoot())) {
            return;
        }
        if (linkClickListener != null && !TextUtils.isEmpty(option.getLink())) {
            // The option's id goes in as the action argument; an option with no link does nothing
            // on tap.
            linkClickListener.onClick(position, option.getId(), option.getLink());
        }
    }

    public void setOptions(List<MineFinanceOption> options) {
        this.options.clear();
        if (options != null) {
            this.options.addAll(options);
        }
        notifyDataSetChanged();
    }

    /**
     * Sets the value of the option with this key (point, money, quan, bonus) and redraws its cell.
     * While the list is laying out the redraw is refused, and the refresh callback is asked to try
     * again.
     */
    public void updateItemValue(String key, String value) {
        int index = indexOf(key);
        if (index < 0) {
            return;
        }
        // The value is stored before the notify, so even if the notify is refused the next bind of
        // this cell shows it.
        options.get(index).setValue(value);
        try {
            notifyItemChanged(index);
        } catch (IllegalStateException e) {
            if (refreshCallback != null) {
                refreshCallback.run();
            }
        }
    }

    /**
     * Redraws the cell of the option with this key.
     */
    public void refreshItem(String key) {
        // Unlike updateItemValue, there is no fallback here: a refused notify propagates to the
        // caller.
        int index = indexOf(key);
        if (index >= 0) {
            notifyItemChanged(index);
        }
    }

    private int indexOf(String key) {
        for (int i = 0; i < options.size(); i++) {
            MineFinanceOption option = options.get(i);
            // The first match wins when keys repeat; a null key or a null option never matches,
            // which yields -1.
            if (option != null && key != null && key.equals(option.getKey())) {
                return i;
            }
        }
        return -1;
    }

    public void setOnLinkClickListener(OnItemClickListener<String> linkClickListener) {
        this.linkClickListener = linkClickListener;
    }

    public void setRefreshCallback(Runnable refreshCallback) {
        this.refreshCallback = refreshCallback;
    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    static class FinanceViewHolder extends RecyclerView.ViewHolder {
        private final RecyclerItemMineFinanceInfoBinding binding;

        FinanceViewHolder(RecyclerItemMineFinanceInfoBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
