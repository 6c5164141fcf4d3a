/*
 * Feeds a RecyclerView with business listing rows, mixed with status rows (loading, no data, no
 * more), a "view more" button row and native express ad rows, all kept in the inherited dataList.
 * getItemViewType maps each entry to a type code, onCreateViewHolder builds the matching holder,
 * and onBindViewHolder fills it. Business rows are styled as cards or as flat rows from the data
 * config. Callers fill the list through updateItems, replaceItems or appendItems, and the ad
 * methods hand the same list and this adapter to NativeAdListUtil. Taps reach the listener set by
 * setItemClickListener with code 102 for a row and 103 for the view more button.
 */
package cn.calsaza.uikit.ui.customHome.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.nativeui.server.resp.CustomHomeListBusinessConfigResp;
import cn.calsaza.nativeui.server.resp.CustomHomeListBusinessInfoResp;
import cn.calsaza.nativeui.server.resp.CustomHomeListDataConfigResp;
import cn.calsaza.nativeui.server.resp.CustomHomeListResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.base.adapter.ListViewMoreHolder;
import cn.calsaza.uikit.base.adapter.LoadingHolder;
import cn.calsaza.uikit.base.adapter.NoDataHolder;
import cn.calsaza.uikit.base.adapter.NoMoreHolder;
import cn.calsaza.uikit.base.adapter.NoMoreRecyclerAdapter;
import cn.calsaza.uikit.databinding.RecyclerItemCustomHomeListBusinessBinding;
import cn.calsaza.uikit.databinding.ViewCustomHomeViewMoreBinding;
import cn.calsaza.uikit.databinding.ViewExpressAdBinding;
import cn.calsaza.uikit.databinding.ViewNoMoreBinding;
import cn.calsaza.uikit.model.ListViewMore;
import cn.calsaza.uikit.model.NoMore;
import cn.calsaza.uikit.ui.expressAd.ExpressAdHolder;
import cn.calsaza.uikit.ui.widget.divider.VerticalDividerItemDecoration;

import com.qq.e.ads.nativ.NativeExpressADView;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import app.ad.nativeexpress.NativeAdListState;
import app.ad.nativeexpress.NativeAdListUtil;

import app.res.dimens.ColorRes2;
import app.res.dimens.DrawableRes2;
import res.LayoutRes2;
import app.res.dimens.StringRes2;

import callback.OnItemClickListener;

import app.common.DensityUtil;
import app.common.DrawableUtils;
import app.common.ImageLoader;
import app.common.PaintFactory;

public class CHomeListBusinessAdapter extends NoMoreRecyclerAdapter implements NativeAdListState {

    private final Context context;
    /**
     * True only when a data config was given and it asks for card style; picks applyCardStyle or
     * applyFlatStyle for every business row.
     */
    private final boolean cardStyle;
    /**
     * Passed to each BusinessHolder and on to its image adapter, which uses it in dp when sizing
     * the image cells.
     */
    private final float horizontalMargin;
    /**
     * In dp; in card style it is the height of the transparent divider view, in flat style it is
     * split evenly between each row's top and bottom margins.
     */
    private final float dividerWidth;
    /**
     * Extra top margin in dp, applied only to the row at position 0.
     */
    private final float marginTop;
    /**
     * Corner radius used for the card background and for the view more button.
     */
    private final float borderRadius;
    private final String listBgColor;
    private final String dividerColor;
    private final CustomHomeListBusinessConfigResp config;
    /**
     * Width divided by height, 4/3 when no business config is given; it divides the 82dp logo
     * width and the image cell width to get their heights.
     */
    private final float imageRatio;
    private final CustomHomeListResp.MoreInfo moreInfo;
    /**
     * Not final because setNoDataText replaces it after construction.
     */
    private String noDataText;
    private final String noRatingText;

