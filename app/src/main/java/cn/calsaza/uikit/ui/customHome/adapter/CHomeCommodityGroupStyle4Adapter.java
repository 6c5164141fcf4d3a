/*
 * Renders commodity-group items as fixed-width cards. Each card has a cover image, optional
 * category and ranking tags, the special and original prices, a save note and a stock or sales
 * line, all styled by an optional show-config. The constructor derives the card and cover widths
 * once from the card and style responses and reads the currency text from preferences, and every
 * bind reuses those values. While the list is empty, a single placeholder row stands in: type -2
 * while loading and -1 otherwise. appendItems and setItems move the adapter between that state and
 * real rows. Taps are debounced and forwarded to the registered listener with the row index and
 * the item URL.
 */
package cn.calsaza.uikit.ui.customHome.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.nativeui.server.resp.CustomHomeCommodityGroupCardResp;
import cn.calsaza.nativeui.server.resp.CustomHomeCommodityGroupItemResp;
import cn.calsaza.nativeui.server.resp.CustomHomeCommodityStyle2Resp;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.base.adapter.LoadingHolder;
import cn.calsaza.uikit.base.adapter.NoDataHolder;
import cn.calsaza.uikit.base.adapter.NoMoreRecyclerAdapter;
import cn.calsaza.uikit.databinding.RecyclerItemCustomHomeCommodityGroupStyle4Binding;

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

/**
 * Uses dataList, isLoading and bindStateHolder inherited from NoMoreRecyclerAdapter. Each data
 * row's view type is its own index.
 */
public class CHomeCommodityGroupStyle4Adapter extends NoMoreRecyclerAdapter {

    private final Context context;
    private final CustomHomeCommodityGroupCardResp cardResp;
    private final float horizontalMargin;
    private final float dividerWidth;
    /**
     * Pixel width forced onto every card container. It is computed once in the constructor, so a
     * later change to screen width is not picked up by existing adapters.
     */
    private final float itemWidth;

    private final float imageRatio;
    private final float imageWidth;
    /**
     * Null when no style response was given. Every optional element checks it before reading flags
     * or colours.
     */
    private final CustomHomeCommodityStyle2Resp.CommodityShowConfig showConfig;

    public CHomeCommodityGroupStyle4Adapter(Context context,
                                            CustomHomeCommodityGroupCardResp cardResp,
                                            CustomHomeCommodityStyle2Resp resp) {
        this.context = context;
        this.cardResp = cardResp;
        // A null style response falls back to a 1.5 cover ratio and no show-config, which hides
        // the original price, save and sale lines.
        this.imageRatio = resp == null ? 1.5f : resp.getImageRatioValue();
        this.showConfig = resp == null ? null : resp.getCommodityShowConfig();

        // Without card settings, both the side margin and the gap between cards are 0.
        this.horizontalMargin = cardResp == null ? 0 : cardResp.getHorizontalMargin();
        this.dividerWidth = cardResp == null ? 0 : cardResp.getDividerWidth();

        // The cover height is fixed at 75dp and its width scales with the ratio. At density 2 with
        // the default ratio 1.5 that is 150 × 1.5 = 225 px.
        this.imageWidth = DensityUtil.dp(context, 75f) * this.imageRatio;
        // Deducts both side margins, the divider and a fixed 8 + 65 dp from the screen width. With
        // margin 12 and divider 10 the deduction is 24 + 8 + 10 + 65 = 107 dp before conversion.
        this.itemWidth = BaseActivity.screenWidth - DensityUtil.dp(context, this.horizontalMargin * 2 + 8f + this.dividerWidth + 65f);

        defaultText = context.getString(StringRes2.noDataHint);

        // Falls back to the yuan symbol and short name when no currency config is stored.
        CurrencyConfig currencyConfig = AppPreferences.getCurrencyConfig(context);
        currencySymbol = currencyConfig == null ? "¥" : currencyConfig.getSymbol();
        currencyName = currencyConfig == null ? "元" : currencyConfig.getShortName();
        saveFormat = context.getString(StringRes2.saveAmountFormat);
    }

    private String defaultText;
    private String currencySymbol;
    private String currencyName;
    private String saveFormat;

