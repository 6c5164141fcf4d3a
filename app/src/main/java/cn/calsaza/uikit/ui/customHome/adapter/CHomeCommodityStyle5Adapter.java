/*
 * Binds commodity items into cards showing a cover image, optional category and ranking tags,
 * prices, a save note and a stock or sales line. Card width, margins and divider come from the
 * caller, while bgStyle, cover ratio and show-config come from the style response. All of these,
 * plus the currency strings, are read once in the constructor and reused by every bind. An empty
 * list shows one placeholder row (-2 while loading, -1 otherwise) until appendItems or setItems
 * supply data. Taps are debounced and forwarded with the row index and item URL.
 */
package cn.calsaza.uikit.ui.customHome.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.nativeui.server.resp.CustomHomeCommodityGroupItemResp;
import cn.calsaza.nativeui.server.resp.CustomHomeCommodityStyle2Resp;
import cn.calsaza.uikit.base.adapter.LoadingHolder;
import cn.calsaza.uikit.base.adapter.NoDataHolder;
import cn.calsaza.uikit.base.adapter.NoMoreRecyclerAdapter;
import cn.calsaza.uikit.databinding.RecyclerItemCustomHomeCommodityStyle5Binding;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import app.res.dimens.DrawableRes2;
import res.LayoutRes2;
import app.res.dimens.StringRes2;

import callback.OnItemClickListener;

import app.common.AppPreferences;
import app.common.DensityUtil;
import app.common.DrawableUtils;
import app.common.ImageLoader;

import f0.CurrencyConfig;

public class CHomeCommodityStyle5Adapter extends NoMoreRecyclerAdapter {

    private final Context context;
    private final float cardWidth;
    private final float horizontalMargin;
    private final float dividerWidth;

    /**
     * Background style from the response, or 1 when none. Only 1 and 4 make binding install the
     * white card background.
     */
    private final int bgStyle;
    private final float imageRatio;
    private final CustomHomeCommodityStyle2Resp.CommodityShowConfig showConfig;

    public CHomeCommodityStyle5Adapter(Context context,
                                       float cardWidth,
                                       float horizontalMargin, float dividerWidth,
                                       CustomHomeCommodityStyle2Resp resp) {
        this.context = context;
        this.cardWidth = cardWidth;

        this.horizontalMargin = horizontalMargin;
        this.dividerWidth = dividerWidth;

        // A missing response means bgStyle 1, cover ratio 1.5 and no show-config.
        this.bgStyle = resp == null ? 1 : resp.getBgStyle();
        this.imageRatio = resp == null ? 1.5f : resp.getImageRatioValue();
        this.showConfig = resp == null ? null : resp.getCommodityShowConfig();

        defaultText = context.getString(StringRes2.noDataHint);

        CurrencyConfig currencyConfig = AppPreferences.getCurrencyConfig(context);
        // Falls back to the yuan symbol and short name when no currency config is stored.
        currencySymbol = currencyConfig == null ? "¥" : currencyConfig.getSymbol();
        currencyName = currencyConfig == null ? "元" : currencyConfig.getShortName();
        saveFormat = context.getString(StringRes2.saveAmountFormat);
    }

    private String defaultText;
    private final String currencySymbol;
    private final String currencyName;
    private final String saveFormat;

    @Override
    public int getItemCount() {
        // One extra row stands for the loading or no-data state while the list is empty.
        return this.dataList.isEmpty() ? 1 : this.dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Negative placeholder types stay apart from data rows, whose type equals their
        // non-negative position.
        if (this.dataList.isEmpty()) {
            if (this.isLoading) position = -2;
            else {
                position = -1;
            }
        }
        return position;
    }