    /**
     * Each value read from dataConfigResp falls back to 0 or null when it is null, so a missing
     * data config gives flat rows with no extra margins or colors; context must be non-null
     * because the two texts are read from it here.
     */
    public CHomeListBusinessAdapter(Context context, CustomHomeListResp customHomeListResp, CustomHomeListDataConfigResp dataConfigResp, CustomHomeListBusinessConfigResp configResp) {
        this.context = context;
        this.config = configResp;
        cardStyle = dataConfigResp != null && dataConfigResp.isCardStyle();
        horizontalMargin = dataConfigResp == null ? 0 : dataConfigResp.getHorizontalMargin();
        dividerWidth = dataConfigResp == null ? 0 : dataConfigResp.getDividerWidth();
        marginTop = dataConfigResp == null ? 0 : dataConfigResp.getMarginTop();
        borderRadius = dataConfigResp == null ? 0 : dataConfigResp.getBorderRadius();
        listBgColor = dataConfigResp == null ? null : dataConfigResp.getListBgColor();
        dividerColor = dataConfigResp == null ? null : dataConfigResp.getDividerColor();

        imageRatio = configResp == null ? 4f / 3f : configResp.getImageRatio();
        moreInfo = customHomeListResp == null ? null : customHomeListResp.getMoreInfo();
        noDataText = context.getString(StringRes2.no_data);
        noRatingText = context.getString(StringRes2.no_rating);
    }

    /**
     * Called on each bind of a business row; both styles cast groupRoot's layout params to
     * MarginLayoutParams, so the row root must sit in a parent that supplies them.
     */
    private void applyItemStyle(boolean isCardStyle, Context context, int position, ViewGroup groupRoot, View vDivider) {
        if (isCardStyle) {
            applyCardStyle(context, position, groupRoot, vDivider);
        } else {
            applyFlatStyle(context, position, groupRoot, vDivider);
        }
    }

    /**
     * Cards are separated by the transparent divider view of dividerWidth dp rather than by
     * margins, so the bottom margin is 0 and the padding gives the card its inner spacing.
     */
    private void applyCardStyle(Context context, int position, ViewGroup groupRoot, View vDivider) {
        if (vDivider != null) {
            vDivider.setBackgroundColor(Color.TRANSPARENT);
            ViewGroup.LayoutParams params = vDivider.getLayoutParams();
            params.height = DensityUtil.dpToPx(context, dividerWidth);
            vDivider.setLayoutParams(params);
        }
        if (groupRoot != null) {
            if (!TextUtils.isEmpty(listBgColor)) {
                groupRoot.setBackground(DrawableUtils.createGradientDrawableFromColorString(context, listBgColor, 0, "", borderRadius));
            }
            ViewGroup.MarginLayoutParams marginParam = (ViewGroup.MarginLayoutParams) groupRoot.getLayoutParams();
            // Only the first card is pushed down by marginTop; later cards get no top margin.
            marginParam.topMargin = position == 0 ? DensityUtil.dpToPx(context, marginTop) : 0;
            marginParam.bottomMargin = 0;
            groupRoot.setLayoutParams(marginParam);
            groupRoot.setPaddingRelative(DensityUtil.dpToPx(context, 14.5f), DensityUtil.dpToPx(context, 12f), DensityUtil.dpToPx(context, 14.5f), DensityUtil.dpToPx(context, 12f));
        }
    }

    /**
     * Flat rows are spaced by margins and a thin 0.5dp divider line.
     */
    private void applyFlatStyle(Context context, int position, ViewGroup groupRoot, View vDivider) {
        if (groupRoot != null) {
            groupRoot.setBackgroundColor(Color.TRANSPARENT);
            ViewGroup.MarginLayoutParams marginParam = (ViewGroup.MarginLayoutParams) groupRoot.getLayoutParams();
            // Example: with dividerWidth 10 and marginTop 8, row 0 gets a 13dp top margin and
            // later rows 5dp, while every row gets a 5dp bottom margin, so neighbouring rows sit
            // 10dp apart.
            marginParam.topMargin = DensityUtil.dpToPx(context, dividerWidth / 2 + (position == 0 ? marginTop : 0));
            marginParam.bottomMargin = DensityUtil.dpToPx(context, dividerWidth / 2);
            groupRoot.setLayoutParams(marginParam);
            groupRoot.setPaddingRelative(0, 0, 0, 0);
        }
        if (vDivider != null) {
            if (!TextUtils.isEmpty(dividerColor)) {
                vDivider.setBackgroundColor(Color.parseColor(dividerColor));
            }
            ViewGroup.LayoutParams params = vDivider.getLayoutParams();
            params.height = DensityUtil.dpToPx(context, 0.5f);
            vDivider.setLayoutParams(params);
        }
    }

