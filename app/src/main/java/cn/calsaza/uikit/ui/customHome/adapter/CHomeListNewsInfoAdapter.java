/*
 * Shows one home-page list section as a RecyclerView adapter mixing news rows, express ad views, a
 * "view more" button and status rows (no data, loading, no more) in a single items list. The
 * constructor copies styling values from the list and item configs into final fields, with
 * defaults when either config is null. getItemViewType maps each element to a type code,
 * onCreateViewHolder picks a holder for it, and onBindViewHolder fills the views and then applies
 * the shared card or flat style and the browse/date settings. Taps go to one OnItemClickListener
 * as an integer code plus a payload. Express ad insertion, removal, loading and teardown go to
 * NativeAdListUtil, which works on the same items list with this adapter as both state and
 * adapter.
 */
package cn.calsaza.uikit.ui.customHome.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import callback.OnItemClickListener;

import cn.calsaza.business.model.AppConfigModel;
import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.nativeui.server.resp.CustomHomeListDataConfigResp;
import cn.calsaza.nativeui.server.resp.CustomHomeListNewsConfigResp;
import cn.calsaza.nativeui.server.resp.CustomHomeListResp;
import cn.calsaza.nativeui.server.resp.LifeNewsGroupImgResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.base.adapter.ListViewMoreHolder;
import cn.calsaza.uikit.base.adapter.LoadingHolder;
import cn.calsaza.uikit.base.adapter.NoDataHolder;
import cn.calsaza.uikit.base.adapter.NoMoreHolder;
import cn.calsaza.uikit.base.adapter.NoMoreRecyclerAdapter;
import cn.calsaza.uikit.databinding.RecyclerItemCustomHomeListNewsLargeImageBinding;
import cn.calsaza.uikit.databinding.RecyclerItemCustomHomeListNewsMultiImageAdsBinding;
import cn.calsaza.uikit.databinding.RecyclerItemCustomHomeListNewsMultiImageBinding;
import cn.calsaza.uikit.databinding.RecyclerItemCustomHomeListNewsNormalImageBinding;
import cn.calsaza.uikit.databinding.RecyclerItemCustomHomeListNewsSingleImageAdBinding;
import cn.calsaza.uikit.databinding.RecyclerItemCustomHomeListNewsVideoBinding;
import cn.calsaza.uikit.databinding.ViewCustomHomeViewMoreBinding;
import cn.calsaza.uikit.databinding.ViewExpressAdBinding;
import cn.calsaza.uikit.databinding.ViewNoMoreBinding;
import cn.calsaza.uikit.model.ListViewMore;
import cn.calsaza.uikit.model.NewsInfo;
import cn.calsaza.uikit.model.NoMore;
import cn.calsaza.uikit.ui.expressAd.ExpressAdHolder;
import cn.calsaza.uiplatform.webview.BridgeWebChromeClient;
import cn.calsaza.uiplatform.webview.BridgeWebViewClient;
import cn.jzvd.JZDataSource;
import cn.jzvd.Jzvd;

import com.qq.e.ads.nativ.NativeExpressADView;

import app.common.AppPreferences;
import app.common.DensityUtil;
import app.common.DrawableUtils;
import app.common.ImageLoader;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import app.ad.nativeexpress.NativeAdListState;
import app.ad.nativeexpress.NativeAdListUtil;

import app.res.dimens.DrawableRes2;
import res.LayoutRes2;
import app.res.dimens.StringRes2;

import video.JZMediaPlayer;

/**
 * Implements NativeAdListState so that NativeAdListUtil can call back into this adapter. items,
 * isLoading, adPositions, bindStatusView and bindExpressAd are used here without being declared in
 * this class.
 */
public class CHomeListNewsInfoAdapter extends NoMoreRecyclerAdapter implements NativeAdListState {

    // 上下文对象
    private final Context context;

    // 时区
    private String timeZoneName;

    // 新闻list卡片配置
    private final CustomHomeListNewsConfigResp configResp;

    // 是否卡片样式
    private final boolean cardStyle;

    // 左右间距
    private final float horizontalMargin;

    // 上边间距
    private final float marginTop;

    // 分隔线高度(大小)
    private final float dividerWidth;

    // 圆角
    private final float borderRadius;

    // 背景颜色
    private final String listBgColor;

    // 分隔线颜色
    private final String dividerColor;

    // 发布日期颜色
    private final String publishDateColor;

    // 浏览量文字颜色
    private final String browseColor;

    // 浏览量icon颜色
    private final String browseIconColor;

    // 媒体名称颜色
    private final String mediaColor;

    // 图片比例
    private final float imageRatio;

    // 是否显示浏览量
    private final boolean showBrowse;

    // 是否显示浏览量icon
    private final boolean showBrowseIcon;

    // 是否显示时间
    private final boolean showPublishDate;

    /**
     * Gets every click event; when null, taps still pass the fast-click check and are then
     * dropped.
     */
    private OnItemClickListener<Object> listener;

    /**
     * Settings for the "view more" button, taken from the list response; when null, the button
     * binds with an arrow off, zero height and empty strings for colors and text.
     */
    private CustomHomeListResp.MoreInfo moreInfo;

    /**
     * Starts as the string resource and is replaced by updateTextSite; shown on the top tag of
     * news types 22 to 25 whenever the item is marked top.
     */
    private String stickyText;
    /**
     * Starts as the string resource and is replaced by updateTextSite; shown on the ad tag of
     * types 10 and 11.
     */
    private String adText;

    /**
     * Text passed to the status rows; updateTextSite leaves it unchanged.
     */
    private String defaultText;

