/*
 * Adapter for a RecyclerView list of circle items that also shows native express ads and
 * placeholder rows. updateItems fills the inherited items list and loading flag through
 * replaceItems or appendItems, which clear loading and notify the view. getItemViewType gives a
 * negative code for the loading, no-data and no-more rows and each item's own position otherwise;
 * onCreateViewHolder and onBindViewHolder use those codes to pick and fill holders. The ad methods
 * hand this adapter and its items list to NativeAdListUtil, which edits the same list the rows are
 * drawn from.
 */
package cn.calsaza.uikit.ui.customHome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.nativeui.server.resp.CircleDynamicInfoResp;
import cn.calsaza.nativeui.server.resp.CustomHomeListCircleConfigResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.base.adapter.LoadingHolder;
import cn.calsaza.uikit.base.adapter.NoDataHolder;
import cn.calsaza.uikit.base.adapter.NoMoreHolder;
import cn.calsaza.uikit.base.adapter.NoMoreRecyclerAdapter;
import cn.calsaza.uikit.databinding.RecyclerItemCustomHomeListCircleBinding;
import cn.calsaza.uikit.databinding.ViewNoMoreBinding;
import cn.calsaza.uikit.model.NoMore;

import com.qq.e.ads.nativ.NativeExpressADView;

import java.util.List;

import app.ad.nativeexpress.NativeAdListState;
import app.ad.nativeexpress.NativeAdListUtil;

import res.LayoutRes2;
import app.res.dimens.StringRes2;

import app.common.ImageLoader;
import app.common.DrawableUtils;

import callback.OnItemClickListener;

public class CHomeListCircleAdapter extends NoMoreRecyclerAdapter implements NativeAdListState {

    private final Context context;
    private final CustomHomeListCircleConfigResp config;

    /**
     * Text for the no-data row, read once in the constructor and passed to bindSpecialItem.
     */
    private String emptyText;

    /**
     * May stay null, in which case taps on rows are ignored.
     */
    private OnItemClickListener<CircleDynamicInfoResp> itemClickListener;

    public CHomeListCircleAdapter(Context context, CustomHomeListCircleConfigResp config) {
        this.context = context;
        this.config = config;
        this.emptyText = context.getString(StringRes2.emptyText);
    }

    private void onItemClick(CircleItemHolder holder, CircleDynamicInfoResp item, View v) {
        // Repeated taps on the click layout inside the isFastClick window end here, so the
        // listener fires once per burst.
        if (CommonUtil.isFastClick(holder.binding.clickLayout)) return;

        // 处理点击回调
        if (itemClickListener != null) {
            // Passes the holder's current adapter position rather than the bound position, so it
            // stays right after inserts or removals.
            itemClickListener.onItemClick(holder.getAdapterPosition(), 0, item);
        }
    }

    @Override
    public int getItemCount() {
        // An empty list still reports one row so the loading or no-data placeholder can show: 0
        // items gives 1 row, 5 items give 5.
        return items.isEmpty() ? 1 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // -2: loading, -1: no data, -4: no more
        if (items.isEmpty()) {
            // The loading flag chooses which placeholder fills the single row.
            return loading ? -2 : -1;
        }

        Object item = items.get(position);
        if (item instanceof NoMore) {
            return -4;
        }

        // Positions are zero or more, so they never clash with the negative placeholder codes and
        // all fall to the default case in onCreateViewHolder.
        return position;
    }

