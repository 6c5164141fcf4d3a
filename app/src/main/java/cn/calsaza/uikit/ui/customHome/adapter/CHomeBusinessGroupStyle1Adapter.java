/*
 * Binds business cards for a custom home group in a RecyclerView, splitting the usable screen
 * width between two cards. Card size and image ratio are fixed at construction from the group and
 * style responses. Colors, category, ranking and rating display come from the style's show config
 * on each bind. Data arrives through setData, which replaces, or appendData, which adds. An empty
 * list shows one placeholder row whose type depends on noMore. A card click passes the item URL to
 * the listener from setItemClickListener, after a fast-click check.
 */
package cn.calsaza.uikit.ui.customHome.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.nativeui.server.resp.CustomHomeBusinessGroupItemResp;
import cn.calsaza.nativeui.server.resp.CustomHomeBusinessGroupResp;
import cn.calsaza.nativeui.server.resp.CustomHomeBusinessStyleResp;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.base.adapter.LoadingHolder;
import cn.calsaza.uikit.base.adapter.NoDataHolder;
import cn.calsaza.uikit.base.adapter.NoMoreRecyclerAdapter;
import cn.calsaza.uikit.databinding.RecyclerItemCustomHomeBusinessGroupStyle1Binding;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import app.res.dimens.DrawableRes2;
import res.LayoutRes2;
import app.res.dimens.StringRes2;

import callback.OnItemClickListener;

import app.common.ImageLoader;
import app.common.DrawableUtils;
import app.common.DensityUtil;

/**
 * 商家样式 样式1 适配器
 */
public class CHomeBusinessGroupStyle1Adapter extends NoMoreRecyclerAdapter {
    private final Context context;
    /**
     * Logo width divided by height; it defaults to 3/2 when there is no style response.
     */
    private final float imageRatio;
    private final float itemWidth;
    /**
     * Gap between cards in dp; each card edge that faces a neighbour gets half of it as padding.
     */
    private final float dividerWidth;
    private String emptyText;

    private OnItemClickListener<String> itemClickListener;

    private final CustomHomeBusinessStyleResp.BusinessShowConfig businessShowConfig;

    public CHomeBusinessGroupStyle1Adapter(Context context, CustomHomeBusinessGroupResp groupResp, CustomHomeBusinessStyleResp styleResp) {
        this.context = context;
        imageRatio = styleResp == null ? 3 / 2f : styleResp.getImageRatioValue();
        dividerWidth = groupResp == null ? 0 : groupResp.getDividerWidth();
        // 屏幕宽度减去左右边距、分隔宽度及固定留白后，两张卡片平分
        float itemPadding = groupResp == null ? 0 : groupResp.getHorizontalMargin();
        // Worked example: a 12dp margin and a 10dp divider give 24+20+10+25 = 79dp. At density 3
        // that is 237px, so on a 1080px screen each card is (1080-237)/2 = 421.5px, cut to 421
        // when bound.
        itemWidth = (BaseActivity.screenWidth - DensityUtil.dpToPx(context, itemPadding * 2 + dividerWidth * 2 + 10 + 25)) / 2.0F;
        businessShowConfig = styleResp == null ? null : styleResp.getBusinessShowConfig();
        this.emptyText = this.context.getString(StringRes2.A1);
    }

    @Override
    public int getItemCount() {
        // An empty list still reports one item so that the placeholder row can be shown.
        return items.isEmpty() ? 1 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Data rows use their position as view type, so any type other than -1 or -2 means a real
        // item. An empty list yields -2 when noMore is set and -1 otherwise.
        if (items.isEmpty()) {     // 两种默认展示的view
            position = noMore ? -2 : -1;
        }
        return position;
    }

