/*
 * Builds an order card from a MineOrderCardResp. bindData sets margins, corners, the title and the
 * "more" entry, and creates a fresh MineOrderInfoAdapter for a grid of order items.
 * bindOrderCounts later pushes per-type badge counts into that adapter, so it has an effect only
 * after bindData has run at least once. Taps on the "more" entry or on an item open a link through
 * the BaseActivity given by setPossessActivity; until that is called, taps do nothing. The card is
 * hidden when there is no data or when the stored app config reports review mode.
 */
package cn.calsaza.uikit.ui.mine.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import cn.calsaza.business.model.AppConfigModel;
import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.nativeui.server.resp.MineOrderCardResp;
import cn.calsaza.nativeui.server.resp.MyOrderInfoResp;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.base.BaseBindingView;
import cn.calsaza.uikit.databinding.ViewMineOrderCardBinding;
import cn.calsaza.uikit.ui.mine.adapter.MineOrderInfoAdapter;

import java.util.List;

import app.res.dimens.DrawableRes2;

import app.common.DrawableUtils;
import app.common.AppPreferences;
import app.common.DensityUtil;

/**
 * 订单列表卡片
 */
public class MineOrderCardView extends BaseBindingView<ViewMineOrderCardBinding> {

    /**
     * Host used to open links. It stays null until setPossessActivity is called, and both click
     * handlers check it.
     */
    private BaseActivity activity;

    /**
     * Replaced by a new instance on each bindData; bindOrderCounts updates whichever instance is
     * current.
     */
    private MineOrderInfoAdapter adapter;

    public MineOrderCardView(@NonNull Context context) {
        super(context);
    }

    public MineOrderCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MineOrderCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    public void initView() {
    }

    @Override
    protected ViewMineOrderCardBinding createBinding() {
        return ViewMineOrderCardBinding.inflate(LayoutInflater.from(context), this, true);
    }

