/*
 * Lists VIP buttons, each a rounded 40-size icon with a label, and passes the tapped button's link
 * to a listener. Rows are loaded with setBtnInfos, which empties the list and refreshes, then
 * hands the new entries to appendBtnInfos. appendBtnInfos refreshes everything when the list was
 * empty and otherwise announces just the inserted range.
 */
package cn.calsaza.uikit.ui.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import callback.OnItemClickListener;
import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.nativeui.server.resp.MineMemberCenterCardResp;
import cn.calsaza.uikit.databinding.RecyclerItemMineMemberVipBtnBinding;
import app.common.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class MineMemberVipBtnInfoAdapter extends RecyclerView.Adapter<MineMemberVipBtnInfoAdapter.VipBtnViewHolder> {

    private final List<MineMemberCenterCardResp.BtnInfo> btnInfos = new ArrayList<>();
    private final Context context;
    private OnItemClickListener<String> itemClickListener;

    public MineMemberVipBtnInfoAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public VipBtnViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VipBtnViewHolder(RecyclerItemMineMemberVipBtnBinding.inflate(LayoutInflater.from(context),
                parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VipBtnViewHolder holder, int position) {
        MineMemberCenterCardResp.BtnInfo btnInfo = btnInfos.get(position);
        // A null entry still occupies a row but nothing is bound into it.
        if (btnInfo == null) {
            return;
        }

        // ImageLoader loads the icon at 40 by 40 with rounded corners on all sides, using the
        // arguments shown.
        ImageLoader.loadRoundedImage(context, btnInfo.getIcon(), 40, 40, 0, RoundedCornersTransformation.CornerType.ALL,
                20, -1, holder.binding.iconImage);
        holder.binding.titleText.setText(btnInfo.getText());

        // Position and btnInfo are captured at bind time and used when the row is tapped.
        holder.binding.getRoot().setOnClickListener((v) -> onItemClick(holder, position, btnInfo, v));
    }

    private void onItemClick(VipBtnViewHolder holder, int position, MineMemberCenterCardResp.BtnInfo btnInfo, View v) {
        // Taps that CommonUtil.isFastClick flags for this root view are ignored.
        if (CommonUtil.isFastClick(holder.binding.getRoot())) {
            return;
        }
        if (itemClickListener != null) {
            // The listener gets the row position, a fixed 0 and the button's link.
            itemClickListener.onClick(position, 0, btnInfo.getLink());
        }
    }

    public void setBtnInfos(List<MineMemberCenterCardResp.BtnInfo> btnInfos) {
        // Clearing and notifying before appending means a null or empty argument empties the list.
        if (!this.btnInfos.isEmpty()) {
            this.btnInfos.clear();

            notifyDataSetChanged();
        }

        appendBtnInfos(btnInfos);
    }

    public void appendBtnInfos(List<MineMemberCenterCardResp.BtnInfo> btnInfos) {
        if (btnInfos == null || btnInfos.isEmpty()) {
            return;
        }

        // For example, appending 3 entries to 2 existing ones announces an insert at 5 - 3 = 2
        // with a count of 3.
        if (this.btnInfos.isEmpty()) {
            this.btnInfos.addAll(btnInfos);

            notifyDataSetChanged();
        } else {
            this.btnInfos.addAll(btnInfos);

            notifyItemRangeInserted(this.btnInfos.size() - btnInfos.size(), btnInfos.size());
        }
    }

    @Override
    public int getItemCount() {
        return btnInfos.size();
    }

    public void setItemClickListener(OnItemClickListener<String> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    static class VipBtnViewHolder extends RecyclerView.ViewHolder {
        private RecyclerItemMineMemberVipBtnBinding binding;

        public VipBtnViewHolder(RecyclerItemMineMemberVipBtnBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
