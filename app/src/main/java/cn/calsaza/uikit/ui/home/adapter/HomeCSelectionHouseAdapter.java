/*
 * Binds a home-page list of estates for sale, and shows one no-data row when the list is empty.
 * Data arrives through setItems or addItems, while applyTextConfig replaces the price and no-data
 * texts and rebinds everything. Every row except the last gets a -20dp bottom margin, so appending
 * also rebinds the row that used to be last. Each row shows a total price with its last character
 * shrunk and an average price that is hidden when absent or zero. A tap passes the estate's URL to
 * the listener.
 */
package cn.calsaza.uikit.ui.home.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.nativeui.server.resp.EstateResoldResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.base.adapter.NoDataHolder;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import app.common.DensityUtil;
import app.common.DrawableUtils;
import app.common.ImageLoader;
import app.common.AppPreferences;
import app.res.dimens.DrawableRes2;
import res.IdRes;
import res.LayoutRes2;
import app.res.dimens.StringRes2;
import callback.OnItemClickListener;
import f0.CurrencyConfig;

/**
 * @ClassName HomeCSelectionHouseAdapter
 * @Description 在售楼盘Adapter
 */
public class HomeCSelectionHouseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * 数据源
     */
    private final List<EstateResoldResp> estates = new ArrayList<>();
    /**
     * 上下文对象
     */
    private final Context context;
    /**
     * Item点击事件接口
     */
    private OnItemClickListener<String> listener;
    /**
     * 总价格式化文本
     */
    private String totalPriceFormat;
    /**
     * Format that already has the currency short name filled in and keeps "%1$s" open for the
     * average price.
     */
    private String averagePriceFormat;
    /**
     * 什么都没有的时候显示的提示文本
     */
    private String noDataText;
    /**
     * 价格面议时显示的文本
     */
    private String priceNegotiateText;
    /**
     * Short name from the stored currency config, or a fixed default when no config is stored.
     */
    private String currencyShortName;

    public HomeCSelectionHouseAdapter(Context context) {
        this.context = context;
        totalPriceFormat = context.getString(StringRes2.estate_total_price);
        priceNegotiateText = context.getString(StringRes2.price_negotiate);
        noDataText = context.getString(StringRes2.no_data);
        CurrencyConfig cc = AppPreferences.getCurrencyConfig(context);
        currencyShortName = null == cc ? "\u5143" : cc.getShortName();
        // The resource is resolved with "%1$s" as its first argument, so the price slot survives
        // this first pass and is filled in at bind time.
        averagePriceFormat = DrawableUtils.resolveStringWithArgs(context, StringRes2.average_price_unit, "%1$s", currencyShortName);
    }

    /**
     * Item点击事件
     *
     * @param listener 回调监听
     */
    public void setOnItemClickListener(OnItemClickListener<String> listener) {
        this.listener = listener;
    }

    /**
     * 列表Item点击事件
     *
     * @param holder   列表Holder
     * @param position Item下标
     * @param item     售卖楼盘数据
     */
    private void handleItemClick(SelectionHouseViewHolder holder, int position, EstateResoldResp item, View view) {
        if (CommonUtil.isFastClick(holder.rootView)) {
            return;
        }
        if (null != listener) {
            // The listener receives the estate's URL, not the estate itself, and the second
            // argument is always 0.
            listener.onItemClick(position, 0, item.getUrl());
        }
    }

    /**
     * 数据追加
     *
     * @param list 售卖楼盘数据
     */
    public void addItems(List<EstateResoldResp> list) {
        if (null == list || list.isEmpty()) {
            return;
        }
        // The first batch replaces the placeholder row, so it needs a full refresh; with 8 rows
        // and 4 appended, rows 8 to 11 are inserted and row 7 is rebound.
        if (estates.isEmpty()) {
            estates.addAll(list);
            notifyDataSetChanged();
        } else {
            estates.addAll(list);
            notifyItemRangeInserted(estates.size() - list.size(), list.size());
            // The old last row is no longer last, so it is bound again for its -20dp margin.
            notifyItemChanged(estates.size() - list.size() - 1);
        }
    }

    /**
     * 数据全量替换
     *
     * @param list 售卖楼盘数据
     */
    public void setItems(List<EstateResoldResp> list) {
        // Clearing first sends the new data through addItems' empty branch; a null or empty list
        // then leaves the placeholder.
        if (!estates.isEmpty()) {
            estates.clear();
            notifyDataSetChanged();
        }
        addItems(list);
    }

    /**
     * 应用当前站的文本配置
     *
     * @param textSiteConfig 文本配置
     */
    public void applyTextConfig(@NonNull TextSiteConfigResp textSiteConfig) {
        // An empty total-price text is stored as given, and onBindViewHolder then falls back to
        // the resource format; the negotiate and no-data texts are also stored as given.
        totalPriceFormat = textSiteConfig.getTextEstateTotalPrice();
        // The site text is formatted now with "%1$s" kept for the price and the short name filled
        // in, mirroring the constructor; without a site text the constructor's format stays.
        averagePriceFormat = TextUtils.isEmpty(textSiteConfig.getTextAveragePriceUnitEN()) ? averagePriceFormat
                : String.format(textSiteConfig.getTextAveragePriceUnitEN(), "%1$s", currencyShortName);
        priceNegotiateText = textSiteConfig.getTextPriceNegotiate();
        noDataText = textSiteConfig.getTextNoData();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // An empty list reports one row, which is the placeholder.
        return estates.isEmpty() ? 1 : estates.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each estate position is its own view type, so a holder is only reused at the same
        // position; -1 cannot collide with them because positions start at 0.
        return estates.isEmpty() ? -1 : position;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        if (-1 == getItemViewType(position)) {
            ((NoDataHolder) viewHolder).noDataTextView.setText(noDataText);
            return;
        }
        SelectionHouseViewHolder holder = (SelectionHouseViewHolder) viewHolder;
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) holder.rootView.getLayoutParams();
        // Recomputed on each bind because the last position moves when items are appended.
        float bottomMargin = position == (getItemCount() - 1) ? 0f : -20f;
        lp.setMargins(0, 0, 0, DensityUtil.dpToPx(context, bottomMargin));
        holder.rootView.setLayoutParams(lp);
        EstateResoldResp item = estates.get(position);
        if (null == item) {
            return;
        }

        ImageLoader.loadRoundedImage(context, item.getResoldShowUrl(), 100, 75, 4f, RoundedCornersTransformation.CornerType.ALL, 22, DrawableRes2.image_placeholder, holder.coverImage);
        holder.titleText.setText(item.getTitle());
        holder.roomText.setText(item.getRoom());
        holder.areaText.setText(DrawableUtils.resolveStringWithArg(context, StringRes2.area_unit, item.getArea()));
        // An empty or non-positive total shows the negotiate text; Float.parseFloat throws
        // NumberFormatException on a non-numeric string.
        if (TextUtils.isEmpty(item.getTotalPrice()) || (Float.parseFloat(item.getTotalPrice())) <= 0) {
            holder.totalPriceText.setText(priceNegotiateText);
        } else {
            String totalPriceVal = item.getTotalPrice();
            if (totalPriceVal.contains(".")) {
                // 去小数点尾部0
                int indexOfDot = totalPriceVal.indexOf(".");
                // Trailing zeros after the dot are dropped, and the dot goes too when no decimals
                // remain: "120.50" becomes "120.5" and "120.00" becomes "120".
                String decimals = totalPriceVal.substring(indexOfDot + 1).replaceAll("0+$", "");
                totalPriceVal = TextUtils.isEmpty(decimals) ? totalPriceVal.substring(0, indexOfDot) :
                        totalPriceVal.substring(0, indexOfDot + 1) + decimals;
            }
            // A site text config without a total-price format falls back to the default one.
            String totalPrice = String.format(TextUtils.isEmpty(totalPriceFormat) ? context.getString(StringRes2.estate_total_price) : totalPriceFormat, totalPriceVal);
            // Both spans cover only index length-1 to length, so in a 6-character result only the
            // character at index 5 changes.
            SpannableString sb = new SpannableString(totalPrice);
            RelativeSizeSpan rss = new RelativeSizeSpan(0.6667f);
            StyleSpan ss = new StyleSpan(Typeface.NORMAL); // 最后一个字符缩小并使用常规字体
            sb.setSpan(rss, totalPrice.length() - 1, totalPrice.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            sb.setSpan(ss, totalPrice.length() - 1, totalPrice.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.totalPriceText.setText(sb);
        }
        holder.communityText.setText(item.getCommunity());
        // The average price is hidden when it is absent or parses to zero; a negative value still
        // shows.
        if (TextUtils.isEmpty(item.getAveragePrice()) || (Float.parseFloat(item.getAveragePrice())) == 0) {
            holder.averagePriceText.setVisibility(View.GONE);
        } else {
            holder.averagePriceText.setVisibility(View.VISIBLE);
            // The second argument is ignored when the format has only the "%1$s" slot left: a site
            // text "%1$s %2$s/m²" with short name "X" was stored as "%1$s X/m²", and an average of
            // "8000" then shows "8000 X/m²".
            holder.averagePriceText.setText(String.format(averagePriceFormat, item.getAveragePrice(), currencyShortName));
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
        View itemView = LayoutInflater.from(context).inflate(LayoutRes2.item_home_c_selection_house, parent, false);
        return new SelectionHouseViewHolder(itemView);
    }

    /**
     * Holds the views of one estate row, each looked up once when the holder is created.
     */
    static class SelectionHouseViewHolder extends RecyclerView.ViewHolder {

        /**
         * 整个Item
         */
        private final View rootView;
        /**
         * 封面图
         */
        private final ImageView coverImage;
        /**
         * 楼盘标题
         */
        private final TextView titleText;
        /**
         * 户型
         */
        private final TextView roomText;
        /**
         * 面积
         */
        private final TextView areaText;
        /**
         * 总价
         */
        private final TextView totalPriceText;
        /**
         * 小区名称
         */
        private final TextView communityText;
        /**
         * 均价
         */
        private final TextView averagePriceText;

        SelectionHouseViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            coverImage = itemView.findViewById(IdRes.iv_house_cover);
            titleText = itemView.findViewById(IdRes.tv_house_title);
            roomText = itemView.findViewById(IdRes.tv_house_room);
            areaText = itemView.findViewById(IdRes.tv_house_area);
            totalPriceText = itemView.findViewById(IdRes.tv_house_total_price);
            communityText = itemView.findViewById(IdRes.tv_house_community);
            averagePriceText = itemView.findViewById(IdRes.tv_house_average_price);
        }
    }
}
