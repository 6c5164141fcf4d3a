/*
 * Shows a RecyclerView list of ResoldInfoItemResp rows mixed with state rows (no data, loading, no
 * more), a view-more row and express ad rows, all kept in the inherited items list.
 * getItemViewType turns each entry into a type, onCreateViewHolder inflates a holder for that
 * type, and onBindViewHolder fills it. Layout values from the data config are read once in the
 * constructor and applied to every data row in either card or divider style. Rows enter through
 * updateItems, replaceItems or appendItems, while ad rows go through NativeAdListUtil with this
 * adapter passed as the NativeAdListState. Taps are reported to one OnItemClickListener with codes
 * 102 to 105.
 */
package cn.calsaza.uikit.ui.customHome.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.ad.nativeexpress.NativeAdListState;
import app.ad.nativeexpress.NativeAdListUtil;
import app.common.DensityUtil;
import app.common.DrawableUtils;
import app.common.ImageLoader;
import app.res.dimens.DrawableRes2;
import res.LayoutRes2;
import app.res.dimens.StringRes2;
import callback.OnItemClickListener;

import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.nativeui.server.resp.CustomHomeListDataConfigResp;
import cn.calsaza.nativeui.server.resp.CustomHomeListInfoConfigResp;
import cn.calsaza.nativeui.server.resp.CustomHomeListResp;
import cn.calsaza.nativeui.server.resp.ResoldInfoItemResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.base.adapter.ListViewMoreHolder;
import cn.calsaza.uikit.base.adapter.LoadingHolder;
import cn.calsaza.uikit.base.adapter.NoDataHolder;
import cn.calsaza.uikit.base.adapter.NoMoreHolder;
import cn.calsaza.uikit.base.adapter.NoMoreRecyclerAdapter;
import cn.calsaza.uikit.databinding.RecyclerItemCustomHomeListInfoStyle1Binding;
import cn.calsaza.uikit.databinding.ViewCustomHomeViewMoreBinding;
import cn.calsaza.uikit.databinding.ViewExpressAdBinding;
import cn.calsaza.uikit.databinding.ViewNoMoreBinding;
import cn.calsaza.uikit.model.ListViewMore;
import cn.calsaza.uikit.model.NoMore;
import cn.calsaza.uikit.ui.customHome.widget.CustomHomeListInfoTag;
import cn.calsaza.uikit.ui.expressAd.ExpressAdHolder;

import com.qq.e.ads.nativ.NativeExpressADView;

import java.util.Collections;
import java.util.List;

/**
 * Several paths refresh the whole list with notifyDataSetChanged, so that lint warning is turned
 * off for the class.
 */
@SuppressLint("NotifyDataSetChanged")
public class CHomeListInfoStyle1Adapter extends NoMoreRecyclerAdapter implements NativeAdListState {

    /**
     * Fixed at construction and used for inflating every row, reading strings and converting dp to
     * px.
     */
    private final Context context;

    /**
     * Passed unchanged to every item holder bind and may be null; the holder then falls back to
     * default title style and an image ratio of 1.
     */
    private final CustomHomeListInfoConfigResp infoConfig;
    /*0->列表间没有dp值的纯色进行分割；1->卡片模式，列表内的信息区分卡片*/
    private final boolean cardStyle;
    /*首尾列表项距离左右两侧的间距或者卡片距离左右两侧的间距*/
    private final float horizontalMargin;
    /*信息之间的分割线的宽度*/
    private final float dividerWidth;
    /*列表与其他的距离*/
    private final float marginTop;
    /*列表弧角*/
    private final float borderRadius;
    /*列表背景色*/
    private final String listBgColor;
    /*列表项分割线颜色*/
    private final String dividerColor;

    /**
     * Null when listResp is null; every use in onBindViewHolder checks for that and falls back to
     * empty text and zero height.
     */
    private final CustomHomeListResp.MoreInfo moreInfo;
    private final String sideLabel;
    private final String emptyText;
    private final String topLabel;

