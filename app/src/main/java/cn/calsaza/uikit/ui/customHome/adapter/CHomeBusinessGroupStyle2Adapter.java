/*
 * Feeds a RecyclerView with business cards for a custom home group, and shows a single loading or
 * no-data placeholder row while the list is empty. Items arrive through replaceItems or
 * appendItems, which clear the inherited loading flag and pick the narrowest change notification.
 * onBindViewHolder then sizes each card from the screen width, the group's margins and the style's
 * image ratio, and colours text and stars from the optional show config. Style2ViewHolder.bindTags
 * adds the category and TOP ranking badges. A tap on a card is throttled and forwarded to the
 * listener with the item's URL.
 */
package cn.calsaza.uikit.ui.customHome.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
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
import cn.calsaza.uikit.databinding.RecyclerItemCustomHomeBusinessGroupStyle2Binding;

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
 * Positions index straight into the inherited items list, so that list must hold only
 * CustomHomeBusinessGroupItemResp objects or the cast in onBindViewHolder fails.
 */
public class CHomeBusinessGroupStyle2Adapter extends NoMoreRecyclerAdapter {

    private final Context context;
    /**
     * Multiplier on the 75 dp logo width; it falls back to 1.5 when no style response is given.
     */
    private final float imageRatio;
    /**
     * Source of horizontal margin, divider width and corner radius; it may be null, and then each
     * of those reads as 0.
     */
    private final CustomHomeBusinessGroupResp groupResp;
    /**
     * Optional per-field colours and toggles; null means default colours, area text instead of the
     * detailed address, a five-star rating bar and no badge changes.
     */
    private final CustomHomeBusinessStyleResp.BusinessShowConfig showConfig;
    /**
     * Text handed to the placeholder binder when there are no items; it is read once from
     * resources at construction.
     */
    private String emptyText;

    private OnItemClickListener<String> clickListener;

    public CHomeBusinessGroupStyle2Adapter(Context context,
                                           CustomHomeBusinessGroupResp groupResp,
                                           CustomHomeBusinessStyleResp styleResp) {
        this.context = context;
        this.groupResp = groupResp;
        this.imageRatio = styleResp == null ? 1.5F : styleResp.getImageRatioValue();
        this.showConfig = styleResp == null ? null : styleResp.getBusinessShowConfig();
        this.emptyText = context.getString(StringRes2.empty_text);
    }


    @Override
    public int getItemCount() {
        // An empty list still reports one row so the loading or no-data placeholder has a slot;
        // once items exist, the count is exactly their number.
        return this.items.isEmpty() ? 1 : this.items.size();
    }


    @Override
    public int getItemViewType(int position) {
        // -2 (loading) and -1 (no data) are reserved for the placeholder row; real rows use their
        // own position as view type, which is never negative, so the values cannot collide.
        int type;
        if (this.items.isEmpty()) {
            if (this.loading) {
                type = -2;
            } else {
                type = -1;
            }
        } else {
            type = position;
        }
        return type;
    }


    /**
     * 追加数据
     *
     * @param items items
     */
    @SuppressLint("NotifyDataSetChanged")
    public void appendItems(List<CustomHomeBusinessGroupItemResp> items) {
        // Every call ends the loading state, so even a null or empty batch turns a loading
        // placeholder into the no-data one.
        this.loading = false;
        if (items == null || items.isEmpty()) {
            // A full refresh lets the single placeholder row rebind with its new view type.
            notifyDataSetChanged();
        } else {
            // Going from empty to filled replaces the placeholder row, which a range insert would
            // not describe, so the whole list is refreshed.
            if (this.items.isEmpty()) {
                this.items.addAll(items);
                notifyDataSetChanged();
            } else {
                this.items.addAll(items);
                // The insert range starts at the old size: with 10 items and a batch of 5, the
                // size becomes 15 and rows 10 to 14 are announced.
                notifyItemRangeInserted(
                        this.items.size() - items.size(), items.size());
            }
        }
    }


    /**
     * 替换数据
     *
     * @param items items
     */
    @SuppressLint("NotifyDataSetChanged")
    public void replaceItems(List<CustomHomeBusinessGroupItemResp> items) {
        this.loading = false;
        // The old rows are cleared and announced before appendItems sees an empty list and
        // refreshes again with the new batch.
        if (!this.items.isEmpty()) {
            this.items.clear();
            notifyDataSetChanged();
        }
        appendItems(items);
    }


    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        // Placeholder rows are drawn by the inherited binder and get none of the card logic below.
        if (-1 == viewType || -2 == viewType) {
            bindPlaceholder(context, holder, position, viewType, this.emptyText);
            return;
        }

