/*
 * Drives a RecyclerView that mixes posts, native express ads, a view-more button and a NoMore
 * footer, and shows a single loading or no-data placeholder when the list is empty. The
 * constructor captures layout settings from dataConfig. Each post row is first laid out as a card
 * or as a flat row with a divider, then filled from the post and postConfig. setPosts routes a
 * refresh to replacePosts and paging to appendPosts, and both clear the inherited isLoading flag.
 * Ads are inserted, removed and destroyed through NativeAdListUtil with this adapter as the
 * NativeAdListState, and clicks reach the listener with code 102 for a post or 103 for view more.
 */
package cn.calsaza.uikit.ui.customHome.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.nativeui.server.resp.CustomHomeListDataConfigResp;
import cn.calsaza.nativeui.server.resp.CustomHomeListPostConfigResp;
import cn.calsaza.nativeui.server.resp.CustomHomeListResp;
import cn.calsaza.nativeui.server.resp.PostResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.base.adapter.ListViewMoreHolder;
import cn.calsaza.uikit.base.adapter.LoadingHolder;
import cn.calsaza.uikit.base.adapter.NoDataHolder;
import cn.calsaza.uikit.base.adapter.NoMoreHolder;
import cn.calsaza.uikit.base.adapter.NoMoreRecyclerAdapter;
import cn.calsaza.uikit.databinding.RecyclerItemCustomHomeListPostBinding;
import cn.calsaza.uikit.databinding.ViewCustomHomeViewMoreBinding;
import cn.calsaza.uikit.databinding.ViewExpressAdBinding;
import cn.calsaza.uikit.databinding.ViewNoMoreBinding;
import cn.calsaza.uikit.model.ListViewMore;
import cn.calsaza.uikit.model.NoMore;
import cn.calsaza.uikit.ui.expressAd.ExpressAdHolder;

import com.qq.e.ads.nativ.NativeExpressADView;

import java.util.List;

import app.ad.nativeexpress.NativeAdListState;
import app.ad.nativeexpress.NativeAdListUtil;

import app.res.dimens.DrawableRes2;
import res.LayoutRes2;
import app.res.dimens.StringRes2;

import callback.OnItemClickListener;

import app.common.DensityUtil;
import app.common.ImageLoader;
import app.common.DrawableUtils;

public class CHomeListPostAdapter extends NoMoreRecyclerAdapter implements NativeAdListState {
    private final Context context;
    /**
     * Colour strings from dataConfig, null without it; each one is applied only when it is
     * non-empty.
     */
    private final String listBgColor;
    private final String dividerColor;
    /**
     * Sizes in dp from dataConfig; all of them stay 0 when dataConfig is null.
     */
    private final float horizontalMargin;
    private final float dividerWidth;
    private final float marginTop;
    private final float borderRadius;

    /**
     * Settings for the view-more row. It is null when no CustomHomeListResp was given, and the row
     * then falls back to zero and empty values.
     */
    private final CustomHomeListResp.MoreInfo moreInfo;
    //卡片样式
    private final boolean cardStyle;
    private String noDataText;
    private OnItemClickListener<Object> itemClickListener;
    private final CustomHomeListPostConfigResp postConfig;
    private String topLabel;

    public CHomeListPostAdapter(Context context,
                                CustomHomeListResp customHomeListResp,
                                CustomHomeListDataConfigResp dataConfig,
                                CustomHomeListPostConfigResp postConfig) {
        this.context = context;
        this.postConfig = postConfig;
        // A null dataConfig gives a flat list with zero sizes and no colours.
        cardStyle = dataConfig != null && dataConfig.isCardStyle();
        horizontalMargin = dataConfig == null ? 0 : dataConfig.getHorizontalMargin();
        dividerWidth = dataConfig == null ? 0 : dataConfig.getDividerWidth();
        marginTop = dataConfig == null ? 0 : dataConfig.getMarginTop();
        borderRadius = dataConfig == null ? 0 : dataConfig.getBorderRadius();
        listBgColor = dataConfig == null ? null : dataConfig.getListBgColor();
        dividerColor = dataConfig == null ? null : dataConfig.getDividerColor();
        moreInfo = customHomeListResp == null ? null : customHomeListResp.getMoreInfo();
        // getString requires a non-null context; the no-data text starts from the string resource.
        noDataText = context.getString(StringRes2.noData);
        topLabel = context.getString(StringRes2.topTag);
    }

