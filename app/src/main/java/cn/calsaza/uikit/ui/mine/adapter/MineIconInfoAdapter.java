/*
 * Shows icon-over-text cells from a list of BtnInfo entries and reports a tap to one listener with
 * the entry's link. setData replaces the adapter's own copy of the list and rebinds every cell.
 * Each bind loads the icon through ImageLoader and sets a debounced click handler, and entries
 * without a link do nothing when tapped.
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
import cn.calsaza.nativeui.server.resp.MineIconsCardResp;
import cn.calsaza.nativeui.server.resp.MineMemberCenterCardResp;
import cn.calsaza.uikit.databinding.RecyclerItemMineIconInfoBinding;
import app.common.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * Adapter for the icons card: an icon above its text in each grid cell; a tap reports the link.
 */
public class MineIconInfoAdapter extends RecyclerView.Adapter<MineIconInfoAdapter.IconViewHolder> {

    /**
     * Copy of the list given to setData; null entries are skipped at bind.
     */
    private final List<MineMemberCenterCardResp.BtnInfo> icons = new ArrayList<>();
    private final Context context;
    private final MineIconsCardResp cardResp;
    private OnItemClickListener<String> linkClickListener;

    public MineIconInfoAdapter(Context context, MineIconsCardResp cardResp) {
        this.context = context;
        this.cardResp = cardResp;
    }

    @NonNull
    @Override
    public IconViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new IconViewHolder(RecyclerItemMineIconInfoBinding.inflate(LayoutInflater.from(context), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull IconViewHolder holder, int position) {
        MineMemberCenterCardResp.BtnInfo icon = icons.get(position);
        if (icon == null) {
            return;
        }
        // The icon is loaded on every bind, so a reused cell always receives this entry's image.
        ImageLoader.loadRoundedImage(context, icon.getIcon(), 28, 28, 0, RoundedCornersTransformation.CornerType.ALL,
                20, -1, holder.binding.ivIcon);
        holder.binding.tvTitle.setText(icon.getText());
        // The position is captured at bind time and passed to the listener as is.
        holder.binding.getRoot().setOnClickListener(v -> onItemClick(holder, position, icon));
    }

    private void onItemClick(IconViewHolder holder, int position, MineMemberCenterCardResp.BtnInfo icon) {
        if (CommonUtil.isFastClick(holder.binding.getRoot())) {
            return;
        }
        // Both a listener and a non-empty link are needed; otherwise the tap ends here after the
        // debounce check. The action argument is always 0.
        if (linkClickListener != null && !TextUtils.isEmpty(icon.getLink())) {
            linkClickListener.onClick(position, 0, icon.getLink());
        }
    }

    public void setData(List<MineMemberCenterCardResp.BtnInfo> icons) {
        this.icons.clear();
        if (icons != null) {
            this.icons.addAll(icons);
        }
        // Every cell is rebound whenever the list is replaced.
        notifyDataSetChanged();
    }

    public void setOnLinkClickListener(OnItemClickListener<String> linkClickListener) {
        this.linkClickListener = linkClickListener;
    }

    @Override
    public int getItemCount() {
        return icons.size();
    }

    static class IconViewHolder extends RecyclerView.ViewHolder {
        private final RecyclerItemMineIconInfoBinding binding;

        IconViewHolder(RecyclerItemMineIconInfoBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