    /**
     * Every style value is read once here, so a later change to either config object does not
     * reach this adapter. A null item config gives zero margins, divider size and radius and null
     * colors, which the bind code skips; a null list config turns off browse count, browse icon
     * and date, and leaves the media, date and browse colors unset.
     */
    public CHomeListNewsInfoAdapter(Context context, CustomHomeListResp itemResp, CustomHomeListDataConfigResp itemConfig, CustomHomeListNewsConfigResp listConfig) {
        this.context = context;
        AppConfigModel appConfigModel = AppPreferences.getAppConfig(context);
        // When no app config is stored, the time zone name falls back to an empty string, which is
        // then passed to getPublishDate on every bind.
        timeZoneName = appConfigModel == null ? "" : appConfigModel.getTimeZoneName();

        configResp = listConfig;
        cardStyle = itemConfig != null && itemConfig.isCardStyle();
        horizontalMargin = itemConfig == null ? 0 : itemConfig.getHorizontalMargin();
        marginTop = itemConfig == null ? 0 : itemConfig.getMarginTop();
        dividerWidth = itemConfig == null ? 0 : itemConfig.getDividerWidth();
        borderRadius = itemConfig == null ? 0 : itemConfig.getBorderRadius();
        listBgColor = itemConfig == null ? null : itemConfig.getListBgColor();
        dividerColor = itemConfig == null ? null : itemConfig.getDividerColor();
        publishDateColor = listConfig == null ? null : listConfig.getPublishDateColor();
        browseColor = listConfig == null ? null : listConfig.getBrowseColor();
        browseIconColor = listConfig == null ? null : listConfig.getBrowseIconColor();
        mediaColor = listConfig == null ? null : listConfig.getMediaColor();
        // The default uses float division, so it is 1.333...; with the integer expression 4 / 3 it
        // would be 1.
        imageRatio = listConfig == null ? 4 / 3f : listConfig.getImageRatio();
        showBrowse = listConfig != null && listConfig.isShowBrowse();
        showBrowseIcon = listConfig != null && listConfig.isShowBrowseIcon();
        showPublishDate = listConfig != null && listConfig.isShowPublishDate();
        moreInfo = itemResp == null ? null : itemResp.getMoreInfo();
        // context must be non-null here, since the three labels are resolved from string resources
        // right away.
        stickyText = context.getString(StringRes2.text_sticky);
        adText = context.getString(StringRes2.text_ad);
        defaultText = context.getString(StringRes2.text_list_status);
    }

    /**
     * isReplace true discards the current rows first; false adds to the end.
     */
    public void setNewsList(boolean isReplace, List<NewsInfo> dataList) {
        if (isReplace) {
            replaceNews(dataList);
        } else {
            appendNews(dataList);
        }
    }

    /**
     * Clearing and notifying before appending leaves items empty, so appendNews then takes its
     * full-refresh branch. isLoading is reset so that an empty result shows the no-data row (-1)
     * instead of the loading row (-2).
     */
    public void replaceNews(List<NewsInfo> dataList) {
        isLoading = false;
        if (!items.isEmpty()) {
            items.clear();
            notifyDataSetChanged();
        }
        appendNews(dataList);
    }

    /**
     * A null or empty list still triggers a full refresh, so a status row that was showing loading
     * redraws as no data.
     */
    public void appendNews(List<NewsInfo> dataList) {
        isLoading = false;
        if (dataList == null || dataList.isEmpty()) {
            notifyDataSetChanged();
        } else {
            // While items is empty, getItemCount reports one status row at position 0; a range
            // insert would not match that, so the whole list is refreshed instead.
            if (items.isEmpty()) {
                items.addAll(dataList);
                notifyDataSetChanged();
            } else {
                items.addAll(dataList);
                // Inserted range starts at the old size: with 8 rows and 5 new ones, size becomes
                // 13 and the insert covers positions 8 to 12.
                notifyItemRangeInserted(items.size() - dataList.size(), dataList.size());
            }
        }
    }

    /**
     * Both labels can appear in many rows, so every row is rebound.
     */
    public void updateTextSite(@NonNull TextSiteConfigResp textSiteConfigResp) {
        stickyText = textSiteConfigResp.getTextSticky();
        adText = textSiteConfigResp.getTextAd();
        notifyDataSetChanged();
    }

    /**
     * Places the ad view in this adapter's own items list through insertAdView.
     */
    public void addExpressAd(NativeExpressADView view) {
        insertAdView(view, items, this);
    }

    /**
     * Takes the ad view out of this adapter's own items list through removeAdView.
     */
    public void removeExpressAd(NativeExpressADView view) {
        removeAdView(view, items, this);
    }

    public void setItemClickListener(OnItemClickListener<Object> listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // An empty list still reports one row so that the loading or no-data view has a position.
        return items.isEmpty() ? 1 : items.size();
    }

