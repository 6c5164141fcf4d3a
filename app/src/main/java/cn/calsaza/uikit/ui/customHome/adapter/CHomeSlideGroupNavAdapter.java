/*
 * Shows a card's function entries in a RecyclerView as fixed-width navigation buttons, each with
 * an icon and a name. Icon size, corner radius and text styling are read from the card response
 * once in the constructor and apply to every row. appendItems and replaceItems manage the list,
 * and taps pass through a fast-click guard before reaching the listener.
 */
package cn.calsaza.uikit.ui.customHome.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.nativeui.server.resp.CustomHomeNavCardResp;
import cn.calsaza.nativeui.server.resp.FuncResp;
import cn.calsaza.uikit.databinding.RecyclerItemCustomHomeSlideGroupNavBinding;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import app.res.dimens.DrawableRes2;

import callback.OnItemClickListener;

import app.common.DensityUtil;
import app.common.ImageLoader;

public class CHomeSlideGroupNavAdapter extends RecyclerView.Adapter<CHomeSlideGroupNavAdapter.GroupNavViewHolder> {

    private final List<FuncResp> items = new ArrayList<>();
    private final Context context;
    private OnItemClickListener<FuncResp> onItemClickListener;
    private float btnSize;
    private float btnRadius;
    private int itemWidth;
    private String textColor;
    private float textSize;
    private boolean showBtnRadius;

    /**
     * A null response leaves icon size, radius and text size at 0 and the text color null, so
     * icons get 0px sides and the name keeps the layout's styling. itemWidth is in pixels and is
     * applied as-is to each row.
     */
    public CHomeSlideGroupNavAdapter(Context context,
                                     int itemWidth,
                                     CustomHomeNavCardResp resp) {
        this.context = context;
        this.itemWidth = itemWidth;
        this.btnSize = resp == null ? 0 : resp.getBtnSize();
        this.btnRadius = resp == null ? 0 : resp.getBtnRadius();
        this.textColor = resp == null ? null : resp.getTextColor();
        this.textSize = resp == null ? 0 : resp.getTextSize();
        this.showBtnRadius = resp != null && resp.isShowBtnRadius();
    }

    /**
     * Drops taps that CommonUtil.isFastClick flags on the root view, then reports position and
     * item with 0 as the second argument.
     */
    private void dispatchItemClick(GroupNavViewHolder holder, int position, FuncResp funcResp, View view) {
        if (CommonUtil.isFastClick(holder.binding.getRoot())) {
            return;
        }
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(position, 0, funcResp);
        }
    }

    public void appendItems(List<FuncResp> appendData) {
        if (appendData == null || appendData.isEmpty()) {
            return;
        }
        // The first fill refreshes everything; later appends announce only the new tail, starting
        // at the old size.
        if (items.isEmpty()) {
            items.addAll(appendData);
            notifyDataSetChanged();
        } else {
            items.addAll(appendData);
            notifyItemRangeInserted(this.items.size() - appendData.size(), appendData.size());
        }
    }

    @NonNull
    @Override
    public GroupNavViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GroupNavViewHolder(RecyclerItemCustomHomeSlideGroupNavBinding.inflate(LayoutInflater.from(context), parent, false));
    }

    /**
     * Returns an empty string for every position.
     */
    public String getItemTag(int position) {
        return "";
    }

    @Override
    public void onBindViewHolder(@NonNull GroupNavViewHolder holder, int position) {
        FuncResp funcResp = items.get(position);
        // A null entry returns early and leaves a recycled holder's previous content.
        if (funcResp == null) {
            return;
        }

        ViewGroup.LayoutParams params = holder.binding.layoutItem.getLayoutParams();
        params.width = itemWidth;
        holder.binding.layoutItem.setLayoutParams(params);

        ViewGroup.LayoutParams params2 = holder.binding.ivIcon.getLayoutParams();
        // btnSize is in dp and sets both sides, so the icon stays square.
        params2.height = DensityUtil.dpToPx(context, btnSize);
        params2.width = DensityUtil.dpToPx(context, btnSize);
        holder.binding.ivIcon.setLayoutParams(params2);

        // Corners are rounded by btnRadius only when the card enables it; otherwise a radius of 0
        // is passed.
        ImageLoader.loadImage(
                context,
                funcResp.getIconUrl(),
                showBtnRadius ? btnRadius : 0,
                RoundedCornersTransformation.CornerType.ALL, 20, DrawableRes2.placeholder, holder.binding.ivIcon);
        if (!TextUtils.isEmpty(textColor)) {
            holder.binding.tvName.setTextColor(Color.parseColor(textColor));
        }
        // A size of 0 or less keeps the layout's own text size; a positive size is in sp.
        if (textSize > 0) {
            holder.binding.tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }
        // An empty name falls back to a placeholder ending in the 1-based position.
        holder.binding.tvName.setText(TextUtils.isEmpty(funcResp.getName()) ? "按钮" + (position + 1) : funcResp.getName());
        holder.binding.getRoot().setOnClickListener(v -> dispatchItemClick(holder, position, funcResp, v));
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Clears the list with a refresh when it is non-empty, then appends; null or empty input
     * leaves the list empty.
     */
    public void replaceItems(List<FuncResp> appendData) {
        if (!this.items.isEmpty()) {
            this.items.clear();
            notifyDataSetChanged();
        }
        appendItems(appendData);
    }

    public void setOnItemClickListener(OnItemClickListener<FuncResp> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    static class GroupNavViewHolder extends RecyclerView.ViewHolder {
        private RecyclerItemCustomHomeSlideGroupNavBinding binding;

        public GroupNavViewHolder(@NonNull RecyclerItemCustomHomeSlideGroupNavBinding itemView) {
            super(itemView.getRoot());
            this.binding = itemView;
        }
    }
}
