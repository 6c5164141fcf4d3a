/*
 * Shows ResoldInfoItemResp rows together with no-data, loading and no-more state rows kept in the
 * inherited items list, and reports row taps to one listener with code 0. It has no ad or
 * view-more rows. The context is captured from the parent in onCreateViewHolder, and the no-data
 * text comes from setTextSiteConfig. For data rows, binding here only attaches the click handler.
 */
package cn.calsaza.uikit.ui.customHome.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import res.LayoutRes2;
import callback.OnItemClickListener;

import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.nativeui.server.resp.ResoldInfoItemResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.base.adapter.LoadingHolder;
import cn.calsaza.uikit.base.adapter.NoDataHolder;
import cn.calsaza.uikit.base.adapter.NoMoreHolder;
import cn.calsaza.uikit.base.adapter.NoMoreRecyclerAdapter;
import cn.calsaza.uikit.databinding.RecyclerItemCustomHomeListInfoStyle2Binding;
import cn.calsaza.uikit.databinding.ViewNoMoreBinding;
import cn.calsaza.uikit.model.NoMore;

@SuppressLint("NotifyDataSetChanged")
public class CHomeListInfoStyle2Adapter extends NoMoreRecyclerAdapter {

    /**
     * context is taken from the parent when a row is created.
     * LayoutInflater.from would fail if it were still null at that point.
     */
    private Context context;
    /**
     * Null until setTextSiteConfig runs; it is passed to the state-row binder for the no-data
     * text.
     */
    private String textNoData;

    private OnItemClickListener<Object> listener;

    @Override
    public int getItemCount() {
        // An empty list still reports one row, so a state placeholder can be shown.
        return items.isEmpty() ? 1 : items.size();
    }

    // -1 无数据，-2 加载中，-4 没有更多
    @Override
    public int getItemViewType(int position) {
        // Data rows return their own position as the view type, and NoMore returns -4.
        if (items.isEmpty()) {
            return loading ? -2 : -1;
        } else {
            return items.get(position) instanceof NoMore ? -4 : position;
        }
    }

    public void setListener(OnItemClickListener<Object> listener) {
        this.listener = listener;
    }

    /**
     * config must not be null. After the no-data text is stored, every row is rebound so a visible
     * placeholder picks it up.
     */
    public void setTextSiteConfig(@NonNull TextSiteConfigResp config) {
        textNoData = config.getTextNoData();

        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final int viewType = getItemViewType(position);
        if (-1 == viewType || -2 == viewType || -4 == viewType) {
            // context was set by onCreateViewHolder, which RecyclerView runs before any bind.
            bindStateHolder(context, holder, position, viewType, textNoData);
        } else {
            // Any entry that is not NoMore is cast to ResoldInfoItemResp, so another type would
            // throw ClassCastException.
            final ResoldInfoItemResp data = (ResoldInfoItemResp) items.get(position);
            if (null == data) return;

            final InfoStyle2ItemHolder itemHolder = (InfoStyle2ItemHolder) holder;
            itemHolder.binding.layoutItem.setOnClickListener(view -> onItemClick(itemHolder, data, view));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Refreshed from the parent on every holder creation.
        context = parent.getContext();
        if (-1 == viewType) {
            final View rootView = LayoutInflater.from(context).inflate(LayoutRes2.viewNoDataStyle2, parent, false);
            return new NoDataHolder(rootView);
        } else if (-2 == viewType) {
            final View rootView = LayoutInflater.from(context).inflate(LayoutRes2.viewLoading, parent, false);
            return new LoadingHolder(rootView);
        } else if (-4 == viewType) {
            return new NoMoreHolder(ViewNoMoreBinding.inflate(LayoutInflater.from(context), parent, false));
        } else {
            final RecyclerItemCustomHomeListInfoStyle2Binding binding =
                    RecyclerItemCustomHomeListInfoStyle2Binding.inflate(LayoutInflater.from(context), parent, false);
            return new InfoStyle2ItemHolder(binding);
        }
    }

    /**
     * Rapid repeat taps on the row layout are ignored. Others report code 0, the holder's current
     * adapter position and the row's data.
     */
    private void onItemClick(InfoStyle2ItemHolder holder, ResoldInfoItemResp data, View view) {
        if (CommonUtil.isFastClick(holder.binding.layoutItem)) return;

        if (null != listener) {
            listener.onItemClick(holder.getAdapterPosition(), 0, data);
        }
    }

    static class InfoStyle2ItemHolder extends RecyclerView.ViewHolder {
        private final RecyclerItemCustomHomeListInfoStyle2Binding binding;

        public InfoStyle2ItemHolder(@NonNull RecyclerItemCustomHomeListInfoStyle2Binding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

    }

}
