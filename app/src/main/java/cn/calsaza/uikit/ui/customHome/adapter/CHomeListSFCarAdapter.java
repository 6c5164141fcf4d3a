/*
 * Adapter for a RecyclerView of car listings on a custom home page, where each row shows a
 * passenger or cargo tag, a route, departure date and time, publish date, optional tags and note,
 * and a dial button. The constructor reads layout options from the data config, and
 * onBindViewHolder uses them to style each row as either a card or a divider-separated row.
 * Callers fill the inherited dataList through replaceItems or appendItems. Ad, status, "view more"
 * and "no more" rows share the list with car rows, and getItemViewType tells them apart. Dial,
 * detail and "view more" taps are reported to one listener with the codes 101, 102 and 103.
 */
package cn.calsaza.uikit.ui.customHome.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ad.nativeexpress.NativeAdListState;
import callback.OnItemClickListener;
import app.common.AppPreferences;
import app.common.DensityUtil;
import app.common.DrawableUtils;
import app.res.dimens.DrawableRes2;
import res.LayoutRes2;
import app.res.dimens.StringRes2;

import cn.calsaza.business.model.AppConfigModel;
import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.nativeui.server.resp.CustomHomeListDataConfigResp;
import cn.calsaza.nativeui.server.resp.CustomHomeListResp;
import cn.calsaza.nativeui.server.resp.CustomHomeListSFCarConfigResp;
import cn.calsaza.nativeui.server.resp.SFCInfoResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.base.adapter.ListViewMoreHolder;
import cn.calsaza.uikit.base.adapter.LoadingHolder;
import cn.calsaza.uikit.base.adapter.NoDataHolder;
import cn.calsaza.uikit.base.adapter.NoMoreHolder;
import cn.calsaza.uikit.base.adapter.NoMoreRecyclerAdapter;
import cn.calsaza.uikit.databinding.RecyclerItemCustomHomeListSfcarBinding;
import cn.calsaza.uikit.databinding.ViewCustomHomeViewMoreBinding;
import cn.calsaza.uikit.databinding.ViewExpressAdBinding;
import cn.calsaza.uikit.databinding.ViewNoMoreBinding;
import cn.calsaza.uikit.model.ListViewMore;
import cn.calsaza.uikit.model.NoMore;
import cn.calsaza.uikit.ui.expressAd.ExpressAdHolder;

import com.qq.e.ads.nativ.NativeExpressADView;

import java.util.List;

public class CHomeListSFCarAdapter extends NoMoreRecyclerAdapter implements NativeAdListState {

    private final Context context;
    private final boolean cardStyle;
    private final float horizontalMargin;
    private final float dividerWidth;
    private final float marginTop;
    private final float borderRadius;
    private final String listBgColor;
    private final String dividerColor;

    private final CustomHomeListResp.MoreInfo moreInfo;
    private OnItemClickListener<Object> listener;
    private String emptyText;
    private CustomHomeListSFCarConfigResp config;
    private String timeZoneName;
    private String startOffText;
    private String dialText;
    private String tipsText;

    /**
     * A null dataConfig gives divider style with zero margins and radius and no colors, and a null
     * app config gives an empty time zone name. All four labels are resolved here once, and
     * updateTextSite can later replace three of them.
     */
    public CHomeListSFCarAdapter(Context context, CustomHomeListResp resp, CustomHomeListDataConfigResp dataConfig, CustomHomeListSFCarConfigResp config) {
        this.context = context;
        AppConfigModel appConfigModel = AppPreferences.getAppConfig(context);
        timeZoneName = appConfigModel == null ? "" : appConfigModel.getTimeZoneName();

        this.config = config;

        cardStyle = dataConfig != null && dataConfig.isCardStyle();
        horizontalMargin = dataConfig == null ? 0 : dataConfig.getHorizontalMargin();
        dividerWidth = dataConfig == null ? 0 : dataConfig.getDividerWidth();
        marginTop = dataConfig == null ? 0 : dataConfig.getMarginTop();
        borderRadius = dataConfig == null ? 0 : dataConfig.getBorderRadius();
        listBgColor = dataConfig == null ? null : dataConfig.getListBgColor();
        dividerColor = dataConfig == null ? null : dataConfig.getDividerColor();

        moreInfo = resp == null ? null : resp.getMoreInfo();

        emptyText = context.getString(StringRes2.response_empty_text);
        startOffText = context.getString(StringRes2.planning_text);
        dialText = DrawableUtils.resolveString(context, StringRes2.action_dial_store);
        tipsText = DrawableUtils.resolveString(context, StringRes2.tips_text);
    }

