/*
 * Drives a RecyclerView whose rows are ResoldInfoItemResp cards, NoMore footer rows, or a single
 * loading or no-data placeholder when the list is empty. getItemViewType gives state rows a
 * negative sentinel and card rows their position. onCreateViewHolder inflates the matching holder,
 * and onBindViewHolder either hands state rows to the inherited bindStateHolder or wires the
 * card's click. Binding depends on onCreateViewHolder having run first, because that is where the
 * Context is captured.
 */
package cn.calsaza.uikit.ui.customHome.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.nativeui.server.resp.ResoldInfoItemResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.base.adapter.LoadingHolder;
import cn.calsaza.uikit.base.adapter.NoDataHolder;
import cn.calsaza.uikit.base.adapter.NoMoreHolder;
import cn.calsaza.uikit.base.adapter.NoMoreRecyclerAdapter;
import cn.calsaza.uikit.databinding.RecyclerItemCustomHomeListInfoStyle3Binding;
import cn.calsaza.uikit.databinding.ViewNoMoreBinding;
import cn.calsaza.uikit.model.NoMore;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import app.res.dimens.DrawableRes2;
import res.LayoutRes2;

import callback.OnItemClickListener;

import app.common.ImageLoader;
import app.common.DrawableUtils;

public class CHomeListInfoStyle3Adapter extends NoMoreRecyclerAdapter {
    /**
     * Taken from the parent in onCreateViewHolder and null until then. onBindViewHolder can pass
     * it to bindStateHolder because RecyclerView creates a holder before it binds one.
     */
    private Context context;
    /**
     * Text for the no-data placeholder; it stays null until updateNoDataText runs.
     */
    private String noDataText;
    private OnItemClickListener<Object> itemClickListener;

    @Override
    public int getItemCount() {
        // An empty list still reports one row, so the loading or no-data placeholder has a slot to
        // render in.
        if (dataList.isEmpty()) {
            return 1;
        }
        return dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (dataList.isEmpty()) {
            // With no data, position 0 is the placeholder: -2 while the inherited isLoading flag
            // is set, otherwise -1.
            return isLoading ? -2 : -1;
        }
        // Card rows use their own position as the view type. Positions are never negative, so they
        // cannot collide with the -1, -2 or -4 sentinels.
        return dataList.get(position) instanceof NoMore ? -4 : position;
    }

    public void setListener(OnItemClickListener<Object> listener) {
        this.itemClickListener = listener;
    }

    public void updateNoDataText(@NonNull TextSiteConfigResp textSiteConfigResp) {
        noDataText = textSiteConfigResp.getTextNoData();
        // A full refresh rebinds the placeholder row with the new text.
        super.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        // State rows are handled before the cast below, because dataList may be empty or may hold
        // a NoMore at this position.
        if (-1 == viewType || -2 == viewType || -4 == viewType) {
            bindStateHolder(context, holder, position, viewType, noDataText);
            return;
        }

        ResoldInfoItemResp obj = (ResoldInfoItemResp) dataList.get(position);
        if (obj == null) return;

        InfoStyle3Holder viewHolder = (InfoStyle3Holder) holder;

        // Only the click handler is attached here; the cover, backgrounds and avatar are set once
        // in the holder's constructor.
        viewHolder.binding.itemLayout.setOnClickListener(v -> onItemClick(viewHolder, obj, v));

    }

    private void onItemClick(InfoStyle3Holder viewHolder, ResoldInfoItemResp obj, View v) {
        if (CommonUtil.isFastClick(viewHolder.binding.itemLayout)) return;
        if (itemClickListener != null) {
            // The second argument is always 0, and the position is read from the holder at click
            // time rather than captured at bind.
            itemClickListener.onItemClick(viewHolder.getAdapterPosition(), 0, obj);
        }
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        // Each sentinel from getItemViewType maps to its own holder; any other value, which is a
        // position, gets a card holder.
        if (viewType == -4) {
            return new NoMoreHolder(ViewNoMoreBinding.inflate(LayoutInflater.from(context),parent,false));
        } else if (viewType == -1) {
            View view = LayoutInflater.from(context).inflate(LayoutRes2.viewNoDataInfo, parent, false);
            return new NoDataHolder(view);
        } else if (viewType == -2) {
            View view = LayoutInflater.from(context).inflate(LayoutRes2.viewLoading, parent, false);
            return new LoadingHolder(view);
        } else {
            return new InfoStyle3Holder(context, RecyclerItemCustomHomeListInfoStyle3Binding.inflate(LayoutInflater.from(context), parent, false));
        }
    }

    static class InfoStyle3Holder extends RecyclerView.ViewHolder {
        private final RecyclerItemCustomHomeListInfoStyle3Binding binding;

        public InfoStyle3Holder(Context context, @NonNull RecyclerItemCustomHomeListInfoStyle3Binding binding) {
            super(binding.getRoot());
            // Everything below runs once per holder rather than per bind, so each card shows the
            // default cover, the two translucent strips and the avatar set here.
            this.binding = binding;
            //设置封面
            ImageLoader.loadRoundedImage(context, DrawableRes2.defaultCover, 4f,
                    RoundedCornersTransformation.CornerType.ALL, 20, -1, binding.coverImage);

            //设置底部售价区半透明背景
            Drawable priceGd = DrawableUtils.createGradientDrawable(context,
                    DrawableUtils.getAlphaColor(0.8f, "#FFFFE0CF"), 0, Color.TRANSPARENT, 9);
            // The price strip gets a translucent background at 0.8 alpha; the time strip below
            // uses 0.6 alpha with the same remaining arguments.
            binding.priceLayout.setBackground(priceGd);

            //设置底部时间半透明背景
            Drawable timeGd = DrawableUtils.createGradientDrawable(context,
                    DrawableUtils.getAlphaColor(0.6f, "#FF000000"), 0, Color.TRANSPARENT, 9);
            binding.timeLayout.setBackground(timeGd);

            //设置虚拟头像
            ImageLoader.loadResizedImage(context, "", 20, 20, 20, -1, binding.avatarImage);
        }

    }
}