    /**
     * The position captured at bind time and moreInfo go to the listener, with code 103 telling a
     * view more tap apart from a row tap.
     */
    private void onMoreClicked(int position) {
        if (itemClickListener != null) {
            // 103: 查看更多按钮点击
            itemClickListener.onItemClick(position, 103, moreInfo);
        }
    }

    /**
     * The position is read from the holder at tap time, so it reflects any inserts made after the
     * row was bound.
     */
    private void onItemClicked(BusinessHolder businessHolder, CustomHomeListBusinessInfoResp data, View view) {
        if (CommonUtil.isFastClick(businessHolder.binding.layoutContent)) {
            //防多次点击
            return;
        }
        if (itemClickListener != null) {
            // 102: 列表项点击
            itemClickListener.onItemClick(businessHolder.getAdapterPosition(), 102, data);
        }
    }

    private OnItemClickListener<Object> itemClickListener;

    public void setItemClickListener(OnItemClickListener<Object> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        // An empty list still yields one row, which getItemViewType turns into the loading or the
        // no-data status row.
        return dataList.isEmpty() ? 1 : dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (dataList.isEmpty()) {
            // isFirstLoad stays true until appendItems or replaceItems runs, so an empty list
            // shows the loading row (-2) before the first result and the no-data row (-1) after
            // it.
            return isFirstLoad ? -2 : -1;
        }

        if (dataList.get(position) instanceof NoMore) {
            return -4;
        } else if (dataList.get(position) instanceof ListViewMore) {
            return -6;
        } else if (dataList.get(position) instanceof CustomHomeListBusinessInfoResp) {
            // Each business row's type equals its position, so onCreateViewHolder falls through to
            // a BusinessHolder for it, and RecyclerView reuses that holder only for rows at the
            // same position; positions are never negative, so they cannot collide with the status
            // codes.
            return position;
        }
        // Any other object in dataList is bound as an express ad row.
        return -3;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        // The type is recomputed from dataList here rather than read from the holder.
        int type = getItemViewType(position);
        if (-1 == type || -2 == type || -4 == type) {
            // Loading, no-data and no-more rows go to the inherited bindStatusHolder together with
            // the current noDataText.
            bindStatusHolder(context, holder, position, type, noDataText);
        } else if (-6 == type) {
            ListViewMoreHolder moreHolder = (ListViewMoreHolder) holder;
            // When moreInfo is null the button gets zero height and empty strings for its colors
            // and text.
            moreHolder.bindData(
                    context,
                    moreInfo != null && moreInfo.isShowArrow(),
                    moreInfo == null ? 0 : DensityUtil.dpToPx(context, moreInfo.getBtnHeight()),
                    moreInfo == null ? "" : moreInfo.getBtnBorderColor(),
                    moreInfo == null ? "" : moreInfo.getBtnBgColor(),
                    borderRadius,
                    moreInfo == null ? "" : moreInfo.getText(),
                    moreInfo == null ? "" : moreInfo.getTextColor()
            );
            // The lambda captures the position of this bind, not the position at tap time.
            moreHolder.setOnMoreClickListener(() -> onMoreClicked(position));
        } else if (-3 == type) {
            bindExpressAdHolder(holder, position, adPositions);
        } else {
            CustomHomeListBusinessInfoResp data = (CustomHomeListBusinessInfoResp) dataList.get(position);
            if (data == null) {
                return;
            }
            BusinessHolder businessHolder = (BusinessHolder) holder;
            applyItemStyle(cardStyle, context, position, businessHolder.binding.layoutRoot, businessHolder.binding.viewDivider);

            // Title size and color come from the business config and are set only when given; a
            // size of 0 or less keeps the layout's own size.
            if (config.getTextSize() > 0) {
                businessHolder.binding.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.getTextSize());
            }
            if (!TextUtils.isEmpty(config.getTextColor())) {
                businessHolder.binding.tvTitle.setTextColor(Color.parseColor(config.getTextColor()));
            }

            businessHolder.binding.tvTitle.setText(data.getTitle());

            List<String> imagePath = data.getBannerImageList();
            // Example: with 5 banner images, the first 3 go into the grid and the count label
            // shows "+2"; a null or empty list shows the logo instead.
            if (imagePath != null && !imagePath.isEmpty()) {
                final int originSize = imagePath.size();
                businessHolder.binding.layoutImages.setVisibility(View.VISIBLE);
                businessHolder.binding.ivLogo.setVisibility(View.GONE);
                businessHolder.bindImages(imagePath.subList(0, Math.min(3, originSize)));
                if (originSize > 3) {
                    businessHolder.binding.tvImageCount.setText("+" + (originSize - 3));
                    businessHolder.binding.tvImageCount.setVisibility(View.VISIBLE);
                } else {
                    // With 3 images or fewer, the label is cleared and hidden so a count from an
                    // earlier bind does not linger.
                    businessHolder.binding.tvImageCount.setText("");
                    businessHolder.binding.tvImageCount.setVisibility(View.GONE);
                }
            } else {
                businessHolder.binding.layoutImages.setVisibility(View.GONE);
                businessHolder.binding.ivLogo.setVisibility(View.VISIBLE);

                // The logo is 82dp wide and its height comes from imageRatio; if 82dp is 246px,
                // the default 4/3 ratio gives (int)(246 / 1.333...) = 184px.
                ViewGroup.LayoutParams params = businessHolder.binding.ivLogo.getLayoutParams();
                params.width = DensityUtil.dpToPx(context, 82);
                params.height = (int) (DensityUtil.dpToPx(context, 82) / imageRatio);
                businessHolder.binding.ivLogo.setLayoutParams(params);

                ImageLoader.loadRoundedImage(context, data.getLogo(), 6, RoundedCornersTransformation.CornerType.ALL, 22, DrawableRes2.default_image, businessHolder.binding.ivLogo);
            }

            float ratingValue = data.getRatingValue();
            // A zero or negative rating counts as unrated. The padding and star are removed so a
            // star from an earlier bind of this holder does not stay beside noRatingText.
            if (ratingValue <= 0f) {
                businessHolder.binding.tvRating.setCompoundDrawablePadding(0);
                businessHolder.binding.tvRating.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                businessHolder.binding.tvRating.setText(noRatingText);
            } else {
                businessHolder.binding.tvRating.setCompoundDrawablePadding(DensityUtil.dpToPx(context, 3));
                businessHolder.binding.tvRating.setCompoundDrawablesWithIntrinsicBounds(
                        DrawableUtils.getDrawable(context, DrawableRes2.icon_rating_star),
                        null, null, null
                );
                businessHolder.binding.tvRating.setText(String.valueOf(ratingValue));
            }

            businessHolder.bindTypeTags(context, data.getTypeNameList());

            // The address text and its icon are hidden or shown together.
            if (TextUtils.isEmpty(data.getAddress())) {
                businessHolder.binding.tvAddress.setVisibility(View.GONE);
                businessHolder.binding.ivAddress.setVisibility(View.GONE);
            } else {
                businessHolder.binding.tvAddress.setText(data.getAddress());
                businessHolder.binding.tvAddress.setVisibility(View.VISIBLE);
                businessHolder.binding.ivAddress.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(data.getDistance())) {
                businessHolder.binding.tvDistance.setVisibility(View.GONE);
            } else {
                businessHolder.binding.tvDistance.setVisibility(View.VISIBLE);
                businessHolder.binding.tvDistance.setText(data.getDistance());
            }

            // The click is attached to layoutContent, the same view isFastClick checks in
            // onItemClicked.
            businessHolder.binding.layoutContent.setOnClickListener(view -> onItemClicked(businessHolder, data, view));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The codes mirror getItemViewType; any non-negative type, that is a business row
        // position, falls through to a BusinessHolder.
        if (i == -6) {
            return new ListViewMoreHolder(ViewCustomHomeViewMoreBinding.inflate(LayoutInflater.from(context), viewGroup, false));
        } else if (i == -4) {
            return new NoMoreHolder(ViewNoMoreBinding.inflate(LayoutInflater.from(context), viewGroup, false));
        } else if (i == -3) {
            return new ExpressAdHolder(ViewExpressAdBinding.inflate(LayoutInflater.from(context), viewGroup, false));
        } else if (i == -1) {
            View view = LayoutInflater.from(context).inflate(LayoutRes2.view_no_data_cart, viewGroup, false);
            return new NoDataHolder(view);
        } else if (i == -2) {
            View view = LayoutInflater.from(context).inflate(LayoutRes2.view_loading_min, viewGroup, false);
            return new LoadingHolder(view);
        }

        // Each holder gets its own image adapter, sized with imageRatio and horizontalMargin.
        return new BusinessHolder(context, imageRatio, horizontalMargin, RecyclerItemCustomHomeListBusinessBinding.inflate(LayoutInflater.from(context), viewGroup, false));
    }

