/*
 * Lists general-labor recruitment or job-search entries for one custom-home widget, mixed with
 * native express ads and footer rows kept in the base class's dataList. getItemViewType maps each
 * element to a type by its class. onBindViewHolder recomputes that type to decide whether a row
 * goes to the base state binding, the ad binding, the view-more button or the labor row. Pages
 * arrive through addData. Ad slots are reserved with addAdPlaceholder and later filled or removed
 * through NativeAdListUtil, which calls back into appendAdView. Every click leaves through
 * dispatch with a type code.
 */
package cn.calsaza.uikit.ui.customHome.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ad.nativeexpress.NativeAdListState;
import app.ad.nativeexpress.NativeAdListUtil;
import app.common.DensityUtil;
import app.common.DrawableUtils;
import app.res.dimens.StringRes2;
import callback.OnItemClickListener;
import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.nativeui.server.resp.CustomHomeListDataConfigResp;
import cn.calsaza.nativeui.server.resp.CustomHomeListRecruitConfigResp;
import cn.calsaza.nativeui.server.resp.CustomHomeListResp;
import cn.calsaza.nativeui.server.resp.RecruitGeneralLaborJobSearchResp;
import cn.calsaza.nativeui.server.resp.RecruitGeneralLaborRecruitmentResp;
import cn.calsaza.uikit.base.adapter.ListViewMoreHolder;
import cn.calsaza.uikit.base.adapter.LoadingHolder;
import cn.calsaza.uikit.base.adapter.NoDataHolder;
import cn.calsaza.uikit.base.adapter.NoMoreHolder;
import cn.calsaza.uikit.base.adapter.NoMoreRecyclerAdapter;
import cn.calsaza.uikit.databinding.ViewCustomHomeViewMoreBinding;
import cn.calsaza.uikit.databinding.ViewExpressAdBinding;
import cn.calsaza.uikit.databinding.ViewNoMoreBinding;
import cn.calsaza.uikit.model.ListViewMore;
import cn.calsaza.uikit.model.NoMore;
import cn.calsaza.uikit.ui.expressAd.ExpressAdHolder;
import res.R;

import com.qq.e.ads.nativ.NativeExpressADView;

import java.util.List;

/**
 * 普工招聘 / 普工求职列表：每行为标题、联系人与“拨打电话”按钮，中间可插入原生广告。
 * <p>
 * 点击类型：1 拨打电话，2 查看详情（数据为招聘或求职信息），3 “查看更多”（数据为
 * {@link CustomHomeListResp.MoreInfo}）。
 */
public class CHomeListGeneralLaborAdapter extends NoMoreRecyclerAdapter implements NativeAdListState {

    private final Context context;
    /**
     * true：招聘信息；false：求职信息
     */
    private final boolean recruitment;
    /**
     * Taken once from the list response. When it is null, the view-more row is bound with zero
     * height and empty strings.
     */
    private final CustomHomeListResp.MoreInfo moreInfo;
    /**
     * Only its text color is read, and only for item titles.
     */
    private final CustomHomeListRecruitConfigResp config;
    private final float borderRadius;
    /**
     * Resolved once from resources. There is no setter, so the empty-state row keeps this text for
     * the adapter's whole life.
     */
    private final String emptyText;
    private OnItemClickListener<Object> itemClickListener;

    public CHomeListGeneralLaborAdapter(Context context, boolean recruitment, CustomHomeListResp listResp,
                                        CustomHomeListDataConfigResp dataConfig, CustomHomeListRecruitConfigResp config) {
        this.context = context;
        this.recruitment = recruitment;
        this.moreInfo = listResp == null ? null : listResp.getMoreInfo();
        this.config = config;
        // Used only for the view-more button's corners; it is 0 when no data config is given.
        this.borderRadius = dataConfig == null ? 0 : dataConfig.getBorderRadius();
        this.emptyText = context.getString(StringRes2.emptyText);
    }

    public void setOnItemClickListener(OnItemClickListener<Object> listener) {
        this.itemClickListener = listener;
    }