        CustomHomeBusinessGroupItemResp itemResp = (CustomHomeBusinessGroupItemResp) this.items.get(position);
        // A null entry leaves the holder showing whatever it was last bound with.
        if (itemResp == null) {
            return;
        }

        Style2ViewHolder viewHolder = (Style2ViewHolder) holder;

        float logoFace = 65F;
        // 65 of every 375 screen-width pixels are held back beside the card; at 1080 px that is
        // 1080 * 65 / 375 = 187.2 px.
        float logoFaceContainerWidth = BaseActivity.screenWidth * logoFace / 375;

        float horizontalMargin = groupResp == null ? 0 : groupResp.getHorizontalMargin();
        float dividerWidth = groupResp == null ? 0 : groupResp.getDividerWidth();

        // The logo height stays at 75 dp and its width scales by the ratio; at density 3 that is
        // 225 px * 1.5 = 337.5 px, truncated to 337 when set below.
        float logoWidth = DensityUtil.dp2px(context, 75F) * imageRatio;

        ViewGroup.LayoutParams lp = viewHolder.binding.layoutContainer.getLayoutParams();
        // Card width is the screen minus 8 dp, both horizontal margins, one divider and the
        // held-back slice. At 1080 px wide, density 3, margin 12 and divider 10, that is 1080 -
        // 126 - 187.2 = 766.8, truncated to 766.
        lp.width = (int) ((BaseActivity.screenWidth
                - DensityUtil.dp2px(context, 8 + horizontalMargin * 2 + dividerWidth)
                - logoFaceContainerWidth));
        viewHolder.binding.layoutContainer.setLayoutParams(lp);

        float borderRadius = groupResp == null ? 0 : groupResp.getBorderRadius();
        // Only the last argument comes from the group, so cards follow the group's corner radius
        // while the other shadow values are fixed.
        viewHolder.binding.shadowLayout.setShadow(
                1,
                Color.parseColor("#0804002E"),
                -1,
                0.0F,
                DensityUtil.dp2px(context, 3.5F),
                DensityUtil.dp2px(context, 10),
                DensityUtil.dp2px(context, borderRadius)
        );

        // The logo container and the image get the same width so the image fills its slot.
        lp = viewHolder.binding.layoutLogo.getLayoutParams();
        lp.width = (int) (logoWidth);
        viewHolder.binding.layoutLogo.setLayoutParams(lp);

        lp = viewHolder.binding.ivLogo.getLayoutParams();
        lp.width = (int) (logoWidth);
        lp.height = DensityUtil.dp2px(context, 75F);
        viewHolder.binding.ivLogo.setLayoutParams(lp);

        // logo
        ImageLoader.loadRoundedImage(
                context, itemResp.getLogo(),
                4F,
                RoundedCornersTransformation.CornerType.ALL,
                22,
                DrawableRes2.logo_placeholder,
                viewHolder.binding.ivLogo
        );

        viewHolder.bindTags(context, position, showConfig, itemResp);

        // 标题
        viewHolder.binding.tvTitle.setText(itemResp.getTitle());
        // Colours are set only when configured, and an unset colour keeps whatever the view
        // already has. Color.parseColor throws IllegalArgumentException on a string it cannot
        // parse.
        if (showConfig != null && !TextUtils.isEmpty(showConfig.getTitleColor())) {
            viewHolder.binding.tvTitle.setTextColor(Color.parseColor(showConfig.getTitleColor()));
        }

        // 距离
        viewHolder.binding.tvDistance.setText(itemResp.getDistance());
        if (showConfig != null && !TextUtils.isEmpty(showConfig.getDistanceColor())) {
            viewHolder.binding.tvDistance.setTextColor(Color.parseColor(showConfig.getDistanceColor()));
        }

        // 地址
        if (showConfig != null && showConfig.isDetailedAddress()) {
            viewHolder.binding.tvAddress.setText(itemResp.getDetailedAddress());
        } else {
            viewHolder.binding.tvAddress.setText(itemResp.getArea());
        }

