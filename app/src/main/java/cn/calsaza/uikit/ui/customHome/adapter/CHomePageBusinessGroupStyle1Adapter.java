/*
 * Binds merchant cards for one page of a custom home-page merchant component, two or three to a
 * row depending on the style's single-line count. The constructor fixes the layout numbers and the
 * show config from the group and style responses, and falls back to 2 columns and a 1.5 image
 * ratio when the style is absent. While the inherited list is empty, a single loading or no-data
 * row stands in for the cards. setItems and appendItems fill that list and clear the loading flag.
 * Each bind sizes the card from the screen width, paints text and tags from the config, and sends
 * taps with the item URL to the click listener.
 */
package cn.calsaza.uikit.ui.customHome.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.common.DensityUtil;
import app.common.DrawableUtils;
import app.common.ImageLoader;
import app.res.dimens.DrawableRes2;
import res.LayoutRes2;
import app.res.dimens.StringRes2;
import callback.OnItemClickListener;

import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.nativeui.server.resp.CustomHomeBusinessGroupItemResp;
import cn.calsaza.nativeui.server.resp.CustomHomeBusinessGroupResp;
import cn.calsaza.nativeui.server.resp.CustomHomeBusinessStyleResp;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.base.adapter.LoadingHolder;
import cn.calsaza.uikit.base.adapter.NoDataHolder;
import cn.calsaza.uikit.base.adapter.NoMoreRecyclerAdapter;
import cn.calsaza.uikit.databinding.RecyclerItemCustomHomePageBusinessGroupStyle1ThreeItemBinding;
import cn.calsaza.uikit.databinding.RecyclerItemCustomHomePageBusinessGroupStyle1TwoItemBinding;
import cn.calsaza.uikit.ui.widget.HNRatingBar;
import cn.calsaza.uikit.ui.widget.ShadowLayout;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * 自定义首页 - 商家组件 - 样式1
 */
public class CHomePageBusinessGroupStyle1Adapter extends NoMoreRecyclerAdapter {

    private final Context context;
    // 当前页码
    private final int pageIndex;
    // 单行显示数量
    private final int spanCount;
    // 图片宽高比
    private final float imageRatio;

    // 组件左右边距(单位：dp)
    private final float horizontalMargin;
    // 列间距(单位：dp)
    private final float dividerWidth;
    /**
     * Null when no style data was given. In that case the color setters below are skipped,
     * addresses use the nearby-area rule, ratings show five stars, and bindConfig returns at once.
     */
    private final CustomHomeBusinessStyleResp.BusinessShowConfig showConfig;
    /**
     * Text handed to the shared state-holder binding; it is read from a string resource once, in
     * the constructor.
     */
    private String loadingText;

    private OnItemClickListener<String> itemClickListener;

    public CHomePageBusinessGroupStyle1Adapter(Context context, int pageIndex, CustomHomeBusinessGroupResp data, CustomHomeBusinessStyleResp styleData) {
        this.context = context;
        this.pageIndex = pageIndex;

        // A value of 2 selects the two-column layout in onCreateViewHolder and any other value
        // gets the three-column one. The width math still divides by the value itself.
        spanCount = styleData == null ? 2 : styleData.getSingleLineCountValue();
        imageRatio = styleData == null ? 1.5f : styleData.getImageRatioValue();

        // Both spacing values are in dp and feed the card-width formula and the shadow padding in
        // onBindViewHolder.
        horizontalMargin = data == null ? 0 : data.getHorizontalMargin();
        dividerWidth = data == null ? 0 : data.getDividerWidth();
        showConfig = styleData == null ? null : styleData.getBusinessShowConfig();

        this.loadingText = context.getString(StringRes2.status_text);
    }