    /**
     * Hands dataList and this adapter to NativeAdListUtil.appendLoadingItem through attachAdsTo.
     */
    public void attachAds() {
        attachAdsTo(dataList, this);
    }

    /**
     * A refresh replaces the whole list, otherwise the items are added after the existing rows.
     */
    public void updateItems(boolean isRefresh, List<CustomHomeListBusinessInfoResp> items) {
        if (isRefresh) {
            replaceItems(items);
        } else {
            appendItems(items);
        }
    }

    /**
     * 追加多个item
     */
    public void appendItems(List<CustomHomeListBusinessInfoResp> items) {
        // Clearing the flag here means an empty result now shows the no-data row instead of the
        // loading row.
        isFirstLoad = false;
        boolean isEmpty = dataList.isEmpty();
        if (items != null && !items.isEmpty()) {
            // When the list was empty, the single status row is being replaced by real rows, so a
            // full refresh is used instead of a range insert.
            if (isEmpty) {
                dataList.addAll(items);
                notifyDataSetChanged();
            } else {
                dataList.addAll(items);
                // Example: with 10 rows already present and 5 new items, the size becomes 15 and 5
                // rows are reported inserted from position 10.
                notifyItemRangeInserted(dataList.size() - items.size(), items.size());
            }
        } else {
            // Null or empty items still notify, so the status row rebinds, for example switching
            // from loading to no data.
            notifyDataSetChanged();
        }
    }