    @Override
    public int getItemCount() {
        // Reserves one row for the loading or no-data placeholder while the list is empty.
        return this.dataList.isEmpty() ? 1 : this.dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Placeholder types are negative, so they cannot collide with a data row, whose type is
        // its position (0 or more).
        if (this.dataList.isEmpty()) {
            if (this.isLoading) position = -2;
            else {
                position = -1;
            }
        }
        return position;
    }

    /**
     * Clears the loading flag first, so an empty result renders the no-data row. A null or empty
     * list only triggers a refresh.
     */
    public void appendItems(List<CustomHomeCommodityGroupItemResp> list) {
        this.isLoading = false;

        if (null == list || list.isEmpty()) {
            this.notifyDataSetChanged();
            return;
        }

        // The placeholder row is being replaced, so a full refresh is needed. Otherwise the new
        // rows are announced as an insert after the old end: 5 existing plus 3 new inserts at
        // start 5 with count 3.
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
        // Cases -1 and -2 match the placeholder types from getItemViewType; every non-negative
        // type is a data row.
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
                RecyclerItemCustomHomeCommodityGroupStyle4Binding binding = RecyclerItemCustomHomeCommodityGroupStyle4Binding.inflate(LayoutInflater.from(this.context), parent, false);
                viewHolder = new Style4ViewHolder(binding);
                break;
            }
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Placeholder rows go to the base class's bindStateHolder with the no-data hint text and
        // skip all card binding.
        int itemViewType = getItemViewType(position);
        if (-1 == itemViewType
                || -2 == itemViewType) {
            bindStateHolder(this.context, holder, position, itemViewType, defaultText);
            return;
        }

        // The cast relies on dataList holding only group items, as appendItems adds them. A null
        // entry leaves the holder's views as they were.
        CustomHomeCommodityGroupItemResp item = (CustomHomeCommodityGroupItemResp) this.dataList.get(position);
        if (null == item) return;

        Style4ViewHolder style4Holder = (Style4ViewHolder) holder;

        // 重新计算卡片宽度
        ViewGroup.LayoutParams layoutParams = style4Holder.binding.cardContainer.getLayoutParams();
        layoutParams.width = (int) itemWidth;
        style4Holder.binding.cardContainer.setLayoutParams(layoutParams);

        // A missing card response gives the shadow a corner radius of 0.
        float borderRadius = this.cardResp == null ? 0f : this.cardResp.getBorderRadius();
        style4Holder.binding.shadowLayout.setShadow(
                1,
                Color.parseColor("#0804002E"),
                Color.WHITE,
                0f,
                DensityUtil.dp(this.context, 3.5f),
                DensityUtil.dp(this.context, 10f),
                DensityUtil.dp(this.context, borderRadius)
        );

        // 计算图片容器宽度
        ViewGroup.LayoutParams imageContainerLayoutParams = style4Holder.binding.coverContainer.getLayoutParams();
        // The container and the image both take the constructor's precomputed width, so frame and
        // cover stay the same size.
        imageContainerLayoutParams.width = (int) this.imageWidth;
        style4Holder.binding.coverContainer.setLayoutParams(imageContainerLayoutParams);

        ViewGroup.LayoutParams imageLayoutParams = style4Holder.binding.ivCover.getLayoutParams();
        imageLayoutParams.width = (int) this.imageWidth;
        imageLayoutParams.height = DensityUtil.dp(this.context, 75f);
        style4Holder.binding.ivCover.setLayoutParams(imageLayoutParams);
        ImageLoader.loadRoundedImage(this.context, item.getCover(), 4f, RoundedCornersTransformation.CornerType.ALL, 22, DrawableRes2.placeholderImage, style4Holder.binding.ivCover);

        // Tags are bound before the text lines. bindTags returns without touching tag visibility
        // when there is no show-config.
        style4Holder.bindTags(this.context, position, this.showConfig, item);
        style4Holder.binding.tvTitle.setText(item.getTitle());
        // Color.parseColor throws IllegalArgumentException on an unparseable string, so configured
        // colours must be valid. An empty value leaves the current text colour.
        if (null != this.showConfig && !TextUtils.isEmpty(this.showConfig.getTitleColor())) {
            style4Holder.binding.tvTitle.setTextColor(Color.parseColor(this.showConfig.getTitleColor()));
        }