    /**
     * May stay null; each click handler checks it before reporting.
     */
    private OnItemClickListener<Object> listener;

    /**
     * A null dataConfig turns off card style, sets every size to 0 and leaves both colors null.
     * context must not be null because the three labels are read from it here.
     */
    public CHomeListInfoStyle1Adapter(Context context,
                                      CustomHomeListResp listResp,
                                      CustomHomeListDataConfigResp dataConfig,
                                      CustomHomeListInfoConfigResp infoConfig) {
        this.context = context;
        this.infoConfig = infoConfig;

        this.cardStyle = null != dataConfig && dataConfig.isCardStyle();
        // Card mode adds 15 to the configured margin. For example, a configured margin of 10 gives
        // 25 in card mode and 10 otherwise.
        this.horizontalMargin = null == dataConfig ? 0F : cardStyle ? dataConfig.getHorizontalMargin() + 15 : dataConfig.getHorizontalMargin();
        this.dividerWidth = null == dataConfig ? 0F : dataConfig.getDividerWidth();
        this.marginTop = null == dataConfig ? 0F : dataConfig.getMarginTop();
        this.borderRadius = null == dataConfig ? 0F : dataConfig.getBorderRadius();
        this.listBgColor = null == dataConfig ? null : dataConfig.getListBgColor();
        this.dividerColor = null == dataConfig ? null : dataConfig.getDividerColor();

        this.moreInfo = null == listResp ? null : listResp.getMoreInfo();

        this.emptyText = context.getString(StringRes2.textNoData);
        this.topLabel = context.getString(StringRes2.topLabel);
        this.sideLabel = context.getString(StringRes2.sideLabel);
    }

    /**
     * Picks one of the two row styles. cardStyle is final, so every row in one adapter gets the
     * same style.
     */
    private void applyItemStyle(boolean cardStyle, Context context, int position,
                                ViewGroup itemLayout, View dividerView) {
        if (cardStyle) {
            applyCardStyle(context, position, itemLayout, dividerView);
        } else {
            applyDividerStyle(context, position, itemLayout, dividerView);
        }
    }

    // 卡片模式：分割视图透明占位，列表项使用列表背景色和弧角
    private void applyCardStyle(Context context, int position, ViewGroup itemLayout, View dividerView) {
        // The divider becomes a transparent gap of dividerWidth dp. For example, dividerWidth 8
        // leaves an 8dp space between cards.
        if (null != dividerView) {
            dividerView.setBackgroundColor(Color.TRANSPARENT);
            final ViewGroup.LayoutParams dividerParams = dividerView.getLayoutParams();
            dividerParams.height = DensityUtil.dp2px(context, dividerWidth);
            dividerView.setLayoutParams(dividerParams);
        }
        if (null != itemLayout) {
            if (!TextUtils.isEmpty(listBgColor)) {
                // The background is replaced only when a list color is set; otherwise the layout
                // keeps the background it already has.
                itemLayout.setBackground(DrawableUtils.createGradientDrawableFromColorString(context, listBgColor, 0f, "", borderRadius));
            }
            // The cast needs the row's layout params to be MarginLayoutParams. Any other type
            // throws ClassCastException.
            final ViewGroup.MarginLayoutParams itemParams =
                    (ViewGroup.MarginLayoutParams) itemLayout.getLayoutParams();
            // Only the first row gets marginTop, so the gap above the list appears once. Other
            // rows are set to 0 explicitly because holders are reused.
            itemParams.topMargin = position == 0 ? DensityUtil.dp2px(context, marginTop) : 0;
            itemParams.bottomMargin = 0;
            itemLayout.setLayoutParams(itemParams);
            // Fixed inner padding of 13dp on the start, top and end, and 15dp at the bottom, is
            // used for every card.
            itemLayout.setPaddingRelative(DensityUtil.dp2px(context, 13f), DensityUtil.dp2px(context, 13f),
                    DensityUtil.dp2px(context, 13f), DensityUtil.dp2px(context, 15f));
        }
    }