    /**
     * 替换所有已有items为新的items
     */
    public void replaceItems(List<CustomHomeListBusinessInfoResp> items) {
        // The flag is cleared before the list is emptied, so if items is empty the list shows the
        // no-data row rather than loading.
        isFirstLoad = false;
        // 清空当前所有元素
        if (!dataList.isEmpty()) {
            dataList.clear();
            notifyDataSetChanged();
        }

        // 追加新元素
        appendItems(items);
    }

    /**
     * Inserts the ad into dataList through NativeAdListUtil.insertAdView; hideExpressAd removes it
     * again through removeAdView.
     */
    public void showExpressAd(NativeExpressADView nativeExpressADView) {
        attachExpressAd(nativeExpressADView, dataList, this);
    }

    /**
     * 设置列表为空时的默认显示文字
     */
    public void setNoDataText(@NonNull TextSiteConfigResp resp) {
        // resp must be non-null; every row is refreshed so a visible no-data row picks up the new
        // text.
        this.noDataText = resp.getTextNoData();
        notifyDataSetChanged();
    }

    public void hideExpressAd(NativeExpressADView nativeExpressADView) {
        detachExpressAd(nativeExpressADView, dataList, this);
    }

    public void detachExpressAd(NativeExpressADView nativeExpressADView, List datas, RecyclerView.Adapter adapter) {
        NativeAdListUtil.removeAdView(this, nativeExpressADView, datas, adapter);
    }