    public void setPossessActivity(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * The fast-click check on layoutMore drops rapid repeat taps. A null activity or an empty
     * moreLink also makes the tap a no-op.
     */
    private void onMoreClicked(MineOrderCardResp data, View view) {
        if (getBinding() == null)
            return;
        if (CommonUtil.isFastClick(getBinding().layoutMore))
            return;
        if (activity != null && !TextUtils.isEmpty(data.getMoreLink())) {
            activity.openLoadPage(data.getMoreLink());
        }
    }

    /**
     * Position and view type are not used; only the item's link is opened, and only if the host
     * activity is set.
     */
    private void onItemClicked(int position, int viewType, String link) {
        if (activity != null) {
            activity.openLoadPage(link);
        }
    }

    /**
     * 更新订单红色小提示
     *
     * @param data 各订单类型对应的红点数量
     */
    public void bindOrderCounts(MyOrderInfoResp data) {
        // Before the first bindData there is no adapter, so the counts are dropped, not queued.
        if (adapter != null) {
            // A null response sets every badge to 0, clearing them. Each key string is paired with
            // its matching count getter.
            adapter.updateBadgeCount("daifukuan", data == null ? 0 : data.getDaifukuanCount());
            adapter.updateBadgeCount("daixiaofei", data == null ? 0 : data.getDaixiaofeiCount());
            adapter.updateBadgeCount("daifahuo", data == null ? 0 : data.getDaifahuoCount());
            adapter.updateBadgeCount("daishouhuo", data == null ? 0 : data.getDaishouhuoCount());
            adapter.updateBadgeCount("daipingjia", data == null ? 0 : data.getDaipingjiaCount());
            adapter.updateBadgeCount("daifenxiang", data == null ? 0 : data.getDaifenxiangCount());
            adapter.updateBadgeCount("tuikuanshouhou", data == null ? 0 : data.getTuikuanshouhouCount());
        }
    }

    public void bindData(MineOrderCardResp data) {
        if (getBinding() == null)
            return;
        if (data == null) {
            getBinding().getRoot().setVisibility(View.GONE);
            return;
        }

        // Review mode comes from the stored app config; a missing config counts as not reviewing.
        AppConfigModel appConfigModel = AppPreferences.getAppConfig(context);
        boolean reviewing = appConfigModel != null && appConfigModel.isReview();
        if (reviewing) {
            // 如果审核中，则不显示
            getBinding().getRoot().setVisibility(View.GONE);
            return;
        }

        getBinding().getRoot().setVisibility(View.VISIBLE);
        // The margins are converted from dp to pixels and written into the root's existing
        // MarginLayoutParams. The cast requires the parent to supply margin-capable params.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getBinding().getRoot().getLayoutParams();
        layoutParams.topMargin = DensityUtil.dp2px(context, data.getLayoutMarginTop());
        layoutParams.leftMargin = DensityUtil.dp2px(context, data.getLayoutHorizontalMargin());
        layoutParams.rightMargin = DensityUtil.dp2px(context, data.getLayoutHorizontalMargin());

        // White card fill with the corner radius from the response.
        GradientDrawable cardDrawable = DrawableUtils.createGradientDrawableFromColorString(context, "#ffffff", 0, "", data.getLayoutCornerRadius());
        getBinding().layoutCard.setBackground(cardDrawable);

        boolean showOrderTitle = data.isShowOrderTitle();
        getBinding().tvOrderTitle.setText(data.getOrderTitle());

        String orderTitleColor = data.getOrderTitleColor();
        // An empty colour keeps the layout's text colour. A non-empty one must be a format
        // Color.parseColor accepts, or it throws IllegalArgumentException.
        if (!TextUtils.isEmpty(orderTitleColor)) {
            getBinding().tvOrderTitle.setTextColor(Color.parseColor(orderTitleColor));
        }
        getBinding().layoutOrderTitle.setVisibility(showOrderTitle ? View.VISIBLE : View.GONE);
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) getBinding().rvOrderItems.getLayoutParams();
        // Without the title row the grid gets a 22dp top margin; with it the margin is 0.
        marginLayoutParams.topMargin = showOrderTitle ? 0 : DensityUtil.dp2px(context, 22);
        getBinding().rvOrderItems.setLayoutParams(marginLayoutParams);

        // Only moreShowType 0 shows the "more" entry; any other value hides it.
        if (data.getMoreShowType() != 0) {
            getBinding().layoutMore.setVisibility(View.GONE);
        } else {
            getBinding().layoutMore.setVisibility(View.VISIBLE);
            getBinding().tvMore.setText(data.getMoreText());

            String moreTextColor = data.getMoreTextColor();
            if (!TextUtils.isEmpty(moreTextColor)) {
                getBinding().tvMore.setTextColor(Color.parseColor(moreTextColor));
                // The arrow is tinted with the same colour as the "more" text. Without a colour it
                // is loaded with a null tint.
                Drawable rightArrowDrawable = DrawableUtils.loadTintedDrawable(context, DrawableRes2.ic_mine_widget_more_arrow, moreTextColor);
                getBinding().ivMoreArrow.setImageDrawable(rightArrowDrawable);

            } else {
                // 设置右边箭头图标
                Drawable rightArrowDrawable = DrawableUtils.loadTintedDrawable(context, DrawableRes2.ic_mine_widget_more_arrow, null);
                getBinding().ivMoreArrow.setImageDrawable(rightArrowDrawable);
            }

            // 设置右边箭头是否显示
            getBinding().ivMoreArrow.setVisibility(data.isShowMoreArrow() ? View.VISIBLE : View.GONE);
        }
        // The listener is attached even when layoutMore is hidden, and it captures this call's
        // data, so the link always comes from the latest bind.
        getBinding().layoutMore.setOnClickListener(view -> onMoreClicked(data, view));

        List<MineOrderCardResp.OrderItemInfo> orderData = data.getShowOrderItemInfoWithAllList();
        // Badge counts sent to the previous adapter are not passed to this one by this code. Call
        // bindOrderCounts again after binding.
        adapter = new MineOrderInfoAdapter(context, data);
        adapter.setItemClickListener(this::onItemClicked);
        // The span count is at least 3 and otherwise equals the item count, so every item fits in
        // one row. For example, 2 items give 3 columns, 5 items give 5, and a null list gives 3.
        getBinding().rvOrderItems.setLayoutManager(new GridLayoutManager(context, Math.max(3, orderData == null ? 0 : orderData.size())));
        getBinding().rvOrderItems.setAdapter(adapter);

        // Items are handed over only after the adapter is attached to the RecyclerView.
        adapter.setOrderItems(orderData);
    }
}