    /**
     * Holds the bound car row layout, which the adapter reaches through the binding field when
     * binding and when checking clicks.
     */
    static class SFCarViewHolder extends RecyclerView.ViewHolder {
        private final RecyclerItemCustomHomeListSfcarBinding binding;

        public SFCarViewHolder(@NonNull RecyclerItemCustomHomeListSfcarBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        /**
         * Removes the old tag views before adding new ones, because a holder can be bound again
         * and tags would pile up otherwise. Empty strings are skipped. Each tag is a 20dp-high,
         * 12sp pill with 7dp horizontal padding and a 5dp gap after it. The MarginLayoutParams is
         * copied into LinearLayout.LayoutParams so the margin carries over to the tag layout.
         */
        public void addTags(Context context, List<String> tags, CustomHomeListSFCarConfigResp config) {
            binding.layoutTags.removeAllViews();
            for (String s : tags) {
                if (TextUtils.isEmpty(s)) continue;

                TextView textView = new TextView(context);
                textView.setBackground(DrawableUtils.createGradientDrawableFromColorString(context, "#FFF2F5FA", 0f, "", 2f));
                textView.setTextColor(Color.parseColor("#FF7A8199"));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
                textView.setPaddingRelative(DensityUtil.dp2px(context, 7f), 0, DensityUtil.dp2px(context, 7f), 0);
                textView.setGravity(Gravity.CENTER);
                textView.setText(s);
                ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, DensityUtil.dp2px(context, 20f));
                params.setMargins(0, 0, DensityUtil.dp2px(context, 5f), 0);
                textView.setLayoutParams(new LinearLayout.LayoutParams(params));

                binding.layoutTags.addView(textView);
            }
        }
    }

    /**
     * A true flag gives the card look, with a gap between rows and a colored background. A false
     * flag gives a transparent row with a thin divider line.
     */
    private void applyItemStyle(boolean flag, Context context, int position, ViewGroup root, View line) {
        if (flag) {
            applyCardStyle(context, position, root, line);
        } else {
            applyDividerStyle(context, position, root, line);
        }
    }

