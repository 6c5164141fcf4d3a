/*
 * Binds a home-page list of nearby take-out merchants, and shows one no-data row when the list is
 * empty. setItems and addItems fill the list, and applyTextConfig swaps the tag, sales, discount
 * and no-data texts before a full rebind. Each row shows a quality tag when the merchant is
 * recommended, a discount line when it has a discount product, and a recent-sales line otherwise;
 * a line whose text is empty stays hidden. A tap sends the merchant's URL to the listener. Rows
 * here get no margin handling, so appending only notifies the inserted range.
 */
package cn.calsaza.uikit.ui.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.nativeui.server.resp.TakeOutBusinessResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.base.adapter.NoDataHolder;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import app.common.ImageLoader;
import app.res.dimens.DrawableRes2;
import res.IdRes;
import res.LayoutRes2;
import app.res.dimens.StringRes2;
import callback.OnItemClickListener;

/**
 * @ClassName HomeDNearbyRestaurantAdapter
 * @Description 美食外卖Adapter
 */
public class HomeDNearbyRestaurantAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * 数据源
     */
    private final List<TakeOutBusinessResp> businesses = new ArrayList<>();
    /**
     * 上下文对象
     */
    private final Context context;
    /**
     * Item点击事件
     */
    private OnItemClickListener<String> listener;
    /**
     * 最近售卖数量文本格式化
     */
    private String recentOrderFormat;
    /**
     * 优惠文本
     */
    private String youHuiText;
    /**
     * 折扣文本格式化
     */
    private String discountFormat;
    /**
     * 高品质商家文本
     */
    private String highQualityText;
    /**
     * 什么都没有的时候显示的提示文本
     */
    private String noDataText;

    /**
     * Defaults come from resources; applyTextConfig may replace them, including with empty text.
     */
    public HomeDNearbyRestaurantAdapter(Context context) {
        this.context = context;
        recentOrderFormat = context.getString(StringRes2.recent_order_count);
        youHuiText = context.getString(StringRes2.you_hui);
        discountFormat = context.getString(StringRes2.discount_value);
        highQualityText = context.getString(StringRes2.high_quality_business);
        noDataText = context.getString(StringRes2.no_data);
    }


    /**
     * 数据追加
     *
     * @param list 美食外卖商家数据
     */
    public void addItems(List<TakeOutBusinessResp> list) {
        if (null == list || list.isEmpty()) {
            return;
        }
        // The first batch replaces the placeholder row, so it needs a full refresh; later batches
        // only notify their own range, because no row depends on being last.
        if (businesses.isEmpty()) {
            businesses.addAll(list);
            notifyDataSetChanged();
        } else {
            businesses.addAll(list);
            notifyItemRangeInserted(businesses.size() - list.size(), list.size());
        }
    }

    /**
     * 数据全量替换
     *
     * @param list 美食外卖商家数据
     */
    public void setItems(List<TakeOutBusinessResp> list) {
        // Clearing first routes the new data through addItems' full-refresh branch; a null or
        // empty list leaves the placeholder.
        if (!businesses.isEmpty()) {
            businesses.clear();
            notifyDataSetChanged();
        }
        addItems(list);
    }

    /**
     * 应用当前站的文本配置
     *
     * @param textSiteConfig 文本配置
     */
    public void applyTextConfig(TextSiteConfigResp textSiteConfig) {
        // Values are stored as given, so an empty text hides the views that use it during the
        // rebind.
        noDataText = textSiteConfig.getTextNoData();
        discountFormat = textSiteConfig.getTextDiscountValue();
        recentOrderFormat = textSiteConfig.getTextRecentOrderCount();
        youHuiText = textSiteConfig.getTextYouHui();
        highQualityText = textSiteConfig.getTextHighQualityBusiness();
        notifyDataSetChanged();
    }

    /**
     * Item点击事件
     *
     * @param listener 监听回调
     */
    public void setOnItemClickListener(OnItemClickListener<String> listener) {
        this.listener = listener;
    }

    /**
     * 列表Item点击事件
     *
     * @param holder   列表Holder
     * @param position Item下标
     * @param item     附近美食外卖商家数据
     */
    private void handleItemClick(NearbyRestaurantViewHolder holder, int position, TakeOutBusinessResp item, View view) {
        if (CommonUtil.isFastClick(holder.rootView)) {
            return;
        }
        if (null != listener) {
            // The listener receives the merchant's URL, and the second argument is always 0.
            listener.onItemClick(position, 0, item.getUrl());
        }
    }


    @Override
    public int getItemCount() {
        return businesses.isEmpty() ? 1 : businesses.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each merchant position gets its own view type, and -1 is kept for the placeholder.
        return businesses.isEmpty() ? -1 : position;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        if (-1 == getItemViewType(position)) {
            ((NoDataHolder) viewHolder).noDataTextView.setText(noDataText);
            return;
        }
        // The item is fetched before the holder is cast, so a null item returns without touching
        // any view.
        TakeOutBusinessResp item = businesses.get(position);

        if (null == item) { // 确保能获取到对象
            return;
        }

        NearbyRestaurantViewHolder holder = (NearbyRestaurantViewHolder) viewHolder;

        // 封面图
        ImageLoader.loadCornerImage(context, item.getFoodImgUrl(), 6f, RoundedCornersTransformation.CornerType.ALL, 22, DrawableRes2.image_placeholder, holder.coverImage);

        // 商家名称
        holder.nameText.setText(item.getBusinessName());
        // A recommended merchant shows only the quality tag; the discount and sales views are then
        // hidden.
        if (item.isRec() && !TextUtils.isEmpty(highQualityText)) { // 优质商家 显示优质商家 其他的不做展示
            holder.recText.setText(highQualityText);
            holder.recText.setVisibility(View.VISIBLE);
            holder.discountContainer.setVisibility(View.GONE);
            holder.salesText.setVisibility(View.GONE);
        } else {
            // A merchant that is not recommended, or a missing quality text, lands here: the tag
            // is hidden and the discount product chooses between the discount line and the sales
            // line.
            holder.recText.setVisibility(View.GONE);
            if (TextUtils.isEmpty(item.getZkProduct())) {
                holder.discountContainer.setVisibility(View.GONE);
                if (TextUtils.isEmpty(recentOrderFormat)) {
                    holder.salesText.setVisibility(View.GONE);
                } else {
                    // recentOrderFormat gets the sale value as its only argument.
                    holder.salesText.setText(String.format(recentOrderFormat, item.getSale()));
                    holder.salesText.setVisibility(View.VISIBLE);
                }
            } else {
                // With a discount product the sales line is hidden, even when the discount line
                // cannot show.
                holder.salesText.setVisibility(View.GONE);
                // The discount line needs both texts; if either is empty, the row shows neither
                // the discount nor the sales line.
                if (TextUtils.isEmpty(youHuiText) || TextUtils.isEmpty(discountFormat)) {
                    holder.discountContainer.setVisibility(View.GONE);
                } else {
                    holder.youHuiText.setText(youHuiText);
                    // discountFormat gets the discount product string as its only argument.
                    holder.discountText.setText(String.format(discountFormat, item.getZkProduct()));
                    holder.discountContainer.setVisibility(View.VISIBLE);
                }
            }
        }

        // 图文Item点击事件
        holder.rootView.setOnClickListener(v -> handleItemClick(holder, position, item, v));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // -1 only comes from getItemViewType while the list is empty.
        if (-1 == viewType) {
            View noDataView = LayoutInflater.from(context).inflate(LayoutRes2.item_no_data, parent, false);
            return new NoDataHolder(noDataView);
        }
        View itemView = LayoutInflater.from(context).inflate(LayoutRes2.item_home_d_nearby_restaurant, parent, false);
        return new NearbyRestaurantViewHolder(itemView);
    }

    /**
     * @ClassName NearbyRestaurantViewHolder
     * @Description 最近美食外卖商家VH
     */
    static class NearbyRestaurantViewHolder extends RecyclerView.ViewHolder {
        /**
         * Item整个视图
         */
        private final View rootView;
        /**
         * 封面图
         */
        private final ImageView coverImage;
        /**
         * 商家名称
         */
        private final TextView nameText;
        /**
         * 最近售卖数量
         */
        private final TextView salesText;
        /**
         * 优质商家标签
         */
        private final TextView recText;
        /**
         * 折扣容器
         */
        private final ViewGroup discountContainer;
        /**
         * 折扣文案
         */
        private final TextView discountText;
        /**
         * 优惠文案
         */
        private final TextView youHuiText;

        /**
         * Looks up each view once, when the holder is created.
         */
        NearbyRestaurantViewHolder(@NonNull View itemView) {
            super(itemView);
            rootView = itemView;
            coverImage = itemView.findViewById(IdRes.iv_restaurant_cover);
            nameText = itemView.findViewById(IdRes.tv_restaurant_name);
            salesText = itemView.findViewById(IdRes.tv_restaurant_sales);
            recText = itemView.findViewById(IdRes.tv_restaurant_rec);
            discountContainer = itemView.findViewById(IdRes.layout_restaurant_discount);
            discountText = itemView.findViewById(IdRes.tv_restaurant_discount);
            youHuiText = itemView.findViewById(IdRes.tv_restaurant_you_hui);
        }
    }
}