    public void refreshAds() {
        insertAds(items, this);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (-1 != viewType && -2 != viewType && -4 != viewType) {
            CircleDynamicInfoResp item = (CircleDynamicInfoResp) items.get(position);
            // A null entry keeps whatever click listener the recycled holder last had.
            if (item == null) {
                return;
            }

            CircleItemHolder vh = (CircleItemHolder) holder;
            // Set on every bind so the lambda captures this row's item, not the one the recycled
            // holder showed before.
            vh.binding.clickLayout.setOnClickListener(v -> onItemClick(vh, item, v));
        } else {
            // Placeholder rows are filled by the parent class, with emptyText used for the no-data
            // case.
            bindSpecialItem(context, holder, position, viewType, emptyText);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case -4:
                holder = new NoMoreHolder(ViewNoMoreBinding.inflate(LayoutInflater.from(context), parent, false));
                break;
            case -2:
                View loadingView = LayoutInflater.from(context).inflate(LayoutRes2.loading, parent, false);
                holder = new LoadingHolder(loadingView);
                break;
            case -1:
                View noDataView = LayoutInflater.from(context).inflate(LayoutRes2.noData, parent, false);
                holder = new NoDataHolder(noDataView);
                break;
            default:
                holder = new CircleItemHolder(context, RecyclerItemCustomHomeListCircleBinding.inflate(LayoutInflater.from(context), parent, false));
                break;
        }

        return holder;
    }

    public void updateItems(boolean refresh, List<CircleDynamicInfoResp> datas) {
        if (refresh) {
            replaceItems(datas);
        } else {
            appendItems(datas);
        }
    }

    public void appendItems(List<CircleDynamicInfoResp> datas) {
        // Cleared even when nothing arrives, so an empty list switches from the loading row to the
        // no-data row.
        loading = false;
        if (datas == null || datas.isEmpty()) {
            notifyDataSetChanged();
            return;
        }

        // Going from empty to filled replaces the one placeholder row, which needs a full refresh
        // rather than a range insert.
        if (items.isEmpty()) {
            items.addAll(datas);
            notifyDataSetChanged();
        } else {
            items.addAll(datas);
            // The inserted range starts after the old items: 10 items plus 5 new gives start 10,
            // count 5.
            notifyItemRangeInserted(items.size() - datas.size(), datas.size());
        }
    }

    public void replaceItems(List<CircleDynamicInfoResp> datas) {
        loading = false;
        // The clear is only signalled when there was something to clear; appendItems then adds the
        // new data and signals again.
        if (!items.isEmpty()) {
            items.clear();
            notifyDataSetChanged();
        }
        appendItems(datas);
    }

    @Override
    public void appendAdView(NativeExpressADView ad, List data, RecyclerView.Adapter adapter) {
        // Ad list edits go through NativeAdListUtil so the list and notifications stay in step
        // with this adapter.
        NativeAdListUtil.addAdView(this, ad, data, adapter);
    }


    public void addAd(NativeExpressADView ad) {
        insertAdAt(ad, items, this);
    }

    public void removeAd(NativeExpressADView ad) {
        NativeAdListUtil.removeAdView(this, ad, items, this);
    }

    public void clearAds() {
        NativeAdListUtil.destroyAll(this);
    }


    public void insertAds(List data, RecyclerView.Adapter adapter) {
        NativeAdListUtil.appendLoadingItem(this, data, adapter);
    }

    public void insertAdAt(NativeExpressADView ad, List data, RecyclerView.Adapter adapter) {
        NativeAdListUtil.insertAdView(this, ad, data, adapter);
    }

    public void onTextSiteConfigChanged(@NonNull TextSiteConfigResp textSiteConfig) {
        // The new config is not read here; every row is simply redrawn.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener<CircleDynamicInfoResp> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    static class CircleItemHolder extends RecyclerView.ViewHolder {

        private final RecyclerItemCustomHomeListCircleBinding binding;

        /**
         * Background and icon are set once when the holder is created, not on each bind, so they
         * stay the same on every row that reuses it.
         */
        public CircleItemHolder(Context context, @NonNull RecyclerItemCustomHomeListCircleBinding binding) {
            super(binding.getRoot());

            this.binding = binding;

            binding.shadowLayout.setBackground(DrawableUtils.createGradientDrawable(context, DrawableUtils.getAlphaColor(0.6f, "#FF000000"), 0, 0, 9));

            ImageLoader.load(context, "", 20, 20, 5 * 4, -1, binding.iconImage);
        }
    }
}
