/*
 * Feeds a RecyclerView with business cards whose radius and margins are passed in, and shows one
 * loading or no-data placeholder row while the list is empty. Data enters through replaceItems or
 * appendItems, which clear the loading flag and choose between a full refresh and a range insert.
 * onBindViewHolder paints a white rounded card for some background styles, sizes the logo by the
 * image ratio, and colours text and stars from the optional show config. Style3ViewHolder.bindTags
 * draws the category and TOP badges as top-to-bottom fades. Taps are throttled and forwarded with
 * the item's URL.
 */
package cn.calsaza.uikit.ui.customHome.adapter;

import android.annotation.SuppressLint;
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
import cn.calsaza.nativeui.server.resp.CustomHomeBusinessStyleResp;
import cn.calsaza.uikit.base.adapter.LoadingHolder;
import cn.calsaza.uikit.base.adapter.NoDataHolder;
import cn.calsaza.uikit.base.adapter.NoMoreRecyclerAdapter;
import cn.calsaza.uikit.databinding.RecyclerItemCustomHomeBusinessStyle3Binding;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import app.res.dimens.DrawableRes2;
import res.LayoutRes2;
import app.res.dimens.StringRes2;

import callback.OnItemClickListener;

import app.common.ImageLoader;
import app.common.DrawableUtils;
import app.common.DensityUtil;

public class CHomeBusinessStyle3Adapter extends NoMoreRecyclerAdapter {

    private final Context context;
    /**
     * Background style from the response, or 1 when there is none; only styles 1 and 4 get the
     * white card drawn in onBindViewHolder.
     */
    private final int bgStyle;
    /**
     * Corner radius for the white card; 4 is subtracted when it is drawn, so 12 gives a radius of
     * 8.
     */
    private final float cardRadius;
    private final float horizontalMargin;
    private final float verticalMargin;
    /**
     * Multiplier on the 75 dp logo width, defaulting to 1.5.
     */
    private final float imageRatio;
    /**
     * Optional colours and toggles; null gives default colours, area text, a five-star rating bar
     * and no badge changes.
     */
    private final CustomHomeBusinessStyleResp.BusinessShowConfig showConfig;

    private String emptyText;

    private OnItemClickListener<String> clickListener;

    public CHomeBusinessStyle3Adapter(Context context,
                                      float cardRadius, float horizontalMargin, float verticalMargin,
                                      CustomHomeBusinessStyleResp styleResp) {
        this.context = context;
        this.cardRadius = cardRadius;
        this.horizontalMargin = horizontalMargin;
        this.verticalMargin = verticalMargin;
        this.bgStyle = styleResp == null ? 1 : styleResp.getBgStyle();
        this.imageRatio = styleResp == null ? 1.5F : styleResp.getImageRatioValue();
        this.showConfig = styleResp == null ? null : styleResp.getBusinessShowConfig();
        this.emptyText = context.getString(StringRes2.empty_text);
    }


    @Override
    public int getItemCount() {
        // An empty list still reports one row so the placeholder can be shown.
        return this.items.isEmpty() ? 1 : this.items.size();
    }