    // -1 无数据，-2 加载中，-3 广告，-4 没有更多，-6 查看更多，其余为新闻类型
    @Override
    public int getItemViewType(int position) {
        // With no items the type depends only on isLoading, so position is ignored.
        if (items.isEmpty())
            return isLoading ? -2 : -1;
        else {
            // Checks run in order NoMore, ListViewMore, NewsInfo; any other element, such as an ad
            // view placed by NativeAdListUtil, becomes -3.
            if (items.get(position) instanceof NoMore)
                return -4;
            else if (items.get(position) instanceof ListViewMore)
                return -6;
            else if (items.get(position) instanceof NewsInfo) {
                // A news row uses its own newsType as the view type, so news types share one
                // number space with the negative status codes and must stay clear of them.
                NewsInfo info = (NewsInfo) items.get(position);
                return info != null ? info.getNewsType() : position;
            } else return -3;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each view type gets its own holder class; RecyclerView only recycles holders within the
        // same type, so the casts in onBindViewHolder match.
        if (-2 == viewType) {
            View v = LayoutInflater.from(context).inflate(LayoutRes2.view_loading, parent, false);
            return new LoadingHolder(v);
        } else if (-1 == viewType) {
            View v = LayoutInflater.from(context).inflate(LayoutRes2.view_no_data, parent, false);
            return new NoDataHolder(v);
        } else if (-4 == viewType) {
            return new NoMoreHolder(ViewNoMoreBinding.inflate(LayoutInflater.from(context), parent, false));
        } else if (-6 == viewType) {
            return new ListViewMoreHolder(ViewCustomHomeViewMoreBinding.inflate(LayoutInflater.from(context), parent, false));
        } else if (-3 == viewType) {
            return new ExpressAdHolder(ViewExpressAdBinding.inflate(LayoutInflater.from(context), parent, false));
        } else if (10 == viewType) {
            return new SingleImageAdHolder(RecyclerItemCustomHomeListNewsSingleImageAdBinding.inflate(LayoutInflater.from(context), parent, false));
        } else if (11 == viewType) {
            return new MultiImageAdsHolder(RecyclerItemCustomHomeListNewsMultiImageAdsBinding.inflate(LayoutInflater.from(context), parent, false));
        } else if (22 == viewType) {
            return new NormalImageHolder(RecyclerItemCustomHomeListNewsNormalImageBinding.inflate(LayoutInflater.from(context), parent, false));
        } else if (23 == viewType) {
            return new MultiImageHolder(RecyclerItemCustomHomeListNewsMultiImageBinding.inflate(LayoutInflater.from(context), parent, false));
        } else if (24 == viewType) {
            return new LargeImageHolder(RecyclerItemCustomHomeListNewsLargeImageBinding.inflate(LayoutInflater.from(context), parent, false));
        } else if (25 == viewType) {
            return new VideoHolder(RecyclerItemCustomHomeListNewsVideoBinding.inflate(LayoutInflater.from(context), parent, false));
        }
        // A news type not listed above gets the normal image layout; onBindViewHolder then reaches
        // its empty default branch, so that row keeps the layout as inflated.
        return new NormalImageHolder(RecyclerItemCustomHomeListNewsNormalImageBinding.inflate(LayoutInflater.from(context), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The type is worked out again from the position, giving the same code that chose the
        // holder.
        int type = getItemViewType(position);
        if (-1 == type || -2 == type || -4 == type) {
            // Loading, no-data and no-more rows are all drawn by bindStatusView with defaultText.
            bindStatusView(context, holder, position, type, defaultText);
        } else if (-6 == type) {
            ListViewMoreHolder moreHolder = ((ListViewMoreHolder) holder);
            // Button height is converted from dp to pixels here, and the card borderRadius is
            // reused as the button's corner radius.
            moreHolder.bindData(context, moreInfo != null && moreInfo.isShowArrow(), moreInfo == null ? 0 : DensityUtil
                    .dp2px(context, moreInfo.getBtnHeight()), moreInfo == null ? "" : moreInfo.getBtnBorderColor(),
                    moreInfo == null ? "" : moreInfo.getBtnBgColor(), borderRadius, moreInfo == null ? "" : moreInfo.getText(),
                    moreInfo == null ? "" : moreInfo.getTextColor());
            // The lambda keeps the position from this bind, and onMoreClick reports that value.
            moreHolder.setOnMoreClickListener(() -> onMoreClick(position));

        } else if (-3 == type) {
            // Ad rows are drawn by bindExpressAd from adPositions.
            bindExpressAd(holder, position, adPositions);
        } else {
            final NewsInfo info = (NewsInfo) items.get(position);
            // Guards against a null element in the list before any view is touched.
            if (info == null) return;
            // The item's own color wins, then the list config's text color, then an empty string;
            // with an empty result setTextColor is skipped, so the title keeps whatever color the
            // holder already had.
            final String titleColor = TextUtils.isEmpty(info.getColor()) ? ((configResp == null) ? "" : configResp.getTextColor()) : info.getColor();
            switch (type) {
                case 10: { // 单图广告
                    // Single-image ad: ad tag, title, optional cover, and a tap that reports the
                    // item's URL.
                    SingleImageAdHolder singleImageAdHolder = (SingleImageAdHolder) holder;
                    // 样式
                    applyItemStyle(cardStyle, context, position, singleImageAdHolder.binding.container, singleImageAdHolder.binding.divider);
                    // 广告角标
                    singleImageAdHolder.binding.adTag.setText(adText);
                    //标题
                    if (null != titleColor && !titleColor.isEmpty())
                        singleImageAdHolder.binding.title.setTextColor(Color.parseColor(titleColor));
                    // Html.fromHtml renders any markup in the title as styled text instead of
                    // showing the tags.
                    singleImageAdHolder.binding.title.setText(Html.fromHtml(info.getTitle()));
                    // 封面图
                    if (!TextUtils.isEmpty(info.getImageUrl())) {
                        // The cover gets a rounded corner radius of 4 on all corners with a
                        // placeholder image; with no URL it is GONE and takes no space.
                        singleImageAdHolder.binding.cover.setVisibility(View.VISIBLE);
                        ImageLoader.loadRoundedImage(context, info.getImageUrl(),
                                4f, RoundedCornersTransformation.CornerType.ALL, 22, DrawableRes2.img_placeholder, singleImageAdHolder.binding.cover);
                    } else singleImageAdHolder.binding.cover.setVisibility(View.GONE);
                    // 点击
                    singleImageAdHolder.binding.itemLayout.setOnClickListener(view -> onSingleImageAdClick(singleImageAdHolder, position, info, view));
                }
                break;
                // Group-image ad: up to three images, each with its own tap target, plus a tap on
                // the whole item.
                case 11: { // 组图广告
                    MultiImageAdsHolder multiImageAdsHolder = (MultiImageAdsHolder) holder;
                    // 样式
                    applyItemStyle(cardStyle, context, position, multiImageAdsHolder.binding.container, multiImageAdsHolder.binding.divider);
                    // 广告角标
                    multiImageAdsHolder.binding.adTag.setText(adText);
                    //标题
                    if (null != titleColor && !titleColor.isEmpty())
                        multiImageAdsHolder.binding.title.setTextColor(Color.parseColor(titleColor));
                    multiImageAdsHolder.binding.title.setText(Html.fromHtml(info.getTitle()));
                    // 组图 items
                    final List<LifeNewsGroupImgResp> groupImgList = info.getGroupImgList();
                    // 组图 第1张
                    if (!groupImgList.isEmpty() && groupImgList.get(0) != null) {
                        multiImageAdsHolder.binding.firstImage.setVisibility(View.VISIBLE);
                        ImageLoader.loadRoundedImage(context, groupImgList.get(0).getPath(),
                                4f, RoundedCornersTransformation.CornerType.ALL, 22, DrawableRes2.img_placeholder, multiImageAdsHolder.binding.firstImage);
                        // A listener is set only when the image exists, so the tap handler can
                        // read the same index without a bounds check.
                        multiImageAdsHolder.binding.firstImage.setOnClickListener(view ->
                                onMultiAdFirstImageClick(multiImageAdsHolder, position, groupImgList, view));
                    } else multiImageAdsHolder.binding.firstImage.setVisibility(View.INVISIBLE);
                    // 组图 第2张
                    if (!groupImgList.isEmpty() && groupImgList.size() >= 2 && groupImgList.get(1) != null) {
                        multiImageAdsHolder.binding.secondImage.setVisibility(View.VISIBLE);
                        ImageLoader.loadRoundedImage(context, groupImgList.get(1).getPath(),
                                4f, RoundedCornersTransformation.CornerType.ALL, 22, DrawableRes2.img_placeholder, multiImageAdsHolder.binding.secondImage);
                        multiImageAdsHolder.binding.secondImage.setOnClickListener(view ->
                                onMultiAdSecondImageClick(multiImageAdsHolder, position, groupImgList, view));
                    } else multiImageAdsHolder.binding.secondImage.setVisibility(View.INVISIBLE);
                    // 组图 第3张
                    if (!groupImgList.isEmpty() && groupImgList.size() >= 3 && groupImgList.get(2) != null) {
                        multiImageAdsHolder.binding.thirdImage.setVisibility(View.VISIBLE);
                        ImageLoader.loadRoundedImage(context, groupImgList.get(2).getPath(),
                                4f, RoundedCornersTransformation.CornerType.ALL, 22, DrawableRes2.img_placeholder, multiImageAdsHolder.binding.thirdImage);
                        multiImageAdsHolder.binding.thirdImage.setOnClickListener(view ->
                                onMultiAdThirdImageClick(multiImageAdsHolder, position, groupImgList, view));
                    } else multiImageAdsHolder.binding.thirdImage.setVisibility(View.INVISIBLE);
                    // 点击
                    multiImageAdsHolder.binding.itemLayout.setOnClickListener(view ->
                            onMultiAdTitleClick(multiImageAdsHolder, position, info, view));
                }
                break;
                case 22: { // 普通图文
                    // Normal news row: top tag, title, media name, separator, browse count, date
                    // and an optional cover.
                    NormalImageHolder normalImageHolder = (NormalImageHolder) holder;
                    // 样式
                    applyItemStyle(cardStyle, context, position, normalImageHolder.binding.container, normalImageHolder.binding.divider);
                    // 置顶按钮
                    normalImageHolder.binding.topTag.setText(stickyText);
                    // The tag text is set on every bind, but it is shown only for items marked
                    // top.
                    normalImageHolder.binding.topTag.setVisibility(info.isTop() ? View.VISIBLE : View.GONE);
                    // 标题
                    normalImageHolder.binding.title.setText(Html.fromHtml(info.getTitle()));
                    if (null != titleColor && !titleColor.isEmpty())
                        normalImageHolder.binding.title.setTextColor(Color.parseColor(titleColor));
                    // 媒体
                    normalImageHolder.binding.mediaName.setText(info.getUploader());
                    // The media name is limited to 5 ems when a cover is shown and 20 ems when
                    // there is none.
                    normalImageHolder.binding.mediaName.setMaxEms(TextUtils.isEmpty(info.getImageUrl()) ? 20 : 5);
                    if (!TextUtils.isEmpty(mediaColor))
                        normalImageHolder.binding.mediaName.setTextColor(Color.parseColor(mediaColor));
                    // 媒体与日期分隔线
                    normalImageHolder.binding.dateSeparator.setVisibility(TextUtils.isEmpty(info.getUploader()) || TextUtils.isEmpty(info.getPublishDate(timeZoneName)) ? View.GONE : View.VISIBLE);
                    // 浏览量
                    normalImageHolder.binding.viewCount.setCompoundDrawablesRelativeWithIntrinsicBounds(DrawableUtils.getDrawable(context, DrawableRes2.ic_browse), null, null, null);
                    normalImageHolder.binding.viewCount.setText(info.getViewNum());
                    // 日期
                    if (TextUtils.isEmpty(info.getPublishDate(timeZoneName))) {
                        normalImageHolder.binding.publishDate.setVisibility(View.GONE);
                    } else {
                        normalImageHolder.binding.publishDate.setText(info.getPublishDate(timeZoneName));
                        normalImageHolder.binding.publishDate.setVisibility(View.VISIBLE);
                    }
                    // Runs after the date and separator visibility are set, because it may hide
                    // both again when the config turns the date off.
                    applyBrowseAndDate(normalImageHolder.binding.viewCount, normalImageHolder.binding.publishDate, normalImageHolder.binding.dateSeparator);
                    // 封面图
                    if (!TextUtils.isEmpty(info.getImageUrl())) {
                        normalImageHolder.binding.cover.setVisibility(View.VISIBLE);
                        ImageLoader.loadRoundedImage(context, info.getImageUrl(),
                                4f, RoundedCornersTransformation.CornerType.ALL, 22, DrawableRes2.img_placeholder, normalImageHolder.binding.cover);
                        // With a cover the title's bottom margin is 0, without one it is 10 dp;
                        // both branches write the margin so a recycled holder does not keep the
                        // old value.
                        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) normalImageHolder.binding.title.getLayoutParams();
                        layoutParams.bottomMargin = 0;
                        normalImageHolder.binding.title.setLayoutParams(layoutParams);  // 标题
                    } else {
                        normalImageHolder.binding.cover.setVisibility(View.GONE);
                        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) normalImageHolder.binding.title.getLayoutParams();
                        layoutParams.bottomMargin = DensityUtil.dp2px(context, 10);
                        normalImageHolder.binding.title.setLayoutParams(layoutParams);  // 标题
                    }
                    // 点击
                    normalImageHolder.binding.itemLayout.setOnClickListener(view -> onNormalImageClick(normalImageHolder, position, info, view));
                }
                break;
                case 23: { // 组图
                    // Group-image news row: same header fields as the normal row, then up to three
                    // images and a single tap for the whole item.
                    MultiImageHolder multiImageHolder = (MultiImageHolder) holder;
                    // 样式
                    applyItemStyle(cardStyle, context, position, multiImageHolder.binding.container, multiImageHolder.binding.divider);
                    // 置顶按钮
                    multiImageHolder.binding.topTag.setText(stickyText);
                    multiImageHolder.binding.topTag.setVisibility(info.isTop() ? View.VISIBLE : View.GONE);
                    // 标题
                    multiImageHolder.binding.title.setText(Html.fromHtml(info.getTitle()));
                    if (null != titleColor && !titleColor.isEmpty())
                        multiImageHolder.binding.title.setTextColor(Color.parseColor(titleColor));
                    // 媒体
                    multiImageHolder.binding.mediaName.setText(info.getUploader());
                    if (!TextUtils.isEmpty(mediaColor))
                        multiImageHolder.binding.mediaName.setTextColor(Color.parseColor(mediaColor));
                    // 浏览量
                    multiImageHolder.binding.viewCount.setCompoundDrawablesRelativeWithIntrinsicBounds(DrawableUtils.getDrawable(context, DrawableRes2.ic_browse), null, null, null);
                    multiImageHolder.binding.viewCount.setText(info.getViewNum());
                    // 日期
                    if (TextUtils.isEmpty(info.getPublishDate(timeZoneName))) {
                        multiImageHolder.binding.publishDate.setVisibility(View.GONE);
                        multiImageHolder.binding.dateSeparator.setVisibility(View.GONE);
                    } else {
                        multiImageHolder.binding.dateSeparator.setVisibility(View.VISIBLE);
                        multiImageHolder.binding.publishDate.setText(info.getPublishDate(timeZoneName));
                        multiImageHolder.binding.publishDate.setVisibility(View.VISIBLE);
                    }
                    applyBrowseAndDate(multiImageHolder.binding.viewCount, multiImageHolder.binding.publishDate, multiImageHolder.binding.dateSeparator);
                    // 组图 items
                    final List<LifeNewsGroupImgResp> groupImgList = info.getGroupImgList();
                    // 组图 第1张
                    if (!groupImgList.isEmpty() && groupImgList.get(0) != null) {
                        multiImageHolder.binding.firstImage.setVisibility(View.VISIBLE);
                        ImageLoader.loadRoundedImage(context, groupImgList.get(0).getPath(),
                                4f, RoundedCornersTransformation.CornerType.ALL, 22, DrawableRes2.img_placeholder, multiImageHolder.binding.firstImage);
                    } else multiImageHolder.binding.firstImage.setVisibility(View.INVISIBLE);
                    // 组图 第2张
                    if (!groupImgList.isEmpty() && groupImgList.size() >= 2 && groupImgList.get(1) != null) {
                        multiImageHolder.binding.secondImage.setVisibility(View.VISIBLE);
                        ImageLoader.loadRoundedImage(context, groupImgList.get(1).getPath(),
                                4f, RoundedCornersTransformation.CornerType.ALL, 22, DrawableRes2.img_placeholder, multiImageHolder.binding.secondImage);
                    } else multiImageHolder.binding.secondImage.setVisibility(View.INVISIBLE);
                    // 组图 第3张
                    if (!groupImgList.isEmpty() && groupImgList.size() >= 3 && groupImgList.get(2) != null) {
                        multiImageHolder.binding.thirdImage.setVisibility(View.VISIBLE);
                        ImageLoader.loadRoundedImage(context, groupImgList.get(2).getPath(),
                                4f, RoundedCornersTransformation.CornerType.ALL, 22, DrawableRes2.img_placeholder, multiImageHolder.binding.thirdImage);
                    } else multiImageHolder.binding.thirdImage.setVisibility(View.INVISIBLE);
                    // 点击
                    multiImageHolder.binding.itemLayout.setOnClickListener(view -> onMultiImageClick(multiImageHolder, position, info, view));
                }
                break;
                case 24: { // 大图
                    // Large-image news row: same header fields and the single cover, hidden when
                    // there is no image URL.
                    LargeImageHolder largeImageHolder = (LargeImageHolder) holder;
                    // 样式
                    applyItemStyle(cardStyle, context, position, largeImageHolder.binding.container, largeImageHolder.binding.divider);
                    // 置顶按钮
                    largeImageHolder.binding.topTag.setText(stickyText);
                    largeImageHolder.binding.topTag.setVisibility(info.isTop() ? View.VISIBLE : View.GONE);
                    // 标题
                    largeImageHolder.binding.title.setText(Html.fromHtml(info.getTitle()));
                    if (null != titleColor && !titleColor.isEmpty())
                        largeImageHolder.binding.title.setTextColor(Color.parseColor(titleColor));
                    // 媒体
                    largeImageHolder.binding.mediaName.setText(info.getUploader());
                    if (!TextUtils.isEmpty(mediaColor))
                        largeImageHolder.binding.mediaName.setTextColor(Color.parseColor(mediaColor));
                    // 浏览量
                    largeImageHolder.binding.viewCount.setCompoundDrawablesRelativeWithIntrinsicBounds(DrawableUtils.getDrawable(context, DrawableRes2.ic_browse), null, null, null);
                    largeImageHolder.binding.viewCount.setText(info.getViewNum());
                    // 日期
                    if (TextUtils.isEmpty(info.getPublishDate(timeZoneName))) {
                        largeImageHolder.binding.publishDate.setVisibility(View.GONE);
                        largeImageHolder.binding.dateSeparator.setVisibility(View.GONE);
                    } else {
                        largeImageHolder.binding.dateSeparator.setVisibility(View.VISIBLE);
                        largeImageHolder.binding.publishDate.setText(info.getPublishDate(timeZoneName));
                        largeImageHolder.binding.publishDate.setVisibility(View.VISIBLE);
                    }
                    applyBrowseAndDate(largeImageHolder.binding.viewCount, largeImageHolder.binding.publishDate, largeImageHolder.binding.dateSeparator);
                    // 封面图
                    if (!TextUtils.isEmpty(info.getImageUrl())) {
                        largeImageHolder.binding.cover.setVisibility(View.VISIBLE);
                        ImageLoader.loadRoundedImage(context, info.getImageUrl(),
                                4f, RoundedCornersTransformation.CornerType.ALL, 22, DrawableRes2.img_placeholder, largeImageHolder.binding.cover);
                    } else {
                        largeImageHolder.binding.cover.setVisibility(View.GONE);
                    }
                    // 点击
                    largeImageHolder.binding.itemLayout.setOnClickListener(view -> onLargeImageClick(largeImageHolder, position, info, view));
                }
                break;
                case 25: { // 视频
                    // Video news row: either a web page or the built-in player, followed by the
                    // same title, media, browse and date fields as the other news rows.
                    VideoHolder videoHolder = (VideoHolder) holder;
                    applyItemStyle(cardStyle, context, position, videoHolder.binding.container, videoHolder.binding.divider);

                    // 置顶按钮
                    videoHolder.binding.topTag.setText(stickyText);
                    videoHolder.binding.topTag.setVisibility(info.isTop() ? View.VISIBLE : View.GONE);

                    // 视频地址
                    String url = info.getVideoUrl();
                    // Video type 1 loads the URL into the embedded WebView and hides the player
                    // and its duration label; any other value uses the player.
                    if (1 == info.getVideoType()) {
                        videoHolder.binding.videoPlayer.setVisibility(View.GONE);
                        videoHolder.binding.webView.setVisibility(View.VISIBLE);
                        videoHolder.binding.videoDuration.setVisibility(View.GONE);
                        videoHolder.binding.webView.loadUrl(url);
                    } else {
                        videoHolder.binding.videoPlayer.setVisibility(View.VISIBLE);
                        videoHolder.binding.webView.setVisibility(View.GONE);
                        String videoDuration = info.getVideoDuration();
                        // The duration shows only if it has a character other than '0' and ':';
                        // "00:00" strips to an empty string and is hidden, while "01:30" strips to
                        // "13" and is shown.
                        if (!TextUtils.isEmpty(videoDuration) && !TextUtils.isEmpty(videoDuration.replace("0", "").replace(":", ""))) {
                            videoHolder.binding.videoDuration.setText(videoDuration);
                            videoHolder.binding.videoDuration.setVisibility(View.VISIBLE);
                        } else {
                            videoHolder.binding.videoDuration.setVisibility(View.GONE);
                        }
                        // The data source is built from the URL with an empty title.
                        JZDataSource jzDataSource = new JZDataSource(url, "");
                        // A URL ending in ".mov" is set up with JZMediaPlayer as the playback
                        // engine and any other URL with the player's default engine; the check is
                        // case-sensitive, so ".MOV" takes the default.
                        if (url.endsWith(".mov")) {
                            videoHolder.binding.videoPlayer.setUp(jzDataSource, 0, JZMediaPlayer.class);
                        } else {
                            videoHolder.binding.videoPlayer.setUp(jzDataSource, 0);
                        }
                        // 视频封面
                        ImageLoader.loadRoundedImage(context, info.getImageUrl(),
                                4f, RoundedCornersTransformation.CornerType.ALL, 22, -1, videoHolder.binding.videoPlayer.posterImageView);

                        // The start button image is replaced on every bind so the player shows
                        // this list's own icon.
                        videoHolder.binding.videoPlayer.startButton.setImageDrawable(DrawableUtils.getDrawable(context, DrawableRes2.ic_video_start));
                        // Only the player path gets a fullscreen handler; the WebView path has
                        // none.
                        videoHolder.binding.videoPlayer.fullscreenButton.setOnClickListener(view -> onVideoFullscreenClick(videoHolder, view));
                    }

                    // 视频标题
                    videoHolder.binding.title.setText(Html.fromHtml(info.getTitle()));
                    if (null != titleColor && !titleColor.isEmpty())
                        videoHolder.binding.title.setTextColor(Color.parseColor(titleColor));

                    // 媒体名称
                    videoHolder.binding.mediaName.setText(info.getUploader());
                    if (!TextUtils.isEmpty(mediaColor))
                        videoHolder.binding.mediaName.setTextColor(Color.parseColor(mediaColor));

                    // 浏览量
                    videoHolder.binding.viewCount.setCompoundDrawablesRelativeWithIntrinsicBounds(DrawableUtils.getDrawable(context, DrawableRes2.ic_browse), null, null, null);
                    videoHolder.binding.viewCount.setText(info.getViewNum());

                    // 发布时间
                    if (TextUtils.isEmpty(info.getPublishDate(timeZoneName))) {
                        videoHolder.binding.publishDate.setVisibility(View.GONE);
                        videoHolder.binding.dateSeparator.setVisibility(View.GONE);
                    } else {
                        videoHolder.binding.dateSeparator.setVisibility(View.VISIBLE);
                        videoHolder.binding.publishDate.setText(info.getPublishDate(timeZoneName));
                        videoHolder.binding.publishDate.setVisibility(View.VISIBLE);
                    }
                    applyBrowseAndDate(videoHolder.binding.viewCount, videoHolder.binding.publishDate, videoHolder.binding.dateSeparator);
                    // 点击
                    videoHolder.binding.itemLayout.setOnClickListener(view -> onVideoItemClick(videoHolder, position, info, view));
                }
                break;
                default: {
                }
                break;
            }
        }
    }

    /**
     * Reports code 103 with the whole moreInfo object and, unlike the item taps, has no fast-click
     * check.
     */
    private void onMoreClick(int position) {
        if (listener != null) {
            listener.onItemClick(position, 103, moreInfo);
        }
    }

    /**
     * isFastClick on the item layout drops repeated taps; a tap that passes is reported as code
     * 101 with the NewsInfo.
     */
    private void onNormalImageClick(NormalImageHolder holder, int position, NewsInfo info, View view) {
        if (CommonUtil.isFastClick(holder.binding.itemLayout)) return;
        if (listener != null) {
            listener.onItemClick(position, 101, info);
        }
    }

    /**
     * Reports code 102 with the ad's URL string instead of the NewsInfo, so the listener gets a
     * different payload type for this code.
     */
    private void onSingleImageAdClick(SingleImageAdHolder holder, int position, NewsInfo info, View view) {
        if (CommonUtil.isFastClick(holder.binding.itemLayout)) return;
        if (listener != null) {
            listener.onItemClick(position, 102, info.getUrl());
        }
    }

    /**
     * Same as the normal row: code 101 with the NewsInfo after the fast-click check.
     */
    private void onLargeImageClick(LargeImageHolder holder, int position, NewsInfo info, View view) {
        if (CommonUtil.isFastClick(holder.binding.itemLayout)) return;
        if (listener != null) {
            listener.onItemClick(position, 101, info);
        }
    }

    /**
     * Same as the normal row: code 101 with the NewsInfo after the fast-click check.
     */
    private void onMultiImageClick(MultiImageHolder holder, int position, NewsInfo info, View view) {
        if (CommonUtil.isFastClick(holder.binding.itemLayout)) return;
        if (listener != null) {
            listener.onItemClick(position, 101, info);
        }
    }

    /**
     * Static because it only uses the holder's player and Jzvd's static calls. Taps after playback
     * has completed are ignored; otherwise it leaves fullscreen through Jzvd.backPress when
     * already in it and enters fullscreen when not.
     */
    private static void onVideoFullscreenClick(VideoHolder holder, View view) {
        if (holder.binding.videoPlayer.state == Jzvd.STATE_AUTO_COMPLETE) return;
        if (holder.binding.videoPlayer.screen == Jzvd.SCREEN_FULLSCREEN) {
            //quit fullscreen
            Jzvd.backPress();
        } else {
            holder.binding.videoPlayer.gotoFullscreen();
        }
    }

    /**
     * Code 101 with the NewsInfo, the same as the other news rows.
     */
    private void onVideoItemClick(VideoHolder holder, int position, NewsInfo info, View view) {
        if (CommonUtil.isFastClick(holder.binding.itemLayout)) return;
        if (listener != null) {
            listener.onItemClick(position, 101, info);
        }
    }

    /**
     * Each image tap is debounced on its own image view and reports code 102 with that entry's
     * link; the entry is read when the tap happens, from the list captured at bind time.
     */
    private void onMultiAdFirstImageClick(MultiImageAdsHolder holder, int position, List<LifeNewsGroupImgResp> groupIImages, View view) {
        if (CommonUtil.isFastClick(holder.binding.firstImage)) return;
        if (listener != null) {
            listener.onItemClick(position, 102, groupIImages.get(0).getLink());
        }
    }

    /**
     * Reads entry 1, which onBindViewHolder only wires up when the list has at least two entries.
     */
    private void onMultiAdSecondImageClick(MultiImageAdsHolder holder, int position, List<LifeNewsGroupImgResp> groupIImages, View view) {
        if (CommonUtil.isFastClick(holder.binding.secondImage)) return;
        if (listener != null) {
            listener.onItemClick(position, 102, groupIImages.get(1).getLink());
        }
    }

    /**
     * Reads entry 2, which onBindViewHolder only wires up when the list has at least three
     * entries.
     */
    private void onMultiAdThirdImageClick(MultiImageAdsHolder holder, int position, List<LifeNewsGroupImgResp> groupIImages, View view) {
        if (CommonUtil.isFastClick(holder.binding.thirdImage)) return;
        if (listener != null) {
            listener.onItemClick(position, 102, groupIImages.get(2).getLink());
        }
    }

    /**
     * Tap on the group ad outside its images: code 102 with the item URL.
     */
    private void onMultiAdTitleClick(MultiImageAdsHolder holder, int position, NewsInfo info, View view) {
        if (CommonUtil.isFastClick(holder.binding.itemLayout)) return;
        if (listener != null) {
            listener.onItemClick(position, 102, info.getUrl());
        }
    }

    /**
     * 根据列表配置设置浏览量、浏览量icon和发布日期的显示与颜色
     **/
    private void applyBrowseAndDate(TextView viewCount, TextView publishDate, View dateSeparator) {
        // Showing the count is controlled by the config alone; its text was set by the caller
        // before this runs.
        viewCount.setVisibility(showBrowse ? View.VISIBLE : View.GONE);
        if (!showBrowseIcon) {
            // With the icon turned off, the drawable the caller just set is removed again.
            viewCount.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
        } else if (!TextUtils.isEmpty(browseIconColor)) {
            // Index 0 of the relative compound drawables is the start drawable, where the caller
            // placed the browse icon.
            Drawable icon = viewCount.getCompoundDrawablesRelative()[0];
            if (icon != null)
                icon.mutate().setColorFilter(Color.parseColor(browseIconColor), PorterDuff.Mode.SRC_IN);
        }
        if (!TextUtils.isEmpty(browseColor))
            viewCount.setTextColor(Color.parseColor(browseColor));
        if (!TextUtils.isEmpty(publishDateColor))
            publishDate.setTextColor(Color.parseColor(publishDateColor));
        // When the date is turned off, the date and separator are hidden whatever the caller
        // chose; when it is on, the caller's visibility stays.
        if (!showPublishDate) {
            publishDate.setVisibility(View.GONE);
            dateSeparator.setVisibility(View.GONE);
        }
    }

    /**
     * 根据是否卡片样式设置条目的背景、间距和分隔线
     **/
    private void applyItemStyle(boolean isCardStyle, Context context, int position, ViewGroup v, View divider) {
        if (isCardStyle) {
            applyCardStyle(context, position, v, divider);
        } else {
            applyFlatStyle(context, position, v, divider);
        }
    }

    /**
     * In card mode the divider is a transparent gap of dividerWidth dp, for example 8 dp between
     * cards, instead of a drawn line.
     */
    private void applyCardStyle(Context context, int position, ViewGroup v, View divider) {
        if (null != divider) {
            divider.setBackgroundColor(Color.TRANSPARENT);
            ViewGroup.LayoutParams lp = divider.getLayoutParams();
            lp.height = DensityUtil.dp2px(context, dividerWidth);
            divider.setLayoutParams(lp);
        }
        if (null != v) {
            // With no list background color the container keeps the background it already had;
            // otherwise a rounded shape is built with the card radius.
            if (!TextUtils.isEmpty(listBgColor))
                v.setBackground(DrawableUtils.createGradientDrawableFromColorString(context, listBgColor, 0, "", borderRadius));
            ViewGroup.MarginLayoutParams mlp = ((ViewGroup.MarginLayoutParams) v.getLayoutParams());
            // Only the first row gets the marginTop offset, so the gap sits above the whole list
            // and not above each card.
            mlp.topMargin = position == 0 ? DensityUtil.dp2px(context, marginTop) : 0;
            mlp.bottomMargin = 0;
            v.setLayoutParams(mlp);
            // Cards get 12 dp of horizontal and 15 dp of vertical inner padding; flat mode sets
            // this back to zero.
            v.setPaddingRelative(
                    DensityUtil.dp2px(context, 12f),
                    DensityUtil.dp2px(context, 15f),
                    DensityUtil.dp2px(context, 12f),
                    DensityUtil.dp2px(context, 15f));
        }
    }

    /**
     * In flat mode the container is transparent and each row carries half of dividerWidth above
     * and below, so two neighbours are a full dividerWidth apart; with dividerWidth 10 and
     * marginTop 12, row 0 gets 17 dp on top and 5 dp below, and other rows get 5 dp and 5 dp.
     */
    private void applyFlatStyle(Context context, int position, ViewGroup v, View divider) {
        if (null != v) {
            v.setBackgroundColor(Color.TRANSPARENT);
            ViewGroup.MarginLayoutParams mlp = ((ViewGroup.MarginLayoutParams) v.getLayoutParams());
            mlp.topMargin = DensityUtil.dp2px(context, dividerWidth / 2f + (position == 0 ? marginTop : 0));
            mlp.bottomMargin = DensityUtil.dp2px(context, dividerWidth / 2f);
            v.setLayoutParams(mlp);
            v.setPaddingRelative(0, 0, 0, 0);
        }
        if (null != divider) {
            // With no divider color the line keeps its current background.
            if (!TextUtils.isEmpty(dividerColor))
                divider.setBackgroundColor(Color.parseColor(dividerColor));

            ViewGroup.LayoutParams lp = divider.getLayoutParams();
            // The flat divider is always a 0.5 dp line; dividerWidth only sets the spacing around
            // rows.
            lp.height = DensityUtil.dp2px(context, 0.5f);
            divider.setLayoutParams(lp);
        }
    }

    @Override
    public void appendAdView(NativeExpressADView view, List list, RecyclerView.Adapter adapter) {
        NativeAdListUtil.addAdView(this, view, list, adapter);
    }

    // para 0：插入的广告view；para 1：广告所在的list；para 2：该adapter
    public void insertAdView(NativeExpressADView view, List list, RecyclerView.Adapter adapter) {
        NativeAdListUtil.insertAdView(this, view, list, adapter);
    }

    // para 0：移除的广告view；para 1：广告所在的list；para 2：该adapter
    public void removeAdView(NativeExpressADView view, List list, RecyclerView.Adapter adapter) {
        NativeAdListUtil.removeAdView(this, view, list, adapter);
    }

    /**
     * Runs loadExpressAds on this adapter's own items list.
     */
    public void refreshExpressAds() {
        loadExpressAds(items, this);
    }

    // para 0：广告所在的list；para 1：该adapter
    public void loadExpressAds(List list, RecyclerView.Adapter adapter) {
        NativeAdListUtil.appendLoadingItem(this, list, adapter);
    }

    /**
     * Passes this adapter to NativeAdListUtil.destroyAll as the state it keeps for these ads.
     */
    public void destroyExpressAds() {
        NativeAdListUtil.destroyAll(this);
    }

    /**
     * Shared parent of the news holders; it adds nothing beyond RecyclerView.ViewHolder.
     */
    static class BaseHolder extends RecyclerView.ViewHolder {

        public BaseHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    static class SingleImageAdHolder extends BaseHolder {
        /**
         * Private, but the outer adapter can read it because nested classes share private access
         * with their enclosing class.
         */
        private final RecyclerItemCustomHomeListNewsSingleImageAdBinding binding;

        SingleImageAdHolder(@NonNull RecyclerItemCustomHomeListNewsSingleImageAdBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    /**
     * Holds the group-image ad layout, which has three image slots and an ad tag.
     */
    static class MultiImageAdsHolder extends BaseHolder {
        private final RecyclerItemCustomHomeListNewsMultiImageAdsBinding binding;

        MultiImageAdsHolder(@NonNull RecyclerItemCustomHomeListNewsMultiImageAdsBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    /**
     * Holds the normal news layout, including the single cover image.
     */
    static class NormalImageHolder extends BaseHolder {
        private final RecyclerItemCustomHomeListNewsNormalImageBinding binding;

        NormalImageHolder(@NonNull RecyclerItemCustomHomeListNewsNormalImageBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    /**
     * Holds the group-image news layout with its three image slots.
     */
    static class MultiImageHolder extends BaseHolder {
        private final RecyclerItemCustomHomeListNewsMultiImageBinding binding;

        MultiImageHolder(@NonNull RecyclerItemCustomHomeListNewsMultiImageBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    /**
     * Holds the large-image news layout with its single cover.
     */
    static class LargeImageHolder extends BaseHolder {
        private final RecyclerItemCustomHomeListNewsLargeImageBinding binding;

        public LargeImageHolder(@NonNull RecyclerItemCustomHomeListNewsLargeImageBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    /**
     * Wires the WebView's clients once when the holder is created, so every later bind that uses
     * the web path reuses them.
     */
    static class VideoHolder extends BaseHolder {
        private final RecyclerItemCustomHomeListNewsVideoBinding binding;
        /**
         * Named webView although it holds the web view client; inside the client below, the
         * parameter of the same name hides it, which is why VideoHolder.this.webView is used.
         */
        private final BridgeWebViewClient webView;

        VideoHolder(@NonNull RecyclerItemCustomHomeListNewsVideoBinding binding) {
            super(binding.getRoot());
            this.binding = binding;

            webView = new BridgeWebViewClient(binding.webView) {

                @Override
                public boolean shouldOverrideUrlLoading(WebView webView, String str) {
                    // Returning true stops the WebView from loading the URL itself; here that
                    // happens only when the base client asks for it and this client's
                    // isLimitLoadInCurrentPage is also true, otherwise the WebView loads the URL.
                    return super.shouldOverrideUrlLoading(webView, str) && VideoHolder.this.webView.isLimitLoadInCurrentPage();
                }

                @Override
                public void onCurrentPageOpen(String url) {

                }

                @Override
                public void onPageError(String origUrl) {

                }

                @Override
                public void onOneKeyLogin(String currentUrl) {

                }

                @Override
                public void onSendMsg(String account, String config) {

                }

                @Override
                public void onSelectCity() {

                }

                @Override
                public void onOpenNativeLogin() {

                }

                @Override
                public void onClosePage() {

                }

                @Override
                public void hideTitleBarMenu() {

                }

                @Override
                public void onCallPhone(String phone, String content) {

                }

                @Override
                public void onNewPage(String url) {
                    if (!TextUtils.isEmpty(url)) {

                    } else {

                    }
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                }
            };

            // Attaches the client so that navigation and bridge calls from the page pass through
            // the overrides above.
            binding.webView.setWebViewClient(webView);

            // webView chrome client
            BridgeWebChromeClient webChromeClient = new BridgeWebChromeClient() {

                @Override
                public void onProgressChanged(WebView webView, int progress) {
                    super.onProgressChanged(webView, progress);
                }
            };

            // The chrome client only passes progress on to its parent class.
            binding.webView.setWebChromeClient(webChromeClient);
        }
    }

}
