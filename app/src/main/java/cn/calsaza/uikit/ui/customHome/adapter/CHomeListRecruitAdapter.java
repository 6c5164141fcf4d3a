/*
 * Feeds a recruitment RecyclerView whose data list mixes job postings, native express ad views, a
 * no-more footer and a view-more row, and shows a single loading or no-data row while the list is
 * empty. getItemViewType maps each entry to a negative code, or a job to its own position.
 * onCreateViewHolder builds the matching holder and onBindViewHolder fills it. Layout values read
 * once in the constructor drive card or flat styling of job rows. Clicks reach one listener with
 * code 102 for a job and 103 for view-more, and the read state is refreshed through a Bundle
 * payload.
 */
package cn.calsaza.uikit.ui.customHome.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.nativeui.server.resp.CustomHomeListDataConfigResp;
import cn.calsaza.nativeui.server.resp.CustomHomeListRecruitConfigResp;
import cn.calsaza.nativeui.server.resp.CustomHomeListResp;
import cn.calsaza.nativeui.server.resp.RecruitPositionResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.base.adapter.ListViewMoreHolder;
import cn.calsaza.uikit.base.adapter.LoadingHolder;
import cn.calsaza.uikit.base.adapter.NoDataHolder;
import cn.calsaza.uikit.base.adapter.NoMoreHolder;
import cn.calsaza.uikit.base.adapter.NoMoreRecyclerAdapter;
import cn.calsaza.uikit.databinding.RecyclerItemCustomHomeListRecruitBinding;
import cn.calsaza.uikit.databinding.ViewCustomHomeViewMoreBinding;
import cn.calsaza.uikit.databinding.ViewExpressAdBinding;
import cn.calsaza.uikit.databinding.ViewNoMoreBinding;
import cn.calsaza.uikit.model.ListViewMore;
import cn.calsaza.uikit.model.NoMore;
import cn.calsaza.uikit.ui.customHome.widget.CHomeRecruitPositionTag;
import cn.calsaza.uikit.ui.expressAd.ExpressAdHolder;

import com.qq.e.ads.nativ.NativeExpressADView;

import java.util.Arrays;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import app.ad.nativeexpress.NativeAdListState;
import app.ad.nativeexpress.NativeAdListUtil;

import app.res.dimens.DrawableRes2;
import res.FontRes2;
import res.LayoutRes2;
import app.res.dimens.StringRes2;

import callback.OnItemClickListener;

import app.common.DensityUtil;
import app.common.DrawableUtils;
import app.common.ImageLoader;

import span.SalaryRangeSpan;

/**
 * 自定义首页-招聘列表 适配器
 */
public class CHomeListRecruitAdapter extends NoMoreRecyclerAdapter implements NativeAdListState {

    /**
     * Receives job clicks (code 102) and view-more clicks (code 103); while it is null, clicks are
     * dropped.
     */
    private OnItemClickListener<Object> listener;
    /**
     * Bundle key shared by markItemRead and the payload branch of onBindViewHolder; both must use
     * the same string for the partial refresh to take effect.
     */
    private final String clickViewDetailKey = "clickViewDetail";

    private final Context context;
    private final boolean isCardStyle;

    /**
     * Sizes in dp, converted with DensityUtil.dp2px at bind time; all of them default to 0 when no
     * list config is given.
     */
    private final float horizontalMargin;
    private final float marginTop;
    private final float dividerWidth;
    private final float borderRadius;
    /**
     * Colour strings; a null or empty value skips the card background and the flat divider colour
     * respectively.
     */
    private final String listBgColor;
    private final String dividerColor;
    private final CustomHomeListResp.MoreInfo moreInfo;
    private final CustomHomeListRecruitConfigResp recruitConfig;


    /**
     * Texts are resolved once from resources in the constructor, so binding does not look them up
     * for every row.
     */
    private String unreadText;
    private String deliveredText;
    private String companyFamousText;