        // Only the integer part is enlarged. For "¥12.50" the point is at index 3, so the 14sp
        // span covers indexes 1–2 ("12") and skips the symbol at index 0. With no point the span
        // runs to the end.
        String specialPrice = currencySymbol + item.getSpecialPrice();
        if (!TextUtils.isEmpty(specialPrice)) {
            SpannableString ss = new SpannableString(specialPrice);
            AbsoluteSizeSpan sp = new AbsoluteSizeSpan(14, true);
            int endIndex = specialPrice.contains(".") ? specialPrice.indexOf(".") : specialPrice.length();
            ss.setSpan(sp, 1, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            style4Holder.binding.tvPrice.setText(ss);
        } else {
            style4Holder.binding.tvPrice.setText(specialPrice);
        }
        if (null != this.showConfig && !TextUtils.isEmpty(this.showConfig.getPriceColor())) {
            style4Holder.binding.tvPrice.setTextColor(Color.parseColor(this.showConfig.getPriceColor()));
        }

        // The struck-through original price shows only when enabled and strictly above the special
        // price, e.g. 99 over 79. Equal prices hide it.
        if (null != this.showConfig && this.showConfig.isShowCrossedPrice()
                && item.getOriginalPriceValue() > item.getSpecialPriceValue()) {
            style4Holder.binding.tvOriginalPrice.setVisibility(View.VISIBLE);
            style4Holder.binding.tvOriginalPrice.setText(currencySymbol + item.getOriginalPrice());
            if (!TextUtils.isEmpty(this.showConfig.getCrossedPriceColor())) {
                style4Holder.binding.tvOriginalPrice.setTextColor(Color.parseColor(this.showConfig.getCrossedPriceColor()));
            }
        } else {
            style4Holder.binding.tvOriginalPrice.setVisibility(View.GONE);
        }

        // Fills saveFormat with the price difference and the currency name. The outlined
        // background is replaced only when a save colour is configured.
        if (null != this.showConfig && this.showConfig.isShowSaveParam()
                && !TextUtils.isEmpty(item.getPriceDifference())) {
            style4Holder.binding.tvSave.setVisibility(View.VISIBLE);
            style4Holder.binding.tvSave.setText(String.format(saveFormat, item.getPriceDifference(), currencyName));
            if (!TextUtils.isEmpty(this.showConfig.getSaveTextColor())) {
                style4Holder.binding.tvSave.setTextColor(Color.parseColor(this.showConfig.getSaveTextColor()));
                style4Holder.binding.tvSave.setBackground(DrawableUtils.createGradientDrawable(this.context, Color.WHITE, 0.5f, Color.parseColor(this.showConfig.getSaveTextColor()), 2f));
            }
        } else {
            style4Holder.binding.tvSave.setVisibility(View.GONE);
        }

        String saleString = "";
        // Inventory takes precedence over sales count. Below 100 the low-stock wording is used (40
        // gives "仅剩40件"); otherwise the plain stock wording.
        if (null != this.showConfig && this.showConfig.isShowInventory()) {
            if (item.getInventoryValue() < 100) {
                saleString = "仅剩" + item.getInventory() + "件";
            } else {
                saleString = "库存" + item.getInventory() + "件";
            }
        } else if (null != this.showConfig && this.showConfig.isShowSale()) {
            saleString = "已售" + item.getSaleCount() + "件";
        }
        // When neither stat is enabled the string stays empty, which hides the line.
        if (TextUtils.isEmpty(saleString)) {
            style4Holder.binding.tvSale.setVisibility(View.GONE);
        } else {
            style4Holder.binding.tvSale.setVisibility(View.VISIBLE);
            style4Holder.binding.tvSale.setText(saleString);
            if (null != this.showConfig && !TextUtils.isEmpty(this.showConfig.getSaleColor())) {
                style4Holder.binding.tvSale.setTextColor(Color.parseColor(this.showConfig.getSaleColor()));
            }
        }

        // 边距
        if (position == 0) {
            // The first card gets 8dp as the first value and half the divider as the third; the
            // last card gets the reverse, and middle cards get half the divider for both.
            // Neighbouring halves therefore add up to one dividerWidth. A single-item list takes
            // this first branch.
            style4Holder.binding.shadowLayout.setShadowPadding(
                    DensityUtil.dp(this.context, 8f),
                    DensityUtil.dp(this.context, 6.5f),
                    DensityUtil.dp(this.context, this.dividerWidth / 2f),
                    DensityUtil.dp(this.context, 8f)
            );
        } else if (position == this.dataList.size() - 1) {
            style4Holder.binding.shadowLayout.setShadowPadding(
                    DensityUtil.dp(this.context, this.dividerWidth / 2f),
                    DensityUtil.dp(this.context, 6.5f),
                    DensityUtil.dp(this.context, 8f),
                    DensityUtil.dp(this.context, 8f)
            );
        } else {
            style4Holder.binding.shadowLayout.setShadowPadding(
                    DensityUtil.dp(this.context, this.dividerWidth / 2f),
                    DensityUtil.dp(this.context, 6.5f),
                    DensityUtil.dp(this.context, this.dividerWidth / 2f),
                    DensityUtil.dp(this.context, 8f)
            );
        }

        // The lambda captures the position and item as they were at bind time.
        style4Holder.binding.cardContainer.setOnClickListener(v -> onItemClick(style4Holder, position, item, v));
    }

