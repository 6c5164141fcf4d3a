/*
 * Binds a home-page list of second-hand listings, and shows a single no-data row whenever the list
 * is empty. Callers fill the list through setItems or addItems, and applyTextConfig swaps the
 * display texts and rebinds every row. Each listing row gets a -20dp bottom margin so that rows
 * overlap, except the last row, which gets none; because of this, appending also rebinds the row
 * that used to be last. A listing with several images hands them to a nested
 * HomeCResoldImageAdapter in a three-column grid, while a single image goes to one cover view. A
 * tap on a row reaches the listener with the row's position and its ResoldInfoResp.
 */
package cn.calsaza.uikit.ui.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.nativeui.server.resp.ResoldInfoResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.base.adapter.NoDataHolder;
import cn.calsaza.uikit.ui.widget.divider.HorizontalDividerItemDecoration;
import cn.calsaza.uikit.ui.widget.divider.VerticalDividerItemDecoration;
import cn.calsaza.uikit.ui.widget.notouch.NoTouchRecyclerView;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import app.common.AppPreferences;
import app.common.DensityUtil;
import app.common.DrawableUtils;
import app.common.ImageLoader;
import app.common.PaintFactory;
import app.res.dimens.ColorRes2;
import app.res.dimens.DrawableRes2;
import res.IdRes;
import res.LayoutRes2;
import app.res.dimens.StringRes2;
import callback.OnItemClickListener;
import f0.CurrencyConfig;

/**
 * @ClassName HomeCResoldAdapter
 * @Description 闲置二手专区Adapter
 */