    public void setItemClickListener(OnItemClickListener<Object> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        // An empty list still reports one row, so the loading or no-data placeholder can render.
        if (dataList.isEmpty()) {
            return 1;
        }
        return dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (dataList.isEmpty()) {
            return isLoading ? -2 : -1;
        }
        // The checks run in order: the NoMore footer is -4, view-more is -6, post rows take their
        // position, and anything else is -3, which gets an ExpressAdHolder.
        if (dataList.get(position) instanceof NoMore) return -4;
        if (dataList.get(position) instanceof ListViewMore) return -6;
        return dataList.get(position) instanceof PostResp ? position : -3;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (-1 == viewType || -2 == viewType || -4 == viewType) {
            bindStateHolder(context, holder, position,viewType, noDataText);
            return;
        }

        // The view-more row is styled from moreInfo, with its button height converted from dp and
        // the list's border radius shared. When moreInfo is null, the arrow is off, the height is
        // 0 and every string is empty.
        if (-6 == viewType) {
            ListViewMoreHolder viewHolder = (ListViewMoreHolder) holder;

            viewHolder.bindStyle(context, moreInfo != null && moreInfo.isShowArrow(),
                    moreInfo == null ? 0 : DensityUtil.dp2px(context, moreInfo.getBtnHeight()),
                    moreInfo == null ? "" : moreInfo.getBtnBorderColor(),
                    moreInfo == null ? "" : moreInfo.getBtnBgColor(), borderRadius,
                    moreInfo == null ? "" : moreInfo.getText(),
                    moreInfo == null ? "" : moreInfo.getTextColor()
            );

            // The lambda captures the bind-time position and passes it to the listener with code
            // 103.
            viewHolder.setOnViewMoreClickListener(() -> onMoreClick(position));

            return;
        }

        if (-3 == viewType) {
            // Ad rows are bound by the inherited helper using the adPositions record.
            bindExpressAdHolder(holder, position, adPositions);
            return;
        }
        PostResp obj = (PostResp) dataList.get(position);
        if (obj == null) return;

        PostHolder viewHolder = (PostHolder) holder;

        // Style is reapplied on every bind because the margins depend on whether this is position
        // 0.
        applyItemStyle(cardStyle, context, position, viewHolder.binding.bgLayout, viewHolder.binding.divider);
        viewHolder.bindPost(context, obj, postConfig, horizontalMargin);
        // Clicks report code 102 together with the bound post.
        viewHolder.binding.itemLayout.setOnClickListener(v -> onPostClick(viewHolder, position, obj, v));
    }

    /**
     * 点击了查看更多
     */
    private void onMoreClick(int position) {
        // Copying the field to a local means the null check and the call both use the same
        // listener.
        OnItemClickListener<Object> listener = itemClickListener;
        if (listener != null) {
            listener.onItemClick(position, 103, moreInfo);
        }
    }

    private void onPostClick(PostHolder viewHolder, int position, PostResp obj, View v) {
        // The click is dropped whenever CommonUtil.isFastClick returns true for the item layout.
        if (CommonUtil.isFastClick(viewHolder.binding.itemLayout)) return;
        OnItemClickListener<Object> listener = itemClickListener;
        if (listener != null) {
            listener.onItemClick(position, 102, obj);
        }
    }

    private void applyItemStyle(boolean cardStyle,
                                Context context, int position,
                                ViewGroup bg, View divider) {
        if (cardStyle) {
            applyCardStyle(context, position, bg, divider);
        } else {
            applyFlatStyle(context, position, bg, divider);
        }
    }

    /**
     * 为列表应用卡片样式
     */
    private void applyCardStyle(Context context, int position, ViewGroup bg, View divider) {
        // In card mode the divider becomes a transparent spacer dividerWidth dp tall, so cards sit
        // exactly that far apart.
        if (divider != null) {
            divider.setBackgroundColor(Color.TRANSPARENT);
            ViewGroup.LayoutParams lp = divider.getLayoutParams();
            lp.height = DensityUtil.dp2px(context, dividerWidth);
            divider.setLayoutParams(lp);
        }

        // Without a background view, only the divider is changed.
        if (bg == null) return;

        // The card's fill and corners come from listBgColor and borderRadius; when no colour is
        // set, the existing background is kept.
        if (!TextUtils.isEmpty(listBgColor)) {
            Drawable drawable = DrawableUtils.createGradientDrawableFromColorString(context,
                    listBgColor, 0, "", borderRadius);
            bg.setBackground(drawable);
        }

        // The cast requires the parent layout to give this view margin-capable layout params.
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) bg.getLayoutParams();
        // Only the first card gets the top margin. For example, marginTop 12 gives row 0 a
        // dp2px(12) top margin and every other row 0.
        mlp.topMargin = position == 0 ? DensityUtil.dp2px(context, marginTop) : 0;
        mlp.bottomMargin = 0;

