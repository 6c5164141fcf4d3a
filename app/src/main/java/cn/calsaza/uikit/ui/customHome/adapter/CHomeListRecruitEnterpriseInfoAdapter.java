/*
 * Shows a job's company details as a horizontal row of short texts with a divider between
 * neighbours. The parent holder creates one instance and calls setItems on every bind, which
 * clears the previous entries before adding the new ones. Each entry is bound to one inflated item
 * view.
 */
package cn.calsaza.uikit.ui.customHome.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.nativeui.server.resp.CustomHomeListRecruitConfigResp;
import cn.calsaza.uikit.databinding.RecyclerItemCustomHomeListRecruitEnterpriseInfoBinding;

import java.util.ArrayList;
import java.util.List;

public class CHomeListRecruitEnterpriseInfoAdapter extends RecyclerView.Adapter<CHomeListRecruitEnterpriseInfoAdapter.EnterpriseInfoHolder> {

    /**
     * Backing list; only setItems and addItems change it, and its entries may be null.
     */
    private final List<String> items = new ArrayList<>();
    private final Context context;
    private CustomHomeListRecruitConfigResp recruitConfig;

    public CHomeListRecruitEnterpriseInfoAdapter(Context context, CustomHomeListRecruitConfigResp recruitConfig) {
        this.context = context;
        this.recruitConfig = recruitConfig;
    }

    @Override
    public void onBindViewHolder(@NonNull EnterpriseInfoHolder holder, int position) {
        String item = items.get(position);
        // Empty entries are bound as empty text, so the holder does not keep what it showed
        // before.
        if (TextUtils.isEmpty(item)) item = "";

        holder.binding.tvEnterpriseInfo.setText(item);

        // The last entry hides its divider: with three entries, rows 0 and 1 show one and row 2
        // does not.
        holder.binding.viewDivider.setVisibility(position == items.size() - 1 ? View.GONE : View.VISIBLE);
    }

    @NonNull
    @Override
    public EnterpriseInfoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new EnterpriseInfoHolder(RecyclerItemCustomHomeListRecruitEnterpriseInfoBinding.inflate(LayoutInflater.from(context), parent, false));
    }

    /**
     * Clears and notifies first, so the new list replaces the old one; passing null or an empty
     * list leaves the adapter empty.
     */
    public void setItems(List<String> list){
        if (!items.isEmpty()){
            items.clear();
            notifyDataSetChanged();
        }
        addItems(list);
    }

    public void addItems(List<String> list){
        if (list == null || list.isEmpty()) return;
        // Adding to an empty list uses a full refresh. Otherwise the new range starts at the old
        // size, so 3 existing entries plus 2 new ones notify an insert of 2 at index 3.
        if (items.isEmpty()){
            this.items.addAll(list);
            notifyDataSetChanged();
        }else {
            this.items.addAll(list);
            notifyItemRangeInserted(items.size() - list.size(), list.size());
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class EnterpriseInfoHolder extends RecyclerView.ViewHolder {

        private final RecyclerItemCustomHomeListRecruitEnterpriseInfoBinding binding;

        public EnterpriseInfoHolder(@NonNull RecyclerItemCustomHomeListRecruitEnterpriseInfoBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
