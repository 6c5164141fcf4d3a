/*
 * Shows list-navigation entries as rows of an optional icon, text and a divider, and reports a tap
 * with the entry's link to one listener. setData replaces the adapter's copy and rebinds every
 * row, which also keeps the divider rule correct, since whether a row is last depends on the list
 * size. Taps are debounced per row and ignored when the entry has no link.
 */
package cn.calsaza.uikit.ui.mine.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import callback.OnItemClickListener;
import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.nativeui.server.resp.MineListNavCardResp;
import cn.calsaza.nativeui.server.resp.MineMemberCenterCardResp;
import cn.calsaza.uikit.databinding.RecyclerItemMineListNavBinding;
import app.common.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * Adapter for the list-navigation card: one row per entry (icon, text, arrow), with a divider
 * between rows; a tap reports the link.
 */
public class MineListNavAdapter extends RecyclerView.Adapter<MineListNavAdapter.NavViewHolder> {

    private final List<MineMemberCenterCardResp.BtnInfo> navs = new ArrayList<>();
    private final Context context;
    private final MineListNavCardResp cardResp;
    private OnItemClickListener<String> linkClickListener;

    public MineListNavAdapter(Context context, MineListNavCardResp cardResp) {
        this.context = context;
        this.cardResp = cardResp;
    }

    @NonNull
    @Override
    public NavViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new NavViewHolder(RecyclerItemMineListNavBinding.inflate(LayoutInflater.from(context), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull NavViewHolder holder, int position) {
        MineMemberCenterCardResp.BtnInfo nav = navs.get(position);
        if (nav == null) {
            return;
        }
        // Hidden when the entry has no icon URL; the loader call below still runs either way.
        holder.binding.ivIcon.setVisibility(TextUtils.isEmpty(nav.getIcon()) ? View.GONE : View.VISIBLE);
        ImageLoader.loadRoundedImage(context, nav.getIcon(), 22, 22, 0, RoundedCornersTransformation.CornerType.ALL,
                20, -1, holder.binding.ivIcon);
        holder.binding.tvTitle.setText(nav.getText());
        // 最后一行不显示分隔线
        holder.binding.viewDivider.setVisibility(position == navs.size() - 1 ? View.GONE : View.VISIBLE);
        holder.binding.getRoot().setOnClickListener(v -> onItemClick(holder, position, nav));
    }

    private void onItemClick(NavViewHolder holder, int position, MineMemberCenterCardResp.BtnInfo nav) {
        if (CommonUtil.isFastClick(holder.binding.getRoot())) {
            return;
        }
        if (linkClickListener != null && !TextUtils.isEmpty(nav.getLink())) {
            // The action argument is always 0, and the position is the one captured at bind.
            linkClickListener.onClick(position, 0, nav.getLink());
        }
    }

    public void setData(List<MineMemberCenterCardResp.BtnInfo> navs) {
        this.navs.clear();
        if (navs != null) {
            this.navs.addAll(navs);
        }
        // A full rebind is what keeps the divider on the right row after the size changes.
        notifyDataSetChanged();
    }

    public void setOnLinkClickListener(OnItemClickListener<String> linkClickListener) {
        this.linkClickListener = linkClickListener;
    }

    @Override
    public int getItemCount() {
        return navs.size();
    }

    static class NavViewHolder extends RecyclerView.ViewHolder {
        private final RecyclerItemMineListNavBinding binding;

        NavViewHolder(RecyclerItemMineListNavBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