    @Override
    public int getItemViewType(int position) {
        // -2 is reserved for loading and -1 for no data; card rows use their non-negative position
        // as view type.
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
        // Every call clears the loading flag, so an empty or null batch turns the loading
        // placeholder into the no-data one.
        this.loading = false;
        if (items == null || items.isEmpty()) {
            notifyDataSetChanged();
        } else {
            // The first batch replaces the placeholder row, so the whole list is refreshed. Later
            // batches announce a range starting at the old size; for example, 4 items plus 3
            // announces rows 4 to 6.
            if (this.items.isEmpty()) {
                this.items.addAll(items);
                notifyDataSetChanged();
            } else {
                this.items.addAll(items);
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
        // The old rows are cleared and announced before appendItems adds the new batch.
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
        // Placeholders go to the inherited binder and skip the card logic.
        if (-1 == viewType || -2 == viewType) {
            bindPlaceholder(context, holder, position, viewType, this.emptyText);
            return;
        }

        Style3ViewHolder viewHolder = (Style3ViewHolder) holder;

        final CustomHomeBusinessGroupItemResp itemResp = (CustomHomeBusinessGroupItemResp) this.items.get(position);
        // A null entry leaves the holder as it was last bound.
        if (itemResp == null) {
            return;
        }

        // Other background styles keep the layout's own background and padding. These two get
        // white with radius cardRadius - 4, and 5 dp padding except 10 dp on the end side.
        if (this.bgStyle == 1 || this.bgStyle == 4) {
            viewHolder.binding.layoutContainer.setBackground(
                    DrawableUtils.createGradientDrawable(context, Color.WHITE, 0, 0, cardRadius - 4F)
            );
            viewHolder.binding.layoutContainer.setPaddingRelative(DensityUtil.dp2px(context, 5), DensityUtil.dp2px(context, 5), DensityUtil.dp2px(context, 10), DensityUtil.dp2px(context, 5));
        }

        // The logo height stays at 75 dp and its width scales by the ratio; at density 2, 150 px
        // times 1.5 gives 225 px.
        float logoWidth = DensityUtil.dp2px(context, 75F) * imageRatio;
        ViewGroup.LayoutParams lp = viewHolder.binding.layoutLogo.getLayoutParams();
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


        // Badges are bound before the text fields; a null config leaves them untouched.
        viewHolder.bindTags(context, position, showConfig, itemResp);


        // 标题
        viewHolder.binding.tvTitle.setText(itemResp.getTitle());
        // Colours apply only when configured, and an unset colour keeps the view's current one;
        // Color.parseColor throws on a string it cannot parse.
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
            viewHolder.binding.tvLocation.setText(itemResp.getDetailedAddress());
        } else {
            viewHolder.binding.tvLocation.setText(itemResp.getArea());
        }

        // The location colour has its own config field, apart from the choice between detailed
        // address and area above.
        if (showConfig != null && !TextUtils.isEmpty(showConfig.getLocationColor())) {
            viewHolder.binding.tvLocation.setTextColor(Color.parseColor(showConfig.getLocationColor()));
        }

        // 评分
        if (showConfig != null && showConfig.isRatingTextStyle()) {
            // Text style shows one star plus the rating text, or the no-rating label when the
            // value is 0 or less. The else branch shows five stars filled to the value on a grey
            // background.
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

        // The configured star colour fills the bar in either rating mode.
        if (showConfig != null && !TextUtils.isEmpty(showConfig.getStarColor())) {
            viewHolder.binding.ratingBar.setFillColor(Color.parseColor(showConfig.getStarColor()));
        }

        // The whole container is the tap target and passes the position and item bound here.
        viewHolder.binding.layoutContainer.setOnClickListener(v -> {
            onItemClick(viewHolder, position, itemResp, v);
        });
    }


    private void onItemClick(Style3ViewHolder viewHolder, int position, CustomHomeBusinessGroupItemResp item, View view) {
        // Repeat taps in quick succession are ignored.
        if (CommonUtil.isFastClick(viewHolder.binding.layoutContainer)) {
            return;
        }

        if (this.clickListener != null) {
            // The listener gets the position, a fixed 0 and the item's URL; without a listener,
            // taps are dropped.
            this.clickListener.onClick(position, 0, item.getUrl());
        }
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Types match getItemViewType: -1 gets the no-data layout, -2 the loading layout, and
        // everything else a card.
        if (viewType == -1) {
            View itemView = LayoutInflater.from(this.context).inflate(LayoutRes2.item_no_data, parent, false);
            viewHolder = new NoDataHolder(itemView);
        } else if (viewType == -2) {
            View itemView = LayoutInflater.from(this.context).inflate(LayoutRes2.item_loading, parent, false);
            viewHolder = new LoadingHolder(itemView);
        } else {
            viewHolder = new Style3ViewHolder(RecyclerItemCustomHomeBusinessStyle3Binding.inflate(LayoutInflater.from(context), parent, false));
        }

        return viewHolder;
    }


    public void setClickListener(OnItemClickListener<String> clickListener) {
        this.clickListener = clickListener;
    }


    /**
     * Wraps one card's binding; bindTags covers only the category and ranking badges.
     */
    static class Style3ViewHolder extends RecyclerView.ViewHolder {

        private final RecyclerItemCustomHomeBusinessStyle3Binding binding;

        public Style3ViewHolder(@NonNull RecyclerItemCustomHomeBusinessStyle3Binding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }


        public void bindTags(Context context, int position,
                             CustomHomeBusinessStyleResp.BusinessShowConfig showConfig,
                             @NonNull CustomHomeBusinessGroupItemResp itemResp) {
            // With no config the badge views stay as the layout or the last bind left them.
            if (showConfig == null) {
                return;
            }

            // 分类
            boolean showCategory = showConfig.isShowCategory() && !TextUtils.isEmpty(itemResp.getTypeName());
            // 排行
            boolean showRanking = showConfig.isShowRanking();

            // Both category views get the text and colour, and isCategoryTagStyle only decides
            // which one is visible.
            if (showCategory) {
                this.binding.tvCategoryTag.setText(itemResp.getTypeName());

                this.binding.tvCategory.setText(itemResp.getTypeName());
                if (!TextUtils.isEmpty(showConfig.getCategoryTextColor())) {
                    this.binding.tvCategoryTag.setTextColor(Color.parseColor(showConfig.getCategoryTextColor()));
                    this.binding.tvCategory.setTextColor(Color.parseColor(showConfig.getCategoryTextColor()));
                }

                if (showConfig.isCategoryTagStyle()) {
                    this.binding.tvCategoryTag.setVisibility(View.VISIBLE);
                    this.binding.tvCategory.setVisibility(View.GONE);
                    // The tag fades from the configured colour at the top to transparent. Its
                    // second corner is square whenever ranking is on, even on rows past the third
                    // that show no badge.
                    this.binding.tvCategoryTag.setBackground(
                            DrawableUtils.createOrientedGradientDrawable(
                                    context, new int[]{
                                            DrawableUtils.getAlphaColor(showConfig.getCategoryAlpha(), showConfig.getCategoryTagColor()),
                                            Color.TRANSPARENT
                                    },
                                    GradientDrawable.Orientation.TOP_BOTTOM,
                                    0, 0,
                                    4F, (showRanking ? 0 : 4F), 0, 0
                            ));
                } else {
                    this.binding.tvCategoryTag.setVisibility(View.GONE);
                    this.binding.tvCategory.setVisibility(View.VISIBLE);
                }

            } else {
                this.binding.tvCategoryTag.setVisibility(View.GONE);
                this.binding.tvCategory.setVisibility(View.GONE);
            }

            // A badge appears only for positions 0 to 2, reading TOP1 to TOP3.
            if (showRanking && position <= 2) {
                this.binding.tvRanking.setVisibility(View.VISIBLE);
                this.binding.tvRanking.setText("TOP" + (position + 1));
                if (!TextUtils.isEmpty(showConfig.getRankingTextColor())) {
                    this.binding.tvRanking.setTextColor(Color.parseColor(showConfig.getRankingTextColor()));
                }
                // The badge uses the same fade as the tag. Beside a solid category tag its first
                // corner is square and its second rounded; otherwise it is the reverse.
                this.binding.tvRanking.setBackground(
                        DrawableUtils.createOrientedGradientDrawable(
                                context, new int[]{
                                        DrawableUtils.getAlphaColor(showConfig.getRankingAlpha(), showConfig.getRankingTagColor()),
                                        Color.TRANSPARENT
                                },
                                GradientDrawable.Orientation.TOP_BOTTOM,
                                0, 0,
                                (showCategory && showConfig.isCategoryTagStyle() ? 0 : 4F),
                                (showCategory && showConfig.isCategoryTagStyle() ? 4F : 0),
                                0, 0
                        ));
            } else {
                this.binding.tvRanking.setVisibility(View.GONE);
            }
        }

    }
}