    public void appendData(List<CustomHomeBusinessGroupItemResp> list) {
        // noMore is cleared first, so an empty result shows the -1 placeholder. Empty input still
        // refreshes, which redraws that placeholder.
        noMore = false;
        if (list == null || list.isEmpty()) {
            notifyDataSetChanged();
        } else {
            // Going from empty to filled replaces the single placeholder row, which a range insert
            // cannot express, so the whole set is refreshed.
            if (items.isEmpty()) {
                items.addAll(list);
                notifyDataSetChanged();
            } else {
                items.addAll(list);
                // Example: 4 existing items plus 3 new ones give 7 items and an insertion of 3
                // starting at position 4.
                notifyItemRangeInserted(items.size() - list.size(), list.size());
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (-1 == viewType || -2 == viewType) {
            // Placeholder rows are drawn by the base class's bindStateView with the empty text.
            bindStateView(context, holder, position, viewType, emptyText);
            return;
        }
        // The cast holds because onCreateViewHolder builds non-business holders only for types -1
        // and -2.
        BusinessGroupHolder businessHolder = (BusinessGroupHolder) holder;
        CustomHomeBusinessGroupItemResp infoItem = (CustomHomeBusinessGroupItemResp) items.get(position);
        if (infoItem == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = businessHolder.binding.layoutItem.getLayoutParams();
        // Card and logo share the computed width, so the image fills the card across.
        layoutParams.width = (int) itemWidth;
        businessHolder.binding.layoutItem.setLayoutParams(layoutParams);
        ViewGroup.LayoutParams layoutParams1 = businessHolder.binding.ivLogo.getLayoutParams();
        layoutParams1.width = (int) itemWidth;
        // Logo height follows the ratio: 421.5 / 1.5 gives 281px with the default 3/2.
        layoutParams1.height = (int) (itemWidth / imageRatio);
        businessHolder.binding.ivLogo.setLayoutParams(layoutParams1);
        ImageLoader.loadRoundedImage(context, infoItem.getLogo(), 4f,
                RoundedCornersTransformation.CornerType.TOP, 22, DrawableRes2.x2, businessHolder.binding.ivLogo);
        businessHolder.bindCategoryAndRanking(context, position, businessShowConfig, infoItem);
        businessHolder.binding.tvTitle.setText(infoItem.getTitle());
        // Each config color is applied only when it is set; otherwise the view keeps the color it
        // already has.
        if (businessShowConfig != null && !TextUtils.isEmpty(businessShowConfig.getTitleColor())) {
            businessHolder.binding.tvTitle.setTextColor(Color.parseColor(businessShowConfig.getTitleColor()));
        }
        businessHolder.binding.tvDistance.setText(infoItem.getDistance());
        if (businessShowConfig != null && !TextUtils.isEmpty(businessShowConfig.getDistanceColor())) {
            businessHolder.binding.tvDistance.setTextColor(Color.parseColor(businessShowConfig.getDistanceColor()));
        }
        // The config chooses between the full address and the shorter area text; without a config
        // the area is shown.
        if (businessShowConfig != null && businessShowConfig.isDetailedAddress()) {
            businessHolder.binding.tvAddress.setText(infoItem.getDetailedAddress());
        } else {
            businessHolder.binding.tvAddress.setText(infoItem.getArea());
        }
        if (businessShowConfig != null && !TextUtils.isEmpty(businessShowConfig.getLocationColor())) {
            businessHolder.binding.tvAddress.setTextColor(Color.parseColor(businessShowConfig.getLocationColor()));
        }
        // Text style shows one star plus the rating text, with "暂无评分" for a value of 0 or below.
        // The other style hides the text and shows five stars filled by the value on a fixed gray
        // background.
        if (businessShowConfig != null && businessShowConfig.isRatingTextStyle()) {
            businessHolder.binding.tvRating.setVisibility(View.VISIBLE);
            businessHolder.binding.tvRating.setText((infoItem.getRatingValue() <= 0 ? "暂无评分" : infoItem.getRating()));
            if (!TextUtils.isEmpty(businessShowConfig.getRatingColor())) {
                businessHolder.binding.tvRating.setTextColor(Color.parseColor(businessShowConfig.getRatingColor()));
            }
            businessHolder.binding.ratingBar.setNumberOfStars(1);
            if (!TextUtils.isEmpty(businessShowConfig.getStarColor())) {
                businessHolder.binding.ratingBar.setStarBackgroundColor(Color.parseColor(businessShowConfig.getStarColor()));
            }
        } else {
            businessHolder.binding.tvRating.setVisibility(View.GONE);
            businessHolder.binding.ratingBar.setNumberOfStars(5);
            businessHolder.binding.ratingBar.setRating(infoItem.getRatingValue());
            businessHolder.binding.ratingBar.setStarBackgroundColor(Color.parseColor("#FFE5E5E5"));
        }
        // The fill color is applied after both branches, so it covers both the one-star and the
        // five-star form.
        if (businessShowConfig != null && !TextUtils.isEmpty(businessShowConfig.getStarColor())) {
            businessHolder.binding.ratingBar.setFillColor(Color.parseColor(businessShowConfig.getStarColor()));
        }

        // 内边距的设置
        if (position == 0) {
            businessHolder.binding.layoutCard.setCardPadding(DensityUtil.dpToPx(context, 10f),
                    DensityUtil.dpToPx(context, 10f),
                    DensityUtil.dpToPx(context, dividerWidth / 2), DensityUtil.dpToPx(context, 10f));
        } else if (position == items.size() - 1) {
            businessHolder.binding.layoutCard.setCardPadding(DensityUtil.dpToPx(context, dividerWidth / 2),
                    DensityUtil.dpToPx(context, 10f),
                    DensityUtil.dpToPx(context, 10f), DensityUtil.dpToPx(context, 10f));
        } else {
            businessHolder.binding.layoutCard.setCardPadding(DensityUtil.dpToPx(context, dividerWidth / 2),
                    DensityUtil.dpToPx(context, 10f),
                    DensityUtil.dpToPx(context, dividerWidth / 2), DensityUtil.dpToPx(context, 10f));
        }

        // 业务点击事件
        businessHolder.binding.layoutItem.setOnClickListener(view -> onItemClick(businessHolder, position, infoItem, view));
    }

    private void onItemClick(BusinessGroupHolder holder, int position, CustomHomeBusinessGroupItemResp itemResp, View view) {
        // Repeated taps on the same card inside the fast-click window are dropped.
        if (CommonUtil.isFastClick(holder.binding.layoutItem)) {
            return;
        }
        if (itemClickListener != null) {
            // Passes 0 as the second argument along with the item's URL; nothing happens when no
            // listener is set.
            itemClickListener.onItemClick(position, 0, itemResp.getUrl());
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type -2 inflates a LoadingHolder and -1 a NoDataHolder; every other type is a business
        // card.
        if (viewType == -2) {
            View view = LayoutInflater.from(context).inflate(LayoutRes2.L6, parent, false);
            return new LoadingHolder(view);
        } else if (viewType == -1) {
            View view = LayoutInflater.from(context).inflate(LayoutRes2.y7, parent, false);
            return new NoDataHolder(view);
        } else {
            RecyclerItemCustomHomeBusinessGroupStyle1Binding itemBinding = RecyclerItemCustomHomeBusinessGroupStyle1Binding.inflate(
                    LayoutInflater.from(context), parent, false);
            return new BusinessGroupHolder(itemBinding);
        }
    }

    public void setData(List<CustomHomeBusinessGroupItemResp> list) {
        noMore = false;
        // Clears and notifies only when there was content. appendData then adds the new list, or
        // refreshes the placeholder if the new list is empty.
        if (!items.isEmpty()) {
            this.items.clear();
            notifyDataSetChanged();
        }
        appendData(list);
    }

    public void setItemClickListener(OnItemClickListener<String> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    static class BusinessGroupHolder extends RecyclerView.ViewHolder {
        private final RecyclerItemCustomHomeBusinessGroupStyle1Binding binding;

        public BusinessGroupHolder(@NonNull RecyclerItemCustomHomeBusinessGroupStyle1Binding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        /**
         * 处理商家分类和排名
         *
         * @param position 位置（排名前三的商家分别显示top1 top2 top3）
         */
        public void bindCategoryAndRanking(Context context, int position,
                                           CustomHomeBusinessStyleResp.BusinessShowConfig showConfig,
                                           CustomHomeBusinessGroupItemResp infoItem) {
            // Without a config, the category and ranking views are left as they were.
            if (showConfig == null) {
                return;
            }
            // The category shows only when the config enables it and the item has a type name.
            boolean showType = showConfig.isShowCategory() && !TextUtils.isEmpty(infoItem.getTypeName());
            boolean showRanking = showConfig.isShowRanking();
            if (showType) {
                binding.tvCategoryTag.setText(infoItem.getTypeName());
                binding.tvCategory.setText(infoItem.getTypeName());
                if (!TextUtils.isEmpty(showConfig.getCategoryTextColor())) {
                    binding.tvCategoryTag.setTextColor(Color.parseColor(showConfig.getCategoryTextColor()));
                    binding.tvCategory.setTextColor(Color.parseColor(showConfig.getCategoryTextColor()));
                }
                // Tag style shows tvCategoryTag on a tinted background, and the plain style shows
                // tvCategory instead. One of the tag's 4dp radii becomes 0 when the ranking badge
                // also shows, and the ranking badge drops its own matching radius when the tag
                // shows.
                if (showConfig.isCategoryTagStyle()) {
                    binding.tvCategoryTag.setVisibility(View.VISIBLE);
                    binding.tvCategory.setVisibility(View.GONE);
                    binding.tvCategoryTag.setBackground(DrawableUtils.createGradientDrawableWithCornerRadii(
                            context,
                            DrawableUtils.getAlphaColor(showConfig.getCategoryAlpha(), showConfig.getCategoryTagColor()),
                            0, 0, 4.0f, 0, showRanking ? 0 : 4.0f, 0));
                } else {
                    binding.tvCategoryTag.setVisibility(View.GONE);
                    binding.tvCategory.setVisibility(View.VISIBLE);
                }
            } else {
                binding.tvCategoryTag.setVisibility(View.GONE);
                binding.tvCategory.setVisibility(View.GONE);
            }

            // Only the first three positions get a badge: position 0 reads TOP1 and position 2
            // reads TOP3.
            if (showRanking && position <= 2) {
                binding.tvRanking.setVisibility(View.VISIBLE);
                binding.tvRanking.setText("TOP" + (position + 1));
                if (!TextUtils.isEmpty(showConfig.getRankingTextColor())) {
                    binding.tvRanking.setTextColor(Color.parseColor(showConfig.getRankingTextColor()));
                }
                if (showConfig.isCategoryTagStyle()) {
                    binding.tvRanking.setBackground(DrawableUtils.createGradientDrawableWithCornerRadii(
                            context,
                            DrawableUtils.getAlphaColor(showConfig.getRankingAlpha(), showConfig.getRankingTagColor()),
                            0, 0, showType ? 0 : 4.0f, 0, 4.0f, 0));
                } else {
                    // Outside tag style, the badge background fades from top to bottom, from the
                    // tinted ranking color to transparent.
                    binding.tvRanking.setBackground(DrawableUtils.createOrientedGradientDrawable(
                            context,
                            new int[]{DrawableUtils.getAlphaColor(showConfig.getRankingAlpha(), showConfig.getRankingTagColor()), Color.TRANSPARENT},
                            GradientDrawable.Orientation.TOP_BOTTOM,
                            0, 0, 4.0f, 0, 0, 0));
                }
            } else {
                binding.tvRanking.setVisibility(View.GONE);
            }
        }
    }
}