    // 非卡片模式：列表项之间用细分割线隔开
    private void applyDividerStyle(Context context, int position, ViewGroup itemLayout, View dividerView) {
        if (null != itemLayout) {
            itemLayout.setBackgroundColor(Color.TRANSPARENT);
            final ViewGroup.MarginLayoutParams itemParams =
                    (ViewGroup.MarginLayoutParams) itemLayout.getLayoutParams();
            // Each row takes half the divider width above and below. With dividerWidth 10 and
            // marginTop 12, row 0 gets a top margin of 5+12=17dp, and later rows get 5dp, so
            // neighbouring rows sit 10dp apart around the line.
            itemParams.topMargin = DensityUtil.dp2px(context, dividerWidth / 2f + (position == 0 ? marginTop : 0f));
            itemParams.bottomMargin = DensityUtil.dp2px(context, dividerWidth / 2f);
            itemLayout.setLayoutParams(itemParams);
            itemLayout.setPaddingRelative(0, 0, 0, 0);
        }
        if (null != dividerView) {
            // Color.parseColor throws IllegalArgumentException on a string it cannot parse.
            // Without a color, the divider keeps its current background.
            if (!TextUtils.isEmpty(dividerColor)) {
                dividerView.setBackgroundColor(Color.parseColor(dividerColor));
            }
            final ViewGroup.LayoutParams dividerParams = dividerView.getLayoutParams();
            // The line is always 0.5dp high, whatever dividerWidth is; dividerWidth only sets the
            // margins.
            dividerParams.height = DensityUtil.dp2px(context, 0.5f);
            dividerView.setLayoutParams(dividerParams);
        }
    }

    /**
     * The config is not read here; the call only rebinds every row.
     */
    public void setTextSiteConfig(@NonNull TextSiteConfigResp config) {
        notifyDataSetChanged();
    }

    public void setListener(OnItemClickListener<Object> listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // An empty list still reports one row, so the no-data or loading placeholder can be shown.
        return items.isEmpty() ? 1 : items.size();
    }