    /**
     * configDto and customHomeListResp may be null, and every style value then falls back to 0,
     * false or null; context must not be null, because its strings are read here.
     */
    public CHomeListRecruitAdapter(Context context, CustomHomeListResp customHomeListResp, CustomHomeListDataConfigResp configDto, CustomHomeListRecruitConfigResp recruitConfig) {
        this.context = context;
        this.recruitConfig = recruitConfig;
        this.isCardStyle = configDto != null && configDto.isCardStyle();
        this.horizontalMargin = configDto == null ? 0 : configDto.getHorizontalMargin();
        this.marginTop = configDto == null ? 0 : configDto.getMarginTop();
        this.dividerWidth = configDto == null ? 0 : configDto.getDividerWidth();
        this.borderRadius = configDto == null ? 0 : configDto.getBorderRadius();
        this.listBgColor = configDto == null ? null : configDto.getListBgColor();
        this.dividerColor = configDto == null ? null : configDto.getDividerColor();
        this.moreInfo = customHomeListResp == null ? null : customHomeListResp.getMoreInfo();

        this.unreadText = context.getString(StringRes2.unread_text);
        this.deliveredText = context.getString(StringRes2.delivered_text);
        this.companyFamousText = context.getString(StringRes2.company_famous_text);
    }

    /**
     * Chooses the layout for a job row from the config's card flag; root is the row's content
     * layout and divider its divider view.
     */
    private void applyItemStyle(boolean isCardStyle, Context context, int position, ViewGroup root, View divider) {
        if (isCardStyle) {
            applyCardStyle(context, position, root, divider);
        } else {
            applyFlatStyle(context, position, root, divider);
        }
    }

    /**
     * Card layout: the divider becomes a transparent spacer dividerWidth dp tall, and the content
     * gets a rounded background, inner padding and a top margin on the first row only.
     */
    private void applyCardStyle(Context context, int position, ViewGroup root, View divider) {

        if (divider != null) {
            divider.setBackgroundColor(Color.TRANSPARENT);
            ViewGroup.LayoutParams layoutParams = divider.getLayoutParams();
            layoutParams.height = DensityUtil.dp2px(context, dividerWidth);
            divider.setLayoutParams(layoutParams);
        }

        if (root != null) {
            if (!TextUtils.isEmpty(listBgColor)) {
                Drawable drawable = DrawableUtils.createGradientDrawableFromColorString(context, listBgColor, 0, "", borderRadius);
                root.setBackground(drawable);
            }
            // The cast requires the content view's LayoutParams to be MarginLayoutParams.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) root.getLayoutParams();
            // Only the first row is pushed down by marginTop; later rows are separated by the
            // spacer divider alone.
            layoutParams.topMargin = position == 0 ? DensityUtil.dp2px(context, marginTop) : 0;
            layoutParams.bottomMargin = 0;
            root.setLayoutParams(layoutParams);

            // Padding is fixed at 12/16/12/18 dp (start/top/end/bottom), and the flat style resets
            // it to 0, so a recycled holder never keeps the other style's padding.
            root.setPaddingRelative(
                    DensityUtil.dp2px(context, 12), DensityUtil.dp2px(context, 16),
                    DensityUtil.dp2px(context, 12), DensityUtil.dp2px(context, 18));
        }
    }

    /**
     * Flat layout: no background, and the dividerWidth gap is split in half above and below each
     * row, so two neighbours together add up to one full gap.
     */
    private void applyFlatStyle(Context context, int position, ViewGroup root, View divider) {

        if (root != null) {
            root.setBackgroundColor(Color.TRANSPARENT);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) root.getLayoutParams();

            // Example with marginTop 8 and dividerWidth 10: row 0 gets 8 + 5 = 13 dp on top and
            // later rows get 5 dp; each row gets 5 dp below, so adjacent rows sit 10 dp apart.
            layoutParams.topMargin = DensityUtil.dp2px(context, (position == 0 ? marginTop : 0) + dividerWidth / 2);

            layoutParams.bottomMargin = DensityUtil.dp2px(context, dividerWidth / 2);
            root.setLayoutParams(layoutParams);

            root.setPaddingRelative(0, 0, 0, 0);
        }