    /**
     * Resets the loading flag so an empty or null result redraws as the no-data row.
     */
    public void appendItems(List<CustomHomeCommodityGroupItemResp> list) {
        this.isLoading = false;

        if (null == list || list.isEmpty()) {
            this.notifyDataSetChanged();
            return;
        }

        // Swapping out the placeholder needs a full refresh. Later batches are inserted after the
        // old end, e.g. 10 existing plus 4 new inserts at start 10 with count 4.
        if (this.dataList.isEmpty()) {
            this.dataList.addAll(list);
            this.notifyDataSetChanged();
        } else {
            this.dataList.addAll(list);
            this.notifyItemRangeInserted(this.dataList.size() - list.size(), list.size());
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // -1 and -2 mirror the placeholder types; any other type inflates a card.
        switch (viewType) {
            case -1: {
                View view = LayoutInflater.from(this.context).inflate(LayoutRes2.itemNoData, parent, false);
                viewHolder = new NoDataHolder(view);
                break;
            }
            case -2: {
                View view = LayoutInflater.from(this.context).inflate(LayoutRes2.itemLoading, parent, false);
                viewHolder = new LoadingHolder(view);
                break;
            }
            default: {
                RecyclerItemCustomHomeCommodityStyle5Binding binding = RecyclerItemCustomHomeCommodityStyle5Binding.inflate(LayoutInflater.from(this.context), parent, false);
                viewHolder = new Style5ViewHolder(binding);
                break;
            }
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int itemViewType = getItemViewType(position);
        if (-1 == itemViewType
                || -2 == itemViewType) {
            // The no-data and loading rows are bound by the base class with the hint text and skip
            // card binding.
            bindStateHolder(this.context, holder, position, itemViewType, defaultText);
            return;
        }

        // Assumes dataList holds only group items. A null entry returns before the holder is
        // touched.
        CustomHomeCommodityGroupItemResp item = (CustomHomeCommodityGroupItemResp) this.dataList.get(position);
        if (null == item) return;

        Style5ViewHolder style5Holder = (Style5ViewHolder) holder;

        // For bgStyle 1 or 4 the card gets a white drawable whose final argument is cardWidth -
        // 4f, plus 5dp padding with 10dp at the end. Other styles leave the container's background
        // and padding as they are.
        if (this.bgStyle == 1 || this.bgStyle == 4) {
            Drawable drawable = DrawableUtils.createGradientDrawable(this.context, Color.WHITE, 0f, 0, this.cardWidth - 4f);
            style5Holder.binding.cardContainer.setBackground(drawable);
            style5Holder.binding.cardContainer.setPaddingRelative(
                    DensityUtil.dp(this.context, 5f),
                    DensityUtil.dp(this.context, 5f),
                    DensityUtil.dp(this.context, 10f),
                    DensityUtil.dp(this.context, 5f)
            );
        }

        // Computed on each bind. The cover is 75dp tall with its width scaled by the ratio: ratio
        // 2 at density 3 gives 225 × 2 = 450 px.
        float imageWidth = DensityUtil.dp(this.context, 75f) * this.imageRatio;
        ViewGroup.LayoutParams layoutParams = style5Holder.binding.coverContainer.getLayoutParams();
        layoutParams.width = (int) imageWidth;
        style5Holder.binding.coverContainer.setLayoutParams(layoutParams);
        ViewGroup.LayoutParams imageLayoutParams = style5Holder.binding.ivCover.getLayoutParams();
        imageLayoutParams.width = (int) imageWidth;
        imageLayoutParams.height = DensityUtil.dp(this.context, 75f);
        style5Holder.binding.ivCover.setLayoutParams(imageLayoutParams);
        ImageLoader.loadRoundedImage(this.context, item.getCover(), 4f, RoundedCornersTransformation.CornerType.ALL, 22, DrawableRes2.placeholderImage, style5Holder.binding.ivCover);
        // Tags are bound first; nothing happens to them without a show-config.
        style5Holder.bindTags(this.context, position, this.showConfig, item);
        style5Holder.binding.tvTitle.setText(item.getTitle());
        // Color.parseColor throws IllegalArgumentException on a malformed string. An empty value
        // leaves the current colour.
        if (null != this.showConfig && !TextUtils.isEmpty(this.showConfig.getTitleColor())) {
            style5Holder.binding.tvTitle.setTextColor(Color.parseColor(this.showConfig.getTitleColor()));
        }

        // The 14sp span starts after the one-character symbol and stops at the decimal point. For
        // "¥8" with no point it covers index 1 to the end.
        String specialPrice = currencySymbol + item.getSpecialPrice();
        if (!TextUtils.isEmpty(specialPrice)) {
            SpannableString ss = new SpannableString(specialPrice);
            AbsoluteSizeSpan sp = new AbsoluteSizeSpan(14, true);
            int endIndex = specialPrice.contains(".") ? specialPrice.indexOf(".") : specialPrice.length();
            ss.setSpan(sp, 1, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            style5Holder.binding.tvPrice.setText(ss);
        } else {
            style5Holder.binding.tvPrice.setText(specialPrice);
        }
        if (null != this.showConfig && !TextUtils.isEmpty(this.showConfig.getPriceColor())) {
            style5Holder.binding.tvPrice.setTextColor(Color.parseColor(this.showConfig.getPriceColor()));
        }

        // Shown only when enabled and the original price is strictly higher than the special
        // price.
        if (null != this.showConfig && this.showConfig.isShowCrossedPrice()
                && item.getOriginalPriceValue() > item.getSpecialPriceValue()) {
            style5Holder.binding.tvOriginalPrice.setVisibility(View.VISIBLE);
            style5Holder.binding.tvOriginalPrice.setText(currencySymbol + item.getOriginalPrice());
            if (!TextUtils.isEmpty(this.showConfig.getCrossedPriceColor())) {
                style5Holder.binding.tvOriginalPrice.setTextColor(Color.parseColor(this.showConfig.getCrossedPriceColor()));
            }
        } else {
            style5Holder.binding.tvOriginalPrice.setVisibility(View.GONE);
        }

        // The save note needs both the flag and a non-empty difference. Its outline background
        // changes only with a configured save colour.
        if (null != this.showConfig && this.showConfig.isShowSaveParam()
                && !TextUtils.isEmpty(item.getPriceDifference())) {
            style5Holder.binding.tvSave.setVisibility(View.VISIBLE);
            style5Holder.binding.tvSave.setText(String.format(saveFormat, item.getPriceDifference(), currencyName));
            if (!TextUtils.isEmpty(this.showConfig.getSaveTextColor())) {
                style5Holder.binding.tvSave.setTextColor(Color.parseColor(this.showConfig.getSaveTextColor()));
                style5Holder.binding.tvSave.setBackground(DrawableUtils.createGradientDrawable(this.context, Color.WHITE, 0.5f, Color.parseColor(this.showConfig.getSaveTextColor()), 2f));
            }
        } else {
            style5Holder.binding.tvSave.setVisibility(View.GONE);
        }

        String saleString = "";
        // Stock wins over sales count. 150 in stock reads "库存150件", while anything under 100 uses
        // the low-stock wording.
        if (null != this.showConfig && this.showConfig.isShowInventory()) {
            if (item.getInventoryValue() < 100) {
                saleString = "仅剩" + item.getInventory() + "件";
            } else {
                saleString = "库存" + item.getInventory() + "件";
            }
        } else if (null != this.showConfig && this.showConfig.isShowSale()) {
            saleString = "已售" + item.getSaleCount() + "件";
        }
        // An empty string means no stat is enabled, so the line is hidden.
        if (TextUtils.isEmpty(saleString)) {
            style5Holder.binding.tvSale.setVisibility(View.GONE);
        } else {
            style5Holder.binding.tvSale.setVisibility(View.VISIBLE);
            style5Holder.binding.tvSale.setText(saleString);
            if (null != this.showConfig && !TextUtils.isEmpty(this.showConfig.getSaleColor())) {
                style5Holder.binding.tvSale.setTextColor(Color.parseColor(this.showConfig.getSaleColor()));
            }
        }

        // Position and item are captured when the row is bound.
        style5Holder.binding.cardContainer.setOnClickListener(v -> onItemClick(style5Holder, position, item, v));
    }

    /**
     * Ignores taps that CommonUtil.isFastClick reports as too rapid, then passes the index, 0 and
     * the item URL to the listener if one is set.
     */
    private void onItemClick(Style5ViewHolder holder, int pos, CustomHomeCommodityGroupItemResp item, View v) {

        if (CommonUtil.isFastClick(holder.binding.cardContainer))
            return;

        if (null != this.itemClickListener)
            this.itemClickListener.onItemClick(pos, 0, item.getUrl());
    }

    /**
     * Clears and refreshes existing rows first, so appendItems then treats the batch as a fresh
     * list.
     */
    public void setItems(List<CustomHomeCommodityGroupItemResp> list) {
        this.isLoading = false;
        if (!this.dataList.isEmpty()) {
            this.dataList.clear();
            this.notifyDataSetChanged();
        }
        appendItems(list);
    }

    private OnItemClickListener<String> itemClickListener;

    public void setOnItemClickListener(OnItemClickListener<String> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Holds the generated binding for one card and binds its category and ranking tags.
     */
    static class Style5ViewHolder extends RecyclerView.ViewHolder {

        private final RecyclerItemCustomHomeCommodityStyle5Binding binding;

        public Style5ViewHolder(@NonNull RecyclerItemCustomHomeCommodityStyle5Binding binding) {
            super(binding.getRoot());
            this.binding = binding;
            // Strike-through is applied once, since every bind reuses this original-price view.
            this.binding.tvOriginalPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        }

        /**
         * The category tag needs its flag plus a non-empty type name. The ranking badge needs its
         * flag and a position of 0–2.
         */
        public void bindTags(Context context, int pos, CustomHomeCommodityStyle2Resp.CommodityShowConfig showConfig, @NonNull CustomHomeCommodityGroupItemResp item) {
            if (null == showConfig) return;

            boolean showCategory = showConfig.isShowCommodityCategory()
                    && !TextUtils.isEmpty(item.getTypeName());
            boolean showRanking = showConfig.isShowRanking();

            if (showCategory) {
                this.binding.tvCategory.setVisibility(View.VISIBLE);
                this.binding.tvCategory.setText(item.getTypeName());
                if (!TextUtils.isEmpty(showConfig.getCategoryTextColor()))
                    this.binding.tvCategory.setTextColor(Color.parseColor(showConfig.getCategoryTextColor()));
                // Here the fourth radius value is 0 whenever ranking is enabled, even on rows past
                // the third where no badge appears.
                this.binding.tvCategory.setBackground(DrawableUtils.createOrientedGradientDrawable(
                        context,
                        new int[]{DrawableUtils.getAlphaColor(showConfig.getCategoryAlpha(), showConfig.getCategoryTagColor()), Color.TRANSPARENT},
                        GradientDrawable.Orientation.TOP_BOTTOM,
                        0, 0, 4f, showRanking ? 0f : 4f, 0, 0
                ));
            } else {
                this.binding.tvCategory.setVisibility(View.GONE);
            }
            if (showRanking && pos <= 2) {
                this.binding.tvRanking.setVisibility(View.VISIBLE);
                // Rows 0, 1 and 2 read TOP1, TOP2 and TOP3.
                this.binding.tvRanking.setText("TOP" + (pos + 1));
                if (!TextUtils.isEmpty(showConfig.getRankingTextColor()))
                    this.binding.tvRanking.setTextColor(Color.parseColor(showConfig.getRankingTextColor()));
                // The badge's third and fourth radius values depend on the category tag: 0 and 4
                // beside a tag, 4 and 0 alone.
                this.binding.tvRanking.setBackground(DrawableUtils.createOrientedGradientDrawable(
                        context,
                        new int[]{DrawableUtils.getAlphaColor(showConfig.getRankingAlpha(), showConfig.getRankingTagColor()), Color.TRANSPARENT},
                        GradientDrawable.Orientation.TOP_BOTTOM,
                        0, 0, showCategory ? 0f : 4f, showCategory ? 4f : 0f, 0, 0
                ));
            } else {
                this.binding.tvRanking.setVisibility(View.GONE);
            }
        }
    }
}