    /**
     * Drops rapid repeat taps on the card via CommonUtil.isFastClick, then reports the row index,
     * a constant 0 and the item URL if a listener is set.
     */
    private void onItemClick(Style4ViewHolder holder, int pos, CustomHomeCommodityGroupItemResp item, View v) {

        if (CommonUtil.isFastClick(holder.binding.cardContainer))
            return;

        if (null != this.itemClickListener)
            this.itemClickListener.onItemClick(pos, 0, item.getUrl());
    }

    /**
     * Replaces the content by clearing and refreshing any existing rows, then reusing appendItems.
     * appendItems now sees an empty list and does a full refresh.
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
     * Wraps the generated binding for one card; bindTags fills its category and ranking tags.
     */
    static class Style4ViewHolder extends RecyclerView.ViewHolder {

        private final RecyclerItemCustomHomeCommodityGroupStyle4Binding binding;

        public Style4ViewHolder(@NonNull RecyclerItemCustomHomeCommodityGroupStyle4Binding binding) {
            super(binding.getRoot());
            this.binding = binding;
            // Strike-through is set once per holder, since every bind reuses the same
            // original-price view.
            this.binding.tvOriginalPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        }

        /**
         * The category tag needs both the flag and a non-empty type name. Ranking badges appear
         * only on the first three rows.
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
                // The fourth radius value is 0 only when a ranking badge also shows on this row
                // (ranking on and pos 0–2), and 4 otherwise. The fill fades top to bottom from the
                // alpha-adjusted tag colour to transparent.
                this.binding.tvCategory.setBackground(DrawableUtils.createOrientedGradientDrawable(
                        context,
                        new int[]{DrawableUtils.getAlphaColor(showConfig.getCategoryAlpha(), showConfig.getCategoryTagColor()), Color.TRANSPARENT},
                        GradientDrawable.Orientation.TOP_BOTTOM,
                        0, 0, 4f, showRanking ? pos > 2 ? 4f : 0f : 4f, 0, 0
                ));
            } else {
                this.binding.tvCategory.setVisibility(View.GONE);
            }
            if (showRanking && pos <= 2) {
                this.binding.tvRanking.setVisibility(View.VISIBLE);
                // Positions 0, 1 and 2 read TOP1, TOP2 and TOP3.
                this.binding.tvRanking.setText("TOP" + (pos + 1));
                if (!TextUtils.isEmpty(showConfig.getRankingTextColor()))
                    this.binding.tvRanking.setTextColor(Color.parseColor(showConfig.getRankingTextColor()));

                ViewGroup.LayoutParams layoutParams = this.binding.tvRanking.getLayoutParams();
                // Beside a category tag the badge wraps its text; alone it fills the available
                // width.
                if (showCategory) layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                else layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                this.binding.tvRanking.setLayoutParams(layoutParams);

                // The third radius value is 0 when a category tag is present and 4 otherwise.
                this.binding.tvRanking.setBackground(DrawableUtils.createOrientedGradientDrawable(
                        context,
                        new int[]{DrawableUtils.getAlphaColor(showConfig.getRankingAlpha(), showConfig.getRankingTagColor()), Color.TRANSPARENT},
                        GradientDrawable.Orientation.TOP_BOTTOM,
                        0, 0, showCategory ? 0f : 4f, 4f, 0, 0
                ));
            } else {
                this.binding.tvRanking.setVisibility(View.GONE);
            }
        }
    }
}
