/*
 * Renders order shortcut cells with an icon, a label and an optional count badge, and reports a
 * cell's link to a listener when tapped. Card-level settings in orderCardInfo control text size,
 * text colour, badge background and which item ids may show a badge. Counts change later through
 * updateBadgeCount. updateBadgeCount edits the stored item and posts a Bundle payload so the
 * partial-bind overload refreshes only the badge. Items are loaded through setOrderItems or
 * appendOrderItems.
 */
package cn.calsaza.uikit.ui.mine.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import callback.OnItemClickListener;
import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.nativeui.server.resp.MineOrderCardResp;
import cn.calsaza.uikit.databinding.RecyclerItemMineMyOrderInfoBinding;
import app.common.DrawableUtils;
import app.common.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class MineOrderInfoAdapter extends RecyclerView.Adapter<MineOrderInfoAdapter.OrderViewHolder> {

    private final List<MineOrderCardResp.OrderItemInfo> orderItems = new ArrayList<>();
    private final Context context;
    /**
     * Nullable. When it is null, text size falls back to 12sp, the text colour stays as laid out,
     * and the badge background uses a default colour string.
     */
    private MineOrderCardResp orderCardInfo;
    private OnItemClickListener<String> itemClickListener;
    /**
     * Ids of items allowed to show a badge, read once in the constructor. An empty value hides
     * every badge.
     */
    private String badgeItemIds;
    /**
     * Key shared by updateBadgeCount and the payload bind to mark a badge-only refresh.
     */
    private final String badgeKey = "refreshBadge";

    public MineOrderInfoAdapter(Context context, MineOrderCardResp orderCardInfo) {
        this.context = context;
        this.orderCardInfo = orderCardInfo;
        this.badgeItemIds = orderCardInfo == null ? "" : orderCardInfo.getShowNumberBadgeItemsIds();
    }

    @NonNull
    @Override
    public OrderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new OrderViewHolder(RecyclerItemMineMyOrderInfoBinding.inflate(LayoutInflater.from(context),
                parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull OrderViewHolder holder, int position) {
        MineOrderCardResp.OrderItemInfo orderItemInfo = orderItems.get(position);
        if (orderItemInfo == null) {
            return;
        }

        ImageLoader.loadRoundedImage(context, orderItemInfo.getIcon(), 38, 38, 0, RoundedCornersTransformation.CornerType.ALL,
                20, -1, holder.binding.iconImage);
        holder.binding.titleText.setText(orderItemInfo.getText());
        holder.binding.titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, orderCardInfo == null ? 12 : orderCardInfo.getOrderInfoItemTextSize());
        String orderInfoItemTextColor = orderCardInfo == null ? "" : orderCardInfo.getOrderInfoItemTextColor();
        // An empty colour keeps the layout colour. A malformed non-empty string makes
        // Color.parseColor throw.
        if (!TextUtils.isEmpty(orderInfoItemTextColor)) {
            holder.binding.titleText.setTextColor(Color.parseColor(orderInfoItemTextColor));
        }
        // The match is a plain substring test on the id's decimal text. With ids "12,3", an item
        // with id 1 also counts.
        boolean showBadge = !TextUtils.isEmpty(badgeItemIds) && badgeItemIds.contains(String.valueOf(orderItemInfo.getId()));
        int badgeCount = orderItemInfo.getBadgeCount();
        // Counts above 99 are capped in the label. For example, 120 shows "99+" and 7 shows "7".
        holder.binding.badgeText.setText(badgeCount > 99 ? "99+" : String.valueOf(badgeCount));
        // The badge shows only when the id matches and the count is positive. A count of 0 or
        // below hides it.
        holder.binding.badgeText.setVisibility(!showBadge || badgeCount <= 0 ? View.GONE : View.VISIBLE);
        // The badge background is built from the card colour with a 1.5 stroke in the given white
        // string and a 7.5 corner value, as passed to DrawableUtils.
        GradientDrawable drawable = DrawableUtils.createGradientDrawableFromColorString(context, orderCardInfo == null ? "#ffff503d" : orderCardInfo.getNumberBadgeBgColor(),
                1.5f, "#FFFFFFFF", 7.5f);
        holder.binding.badgeText.setBackground(drawable);

        holder.binding.getRoot().setOnClickListener((v) -> onItemClick(holder, position, orderItemInfo, v));
    }

    @Override
    public void onBindViewHolder(@NonNull OrderViewHolder holder, int position, @NonNull List<Object> payloads) {
        // With no payload, RecyclerView asks for a full rebind, so the two-argument version runs.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            for (Object payload : payloads) {
                if (payload == null) {
                    continue;
                }

                // Payloads are cast to Bundle, matching what updateBadgeCount posts. Only the
                // badgeKey entry is acted on.
                Bundle bundle = (Bundle) payload;
                for (String s : bundle.keySet()) {
                    if (badgeKey.equals(s)) {
                        MineOrderCardResp.OrderItemInfo orderItemInfo = orderItems.get(position);
                        if (orderItemInfo == null) {
                            // Leaves the method entirely, so any payloads after this one are not
                            // processed.
                            return;
                        }

                        // Repeats the badge text and visibility rules of the full bind, leaving
                        // icon, title and background as they were.
                        boolean showBadge = !TextUtils.isEmpty(badgeItemIds) && badgeItemIds.contains(String.valueOf(orderItemInfo.getId()));
                        int badgeCount = orderItemInfo.getBadgeCount();
                        holder.binding.badgeText.setText(badgeCount > 99 ? "99+" : String.valueOf(badgeCount));
                        holder.binding.badgeText.setVisibility(!showBadge || badgeCount <= 0 ? View.GONE : View.VISIBLE);
                    }
                }
            }
        }
    }

    private void onItemClick(OrderViewHolder holder, int position, MineOrderCardResp.OrderItemInfo orderItemInfo, View v) {
        if (CommonUtil.isFastClick(holder.binding.getRoot())) {
            return;
        }
        if (itemClickListener != null) {
            itemClickListener.onClick(position, 0, orderItemInfo.getLink());
        }
    }

    @Override
    public int getItemCount() {
        return orderItems.size();
    }

    public void setOrderItems(List<MineOrderCardResp.OrderItemInfo> orderItems) {
        if (!this.orderItems.isEmpty()) {
            this.orderItems.clear();

            notifyDataSetChanged();
        }

        appendOrderItems(orderItems);
    }

    public void updateBadgeCount(String code, int badgeCount) {
        // An empty code does nothing. Otherwise the first item whose code equals it is updated,
        // and later matches are ignored.
        if (TextUtils.isEmpty(code)) {
            return;
        }

        for (int j = 0; j < orderItems.size(); j++) {
            MineOrderCardResp.OrderItemInfo orderItemInfo = orderItems.get(j);
            if (orderItemInfo == null) {
                continue;
            }
            if (code.equals(orderItemInfo.getCode())) {
                // The count is written into the stored item, so a later full bind shows the same
                // value.
                orderItemInfo.setBadgeCount(badgeCount);

                Bundle bundle = new Bundle();
                bundle.putInt(badgeKey, badgeCount);
                // Sending a Bundle payload routes the change to the partial bind instead of
                // rebinding the whole cell.
                notifyItemChanged(j, bundle);
                break;
            }
        }
    }

    public void appendOrderItems(List<MineOrderCardResp.OrderItemInfo> orderItems) {
        if (orderItems == null || orderItems.isEmpty()) {
            return;
        }

        // Filling an empty list refreshes everything. Otherwise the insert starts at the new size
        // minus the added count. For example, 5 existing plus 2 new starts the insert at 5 with a
        // count of 2.
        if (this.orderItems.isEmpty()) {
            this.orderItems.addAll(orderItems);

            notifyDataSetChanged();
        } else {
            this.orderItems.addAll(orderItems);

            notifyItemRangeInserted(this.orderItems.size() - orderItems.size(), orderItems.size());
        }
    }

    public void setItemClickListener(OnItemClickListener<String> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    static class OrderViewHolder extends RecyclerView.ViewHolder {
        private RecyclerItemMineMyOrderInfoBinding binding;

        public OrderViewHolder(RecyclerItemMineMyOrderInfoBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