    @Override
    public int getItemViewType(int position) {
        // An empty list yields one placeholder row: -2 while the inherited isLoading flag is set,
        // -1 otherwise.
        if (items.isEmpty()) {
            // -2：加载中，-1：无数据
            return isLoading ? -2 : -1;
        }
        // Every card in this adapter uses the same layout, so all real rows share one view type
        // equal to the column count.
        return spanCount;
    }

    @Override
    public int getItemCount() {
        // One row for the placeholder when empty, matching the -1/-2 case in getItemViewType.
        return items.isEmpty() ? 1 : items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case -2:
                View loadingHolder = LayoutInflater.from(context).inflate(LayoutRes2.item_loading, parent, false);
                return new LoadingHolder(loadingHolder);
            case -1:
                View emptyHolder = LayoutInflater.from(context).inflate(LayoutRes2.item_no_data, parent, false);
                return new NoDataHolder(emptyHolder);
            case 2:
                return new GroupItemHolder(RecyclerItemCustomHomePageBusinessGroupStyle1TwoItemBinding.inflate(
                        LayoutInflater.from(context), parent, false
                ));
            case 3:
            default:
                return new GroupItemHolder(RecyclerItemCustomHomePageBusinessGroupStyle1ThreeItemBinding.inflate(
                        LayoutInflater.from(context), parent, false
                ));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Placeholder types go to the base-class helper and never reach the cast below, which
        // assumes a GroupItemHolder.
        int viewType = getItemViewType(position);
        if (-1 == viewType || -2 == viewType) {
            bindStateHolder(context, holder, position, viewType, loadingText);
            return;
        }
        GroupItemHolder itemHolder = (GroupItemHolder) holder;
        // Items sit untyped in the inherited list and are cast back here. A null entry returns
        // early, so a recycled holder keeps whatever it showed before.
        CustomHomeBusinessGroupItemResp item = (CustomHomeBusinessGroupItemResp) items.get(position);
        if (item == null) {
            return;
        }
        // 动态计算每个 Item 的宽度
        float itemWidth = (float) (BaseActivity.screenWidth - DensityUtil.dpToPx(context, horizontalMargin * 2f + 20f + dividerWidth * (spanCount - 1))) / spanCount;
        // The width computed above subtracts both side margins, a fixed 20 dp and one divider per
        // gap, then splits the rest evenly. Example: margin 12, divider 8 and two columns give 24
        // + 20 + 8 = 52 dp; if that converts to 156 px on a 1080 px screen, each card is (1080 -
        // 156) / 2 = 462 px wide.
        ViewGroup.LayoutParams itemContainerLayoutParams = itemHolder.itemContainer.getLayoutParams();
        itemContainerLayoutParams.width = (int) itemWidth;
        itemHolder.itemContainer.setLayoutParams(itemContainerLayoutParams);
        // 动态设置图片的宽高比
        ViewGroup.LayoutParams imageLayoutParams = itemHolder.coverImage.getLayoutParams();
        // Image height is width divided by the ratio: 462 px at ratio 1.5 gives 308 px, so any
        // ratio above 1 makes a landscape cover.
        imageLayoutParams.width = (int) itemWidth;
        imageLayoutParams.height = (int) (itemWidth / imageRatio);
        itemHolder.coverImage.setLayoutParams(imageLayoutParams);
        // 商家图片
        ImageLoader.loadRoundedImage(
                context, item.getLogo(), 4f,
                RoundedCornersTransformation.CornerType.TOP,
                22, DrawableRes2.placeholder_image, itemHolder.coverImage
        );
        // 处理配置数据
        itemHolder.bindConfig(context, pageIndex * spanCount + position, showConfig, item);
        // 商家名称（标题）
        itemHolder.titleView.setText(item.getTitle());
        // Colors are applied only when configured. Color.parseColor throws
        // IllegalArgumentException on text it cannot parse, so every configured color string must
        // be a valid color.
        if (null != showConfig && !TextUtils.isEmpty(showConfig.getTitleColor())) {
            itemHolder.titleView.setTextColor(Color.parseColor(showConfig.getTitleColor()));
        }
        // 商家距离
        itemHolder.distanceText.setText(item.getDistance());
        if (null != showConfig && !TextUtils.isEmpty(showConfig.getDistanceColor())) {
            itemHolder.distanceText.setTextColor(Color.parseColor(showConfig.getDistanceColor()));
        }
        // 商家地址
        String address;
        // Style 1, also used when there is no config, prefers the nearby location and falls back
        // to the area when that is empty. Style 2 shows the detailed address and style 3 the area.
        switch (null == showConfig ? 1 : showConfig.getAddressStyleValue()) {
            case 2: // 详细地址
                address = item.getDetailedAddress();
                break;
            case 3: // 商圈地址
                address = item.getArea();
                break;
            default: // 附近商圈
                address = TextUtils.isEmpty(item.getNearbyLoc()) ? item.getArea() : item.getNearbyLoc();
                break;
        }
        itemHolder.locationText.setText(address);
        if (null != showConfig && !TextUtils.isEmpty(showConfig.getLocationColor())) {
            itemHolder.locationText.setTextColor(Color.parseColor(showConfig.getLocationColor()));
        }
        // 处理评分样式
        if (null != showConfig && showConfig.isRatingTextStyle()) {
            // Text rating style shows one star plus the rating text, or the fixed no-rating label
            // when the value is 0 or below.
            itemHolder.ratingText.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(showConfig.getRatingColor())) {
                itemHolder.ratingText.setTextColor(Color.parseColor(showConfig.getRatingColor()));
            }
            itemHolder.ratingText.setText(item.getRatingValue() <= 0f ? "暂无评分" : item.getRating());
            itemHolder.ratingBar.setNumberOfStars(1);
            if (!TextUtils.isEmpty(showConfig.getStarColor())) {
                itemHolder.ratingBar.setStarBackgroundColor(Color.parseColor(showConfig.getStarColor()));
            }
        } else {
            // Star style shows five stars filled to the rating value on a fixed light-gray
            // background.
            itemHolder.ratingText.setVisibility(View.GONE);
            itemHolder.ratingBar.setNumberOfStars(5);
            itemHolder.ratingBar.setRating(item.getRatingValue());
            itemHolder.ratingBar.setStarBackgroundColor(Color.parseColor("#FFE5E5E5"));
        }
        // The star fill color is applied after either branch, so it tints the single star and the
        // five-star bar alike.
        if (null != showConfig && !TextUtils.isEmpty(showConfig.getStarColor())) {
            itemHolder.ratingBar.setFillColor(Color.parseColor(showConfig.getStarColor()));
        }
        // 处理左右边距
        if (position == 0) {
            // The first card gets 10 dp in the first slot and half the divider in the third, the
            // last card mirrors this, and middle cards get half the divider on both sides. Two
            // neighbours therefore add up to one full divider: an 8 dp divider gives 4 + 4. A lone
            // card takes the first-card branch.
            itemHolder.shadowLayout.setShadowPadding(
                    DensityUtil.dpToPx(context, 10),
                    DensityUtil.dpToPx(context, 10),
                    DensityUtil.dpToPx(context, dividerWidth / 2f),
                    DensityUtil.dpToPx(context, 10)
            );
        } else if (position == items.size() - 1) {
            itemHolder.shadowLayout.setShadowPadding(
                    DensityUtil.dpToPx(context, dividerWidth / 2f),
                    DensityUtil.dpToPx(context, 10),
                    DensityUtil.dpToPx(context, 10),
                    DensityUtil.dpToPx(context, 10)
            );
        } else {
            itemHolder.shadowLayout.setShadowPadding(
                    DensityUtil.dpToPx(context, dividerWidth / 2f),
                    DensityUtil.dpToPx(context, 10),
                    DensityUtil.dpToPx(context, dividerWidth / 2f),
                    DensityUtil.dpToPx(context, 10)
            );
        }
        // 处理点击事件
        itemHolder.itemContainer.setOnClickListener(view -> onItemClick(itemHolder, position, item, view));
    }

    /**
     * When CommonUtil.isFastClick reports true for the container, the tap is ignored. Otherwise
     * the listener gets the bound position, a fixed 0 and the item's URL.
     */
    private void onItemClick(GroupItemHolder itemHolder, int position, CustomHomeBusinessGroupItemResp item, View view) {
        if (CommonUtil.isFastClick(itemHolder.itemContainer)) {
            return;
        }
        if (null != itemClickListener) {
            itemClickListener.onItemClick(position, 0, item.getUrl());
        }
    }

    /**
     * Replaces the contents. A non-empty list is cleared and announced first, so the view drops
     * the old rows before appendItems adds the new ones.
     */
    public void setItems(List<CustomHomeBusinessGroupItemResp> items) {
        // The loading flag is cleared before any notify, so an empty result renders as the no-data
        // row rather than the loading row.
        isLoading = false;
        if (!this.items.isEmpty()) {
            this.items.clear();
            notifyDataSetChanged();
        }
        this.appendItems(items);
    }

    public void appendItems(List<CustomHomeBusinessGroupItemResp> items) {
        isLoading = false;
        // An empty or null batch still notifies, so a placeholder row switches from loading to
        // no-data.
        if (null == items || items.isEmpty()) {
            notifyDataSetChanged();
            return;
        }
        // Going from empty to filled needs a full refresh: the single placeholder row counted by
        // getItemCount is being replaced, and a range insert would not account for it.
        if (this.items.isEmpty()) {
            this.items.addAll(items);
            notifyDataSetChanged();
        } else {
            this.items.addAll(items);
            // The inserted range starts at the old size, so 4 existing items plus 2 new ones
            // notifies positions 4 and 5.
            notifyItemRangeInserted(this.items.size() - items.size(), items.size());
        }
    }

    //--------------------------------------------------
    // 设置事件回调
    //--------------------------------------------------

    public void setItemClickListener(OnItemClickListener<String> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    //--------------------------------------------------
    // ItemHolder
    //--------------------------------------------------

    static class GroupItemHolder extends RecyclerView.ViewHolder {
        private final ShadowLayout shadowLayout;
        private final ViewGroup itemContainer;
        private final ImageView coverImage;
        private final TextView categoryTag;
        private final TextView rankingTag;
        private final TextView titleView;
        private final TextView ratingText;
        private final HNRatingBar ratingBar;
        private final TextView locationText;
        private final TextView distanceText;
        private final TextView categoryText;

        /**
         * Both constructors copy the same set of views from the two-column and three-column
         * bindings, so onBindViewHolder works on either layout without knowing which one it got.
         */
        public GroupItemHolder(@NonNull RecyclerItemCustomHomePageBusinessGroupStyle1TwoItemBinding binding) {
            super(binding.getRoot());
            shadowLayout = binding.shadowLayout;
            itemContainer = binding.itemContainer;
            coverImage = binding.coverImage;
            categoryTag = binding.categoryTag;
            rankingTag = binding.rankingTag;
            titleView = binding.titleText;
            ratingText = binding.ratingText;
            ratingBar = binding.ratingBar;
            locationText = binding.locationText;
            distanceText = binding.distanceText;
            categoryText = binding.categoryText;
        }

        public GroupItemHolder(@NonNull RecyclerItemCustomHomePageBusinessGroupStyle1ThreeItemBinding binding) {
            super(binding.getRoot());
            shadowLayout = binding.shadowLayout;
            itemContainer = binding.itemContainer;
            coverImage = binding.coverImage;
            categoryTag = binding.categoryTag;
            rankingTag = binding.rankingTag;
            titleView = binding.titleText;
            ratingText = binding.ratingText;
            ratingBar = binding.ratingBar;
            locationText = binding.locationText;
            distanceText = binding.distanceText;
            categoryText = binding.categoryText;
        }

        /**
         * Shows the category and ranking tags for one card. rank is the card's global index,
         * pageIndex * spanCount + position: on page 0 with three columns, positions 0 to 2 become
         * TOP1 to TOP3, and page 1 with two columns starts at rank 2. Without a config the method
         * returns before touching the tags, which keep their layout or earlier state.
         */
        public void bindConfig(
                Context context,
                int rank,
                CustomHomeBusinessStyleResp.BusinessShowConfig showConfig,
                CustomHomeBusinessGroupItemResp item
        ) {
            if (null == showConfig) {
                return;
            }
            // A category is shown only when it is enabled and the item has a non-empty type name.
            boolean isShowCategory = showConfig.isShowCategory() && !TextUtils.isEmpty(item.getTypeName());
            boolean isShowRanking = showConfig.isShowRanking();
            if (isShowCategory) {
                categoryTag.setText(item.getTypeName());
                categoryText.setText(item.getTypeName());
                if (!TextUtils.isEmpty(showConfig.getCategoryTextColor())) {
                    categoryTag.setTextColor(Color.parseColor(showConfig.getCategoryTextColor()));
                    categoryText.setTextColor(Color.parseColor(showConfig.getCategoryTextColor()));
                }
                // Tag style gives the category tag a rounded fill built from the alpha and tag
                // color and hides the plain text; otherwise only the plain text shows. The seventh
                // drawable argument drops from 4 to 0 when a ranking tag is also shown, and the
                // ranking tag's fifth argument drops to 0 when a category is shown.
                if (showConfig.isCategoryTagStyle()) {
                    categoryTag.setVisibility(View.VISIBLE);
                    categoryText.setVisibility(View.GONE);
                    categoryTag.setBackground(DrawableUtils.createGradientDrawableWithCornerRadii(
                            context,
                            DrawableUtils.getAlphaColor(showConfig.getCategoryAlpha(), showConfig.getCategoryTagColor()),
                            0, Color.TRANSPARENT, 4, 0, isShowRanking ? 0 : 4, 0
                    ));
                } else {
                    categoryTag.setVisibility(View.GONE);
                    categoryText.setVisibility(View.VISIBLE);
                }
            } else {
                categoryTag.setVisibility(View.GONE);
                categoryText.setVisibility(View.GONE);
            }
            // Only ranks 0 to 2 get a tag, labeled TOP1 to TOP3 by adding one to the zero-based
            // rank.
            if (isShowRanking && rank <= 2) {
                rankingTag.setVisibility(View.VISIBLE);
                rankingTag.setText("TOP" + (rank + 1));
                if (!TextUtils.isEmpty(showConfig.getRankingTextColor())) {
                    rankingTag.setTextColor(Color.parseColor(showConfig.getRankingTextColor()));
                }
                if (showConfig.isCategoryTagStyle()) {
                    rankingTag.setBackground(DrawableUtils.createGradientDrawableWithCornerRadii(
                            context,
                            DrawableUtils.getAlphaColor(showConfig.getRankingAlpha(), showConfig.getRankingTagColor()),
                            0, Color.TRANSPARENT, isShowCategory ? 0 : 4, 0, 4, 0
                    ));
                } else {
                    // Without tag style, the ranking tag gets a top-to-bottom gradient from the
                    // alpha-applied tag color to transparent.
                    rankingTag.setBackground(DrawableUtils.createOrientedGradientDrawable(
                            context,
                            new int[]{
                                    DrawableUtils.getAlphaColor(showConfig.getRankingAlpha(), showConfig.getRankingTagColor()),
                                    Color.TRANSPARENT,
                            },
                            GradientDrawable.Orientation.TOP_BOTTOM,
                            0, Color.TRANSPARENT,
                            4, 0,
                            0, 0
                    ));
                }
            } else {
                rankingTag.setVisibility(View.GONE);
            }
        }
    }
}