        bg.setLayoutParams(mlp);
        // Card content is inset by 13dp on the top and sides and 16dp at the bottom.
        bg.setPaddingRelative(
                DensityUtil.dp2px(context, 13),
                DensityUtil.dp2px(context, 13),
                DensityUtil.dp2px(context, 13),
                DensityUtil.dp2px(context, 16)
        );
    }

    /**
     * 为列表应用扁平化样式
     */
    private void applyFlatStyle(Context context, int position, ViewGroup bg, View divider) {
        if (bg != null) {
            bg.setBackgroundColor(Color.TRANSPARENT);

            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) bg.getLayoutParams();
            // Each flat row takes half of dividerWidth above and half below, so neighbouring rows
            // end up dividerWidth apart. For example, dividerWidth 10 and marginTop 12 give row 0
            // dp2px(17) on top and dp2px(5) below, and later rows dp2px(5) on both sides.
            mlp.topMargin = DensityUtil.dp2px(context, (position == 0 ? (marginTop) : 0) + dividerWidth / 2);
            mlp.bottomMargin = DensityUtil.dp2px(context, dividerWidth / 2);

            bg.setLayoutParams(mlp);
            // Flat rows have no inner padding.
            bg.setPaddingRelative(0, 0, 0, 0);
        }

        if (divider != null) {
            if (!TextUtils.isEmpty(dividerColor)) {
                // Color.parseColor throws IllegalArgumentException on a colour string it cannot
                // parse.
                divider.setBackgroundColor(Color.parseColor(dividerColor));
            }
            ViewGroup.LayoutParams lp = divider.getLayoutParams();
            // In flat mode the divider is a 0.5dp hairline, whatever dividerWidth is.
            lp.height = DensityUtil.dp2px(context, 0.5f);
            divider.setLayoutParams(lp);
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflation uses the constructor's context. Any type that is not a sentinel is a post
        // position and gets a PostHolder.
        if (viewType == -6) {
            return new ListViewMoreHolder(ViewCustomHomeViewMoreBinding.inflate(LayoutInflater.from(context),parent,false));
        }

        if (viewType == -4) {
            return new NoMoreHolder(ViewNoMoreBinding.inflate(LayoutInflater.from(context),parent,false));
        } else if (viewType == -1) {
            View view = LayoutInflater.from(context).inflate(LayoutRes2.viewNoDataPost, parent, false);
            return new NoDataHolder(view);
        } else if (viewType == -2) {
            View view = LayoutInflater.from(context).inflate(LayoutRes2.viewLoading, parent, false);
            return new LoadingHolder(view);
        } else if (viewType == -3) {
            return new ExpressAdHolder(ViewExpressAdBinding.inflate(LayoutInflater.from(context), parent, false));
        } else {
            return new PostHolder(RecyclerItemCustomHomeListPostBinding.inflate(LayoutInflater.from(context), parent, false));
        }
    }

    /**
     * Adds a loading entry for ads to this adapter's dataList through
     * NativeAdListUtil.appendLoadingItem.
     */
    public void bindAdsToList() {
        bindAdsTo(dataList, this);
    }

    public void appendPosts(List<PostResp> posts) {
        // Loading ends even when nothing arrives, so an empty result turns the placeholder from
        // loading into no-data.
        isLoading = false;
        if (posts == null || posts.isEmpty()) {
            notifyDataSetChanged();
            return;
        }

        // Coming from empty, the count jumps from the single placeholder row to the new size,
        // which a range insert cannot express, so a full refresh is used. Otherwise the new rows
        // follow the old ones: 20 existing rows plus 10 new ones inserts positions 20 to 29.
        if (dataList.isEmpty()) {
            dataList.addAll(posts);
            notifyDataSetChanged();
        } else {
            int sizeBefore = dataList.size();
            dataList.addAll(posts);
            notifyItemRangeInserted(sizeBefore, posts.size());
        }
    }

    public void setPosts(boolean refresh, List<PostResp> posts) {
        if (refresh) {
            replacePosts(posts);
        } else {
            appendPosts(posts);
        }
    }

    public void replacePosts(List<PostResp> posts) {
        isLoading = false;
        // Clearing and notifying first lets appendPosts start from an empty list and take its
        // full-refresh path.
        if (!dataList.isEmpty()) {
            dataList.clear();
            notifyDataSetChanged();
        }
        appendPosts(posts);
    }

    public void attachAd(NativeExpressADView ad) {
        // attachAd and detachAd forward to the list helpers below, always passing this adapter's
        // own dataList.
        attachAdToList(ad, dataList, this);
    }

    public void refreshNoDataText(@NonNull TextSiteConfigResp response) {
        // Rebinds every row, including the placeholder, with the current noDataText.
        notifyDataSetChanged();
    }

    public void detachAd(NativeExpressADView ad) {
        detachAdFromList(ad, dataList, this);
    }

    @Override
    public void appendAdView(NativeExpressADView ad, List list, RecyclerView.Adapter adapter) {
        // NativeAdListState callback that passes this state, the ad, the list and the adapter to
        // NativeAdListUtil.addAdView.
        NativeAdListUtil.addAdView(this, ad, list, adapter);
    }

    public void detachAdFromList(NativeExpressADView ad, List list, RecyclerView.Adapter adapter) {
        NativeAdListUtil.removeAdView(this, ad, list, adapter);
    }

    public void clearAds() {
        // Destroys every ad that NativeAdListUtil tracks under this adapter's state.
        NativeAdListUtil.destroyAll(this);
    }

    public void bindAdsTo(List list, RecyclerView.Adapter adapter) {
        NativeAdListUtil.appendLoadingItem(this, list, adapter);
    }

    public void attachAdToList(NativeExpressADView ad, List list, RecyclerView.Adapter adapter) {
        NativeAdListUtil.insertAdView(this, ad, list, adapter);
    }

    static class PostHolder extends RecyclerView.ViewHolder {
        private final RecyclerItemCustomHomeListPostBinding binding;

        public PostHolder(@NonNull RecyclerItemCustomHomeListPostBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void bindPost(Context context,
                             @NonNull PostResp obj,
                             CustomHomeListPostConfigResp postConfig,
                             float horizontalMargin
        ) {
            // Nothing is bound without postConfig, because the title colour, the title size and
            // the image ratio all come from it.
            if (binding == null || postConfig == null) return;
            // 设置发布者
            ImageLoader.loadResizedImage(context, obj.getAvatarUrl(), 30, 30, 22, DrawableRes2.defaultAvatar, binding.avatarImage);
            binding.usernameText.setText(obj.getUsername());

            // 设置标题
            binding.titleText.clear();
            // titleText is cleared just before this, so tags from an earlier bind do not pile up.
            // A top tag and an essence tag, each followed by a space, may come before the title.
            if (obj.isTop()) {
                binding.titleText.appendTag(context.getString(StringRes2.topTag), 10, Typeface.DEFAULT, Color.parseColor("#FF653715"),
                        DrawableUtils.createOrientedGradientDrawable(context, new int[]{Color.parseColor("#FFFFEBD6"), Color.parseColor("#FFFAC8AC")},
                                GradientDrawable.Orientation.LEFT_RIGHT, 0, Color.TRANSPARENT,
                                8, 8, 8, 8),
                        DensityUtil.dp2px(context, 8), DensityUtil.dp2px(context, 6), DensityUtil.dp2px(context, 16));
                binding.titleText.appendText(" ");
            }
            if (obj.isEssence()) {
                binding.titleText.appendTag("精", 11, Typeface.DEFAULT, Color.parseColor("#FFFFFFFF"),
                        DrawableUtils.createGradientDrawableFromColorString(context, "#FFFF455B", 0, "", 3), DensityUtil.dp2px(context, 3), DensityUtil.dp2px(context, 3), DensityUtil.dp2px(context, 16));
                binding.titleText.appendText(" ");
            }
            binding.titleText.appendText(obj.getTitle());


            // 设置标题文本默认颜色
            if (!TextUtils.isEmpty(postConfig.getTextColor())) {
                // parseColor throws on a colour string it cannot parse; an empty colour keeps the
                // layout's default.
                binding.titleText.setTextColor(Color.parseColor(postConfig.getTextColor()));
            }
            // The title size from postConfig is applied in sp.
            binding.titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, postConfig.getTitleTextSize());

            // 设置分类
            binding.categoryText.setText(obj.getCustomHomeType());
            // 设置发布时间
            binding.publishTimeText.setText(obj.getPublishDate1());
            // 设置IP
            binding.ipText.setText(obj.getIpAddress());

            // 设置附件
            if (obj.isVideo()) {
                // A video post shows only its video; otherwise the image list is laid out with the
                // configured ratio and the list's horizontal margin.
                binding.attachmentView.showVideo(obj.getVideoUrl());
            } else {
                binding.attachmentView.showImages(obj.getImageList(),
                        postConfig.getImageRatio(),
                        horizontalMargin
                );
            }

            // 设置阅读量
            if (obj.getClickCount() <= 0) {
                // A click count of zero or less hides the counter; otherwise getClick supplies its
                // text.
                binding.clickCountText.setVisibility(View.GONE);
            } else {
                binding.clickCountText.setVisibility(View.VISIBLE);
                // The reply and like counts below are never hidden; at zero or less they show a
                // fixed label instead of the number.
                binding.clickCountText.setText(obj.getClick());
            }

            // 设置评论数量
            binding.replyCountText.setText(obj.getReplyCountValue() <= 0 ? "评论" : obj.getReplyCount());

            // 设置点赞
            binding.upCountText.setText(obj.getUpCountValue() <= 0 ? "点赞" : obj.getUpCount());

        }
    }
}