    // -1 无数据，-2 加载中，-3 广告，-4 没有更多，-6 查看更多
    @Override
    public int getItemViewType(int position) {
        if (items.isEmpty()) {
            return loading ? -2 : -1;
        } else {
            if (items.get(position) instanceof NoMore) {
                return -4;
            } else if (items.get(position) instanceof ListViewMore) {
                return -6;
            } else if (items.get(position) instanceof ResoldInfoItemResp){
                return position;
            } else {
                return -3;
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final int viewType = getItemViewType(position);
        // The no-data, loading and no-more rows are bound by the base class helper, which is given
        // emptyText for the no-data case.
        if (-1 == viewType || -2 == viewType || -4 == viewType) {
            bindStateHolder(context, holder, position, viewType, emptyText);
        } else if (-6 == viewType){
            ListViewMoreHolder viewMoreHolder = (ListViewMoreHolder) holder;
            // Without moreInfo, the button has no arrow, zero height and empty strings. The button
            // height is converted from dp to px before it is passed on.
            viewMoreHolder.bind(context,
                    null != moreInfo && moreInfo.isShowArrow(),
                    null == moreInfo ? 0 : DensityUtil.dp2px(context, moreInfo.getBtnHeight()),
                    null == moreInfo ? "" : moreInfo.getBtnBorderColor(),
                    null == moreInfo ? "" : moreInfo.getBtnBgColor(),
                    borderRadius,
                    null == moreInfo ? "" : moreInfo.getText(),
                    null == moreInfo ? "" : moreInfo.getTextColor());
            // The position captured at bind time is the one reported when the button is tapped.
            viewMoreHolder.setOnViewMoreClickListener(() -> onMoreClick(position));
        } else if (-3 == viewType) {
            bindAdHolder(holder, position, adPositions);
        } else {
            final ResoldInfoItemResp data = (ResoldInfoItemResp) items.get(position);
            // A null entry leaves the holder showing whatever it held before.
            if (null == data) return;

            final InfoStyle1ItemHolder itemHolder = (InfoStyle1ItemHolder) holder;
            // The style is applied again on every bind because margins, padding and backgrounds
            // are kept on reused views.
            applyItemStyle(cardStyle, context, position, itemHolder.binding.layoutContent, itemHolder.binding.viewDivider);
            itemHolder.bind(context, data, infoConfig, horizontalMargin, topLabel, sideLabel);

            // The listeners are replaced on every bind so they capture this row's data. The
            // position they report is read from the holder when the tap happens.
            itemHolder.binding.viewActionOne.setOnClickListener(view -> onActionOneClick(itemHolder, data, view));
            itemHolder.binding.viewActionTwo.setOnClickListener(view -> onActionTwoClick(itemHolder, data, view));
            itemHolder.binding.viewActionThree.setOnClickListener(view -> onActionThreeClick(itemHolder, data, view));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (-1 == viewType) {
            final View rootView = LayoutInflater.from(context).inflate(LayoutRes2.viewNoData, parent, false);
            return new NoDataHolder(rootView);
        } else if (-2 == viewType) {
            final View rootView = LayoutInflater.from(context).inflate(LayoutRes2.viewLoading, parent, false);
            return new LoadingHolder(rootView);
        } else if (-6 == viewType) {
            return new ListViewMoreHolder(ViewCustomHomeViewMoreBinding
                    .inflate(LayoutInflater.from(context), parent, false));
        } else if (-4 == viewType) {
            return new NoMoreHolder(ViewNoMoreBinding.inflate(LayoutInflater.from(context), parent, false));
        } else if (-3 == viewType) {
            return new ExpressAdHolder(ViewExpressAdBinding.inflate(LayoutInflater.from(context), parent, false));
        } else {
            final RecyclerItemCustomHomeListInfoStyle1Binding binding =
                    RecyclerItemCustomHomeListInfoStyle1Binding.inflate(LayoutInflater.from(context), parent, false);
            return new InfoStyle1ItemHolder(binding);
        }
    }

    public void refreshAds() {
        // Hands the current items and this adapter to bindAds, which asks NativeAdListUtil to
        // append its loading item.
        bindAds(items, this);
    }

    /**
     * refresh=true clears the list before adding; false adds to the end.
     */
    public void updateItems (boolean refresh, List<ResoldInfoItemResp> srcData) {
        if (refresh) {
            replaceItems(srcData);
        } else {
            appendItems(srcData);
        }
    }

    /**
     * loading is cleared first, so an empty result shows the no-data row instead of the loading
     * row.
     */
    public void appendItems (List<ResoldInfoItemResp> srcData) {
        loading = false;

        if (null == srcData || srcData.isEmpty()) {
            notifyDataSetChanged();
            return;
        }

        // While the list is empty, the single placeholder row has to be replaced, so a full
        // refresh is used instead of a range insert.
        if (items.isEmpty()) {
            items.addAll(srcData);
            notifyDataSetChanged();
        } else {
            items.addAll(srcData);
            // The inserted range starts at the old size. For example, 10 existing rows plus 5 new
            // ones gives size 15 and an insert at 10 with count 5.
            notifyItemRangeInserted(items.size() - srcData.size(), srcData.size());
        }

    }

    public void replaceItems (List<ResoldInfoItemResp> srcData) {
        loading = false;

        // The list is cleared and redrawn before appendItems runs. If srcData is empty, that
        // leaves the no-data row.
        if (!items.isEmpty()) {
            items.clear();
            notifyDataSetChanged();
        }

        appendItems(srcData);
    }

    /**
     * Inserts an ad view into items through NativeAdListUtil, which is given this adapter both as
     * the ad state and as the adapter to notify.
     */
    public void addAd(NativeExpressADView expressADView) {
        attachAd(expressADView, items, this);
    }

    /**
     * Removes an ad view from items through NativeAdListUtil, with this adapter as both the state
     * and the adapter to notify.
     */
    public void removeAd(NativeExpressADView expressADView) {
        detachAd(expressADView, items, this);
    }

    public void attachAd(NativeExpressADView expressADView,
                         List srcData,
                         RecyclerView.Adapter adapter) {
        NativeAdListUtil.insertAdView(this, expressADView,
                srcData,
                adapter);
    }

    public void detachAd(NativeExpressADView expressADView,
                         List srcData,
                         RecyclerView.Adapter adapter) {
        NativeAdListUtil.removeAdView(this, expressADView,
                srcData,
                adapter);
    }

    /**
     * The NativeAdListState callback that forwards to NativeAdListUtil.addAdView with the given
     * list and adapter.
     */
    @Override
    public void appendAdView(NativeExpressADView expressADView, List srcData, RecyclerView.Adapter adapter) {
        NativeAdListUtil.addAdView(this, expressADView,
                srcData,
                adapter);
    }

    public void releaseAds() {
        // Asks NativeAdListUtil to destroy all ad views tied to this adapter.
        NativeAdListUtil.destroyAll(this);
    }

    public void bindAds(List originData, RecyclerView.Adapter adapter) {
        NativeAdListUtil.appendLoadingItem(this,
                originData,
                adapter);
    }

    private void onMoreClick(int position) {
        if (null != listener) {
            // Code 103 marks the view-more tap. The payload is moreInfo, which may be null.
            listener.onItemClick(position, 103, moreInfo);
        }
    }

    private void onActionOneClick(InfoStyle1ItemHolder holder, ResoldInfoItemResp data, View view) {
        // CommonUtil.isFastClick is keyed on the tapped view, and when it reports a fast click the
        // tap is ignored.
        if (CommonUtil.isFastClick(holder.binding.viewActionOne)) return;

        if (null != listener) {
            // Action one reports code 104 with the row's data.
            listener.onItemClick(holder.getAdapterPosition(),
                    104,
                    data);
        }
    }

    private void onActionTwoClick(InfoStyle1ItemHolder holder, ResoldInfoItemResp data, View view) {
        if (CommonUtil.isFastClick(holder.binding.viewActionTwo)) return;

        if (null != listener) {
            // Action two reports code 105 with the row's data.
            listener.onItemClick(holder.getAdapterPosition(),
                    105,
                    data);
        }
    }

    private void onActionThreeClick(InfoStyle1ItemHolder holder, ResoldInfoItemResp data, View view) {
        if (CommonUtil.isFastClick(holder.binding.viewActionThree)) return;

        if (null != listener) {
            // Action three reports code 102 with the row's data.
            listener.onItemClick(holder.getAdapterPosition(),
                    102,
                    data);
        }
    }

    /**
     * Holds the binding for one data row and fills it from a ResoldInfoItemResp.
     */
    static class InfoStyle1ItemHolder extends RecyclerView.ViewHolder {
        private final RecyclerItemCustomHomeListInfoStyle1Binding binding;

        public InfoStyle1ItemHolder(@NonNull RecyclerItemCustomHomeListInfoStyle1Binding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        /**
         * Returns null for an empty type. Otherwise it builds white 11sp text on a left-to-right
         * gradient with corner values of 5, 19dp high with a 5dp end margin.
         */
        private static TextView createGradientTag(@NonNull Context context,
                                                  String type) {
            if (TextUtils.isEmpty(type)) return null;

            final TextView textView = new TextView(context);
            textView.setText(type);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f);
            textView.setTextColor(Color.WHITE);
            final int[] colors = new int[]{
                    Color.parseColor("#FF00BF8F"),
                    Color.parseColor("#FF06C485")
            };
            final Drawable drawable =
                    DrawableUtils.createOrientedGradientDrawable(context, colors,
                            GradientDrawable.Orientation.LEFT_RIGHT,
                            0,
                            Color.TRANSPARENT,
                            5, 5,
                            5, 5);
            textView.setBackground(drawable);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setPaddingRelative(DensityUtil.dp2px(context, 5),  0,
                    DensityUtil.dp2px(context, 5), 0);
            final LinearLayout.LayoutParams layoutParams =
                    new LinearLayout.LayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
            layoutParams.setMargins(0, 0,
                    DensityUtil.dp2px(context, 5), 0);

            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            // The fixed 19dp height replaces the WRAP_CONTENT height given when the params were
            // created.
            layoutParams.height = DensityUtil.dp2px(context, 19);

            textView.setLayoutParams(layoutParams);
            return textView;
        }

        /**
         * Returns null for empty text. Otherwise it builds 11sp text on a solid background with
         * corner radius 4, using the same 19dp height and 5dp end margin as the gradient tag.
         */
        private static TextView createPromoTag(@NonNull Context context,
                                               String promoText) {
            if (TextUtils.isEmpty(promoText)) return null;

            final TextView promoView = new TextView(context);
            promoView.setText(promoText);
            promoView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f);
            promoView.setTextColor(Color.parseColor("#FFFF3C14"));
            final Drawable promoDrawable =
                    DrawableUtils.createGradientDrawableFromColorString(context, "#FFFFE0CF", 0f, "", 4f);
            promoView.setBackground(promoDrawable);
            promoView.setGravity(Gravity.CENTER_VERTICAL);
            promoView.setPaddingRelative(DensityUtil.dp2px(context, 5),  0,
                    DensityUtil.dp2px(context, 5), 0);

            final LinearLayout.LayoutParams promoTagParams = new LinearLayout.LayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            promoTagParams.setMargins(0, 0,
                    DensityUtil.dp2px(context, 5), 0);
            promoTagParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            promoTagParams.height = DensityUtil.dp2px(context, 19);
            promoView.setLayoutParams(promoTagParams);
            return promoView;
        }

        /**
         * && binds tighter than ||, so the result is showRed && (readRed || (shareRed && left >
         * 0)). For example, showRed true, readRed false, shareRed true and 0 left gives false.
         */
        private boolean hasRedPacket(ResoldInfoItemResp data) {
            if (null == data) return false;
            return data.showRed() && (data.isConfigReadRed() ||
                    data.isConfigShareRed() && data.getShareLeftCountValue() > 0);
        }

        private void bindTitle(ResoldInfoItemResp data) {
            binding.tvTitle.reset();
            binding.tvTitle.setLineLimit(2, true);
            binding.tvTitle.setContent(data.getTitleNew());
        }

        /**
         * data must not be null here; onBindViewHolder returns before this call when its entry is
         * null.
         */
        public void bind(Context context,
                         ResoldInfoItemResp data,
                         @Nullable CustomHomeListInfoConfigResp infoConfig,
                         float horizontalMargin, String topLabel, String sideLabel) {
            if (null == binding) return;

            ImageLoader.loadImage(context, data.getMemberAvatar(), 34f, 34f,22, DrawableRes2.avatarPlaceholder, binding.ivAvatar);
            final String memberName = data.getMemberName();
            // An empty member name is shown as a fixed anonymous label.
            binding.tvName.setText(TextUtils.isEmpty(memberName) ? "佚名" : memberName);

            binding.tvTop.setText(topLabel);
            binding.tvTop.setBackground(DrawableUtils.createOrientedGradientDrawable(context,
                    new int[]{Color.parseColor("#FFFFEBD6"), Color.parseColor("#FFFAC8AC")},
                    GradientDrawable.Orientation.LEFT_RIGHT,
                    0, Color.TRANSPARENT,
                    8, 8,
                    8, 8));
            // The top label text and background are set on every bind, but the label is shown only
            // for items marked top.
            binding.tvTop.setVisibility(data.isTop() ? View.VISIBLE : View.GONE);
            binding.tvDate.setText(data.getPublishDate());

            // A title color is applied only when configured. Otherwise the TextView keeps the
            // color it already has.
            final String titleColor = null == infoConfig ? null : infoConfig.getTextColor();
            if (!TextUtils.isEmpty(titleColor)) {
                binding.tvTitle.setTextColor(Color.parseColor(titleColor));
            }

            // Without a config, -1 is used, so the size change is skipped; a configured size of 0
            // or less is skipped too.
            final float titleSize = null == infoConfig ? -1 : infoConfig.getTextSize();
            if (titleSize > 0) {
                binding.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize);
            }

            bindTitle(data);
            // Old tags are removed from layoutTags before the new ones are appended.
            binding.layoutTags.removeAllViews();
            // Appends the type tag, the red-packet tag and up to four custom tags, in that order.
            addTags(context, data, sideLabel);

            binding.tvAddress.setText(data.getAddrArr());

            final String distance = data.getDistance();
            // The distance icon and text are shown or hidden together.
            if (TextUtils.isEmpty(distance)) {
                binding.ivDistance.setVisibility(View.GONE);
                binding.tvDistance.setVisibility(View.GONE);
            } else {
                binding.ivDistance.setVisibility(View.VISIBLE);
                binding.tvDistance.setVisibility(View.VISIBLE);
                binding.tvDistance.setText(distance);
            }

            final List<String> imageUrls = data.getMultiImages();
            // Multiple images take priority over the cover, and a cover alone is wrapped as a
            // one-item list. The red-packet flag and the image ratio (1 without a config) go to
            // imagesView.
            if ((null != imageUrls && !imageUrls.isEmpty()) || !TextUtils.isEmpty(data.getCover())) {
                binding.imagesView.setVisibility(View.VISIBLE);
                if (null != imageUrls && !imageUrls.isEmpty()) {
                    binding.imagesView.setData(data.getMultiImages(),
                            hasRedPacket(data),
                            null == infoConfig ? 1F : infoConfig.getImageRatio(),
                            horizontalMargin);
                } else {
                    binding.imagesView.setData(Collections.singletonList(data.getCover()),
                            hasRedPacket(data),
                            null == infoConfig ? 1F : infoConfig.getImageRatio(),
                            horizontalMargin);
                }
            } else {
                binding.imagesView.setVisibility(View.GONE);
            }

            // The phone row is shown only when the item has a phone value.
            binding.layoutPhone.setVisibility(TextUtils.isEmpty(data.getPhone()) ? View.GONE : View.VISIBLE);
        }

        /**
         * Only tags are added here; clearing the old ones is left to the caller.
         */
        @SuppressLint("SetTextI18n")
        public void addTags(Context context, ResoldInfoItemResp data, String sideLabel) {
            if (null == data) return;

            if (!TextUtils.isEmpty(data.getType())) {
                final TextView gradientTag = createGradientTag(context, data.getType());
                if (null != gradientTag) {
                    binding.layoutTags.addView(gradientTag);
                }
            }

            final List<String> imageUrls = data.getMultiImages();
            // red-packet tag only when the item has no images
            if (hasRedPacket(data) &&
                    (null == imageUrls || imageUrls.isEmpty()) &&
                    TextUtils.isEmpty(data.getCover())) {
                // When images exist, the red-packet state goes to imagesView.setData instead, so
                // this tag covers only the case without images.
                final TextView promoView = createPromoTag(context, "推广红包");
                if (null != promoView) {
                    binding.layoutTags.addView(promoView);
                }
            }

            // With no custom tags, the method ends after the type and red-packet tags.
            if (null == data.getTags() || data.getTags().isEmpty()) return;
            // Keeps at most the first four tags. For example, 6 tags become indexes 0 to 3, and
            // empty labels among them are skipped, so fewer than four may be added.
            final List<String> tagList = data.getTags().subList(0,
                    Math.min(data.getTags().size(), 4));

            if (null != context && !tagList.isEmpty()) {
                for (int i = 0; i < tagList.size(); i++) {
                    final String label = tagList.get(i);
                    if (TextUtils.isEmpty(label)) continue;
                    binding.layoutTags.addView(CustomHomeListInfoTag.create(context, label));
                }
            }
        }

    }

}