    /**
     * 放入一页数据：replace 为 true 时替换已有数据，否则追加
     */
    public void addData(boolean replace, List<Object> list) {
        addItems(replace, list);
    }

    /**
     * 在列表末尾预留一个广告位，广告加载后放入
     */
    public void addAdPlaceholder() {
        // This instance is passed both as the adapter and as the NativeAdListState, so the utility
        // can call appendAdView back on it.
        NativeAdListUtil.appendLoadingItem(this, dataList, this);
    }

    /**
     * 把加载好的广告放进最早预留的广告位
     */
    public void addAdView(NativeExpressADView adView) {
        NativeAdListUtil.insertAdView(this, adView, dataList, this);
    }

    /**
     * 移除被关闭的广告
     */
    public void removeAdView(NativeExpressADView adView) {
        NativeAdListUtil.removeAdView(this, adView, dataList, this);
    }

    @Override
    public void appendAdView(NativeExpressADView adView, List items, RecyclerView.Adapter adapter) {
        // Callback from NativeAdListUtil; it forwards to NativeAdListUtil.addAdView with the list
        // and adapter it was handed.
        NativeAdListUtil.addAdView(this, adView, items, adapter);
    }

    /**
     * 列表末尾显示“查看更多”
     */
    public void showMoreInfoFooter() {
        showMoreFooter();
    }

    /**
     * 最后一个组件的列表末尾显示“没有更多了”
     */
    public void showLastWidgetFooter() {
        showNoMoreFooter();
    }

