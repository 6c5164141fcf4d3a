package cn.calsaza.uikit.ui.mine.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import callback.OnItemClickListener;
import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.nativeui.server.resp.MemberBasicInfoResp;
import cn.calsaza.nativeui.server.resp.MineNumberOption;
import cn.calsaza.uikit.databinding.RecyclerItemMineMemberNumberInfoStyle4Binding;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the member numbers of member card style 4 (points, balance, coupons, favourites,
 * ...): the number above its title, white on a light theme and black otherwise.
 */
public class MineMemberNumberInfoStyle4Adapter extends RecyclerView.Adapter<MineMemberNumberInfoStyle4Adapter.NumberViewHolder> {

    private final List<MineNumberOption> options = new ArrayList<>();
    private final Context context;
    private final boolean themeLight;
    private MemberBasicInfoResp memberInfo;
    private OnItemClickListener<String> itemClickListener;

    public MineMemberNumberInfoStyle4Adapter(Context context, boolean themeLight) {
        this.context = context;
        this.themeLight = themeLight;
    }

    @NonNull
    @Override
    public NumberViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new NumberViewHolder(RecyclerItemMineMemberNumberInfoStyle4Binding.inflate(LayoutInflater.from(context),
                parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull NumberViewHolder holder, int position) {
        MineNumberOption option = options.get(position);
        if (option == null) {
            return;
        }
        int textColor = themeLight ? Color.WHITE : Color.BLACK;
        holder.binding.titleText.setText(option.getText());
        holder.binding.titleText.setTextColor(textColor);
        holder.binding.numberText.setTextColor(textColor);
        holder.binding.numberText.setText(MineNumberValues.valueOf(option.getId(), memberInfo));
        holder.binding.getRoot().setOnClickListener(v -> onItemClick(holder, position, option));
    }

    private void onItemClick(NumberViewHolder holder, int position, MineNumberOption option) {
        if (CommonUtil.isFastClick(holder.binding.getRoot())) {
            return;
        }
        if (itemClickListener != null) {
            itemClickListener.onClick(position, 0, option.getLink());
        }
    }

    /**
     * Replaces the options shown (null clears them).
     */
    public void setNumberOptions(List<MineNumberOption> options) {
        this.options.clear();
        if (options != null) {
            this.options.addAll(options);
        }
        notifyDataSetChanged();
    }

    /**
     * Member info fills every number, so all rows are rebound.
     */
    public void setMemberInfo(MemberBasicInfoResp memberInfo) {
        this.memberInfo = memberInfo;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener<String> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    static class NumberViewHolder extends RecyclerView.ViewHolder {
        private final RecyclerItemMineMemberNumberInfoStyle4Binding binding;

        NumberViewHolder(RecyclerItemMineMemberNumberInfoStyle4Binding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