        if (divider != null) {
            if (!TextUtils.isEmpty(dividerColor)) {
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse,
                // so dividerColor must be a valid colour string.
                divider.setBackgroundColor(Color.parseColor(dividerColor));
            }
            ViewGroup.LayoutParams layoutParams = divider.getLayoutParams();
            // In flat style the divider is a fixed 0.5 dp line, whatever dividerWidth is.
            layoutParams.height = DensityUtil.dp2px(context, 0.5f);
            divider.setLayoutParams(layoutParams);
        }
    }

    /**
     * Sends the bound position together with the moreInfo captured at construction, which may be
     * null.
     */
    private void dispatchMoreClick(int position) {
        if (listener != null) {
            listener.onItemClick(position, 103, moreInfo);
        }
    }

    @Override
    public int getItemCount() {
        // An empty list still yields one row: the loading or no-data placeholder chosen in
        // getItemViewType.
        return dataList.isEmpty() ? 1 : dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // isLoading picks -2 (loading) over -1 (no data); replaceItems and appendItems clear it.
        if (dataList.isEmpty()) return isLoading ? -2 : -1;
        if ((dataList.get(position)) instanceof NoMore)
            return -4;
        else if (dataList.get(position) instanceof ListViewMore)
            return -6;
        else if (dataList.get(position) instanceof RecruitPositionResp)
            return position;
        else return -3;

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder_s, int position) {

        // Re-derives the type from the position, so the casts below match the holder
        // onCreateViewHolder built for that type.
        int viewType = getItemViewType(position);
        if (-1 == viewType || -2 == viewType || -4 == viewType) {
            bindStatusHolder(context, holder_s, position, viewType, unreadText);
        }else if(-6 == viewType){
            ListViewMoreHolder holder = (ListViewMoreHolder) holder_s;
            // Without moreInfo, the button falls back to zero height and empty text and colours;
            // the height is converted from dp.
            holder.bindData(context, moreInfo != null && moreInfo.isShowArrow(), moreInfo == null ? 0 : DensityUtil.dp2px(context, moreInfo.getBtnHeight()), moreInfo == null ? "" : moreInfo.getBtnBorderColor(), moreInfo == null ? "" : moreInfo.getBtnBgColor(), borderRadius, moreInfo == null ? "" : moreInfo.getText(), moreInfo == null ? "" : moreInfo.getTextColor());
            // The lambda captures the position of this bind.
            holder.setOnViewMoreClickListener(() -> dispatchMoreClick(position));
        } else if (-3 == viewType) {
            bindExpressAdHolder(holder_s, position, adPositions);
        } else {

            RecruitPositionResp job = (RecruitPositionResp) dataList.get(position);
            if (job == null) return;
            RecruitItemHolder holder = (RecruitItemHolder) holder_s;
            // dp处理
            applyItemStyle(isCardStyle, context, position, holder.binding.layoutContent, holder.binding.viewDivider);
            // Config colours override the layout defaults; the name colour is set again further
            // down, by the delivered branch and by the read state.
            if (recruitConfig != null && !TextUtils.isEmpty(recruitConfig.getTextColor())) {
                holder.binding.tvPositionName.setTextColor(Color.parseColor(recruitConfig.getTextColor()));
            }

            if (recruitConfig != null && !TextUtils.isEmpty(recruitConfig.getSalaryColor())) {
                holder.binding.tvSalary.setTextColor(Color.parseColor(recruitConfig.getSalaryColor()));
            }

            // 5、薪资范围
            if (job.isNegotiateSalary()) {
                // A negotiable salary shows deliveredText at a smaller 14 sp instead of a figure.
                holder.binding.tvSalary.setText(deliveredText);
                holder.binding.tvSalary.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14F);
            } else {
                holder.binding.tvSalary.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16F);
                // getSalaryRange builds the styled range from the salary font and a span; a null
                // result clears the text, so a recycled view never shows the previous job's
                // salary.
                SpannableString salaryRange = job.getSalaryRange(
                        Typeface.create(ResourcesCompat.getFont(context, FontRes2.salary_font), Typeface.NORMAL),
                        new SalaryRangeSpan(DensityUtil.dp2px(context, 14), -3F));
                if (salaryRange == null) {
                    holder.binding.tvSalary.setText("");
                } else {
                    holder.binding.tvSalary.setText(salaryRange);
                }
            }

            // 6、已投递 + 职位名
            boolean delivered = job.hasDelivered();
            // The delivered badge is shown or hidden on every bind, so a reused holder does not
            // keep it.
            holder.binding.layoutDelivered.setVisibility(delivered ? View.VISIBLE : View.GONE);
            if (delivered) {
                // Posting, even with zero delay, runs updatePositionName after the current layout
                // pass so the measured widths it reads are set; read directly during bind they may
                // still be 0.
                holder.binding.layoutDelivered.postDelayed(() -> updatePositionName(delivered, holder, job), 0);
            } else {
                // Without the badge, the name needs no width limit and is shown in black.
                holder.binding.tvPositionName.setText(job.getPositionName());
                holder.binding.tvPositionName.setTextColor(Color.parseColor("#ff000000"));
            }

            // Visibility depends on the combined tag list, but the chips are built from working
            // years, education and welfare tags; addTag skips empty texts.
            if (job.getAllTagList() == null || job.getAllTagList().isEmpty()) {
                holder.binding.layoutTags.setVisibility(View.GONE);
            } else {
                holder.binding.layoutTags.setVisibility(View.VISIBLE);
                // Holders are reused, so old chips are removed before new ones are added.
                holder.binding.layoutTags.removeAllViews();
                holder.addTag(context, job.getWorkingYears(), true, "#FF7A8199", "#FFF5F5FA");
                holder.addTag(context, job.getEducation(), true, "#FF7A8199", "#FFF5F5FA");
                if (job.getWelfareTagList() != null && !job.getWelfareTagList().isEmpty()) {
                    for (String tagText : job.getWelfareTagList()) {
                        holder.addTag(context, tagText, true, "#FF7A8199", "#FFF5F5FA");
                    }
                }
            }

            // 7、底部公司信息
            ImageLoader.loadRoundedImage(
                    context, job.getCompanyLogo(), 3, RoundedCornersTransformation.CornerType.ALL,
                    22, DrawableRes2.company_logo_placeholder, holder.binding.ivCompanyLogo);

            holder.binding.tvCompanyName.setText(job.getCompanyName());

            // The label text is set on every bind with a trailing space; only its visibility
            // changes per job.
            holder.binding.tvCompanyFamous.setText(companyFamousText + " ");
            holder.binding.tvCompanyFamous.setVisibility(job.isCompanyFamous() ? View.VISIBLE : View.GONE);

            String companyNature = job.getCompanyNature(),
                    companyScale = job.getCompanyScale(),
                    companyIndustry = job.getCompanyIndustry();
            // Always three entries, in this order; null values are bound as empty text by the
            // inner adapter, which replaces its previous list.
            holder.enterpriseInfoAdapter.setItems(Arrays.asList(companyNature, companyScale, companyIndustry));

            holder.binding.tvJobAddress.setText(job.getJobAddressName());

            // 8、已读置灰
            if (recruitConfig != null && recruitConfig.isSetGreyAfterRead() && job.isClickViewDetail()) {
                // Greying needs both the config flag and the job's own read flag; for a delivered
                // job, the update posted above runs later and sets its own colour.
                holder.binding.tvPositionName.setTextColor(Color.parseColor("#80000000"));
            }

            // The click handler reuses the job and position captured at bind time.
            holder.binding.layoutItem.setOnClickListener(v -> onItemClick(holder, job, position, v));
        }
    }

    /**
     * Narrows the name so it fits beside the delivered badge: title width minus badge width minus
     * a 5 dp gap. Example: a 300 px title, a 60 px badge and a 15 px gap give a 225 px maximum.
     */
    private void updatePositionName(boolean delivered, RecruitItemHolder holder, RecruitPositionResp job) {

        int deliveredContainerWidth = delivered ? holder.binding.layoutDelivered.getMeasuredWidth() + DensityUtil.dp2px(context, 5) : 0;
        float positionNameWidth = holder.binding.layoutPositionTitle.getMeasuredWidth() - deliveredContainerWidth;
        holder.binding.tvPositionName.setMaxWidth((int) positionNameWidth);
        holder.binding.tvPositionName.setText(job.getPositionName());
        holder.binding.tvPositionName.setTextColor(Color.parseColor("#1861F2"));
    }

    private void onItemClick(RecruitItemHolder holder, RecruitPositionResp job, int position, View v) {
        // Repeated taps inside CommonUtil's fast-click check are ignored.
        if (CommonUtil.isFastClick(holder.binding.layoutItem)) return;
        // Only a click on a job not yet marked as read triggers the grey payload; the job's own
        // read flag is not changed here.
        if (recruitConfig != null && recruitConfig.isSetGreyAfterRead() && !job.isClickViewDetail()) {
            markItemRead(position);
        }
        if (listener != null) {
            // Passes getAdapterPosition, the holder's current position, rather than the position
            // captured at bind time.
            listener.onItemClick(holder.getAdapterPosition(), 102, job);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Every non-negative type, meaning every job row, falls to the default branch.
        switch (viewType) {
            case -4:
                return new NoMoreHolder(ViewNoMoreBinding.inflate(LayoutInflater.from(context), parent, false));
            case -3:
                return new ExpressAdHolder(ViewExpressAdBinding.inflate(LayoutInflater.from(context), parent, false));
            case -1:
                return new NoDataHolder(LayoutInflater.from(context).inflate(LayoutRes2.no_data_view, parent, false));
            case -6:
                return new ListViewMoreHolder(ViewCustomHomeViewMoreBinding.inflate(LayoutInflater.from(context), parent, false));
            case -2:
                return new LoadingHolder(LayoutInflater.from(context).inflate(LayoutRes2.loading_view, parent, false));
            default:
                // Each job holder gets its own inner enterprise-info adapter, built with the
                // recruit config.
                return new RecruitItemHolder(context, RecyclerItemCustomHomeListRecruitBinding.inflate(LayoutInflater.from(context), parent, false), recruitConfig);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder_s, int position, @NonNull List<Object> payloads) {
        // An empty payload list means a full rebind.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder_s, position);
        } else {
            //做局部刷新，这里只处理已读状态的更新
            for (Object obj : payloads) {
                if (obj == null) continue;
                // Every non-null payload must be a Bundle; any other type would throw
                // ClassCastException here.
                Bundle bundle = (Bundle) obj;
                for (String key : bundle.keySet()) {
                    if (!TextUtils.isEmpty(key)) {
                        // Only the read key is handled, and it greys the name whatever boolean it
                        // carries; other keys are ignored.
                        if (clickViewDetailKey.equals(key)) {
                            RecruitItemHolder holder = (RecruitItemHolder) holder_s;
                            holder.binding.tvPositionName.setTextColor(Color.parseColor("#80000000"));
                        }
                    }
                }
            }
        }

    }

    /**
     * Removes the given ad view from dataList through NativeAdListUtil, which receives this
     * adapter as its list state.
     */
    public void removeExpressAd(NativeExpressADView objectInfo) {
        detachExpressAd(objectInfo, dataList, this);
    }


    public void setListener(OnItemClickListener<Object> listener) {
        this.listener = listener;
    }

    /**
     * Requests a partial rebind of one row with the read-key payload, which the three-argument
     * onBindViewHolder handles; does nothing on an empty list.
     */
    private void markItemRead(int position) {
        if (dataList.isEmpty()) return;
        Bundle bundle = new Bundle();
        bundle.putBoolean(clickViewDetailKey, true);
        notifyItemChanged(position, bundle);
    }

    public void onTextSiteChanged(@NonNull TextSiteConfigResp value) {
        // The new config value is not read; the whole list is rebound.
        notifyDataSetChanged();
    }


    /**
     * Delegates to bindExpressAds, which passes the data list to
     * NativeAdListUtil.appendLoadingItem.
     */
    public void refreshExpressAds() {
        bindExpressAds(dataList, this);
    }

    /**
     * Clearing and notifying first lets appendItems take its full-refresh branch. A null or empty
     * list then leaves the no-data row, because isLoading is false.
     */
    public void replaceItems(List<RecruitPositionResp> list) {
        isLoading = false;
        if (!dataList.isEmpty()) {
            dataList.clear();
            notifyDataSetChanged();
        }
        appendItems(list);
    }

    public void setItems(boolean replace, List<RecruitPositionResp> list) {
        if (replace) {
            replaceItems(list);
        } else {
            appendItems(list);
        }
    }

    public void appendItems(List<RecruitPositionResp> list) {
        isLoading = false;
        // Even with nothing to add, the list is refreshed so the placeholder switches from loading
        // to no data.
        if (list == null || list.isEmpty()) {
            notifyDataSetChanged();
            return;
        }
        // The first batch replaces the single placeholder row, so it uses a full refresh; later
        // batches are announced as an insert at the old end.
        if (dataList.isEmpty()) {
            dataList.addAll(list);
            notifyDataSetChanged();
        } else {
            int start = dataList.size();
            dataList.addAll(list);
            // Example: 20 existing entries plus 10 new ones notify an insert of 10 starting at
            // index 20.
            notifyItemRangeInserted(start, list.size());
        }
    }

    public void addExpressAd(NativeExpressADView obj) {
        attachExpressAd(obj, dataList, this);
    }


    /**
     * Holds one job row; the nested horizontal enterprise-info list and its adapter are set up
     * once here and refilled on each bind.
     */
    static class RecruitItemHolder extends RecyclerView.ViewHolder {

        private final RecyclerItemCustomHomeListRecruitBinding binding;
        private final CHomeListRecruitEnterpriseInfoAdapter enterpriseInfoAdapter;

        public RecruitItemHolder(Context context, @NonNull RecyclerItemCustomHomeListRecruitBinding binding, CustomHomeListRecruitConfigResp recruitConfig) {
            super(binding.getRoot());
            this.binding = binding;
            binding.rvEnterpriseInfo.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            enterpriseInfoAdapter = new CHomeListRecruitEnterpriseInfoAdapter(context, recruitConfig);
            binding.rvEnterpriseInfo.setAdapter(enterpriseInfoAdapter);
        }

        public void addTag(Context context, String content, boolean isEnabled, String textColor,
                           String bgColor) {
            // Nothing is added without a context, with empty text, or when the tag is disabled.
            if (context == null || TextUtils.isEmpty(content) || !isEnabled)
                return;

            CHomeRecruitPositionTag tag = CHomeRecruitPositionTag.create(context, content);
            tag.setTagTextColor(textColor);
            tag.setTagBgColor(bgColor);
            binding.layoutTags.addView(tag);
        }
    }

    /**
     * NativeAdListState operations; each passes this adapter to the matching NativeAdListUtil
     * call, along with the list and the adapter to notify.
     */
    @Override
    public void appendAdView(NativeExpressADView obj, List list, RecyclerView.Adapter adapter) {
        NativeAdListUtil.addAdView(this, obj, list, adapter);
    }

    public void attachExpressAd(NativeExpressADView obj, List list, RecyclerView.Adapter adapter) {
        NativeAdListUtil.insertAdView(this, obj, list, adapter);
    }


    public void detachExpressAd(NativeExpressADView objectInfo, List list, RecyclerView.Adapter adapter) {
        NativeAdListUtil.removeAdView(this, objectInfo, list, adapter);
    }

    /**
     * Hands this adapter to NativeAdListUtil.destroyAll.
     */
    public void detachExpressAds() {
        NativeAdListUtil.destroyAll(this);
    }

    public void bindExpressAds(List list, RecyclerView.Adapter adapter) {
        NativeAdListUtil.appendLoadingItem(this, list, adapter);
    }
}