    /**
     * In card style the divider view is transparent and dividerWidth dp tall, so it acts as the
     * gap between cards. Only the first row gets marginTop. The background keeps its old drawable
     * when no list color is set.
     */
    private void applyCardStyle(Context context, int position, ViewGroup root, View line) {
        if (line != null) {
            line.setBackgroundColor(Color.TRANSPARENT);
            ViewGroup.LayoutParams params = line.getLayoutParams();
            params.height = DensityUtil.dp2px(context, dividerWidth);
            line.setLayoutParams(params);
        }

        if (root != null) {
            if (!TextUtils.isEmpty(listBgColor)) {
                root.setBackground(DrawableUtils.createGradientDrawableFromColorString(context, listBgColor, 0f, "", borderRadius));
            }

            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) root.getLayoutParams();
            params.topMargin = position == 0 ? DensityUtil.dp2px(context, marginTop) : 0;
            params.bottomMargin = 0;
            root.setLayoutParams(params);

            root.setPaddingRelative(DensityUtil.dp2px(context, 11), DensityUtil.dp2px(context, 18), DensityUtil.dp2px(context, 11), DensityUtil.dp2px(context, 10));
        }
    }

    /**
     * Half of dividerWidth goes above each row and half below, so two neighbouring rows are a full
     * dividerWidth apart. For example, with marginTop 10 and dividerWidth 8, row 0 gets a 14dp top
     * margin and a 4dp bottom margin, and row 1 gets 4dp and 4dp, which leaves 8dp between them.
     * The line itself is always a 0.5dp hairline.
     */
    private void applyDividerStyle(Context context, int position, ViewGroup root, View line) {
        if (root != null) {
            root.setBackgroundColor(Color.TRANSPARENT);

            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) root.getLayoutParams();
            float top = position == 0 ? marginTop : 0;
            params.topMargin = DensityUtil.dp2px(context, top + dividerWidth / 2);
            params.bottomMargin = DensityUtil.dp2px(context, dividerWidth / 2);
            root.setLayoutParams(params);

            root.setPaddingRelative(0, 0, 0, 0);
        }

        if (line != null) {
            if (!TextUtils.isEmpty(dividerColor)) {
                line.setBackgroundColor(Color.parseColor(dividerColor));
            }

            ViewGroup.LayoutParams params = line.getLayoutParams();
            params.height = DensityUtil.dp2px(context, 0.5f);
            line.setLayoutParams(params);
        }
    }

    /**
     * An empty list still reports one row, so that the loading or no-data view can be shown in its
     * place.
     */
    @Override
    public int getItemCount() {
        return dataList.isEmpty() ? 1 : dataList.size();
    }

    /**
     * Types: -2 is loading and -1 is no data (both only when the list is empty), -4 is no more, -6
     * is view more, -3 is any other object, and a car row returns its own position. Because every
     * car row therefore has its own view type, a car holder is only reused for the same position.
     */
    @Override
    public int getItemViewType(int position) {
        if (dataList.isEmpty()) {
            return loading ? -2 : -1;
        } else if (dataList.get(position) instanceof NoMore) {
            return -4;
        } else if (dataList.get(position) instanceof ListViewMore) {
            return -6;
        } else if (dataList.get(position) instanceof SFCInfoResp) {
            return position;
        }
        return -3;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Every non-negative type falls through to the car binding below, which matches the
        // default case in onCreateViewHolder.
        int itemViewType = getItemViewType(position);
        if (-1 == itemViewType || -2 == itemViewType || -4 == itemViewType) {
            bindStatusHolder(context, holder, position, itemViewType, emptyText);
            return;
        } else if (-6 == itemViewType) {
            ListViewMoreHolder moreHolder = (ListViewMoreHolder) holder;
            // When moreInfo is null, the button gets no arrow, zero height and empty colors and
            // text.
            moreHolder.bind(context, moreInfo != null && moreInfo.isShowArrow(),
                    moreInfo == null ? 0 : DensityUtil.dp2px(context, moreInfo.getBtnHeight()),
                    moreInfo == null ? "" : moreInfo.getBtnBorderColor(), moreInfo == null ? "" : moreInfo.getBtnBgColor(),
                    borderRadius, moreInfo == null ? "" : moreInfo.getText(), moreInfo == null ? "" : moreInfo.getTextColor());

            // The lambda captures the position at bind time, so the listener receives the index
            // this row had when it was bound.
            moreHolder.setOnMoreClickListener(() -> onMoreClicked(position));
            return;
        } else if (-3 == itemViewType) {
            bindAdHolder(holder, position, adPositions);
            return;
        }

        SFCInfoResp sfc = (SFCInfoResp) dataList.get(position);
        if (sfc == null) return;

        SFCarViewHolder carHolder = (SFCarViewHolder) holder;
        // The content layout and divider are restyled on every bind, using the row position to
        // decide whether the first-row top margin applies.
        applyItemStyle(cardStyle, context, position, carHolder.binding.layoutContent, carHolder.binding.viewDivider);

        // A text size of zero or below keeps the size from the layout.
        float textSize = config == null ? 0 : config.getTextSize();
        if (textSize > 0) carHolder.binding.tvRoute.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);

        if (config != null && !TextUtils.isEmpty(config.getTextColor())) {
            carHolder.binding.tvRoute.setTextColor(Color.parseColor(config.getTextColor()));
        }
        // Clears the route text before tags, text and images are appended again, so a rebind does
        // not double the content.
        carHolder.binding.tvRoute.reset();

        // A use type of "0" gets the passenger colors, and anything else, including null, gets the
        // cargo colors. Each branch falls back to white text on a bundled background drawable when
        // its config colors are empty.
        if ("0".equals(sfc.getUseType())) {
            String textColor = "#ffffff";
            if (config != null && !TextUtils.isEmpty(config.getPassengerTextColor())) {
                textColor = config.getPassengerTextColor();
            }

            Drawable drawable;
            if (config != null && !TextUtils.isEmpty(config.getPassengerBgColor())) {
                drawable = DrawableUtils.createGradientDrawableFromColorString(context, config.getPassengerBgColor(), 0f, "", 4f);
            } else {
                drawable = DrawableUtils.getDrawable(context, DrawableRes2.recycler_item_sfc_text_bg_white);
            }

            carHolder.binding.tvRoute.appendTag(sfc.getTypeName(), 11, Typeface.DEFAULT, Color.parseColor(textColor), drawable,
                    DensityUtil.dp2px(context, 4f), DensityUtil.dp2px(context, 6f), DensityUtil.dp2px(context, 3f));

        } else {
            String textColor = "#ffffff";
            if (config != null && !TextUtils.isEmpty(config.getCargoTextColor())) {
                textColor = config.getCargoTextColor();
            }

            Drawable drawable;
            if (config != null && !TextUtils.isEmpty(config.getCargoBgColor())) {
                drawable = DrawableUtils.createGradientDrawableFromColorString(context, config.getCargoBgColor(), 0f, "", 4f);
            } else {
                drawable = DrawableUtils.getDrawable(context, DrawableRes2.recycler_item_sfc_text_bg_yellow);
            }

            carHolder.binding.tvRoute.appendTag(sfc.getTypeName(), 11, Typeface.DEFAULT, Color.parseColor(textColor), drawable,
                    DensityUtil.dp2px(context, 4f), DensityUtil.dp2px(context, 6f), DensityUtil.dp2px(context, 3f));
        }

        // The route is built as tag, two spaces, start point, an icon between spaces, end point,
        // then a trailing space.
        carHolder.binding.tvRoute.appendText("  ");
        carHolder.binding.tvRoute.appendText(sfc.getStartPoint());
        carHolder.binding.tvRoute.appendText(" ");
        carHolder.binding.tvRoute.appendImage(DrawableUtils.getDrawable(context, DrawableRes2.svg_cargo));
        carHolder.binding.tvRoute.appendText(" ");
        carHolder.binding.tvRoute.appendText(sfc.getEndPoint());
        carHolder.binding.tvRoute.appendText(" ");

        if (config != null && !TextUtils.isEmpty(config.getStartDateColor())) {
            carHolder.binding.tvStartDate.setTextColor(Color.parseColor(config.getStartDateColor()));
        }
        carHolder.binding.tvStartDate.setText(sfc.getStartDate());
        if (config != null && !TextUtils.isEmpty(config.getStartTimeColor())) {
            carHolder.binding.tvStartTime.setTextColor(Color.parseColor(config.getStartTimeColor()));
        }
        // The editable text is cleared before setText when the view has one.
        if (carHolder.binding.tvStartTime.getEditableText() != null) {
            carHolder.binding.tvStartTime.getEditableText().clear();
        }
        // The start time is followed directly by the start-off label. A null start time becomes
        // the text "null" through string concatenation.
        carHolder.binding.tvStartTime.setText(sfc.getStartTime() + startOffText);

        // The publish date is formatted using the time zone name from the app config, or an empty
        // name if none was found.
        carHolder.binding.tvPublishDate.setText(sfc.getPublishDate(timeZoneName));

        // A null or empty tag list hides the tag row. Otherwise the tag row is shown and rebuilt
        // from the list.
        if (sfc.getTag() == null || sfc.getTag().isEmpty()) {
            carHolder.binding.layoutTags.setVisibility(View.GONE);
        } else {
            carHolder.binding.layoutTags.setVisibility(View.VISIBLE);
            carHolder.addTags(context, sfc.getTag(), config);
        }

        String textNote = sfc.getNote();
        if (TextUtils.isEmpty(textNote)) {
            carHolder.binding.layoutNote.setVisibility(View.GONE);
        } else {
            carHolder.binding.layoutNote.setVisibility(View.VISIBLE);
            carHolder.binding.tvNoteTips.setText(tipsText);
            // The note text goes through CommonUtil.formatText before display, and tvNoteTips
            // shows the current tips label.
            carHolder.binding.tvNote.setText(CommonUtil.formatText(textNote));
        }

        carHolder.binding.tvDial.setText(dialText);
        // The dial button and the whole row get separate handlers, which report different codes.
        carHolder.binding.tvDial.setOnClickListener(view -> onDialClicked(carHolder, position, sfc, view));

        carHolder.binding.layoutItem.setOnClickListener(view -> onDetailClicked(carHolder, position, sfc, view));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The comments on the cases label each type. Every value not listed, which includes every
        // car row type, creates a car holder.
        switch (viewType) {
            case -1: //无数据
                return new NoDataHolder(LayoutInflater.from(context).inflate(LayoutRes2.view_no_data, parent, false));
            case -2: //加载中
                return new LoadingHolder(LayoutInflater.from(context).inflate(LayoutRes2.view_loading, parent, false));
            case -3: //广告
                ViewExpressAdBinding adBinding = ViewExpressAdBinding.inflate(LayoutInflater.from(context), parent, false);
                return new ExpressAdHolder(adBinding);
            case -4: //加载完成
                ViewNoMoreBinding moreBinding = ViewNoMoreBinding.inflate(LayoutInflater.from(context), parent, false);
                return new NoMoreHolder(moreBinding);
            case -6: //查看更多
                ViewCustomHomeViewMoreBinding moreBinding2 = ViewCustomHomeViewMoreBinding.inflate(LayoutInflater.from(context), parent, false);
                return new ListViewMoreHolder(moreBinding2);
            default:
                RecyclerItemCustomHomeListSfcarBinding sfcarBinding = RecyclerItemCustomHomeListSfcarBinding.inflate(LayoutInflater.from(context), parent, false);
                return new SFCarViewHolder(sfcarBinding);
        }
    }

    /**
     * Only one listener is kept, and setting a new one replaces the old one. If no listener is
     * set, all taps are ignored.
     */
    public void setListener(OnItemClickListener<Object> listener) {
        this.listener = listener;
    }

    /**
     * Code 103 passes the "view more" configuration rather than a list item.
     */
    private void onMoreClicked(int position) {
        if (listener != null) {
            listener.onItemClick(position, 103, moreInfo);
        }
    }

    /**
     * Returns without notifying when CommonUtil.isFastClick reports true for the dial view.
     * Otherwise it sends code 101 with the bound item.
     */
    private void onDialClicked(SFCarViewHolder holder, int position, SFCInfoResp item, View view) {
        if (CommonUtil.isFastClick(holder.binding.tvDial)) return;

        if (listener != null) {
            listener.onItemClick(position, 101, item);
        }
    }

    /**
     * Same check as for dialing but on the whole row, then sends code 102 with the bound item.
     */
    private void onDetailClicked(SFCarViewHolder holder, int position, SFCInfoResp item, View view) {
        if (CommonUtil.isFastClick(holder.binding.layoutItem)) return;

        if (listener != null) {
            listener.onItemClick(position, 102, item);
        }
    }

    /**
     * Adds a full-width colon after the tips label. A full rebind is needed because these labels
     * are only written to views during binding.
     */
    public void updateTextSite(@NonNull TextSiteConfigResp item) {
        tipsText = item.getTextTips() + "：";

        startOffText = item.getTextStartOff();
        dialText = item.getTextDialTelePhone();

        notifyDataSetChanged();
    }

    /**
     * Passes the inherited dataList and this adapter to the inherited removal logic.
     */
    public void removeExpressAd(NativeExpressADView adView) {
        detachExpressAd(adView, dataList, this);
    }

    /**
     * When cardStyle is true the new items replace the list, and otherwise they are added to the
     * end, as in paging.
     */
    public void updateItems(boolean cardStyle, List<SFCInfoResp> items) {
        if (cardStyle) {
            replaceItems(items);
        } else {
            appendItems(items);
        }
    }

    /**
     * The list is cleared and notified only when it already had rows. appendItems then adds the
     * new rows, or shows the no-data row when the new list is empty.
     */
    public void replaceItems(List<SFCInfoResp> items) {
        loading = false;
        if (!dataList.isEmpty()) {
            dataList.clear();
            notifyDataSetChanged();
        }

        appendItems(items);
    }

    /**
     * Loading is turned off first, so an empty result switches the placeholder row from loading to
     * no data.
     */
    public void appendItems(List<SFCInfoResp> items) {
        loading = false;
        if (items == null || items.isEmpty()) {
            notifyDataSetChanged();
            return;
        }

        // When the list was empty, the single placeholder row is replaced rather than added to, so
        // a full refresh is used. Otherwise only the new range is announced. For example, with 5
        // rows and 3 new items, the size becomes 8, and rows 5 to 7 are inserted.
        if (dataList.isEmpty()) {
            dataList.addAll(items);
            notifyDataSetChanged();
        } else {
            dataList.addAll(items);
            notifyItemRangeInserted(dataList.size() - items.size(), items.size());
        }
    }

    /**
     * Starts loading ads for the current list, with this adapter as the one to notify.
     */
    public void refreshAds() {
        loadAds(dataList, this);
    }

    /**
     * Passes the inherited dataList and this adapter so the inherited logic can place the ad view
     * in the list.
     */
    public void insertExpressAd(NativeExpressADView adView) {
        placeExpressAd(adView, dataList, this);
    }

    /**
     * This and the following overrides only call the inherited implementation, with no changes.
     */
    @Override
    public void releaseAds() {
        super.releaseAds();
    }

    @Override
    public void loadAds(List items, RecyclerView.Adapter adapter) {
        super.loadAds(items, adapter);
    }

    @Override
    public void detachExpressAd(NativeExpressADView adView, List items, RecyclerView.Adapter adapter) {
        super.detachExpressAd(adView, items, adapter);
    }

    @Override
    public void placeExpressAd(NativeExpressADView adView, List items, RecyclerView.Adapter adapter) {
        super.placeExpressAd(adView, items, adapter);
    }

    @Override
    public void appendAdView(NativeExpressADView adView, List items, RecyclerView.Adapter adapter) {
        super.appendAdView(adView, items, adapter);
    }
}