        if (showConfig != null && !TextUtils.isEmpty(showConfig.getAddressColor())) {
            viewHolder.binding.tvAddress.setTextColor(Color.parseColor(showConfig.getAddressColor()));
        }

        // 评分
        if (showConfig != null && showConfig.isRatingTextStyle()) {
            viewHolder.binding.tvRating.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(showConfig.getRatingColor())) {
                viewHolder.binding.tvRating.setTextColor(Color.parseColor(showConfig.getRatingColor()));
            }

            viewHolder.binding.tvRating.setText((itemResp.getRatingValue() <= 0 ? "暂无评分" : itemResp.getRating()));

            viewHolder.binding.ratingBar.setNumberOfStars(1);
            if (!TextUtils.isEmpty(showConfig.getStarColor())) {
                viewHolder.binding.ratingBar.setStarBackgroundColor(Color.parseColor(showConfig.getStarColor()));
            }
        } else {
            viewHolder.binding.tvRating.setVisibility(View.GONE);
            viewHolder.binding.ratingBar.setNumberOfStars(5);
            viewHolder.binding.ratingBar.setRating(itemResp.getRatingValue());
            viewHolder.binding.ratingBar.setStarBackgroundColor(Color.parseColor("#FFE5E5E5"));
        }

        // This applies in both rating modes, so a configured star colour also fills the five-star
        // bar.
        if (showConfig != null && !TextUtils.isEmpty(showConfig.getStarColor())) {
            viewHolder.binding.ratingBar.setFillColor(Color.parseColor(showConfig.getStarColor()));
        }

        // The first and last cards get 8 dp on one side and half the divider on the other, while
        // middle cards get half on both sides, so two neighbours together are one dividerWidth
        // apart. A one-item list matches position 0 first.
        if (position == 0) {
            viewHolder.binding.shadowLayout.setShadowPadding(
                    DensityUtil.dp2px(context, 8),
                    DensityUtil.dp2px(context, 6.5F),
                    DensityUtil.dp2px(context, dividerWidth / 2),
                    DensityUtil.dp2px(context, 8)
            );
        } else if (position == (this.items.size() - 1)) {
            viewHolder.binding.shadowLayout.setShadowPadding(
                    DensityUtil.dp2px(context, dividerWidth / 2),
                    DensityUtil.dp2px(context, 6.5F),
                    DensityUtil.dp2px(context, 8),
                    DensityUtil.dp2px(context, 8)
            );
        } else {
            viewHolder.binding.shadowLayout.setShadowPadding(
                    DensityUtil.dp2px(context, dividerWidth / 2),
                    DensityUtil.dp2px(context, 6.5F),
                    DensityUtil.dp2px(context, dividerWidth / 2),
                    DensityUtil.dp2px(context, 8)
            );
        }

        // The whole card container is the tap target, and the click carries the position and item
        // bound here.
        viewHolder.binding.layoutContainer.setOnClickListener(v -> {
            onItemClick(viewHolder, position, itemResp, v);
        });
    }


    private void onItemClick(Style2ViewHolder viewHolder, int position, CustomHomeBusinessGroupItemResp item, View view) {
        // Rapid repeat taps on the same card are dropped before reaching the listener.
        if (CommonUtil.isFastClick(viewHolder.binding.layoutContainer)) {
            return;
        }

        if (this.clickListener != null) {
            // The listener receives the position, a fixed 0 and the item's URL; with no listener
            // set, taps do nothing.
            this.clickListener.onClick(position, 0, item.getUrl());
        }
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // View types mirror getItemViewType: -1 gets the no-data layout, -2 the loading layout,
        // and any other value a card.
        if (viewType == -1) {
            View itemView = LayoutInflater.from(this.context).inflate(LayoutRes2.item_no_data, parent, false);
            viewHolder = new NoDataHolder(itemView);
        } else if (viewType == -2) {
            View itemView = LayoutInflater.from(this.context).inflate(LayoutRes2.item_loading, parent, false);
            viewHolder = new LoadingHolder(itemView);
        } else {
            viewHolder = new Style2ViewHolder(RecyclerItemCustomHomeBusinessGroupStyle2Binding.inflate(LayoutInflater.from(context), parent, false));
        }

        return viewHolder;
    }


    public void setClickListener(OnItemClickListener<String> clickListener) {
        this.clickListener = clickListener;
    }


    /**
     * Holds the generated binding for one card; bindTags handles only the category and ranking
     * badges, and the adapter sets everything else.
     */
    static class Style2ViewHolder extends RecyclerView.ViewHolder {

        private final RecyclerItemCustomHomeBusinessGroupStyle2Binding binding;

        public Style2ViewHolder(@NonNull RecyclerItemCustomHomeBusinessGroupStyle2Binding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void bindTags(Context context, int position,
                             CustomHomeBusinessStyleResp.BusinessShowConfig showConfig,
                             @NonNull CustomHomeBusinessGroupItemResp itemResp) {
            // Without a config no badge view is touched, so the badges stay as the layout or a
            // previous bind left them.
            if (showConfig == null) {
                return;
            }

            // 分类
            boolean showCategory = showConfig.isShowCategory() && !TextUtils.isEmpty(itemResp.getTypeName());
            // 排行
            boolean showRanking = showConfig.isShowRanking();
            // 是否为实心分类标签样式
            boolean showEntitySolidStyle = showConfig.isCategoryTagStyle();

            // The category shows only when enabled and the item has a type name. Solid style uses
            // the tag view with a filled background, otherwise the plain text view, and the other
            // view is hidden.
            if (showCategory) {
                // 分类
                if (showEntitySolidStyle) {
                    this.binding.tvCategoryTag.setVisibility(View.VISIBLE);
                    this.binding.tvCategory.setVisibility(View.GONE);
                    // The second corner radius drops to 0 when a TOP badge also shows on this row
                    // (ranking on and position 0 to 2), so the two badges meet edge to edge.
                    this.binding.tvCategoryTag.setBackground(
                            DrawableUtils.createGradientDrawableWithCornerRadii(
                                    context,
                                    DrawableUtils.getAlphaColor(showConfig.getCategoryAlpha(), showConfig.getCategoryTagColor()),
                                    0, 0,
                                    4F, (showRanking && position <= 2 ? 0 : 4F), 0, 0)
                    );
                    this.binding.tvCategoryTag.setText(itemResp.getTypeName());
                    if (!TextUtils.isEmpty(showConfig.getCategoryTextColor())) {
                        this.binding.tvCategoryTag.setTextColor(Color.parseColor(showConfig.getCategoryTextColor()));
                    }
                } else {
                    this.binding.tvCategoryTag.setVisibility(View.GONE);
                    this.binding.tvCategory.setVisibility(View.VISIBLE);
                    this.binding.tvCategory.setText(itemResp.getTypeName());
                    if (!TextUtils.isEmpty(showConfig.getCategoryTextColor())) {
                        this.binding.tvCategory.setTextColor(Color.parseColor(showConfig.getCategoryTextColor()));
                    }
                }
            } else {
                this.binding.tvCategoryTag.setVisibility(View.GONE);
                this.binding.tvCategory.setVisibility(View.GONE);
            }

            // Only the first three positions get a badge: position 0 reads TOP1 and position 2
            // reads TOP3.
            if (showRanking && position <= 2) {
                this.binding.tvRanking.setVisibility(View.VISIBLE);
                this.binding.tvRanking.setText("TOP" + (position + 1));

                if (!TextUtils.isEmpty(showConfig.getRankingTextColor())) {
                    this.binding.tvRanking.setTextColor(Color.parseColor(showConfig.getRankingTextColor()));
                }

                ViewGroup.LayoutParams lp = this.binding.tvRanking.getLayoutParams();
                // Next to a solid category tag the badge wraps its text; alone, it fills the
                // parent's width.
                lp.width = (showCategory && showEntitySolidStyle ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT);
                this.binding.tvRanking.setLayoutParams(lp);

                // The first radius is 0 when the badge joins a solid category tag, mirroring the
                // tag's zero second radius above.
                this.binding.tvRanking.setBackground(DrawableUtils.createGradientDrawableWithCornerRadii(
                        context,
                        DrawableUtils.getAlphaColor(showConfig.getRankingAlpha(), showConfig.getRankingTagColor()),
                        0, 0,
                        (showCategory && showEntitySolidStyle ? 0 : 4F), 4F, 0, 0)
                );
            } else {
                this.binding.tvRanking.setVisibility(View.GONE);
            }
        }

    }
}