    @Override
    public int getItemCount() {
        // An empty data list still yields one row for the loading or no-data state, so the widget
        // shows something even without data.
        return dataList.isEmpty() ? 1 : dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (dataList.isEmpty()) {
            // While the base class's loading flag is set, the single row is the loading indicator;
            // otherwise it is the no-data text.
            return loading ? -2 : -1;
        }
        Object item = dataList.get(position);
        if (item instanceof NoMore) {
            return -4;
        } else if (item instanceof ListViewMore) {
            return -6;
        } else if (item instanceof RecruitGeneralLaborRecruitmentResp || item instanceof RecruitGeneralLaborJobSearchResp) {
            // Both entry classes share type 0, and onBindViewHolder tells them apart again with
            // instanceof.
            return 0;
        }
        // 广告控件或广告占位（null）
        return -3;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Each case must match a value returned by getItemViewType. Type 0 falls through to
        // default, and its row is built in code instead of inflated.
        switch (viewType) {
            case -1:
                return new NoDataHolder(inflater.inflate(R.layout.view_no_data, parent, false));
            case -2:
                return new LoadingHolder(inflater.inflate(R.layout.view_loading, parent, false));
            case -3:
                return new ExpressAdHolder(ViewExpressAdBinding.inflate(inflater, parent, false));
            case -4:
                return new NoMoreHolder(ViewNoMoreBinding.inflate(inflater, parent, false));
            case -6:
                return new ListViewMoreHolder(ViewCustomHomeViewMoreBinding.inflate(inflater, parent, false));
            default:
                return new LaborHolder(context);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the position, so the casts below follow the same rules that
        // chose the holder at creation.
        int viewType = getItemViewType(position);
        if (viewType == -1 || viewType == -2 || viewType == -4) {
            bindStateHolder(context, holder, position, viewType, emptyText);
            return;
        } else if (viewType == -3) {
            // adPositions belongs to the base class and is passed through unchanged.
            bindExpressAdHolder(holder, position, adPositions);
            return;
        } else if (viewType == -6) {
            ListViewMoreHolder moreHolder = (ListViewMoreHolder) holder;
            // Each moreInfo field is guarded separately because the response may omit the whole
            // block.
            moreHolder.bind(context, moreInfo != null && moreInfo.isShowArrow(),
                    moreInfo == null ? 0 : DensityUtil.dp2px(context, moreInfo.getBtnHeight()),
                    moreInfo == null ? "" : moreInfo.getBtnBorderColor(), moreInfo == null ? "" : moreInfo.getBtnBgColor(),
                    borderRadius, moreInfo == null ? "" : moreInfo.getText(), moreInfo == null ? "" : moreInfo.getTextColor());
            // Click type 3 carries the MoreInfo object itself, not a list entry.
            moreHolder.setOnMoreClickListener(() -> dispatch(holder.getAdapterPosition(), 3, moreInfo));
            return;
        }

        Object item = dataList.get(position);
        String title;
        String contact;
        // This point is only reached for type 0, so anything that is not a recruitment entry is a
        // job-search entry. The two classes name their contact field differently.
        if (item instanceof RecruitGeneralLaborRecruitmentResp) {
            title = ((RecruitGeneralLaborRecruitmentResp) item).getTitle();
            contact = ((RecruitGeneralLaborRecruitmentResp) item).getContactUsername();
        } else {
            title = ((RecruitGeneralLaborJobSearchResp) item).getTitle();
            contact = ((RecruitGeneralLaborJobSearchResp) item).getUsername();
        }
        LaborHolder laborHolder = (LaborHolder) holder;
        laborHolder.title.setText(title);
        // The title color is overridden only when one is configured. Because config is final,
        // every holder is treated the same way and a recycled holder cannot keep a different
        // color. Color.parseColor throws on an unparsable string.
        if (config != null && !TextUtils.isEmpty(config.getTextColor())) {
            laborHolder.title.setTextColor(Color.parseColor(config.getTextColor()));
        }
        laborHolder.contact.setText(contact);
        // The dial button reports type 1, and the rest of the row reports type 2; both carry the
        // same item and read the adapter position at tap time.
        laborHolder.dial.setOnClickListener(v -> {
            if (!CommonUtil.isFastClick(v)) {
                dispatch(holder.getAdapterPosition(), 1, item);
            }
        });
        laborHolder.itemView.setOnClickListener(v -> {
            if (!CommonUtil.isFastClick(v)) {
                dispatch(holder.getAdapterPosition(), 2, item);
            }
        });
    }

    /**
     * All click types leave through this method, and clicks that happen before a listener is set
     * are dropped.
     */
    private void dispatch(int position, int type, Object data) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(position, type, data);
        }
    }

    /**
     * 一行：标题在上，联系人与“拨打电话”按钮在下
     */
    static class LaborHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView contact;
        final TextView dial;

        /**
         * Builds the row entirely in code: a vertical root padded by DensityUtil.dp2px(12),
         * holding the title and, 8 below it, a horizontal bar with the contact name and the dial
         * button.
         */
        LaborHolder(Context context) {
            super(new LinearLayout(context));
            LinearLayout root = (LinearLayout) itemView;
            root.setOrientation(LinearLayout.VERTICAL);
            int padding = DensityUtil.dp2px(context, 12);
            root.setPadding(padding, padding, padding, padding);
            root.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            title = new TextView(context);
            title.setTextColor(0xFF333333);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            // Long titles stop at two lines and end with an ellipsis.
            title.setMaxLines(2);
            title.setEllipsize(TextUtils.TruncateAt.END);
            root.addView(title);

            LinearLayout bottom = new LinearLayout(context);
            bottom.setOrientation(LinearLayout.HORIZONTAL);
            bottom.setGravity(Gravity.CENTER_VERTICAL);
            contact = new TextView(context);
            contact.setTextColor(0xFF999999);
            contact.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            // Zero width with weight 1 makes the contact text take all the space left over, which
            // pushes the dial button to the right end.
            bottom.addView(contact, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            dial = new TextView(context);
            dial.setText(R.string.custom_home_dial);
            dial.setTextColor(0xFFFF5A3C);
            dial.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            int paddingH = DensityUtil.dp2px(context, 10);
            int paddingV = DensityUtil.dp2px(context, 3);
            dial.setPadding(paddingH, paddingV, paddingH, paddingV);
            dial.setBackground(DrawableUtils.createGradientDrawable(context, 0x00000000, 0.5f, 0xFFFF5A3C, 12));
            bottom.addView(dial);
            LinearLayout.LayoutParams bottomParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            bottomParams.topMargin = DensityUtil.dp2px(context, 8);
            root.addView(bottom, bottomParams);
        }
    }
}
