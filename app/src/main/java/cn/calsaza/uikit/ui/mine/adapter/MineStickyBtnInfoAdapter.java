/*
 * Shows a RecyclerView row of icon buttons, each icon loaded with Glide from a BtnInfo, and hands
 * the tapped item's link to the click listener. setItems and addItems fill the list. setStickyInfo
 * stores a display type and a colour that each bound icon reads when its image arrives, then
 * rebinds every row so icons already on screen pick up the change. Taps are debounced through
 * CommonUtil.isFastClick before the listener is called.
 */
package cn.calsaza.uikit.ui.mine.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.nativeui.server.resp.MineMemberCenterCardResp;
import cn.calsaza.nativeui.server.resp.MinePageScrollInfoResp;
import cn.calsaza.uikit.databinding.RecyclerItemMineStickyBtnInfoBinding;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.List;

import app.common.DensityUtil;
import app.common.DrawableUtils;
import callback.OnItemClickListener;

public class MineStickyBtnInfoAdapter extends RecyclerView.Adapter<MineStickyBtnInfoAdapter.BtnViewHolder> {

    /**
     * Owned by the adapter: callers' entries are copied in with addAll, so adding to or removing
     * from the caller's list later does not change the rows.
     */
    private final List<MineMemberCenterCardResp.BtnInfo> items;
    private final Context context;
    private OnItemClickListener<String> itemClickListener;

    private int stickyBtnShowType;
    private String stickyCustomColor;

    public MineStickyBtnInfoAdapter(Context context) {
        this.items = new ArrayList<>();
        this.context = context;
    }

    public void setStickyInfo(MinePageScrollInfoResp info) {
        // A null info resets to type 0 with an empty colour, which turns tinting off because
        // onResourceReady also needs a non-empty colour.
        this.stickyBtnShowType = info == null ? 0 : info.getStickyBtnShowType();
        this.stickyCustomColor = info == null ? "" : info.getStickyCustomizedColor();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public BtnViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BtnViewHolder(
                RecyclerItemMineStickyBtnInfoBinding.inflate(LayoutInflater.from(context), parent, false)
        );
    }

    @Override
    public void onBindViewHolder(@NonNull BtnViewHolder holder, int position) {
        MineMemberCenterCardResp.BtnInfo btnInfo = items.get(position);
        if (btnInfo == null) {
            return;
        }
        // Icons are decoded at 22dp square, converted to pixels for the current screen density.
        Glide.with(context)
                .load(btnInfo.getIcon())
                .fitCenter()
                .override(DensityUtil.dp2px(context, 22.0F), DensityUtil.dp2px(context, 22.0F))
                .addListener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        //显示类型为0且有自定义颜色时，按自定义颜色给图标着色
                        if (stickyBtnShowType == 0 && !TextUtils.isEmpty(stickyCustomColor)) {
                            DrawableUtils.applyColorFilter(resource, Color.parseColor(stickyCustomColor));
                        }
                        // Returning false here and in onLoadFailed lets Glide carry on normally,
                        // so the drawable, tinted or not, is still set into ivIcon.
                        return false;
                    }
                })
                .into(holder.binding.ivIcon);
        // The position is captured at bind time, and the listener receives viewType 0 alongside
        // the link string.
        holder.binding.getRoot().setOnClickListener(v -> onItemClick(holder, position, btnInfo, v));
    }

    private void onItemClick(BtnViewHolder holder, int position, MineMemberCenterCardResp.BtnInfo btnInfo, View v) {
        // Repeat taps on the row that come too quickly are dropped before the listener is reached.
        if (CommonUtil.isFastClick(holder.binding.getRoot())) {
            return;
        }
        if (itemClickListener != null) {
            itemClickListener.onItemClick(position, 0, btnInfo.getLink());
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Replaces the contents: an existing list is cleared and announced first, then addItems
     * inserts the new entries, so a null or empty argument leaves the adapter empty.
     */
    public void setItems(List<MineMemberCenterCardResp.BtnInfo> items) {
        if (!this.items.isEmpty()) {
            this.items.clear();
            notifyDataSetChanged();
        }
        addItems(items);
    }

    public void addItems(List<MineMemberCenterCardResp.BtnInfo> items) {
        // Null or empty input is ignored. Filling an empty adapter triggers a full refresh,
        // otherwise only the appended range is announced: with 3 rows and 2 new ones the range
        // starts at 5 - 2 = 3 and spans 2 items.
        if (items != null && !items.isEmpty()) {
            if (this.items.isEmpty()) {
                this.items.addAll(items);
                notifyDataSetChanged();
            } else {
                this.items.addAll(items);
                notifyItemRangeInserted(this.items.size() - items.size(), items.size());
            }
        }
    }

    static
    class BtnViewHolder extends RecyclerView.ViewHolder {

        private RecyclerItemMineStickyBtnInfoBinding binding;

        public BtnViewHolder(RecyclerItemMineStickyBtnInfoBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    /**
     * Receives (position, 0, link) for each debounced tap; with no listener set, taps do nothing.
     */
    public void setOnItemClickListener(OnItemClickListener<String> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