public class HomeCResoldAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * 列表数据源
     */
    private List<ResoldInfoResp> items = new ArrayList<>();
    /**
     * 上下文对象
     */
    private Context context;
    /**
     * 列表Item的点击事件
     */
    private OnItemClickListener<ResoldInfoResp> listener;
    /**
     * 价格面议时显示的文本
     */
    private String priceNegotiateText;
    /**
     * 什么都没有的时候显示的提示文本
     */
    private String noDataText;
    /**
     * Currency sign from the stored currency config, or "¥" when no config is stored; it is fixed
     * at construction.
     */
    private final String currencySymbol;

    /**
     * Default texts come from string resources here; applyTextConfig may replace them later.
     */
    public HomeCResoldAdapter(Context context) {
        this.context = context;
        priceNegotiateText = context.getString(StringRes2.price_negotiate);
        noDataText = context.getString(StringRes2.no_data);
        CurrencyConfig cc = AppPreferences.getCurrencyConfig(context);
        currencySymbol = null == cc ? "¥" : cc.getSymbol();
    }


    /**
     * 追加数据
     *
     * @param infoList 二手闲置列表
     */
    public void addItems(List<ResoldInfoResp> infoList) {
        // A null or empty batch changes nothing and sends no notification, so setItems called with
        // such a list leaves the no-data row showing.
        if (null == infoList || infoList.isEmpty()) {
            return;
        }
        // While the list is empty, position 0 holds the placeholder row, so the first batch needs
        // a full refresh rather than an insert notification.
        if (items.isEmpty()) {
            items.addAll(infoList);
            notifyDataSetChanged();
        } else {
            items.addAll(infoList);
            // The inserted range starts at the old size: with 10 rows and 5 added, the size
            // becomes 15, rows 10 to 14 are inserted and row 9 is rebound.
            notifyItemRangeInserted(items.size() - infoList.size(), infoList.size());
            // The old last row is no longer last, so it is bound again for its -20dp margin.
            notifyItemChanged(items.size() - infoList.size() - 1);
        }
    }

    /**
     * 全量替换
     *
     * @param infoList 闲置二手列表
     */
    public void setItems(List<ResoldInfoResp> infoList) {
        // Clearing and notifying first makes addItems take its empty-list branch, so the new data
        // arrives as one full refresh; if the new list is null or empty, the no-data row stays.
        if (!items.isEmpty()) {
            items.clear();
            notifyDataSetChanged();
        }
        addItems(infoList);
    }

    /**
     * 应用当前站的文本配置
     *
     * @param textSiteConfig 文本配置
     */
    public void applyTextConfig(@NonNull TextSiteConfigResp textSiteConfig) {
        // Texts are stored as given; the full rebind pushes the new no-data text onto the
        // placeholder row.
        noDataText = textSiteConfig.getTextNoData();
        priceNegotiateText = textSiteConfig.getTextPriceNegotiate();
        notifyDataSetChanged();
    }


    /**
     * Item点击事件
     *
     * @param listener 回调监听
     */
    public void setOnItemClickListener(OnItemClickListener<ResoldInfoResp> listener) {
        this.listener = listener;
    }

    /**
     * 列表Item点击事件处理
     *
     * @param holder 列表Holder
     * @param position Item下标
     * @param item 二手闲置
     */
    private void handleItemClick(ResoldViewHolder holder, int position, ResoldInfoResp item, View view) {
        // Returns without calling the listener when CommonUtil.isFastClick reports the tap on the
        // row as a fast click.
        if (CommonUtil.isFastClick(holder.rootView)) {
            return;
        }
        if (null != listener) {
            // The second argument is always 0; the third is the listing bound to this row.
            listener.onItemClick(position, 0, item);
        }
    }


    @Override
    public int getItemCount() {
        // An empty list still reports one row, which is the no-data placeholder.
        return items.isEmpty() ? 1 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // -1 marks the placeholder; listing rows use the base class's type, so all listing rows
        // share one type and their holders are recycled among each other.
        return items.isEmpty() ? -1 : super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // The placeholder holder only needs its text view set from the current noDataText.
        if (-1 == getItemViewType(position)) {
            ((NoDataHolder) viewHolder).noDataTextView.setText(noDataText);
            return;
        }
        ResoldViewHolder holder = (ResoldViewHolder) viewHolder;
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) holder.rootView.getLayoutParams();
        // The margin is recomputed on every bind because holders are reused: a holder that was
        // last may now sit in the middle of the list, and the reverse.
        float bottomMargin = position == (getItemCount() - 1) ? 0f : -20f;
        lp.setMargins(0, 0, 0, DensityUtil.dpToPx(context, bottomMargin));
        holder.rootView.setLayoutParams(lp);
        ResoldInfoResp item = items.get(position);
        if (null == item) { // 无法获取到对象时，不做处理
            return;
        }
        ResoldInfoResp.UserInfoResp userInfo = item.getUserInfo();
        // Without user info, an empty URL is passed; the 40x40 size and default_avatar go to
        // ImageLoader.loadCircleImage.
        ImageLoader.loadCircleImage(context, userInfo == null ? "" : userInfo.getAvatar(), 40f, 40f, 22, DrawableRes2.default_avatar, holder.avatarView);
        String nickName = userInfo == null ? "" : userInfo.getNickname();
        // A name longer than 11 characters keeps its first 11 and gains "...", so a 14-character
        // name shows 11 characters plus the ellipsis.
        if (nickName.length() > 11)
            nickName = nickName.substring(0, 11) + "...";
        holder.nicknameText.setText(nickName);
        // Both branches set the drawable and the padding explicitly, so a recycled holder does not
        // keep the shop icon from an earlier item.
        if (item.isShop()) {
            holder.nicknameText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, DrawableUtils.getDrawable(context, DrawableRes2.ic_shop), null);
            holder.nicknameText.setCompoundDrawablePadding(DensityUtil.dpToPx(context, 4f));
        } else {
            holder.nicknameText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
            holder.nicknameText.setCompoundDrawablePadding(0);
        }
        // Shops hide the badge and other publishers show it, which is the opposite of the shop
        // icon set above.
        if (item.isShop()) {
            holder.certifiedBadge.setVisibility(View.GONE);
        } else {
            holder.certifiedBadge.setVisibility(View.VISIBLE);
        }

        String typename = item.getTypename();
        String title = item.getTitle();
        // Without an item colour the title uses a fixed dark grey; otherwise the item's colour
        // string goes through Color.parseColor.
        holder.titleText.setTextColor(TextUtils.isEmpty(item.getColor()) ? Color.parseColor("#FF39393B") : Color.parseColor(item.getColor()));
        if (typename != null && !TextUtils.isEmpty(typename)){
            // 分类名着色，标题按配置加粗
            String fullTitle = typename + " " + title;
            // Type name and title are joined by one space: "Sale" and "Bike" give "Sale Bike",
            // with the colour span over 0 to 4 and the style span over 5 to 9.
            SpannableString titleSpan = new SpannableString(fullTitle);
            titleSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#FF5B71AB")), 0, typename.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            titleSpan.setSpan(new StyleSpan(item.isTitleBold() ? Typeface.BOLD : Typeface.NORMAL), typename.length() + 1, fullTitle.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // Boldness lives in the span here, so the view typeface is reset to normal; otherwise
            // a bold typeface left by a recycled plain-title row would bold the whole text.
            holder.titleText.setTypeface(Typeface.DEFAULT);
            holder.titleText.setText(titleSpan);
        }else {
            holder.titleText.setText(title);
            if (item.isTitleBold()) {
                holder.titleText.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                holder.titleText.setTypeface(Typeface.DEFAULT);
            }
        }

        // The image count picks the layout: none hides both views, one uses the cover view, and
        // two or more fill the grid.
        if (null == item.getResoldImages() || item.getResoldImages().size() == 0) {
            holder.imageList.setVisibility(View.GONE);
            holder.coverImage.setVisibility(View.GONE);
        } else if (item.getResoldImages().size() == 1) {
            holder.imageList.setVisibility(View.GONE);
            holder.coverImage.setVisibility(View.VISIBLE);

            ResoldInfoResp.ResoldImage image = item.getResoldImages().get(0);
            // A null first image hides the cover view again.
            if (null == image) {
                holder.coverImage.setVisibility(View.GONE);
            } else {
                ImageLoader.loadRoundedImage(context, image.getImage(), 258, 155, 0f, RoundedCornersTransformation.CornerType.ALL, 22, DrawableRes2.image_placeholder, holder.coverImage);
            }
        } else {
            holder.coverImage.setVisibility(View.GONE);
            holder.imageList.setVisibility(View.VISIBLE);
            // The nested adapter replaces its whole list on every bind.
            holder.imageAdapter.setImages(item.getResoldImages());
        }

        holder.addressText.setText(item.getAddress());

        // 图文Item点击事件
        holder.rootView.setOnClickListener(v -> handleItemClick(holder, position, item, v));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // -1 only comes from getItemViewType while the list is empty.
        if (-1 == viewType) {
            View noDataView = LayoutInflater.from(context).inflate(LayoutRes2.item_no_data, parent, false);
            return new NoDataHolder(noDataView);
        }
        View itemView = LayoutInflater.from(context).inflate(LayoutRes2.item_home_c_resold, parent, false);
        return new ResoldViewHolder(context, itemView);
    }

    /**
     * @ClassName ResoldViewHolder
     * @Description 二手闲置售卖信息VH
     */
    static class ResoldViewHolder extends RecyclerView.ViewHolder {
        /**
         * 整个Item视图
         */
        private View rootView;
        /**
         * 发布者头像
         */
        private ImageView avatarView;
        /**
         * 发布者昵称
         */
        private TextView nicknameText;
        /**
         * Visible for non-shop publishers only.
         */
        private TextView certifiedBadge;
        /**
         * 信息标题
         */
        private TextView titleText;

        /**
         * Shown only for a listing with exactly one image.
         */
        private ImageView coverImage;
        /**
         * 图片列表容器
         */
        private NoTouchRecyclerView imageList;
        /**
         * 图片适配器
         */
        private HomeCResoldImageAdapter imageAdapter;
        /**
         * 地址
         */
        private TextView addressText;

        ResoldViewHolder(Context context, @NonNull View itemView) {
            super(itemView);
            rootView = itemView;
            avatarView = itemView.findViewById(IdRes.iv_resold_avatar);
            nicknameText = rootView.findViewById(IdRes.tv_resold_nickname);
            certifiedBadge = rootView.findViewById(IdRes.tv_resold_badge);
            titleText = rootView.findViewById(IdRes.tv_resold_title);
            coverImage = rootView.findViewById(IdRes.iv_resold_cover);
            imageList = rootView.findViewById(IdRes.rv_resold_images);
            // Three columns per grid row, so four images take two rows.
            imageList.setLayoutManager(new GridLayoutManager(context, 3));

            // Both dividers use a 6f image_divider paint; the horizontal one is aligned with the
            // vertical one, and both also draw after the last item.
            VerticalDividerItemDecoration verticalDividerItemDecoration = new VerticalDividerItemDecoration.Builder(context).paint(PaintFactory.createColorResPaint(context, ColorRes2.image_divider, 6f)).showLastDivider(true).build();
            HorizontalDividerItemDecoration horizontalDividerItemDecoration = new HorizontalDividerItemDecoration.Builder(context).paint(PaintFactory.createColorResPaint(context, ColorRes2.image_divider, 6f)).alignWith(verticalDividerItemDecoration).showLastDivider(true).build();
            imageList.addItemDecoration(verticalDividerItemDecoration);
            imageList.addItemDecoration(horizontalDividerItemDecoration);
            // Each holder owns one image adapter, which is reused across binds.
            imageAdapter = new HomeCResoldImageAdapter(context);
            imageList.setAdapter(imageAdapter);
            addressText = rootView.findViewById(IdRes.tv_resold_address);

            // The cast holds because inflating with the RecyclerView as parent gives
            // RecyclerView.LayoutParams, a MarginLayoutParams subclass; the starting -20dp margin
            // is reset to 0 in onBindViewHolder for the last row.
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) rootView.getLayoutParams();
            lp.setMargins(0, 0, 0, DensityUtil.dpToPx(context, -20f));
            rootView.setLayoutParams(lp);
        }
    }
}