    @Override
    public void appendAdView(NativeExpressADView nativeExpressADView, List datas, RecyclerView.Adapter adapter) {
        NativeAdListUtil.addAdView(this, nativeExpressADView, datas, adapter);
    }

    /**
     * Passes this adapter to NativeAdListUtil.destroyAll.
     */
    public void releaseAds() {
        NativeAdListUtil.destroyAll(this);
    }

    public void attachAdsTo(List datas, RecyclerView.Adapter adapter) {
        NativeAdListUtil.appendLoadingItem(this, datas, adapter);
    }

    public void attachExpressAd(NativeExpressADView nativeExpressADView, List datas, RecyclerView.Adapter adapter) {
        NativeAdListUtil.insertAdView(this, nativeExpressADView, datas, adapter);
    }

    /**
     * Keeps the row binding and one image adapter for the holder's whole life; bindImages and
     * bindTypeTags refill them on each bind.
     */
    static class BusinessHolder extends RecyclerView.ViewHolder {

        private final RecyclerItemCustomHomeListBusinessBinding binding;
        private final CHomeListBusinessMultiImageAdapter multiImageAdapter;

        public BusinessHolder(Context context, float imageRatio, float margin, @NonNull RecyclerItemCustomHomeListBusinessBinding binding) {
            super(binding.getRoot());

            this.binding = binding;

            // A 3-column grid matches the at most three images the outer adapter passes in.
            binding.recyclerImages.setLayoutManager(new GridLayoutManager(context, 3));
            RecyclerView.ItemDecoration decoration = new VerticalDividerItemDecoration.Builder(context)
                    .paint(PaintFactory.createColorResPaint(context, ColorRes2.image_divider, 4))
                    .marginPaint(PaintFactory.createColorResPaint(context, ColorRes2.image_divider, 0))
                    .showLastDivider(true)
                    .build();

            binding.recyclerImages.addItemDecoration(decoration);

            multiImageAdapter = new CHomeListBusinessMultiImageAdapter(context, imageRatio, margin);
            binding.recyclerImages.setAdapter(multiImageAdapter);
        }

        public void bindImages(List<String> imagePath) {
            if (multiImageAdapter != null) {
                multiImageAdapter.replaceImages(imagePath);
            }
        }

        public void bindTypeTags(Context context, List<String> typeNameList) {
            // Old tags are removed first so rebinding the holder does not stack tags from earlier
            // data.
            binding.layoutTags.removeAllViews();
            if (typeNameList != null && !typeNameList.isEmpty()) {

                for (String typeName : typeNameList) {
                    // Empty names are skipped, so no blank tag is drawn.
                    if (TextUtils.isEmpty(typeName)) {
                        continue;
                    }
                    TextView tvTag = new TextView(context);
                    tvTag.setBackground(
                            DrawableUtils.createGradientDrawableFromColorString(
                                    context,
                                    "#FFF2F5FA",
                                    0,
                                    "",
                                    3f
                            )
                    );
                    tvTag.setTextColor(Color.parseColor("#FF7A8199"));
                    tvTag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                    tvTag.setPaddingRelative(DensityUtil.dpToPx(context, 7f), 0, DensityUtil.dpToPx(context, 7f), 0);
                    tvTag.setGravity(Gravity.CENTER);
                    tvTag.setText(typeName);

                    // Each tag is 18dp tall with a 4dp right margin; wrapping it in
                    // LinearLayout.LayoutParams keeps those margins.
                    ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dpToPx(context, 18f)
                    );
                    params.setMargins(0, 0, DensityUtil.dpToPx(context, 4f), 0);
                    tvTag.setLayoutParams(new LinearLayout.LayoutParams(params));

                    binding.layoutTags.addView(tvTag);
                }
            }
        }
    }
}
