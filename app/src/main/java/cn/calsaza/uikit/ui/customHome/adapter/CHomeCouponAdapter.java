/*
 * Holds the coupons of one coupon card and gives each one a fixed-size CHomeCouponArcView whose
 * outline and fill colors come from the card response. updateData replaces or extends the list and
 * then rebinds every row. A tap on a coupon reaches the registered listener with row 0, the
 * coupon's current adapter position and the coupon itself.
 */
package cn.calsaza.uikit.ui.customHome.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.common.DensityUtil;
import callback.OnItemClickListener;
import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.nativeui.server.resp.CustomHomeCouponCardResp;
import cn.calsaza.uikit.ui.customHome.widget.CHomeCouponArcView;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券卡片（quan）中横向排列的优惠券：每张券用卡片的背景色与边框色画出券形，点击时把行号、
 * 列号（位置）与优惠券交给监听器。
 */
public class CHomeCouponAdapter extends RecyclerView.Adapter<CHomeCouponAdapter.CouponHolder> {

    private final Context context;
    private final CustomHomeCouponCardResp cardResp;
    /**
     * updateData adds the caller's elements to this list instead of keeping the caller's list, so
     * later changes to that list are not seen here.
     */
    private final List<CustomHomeCouponCardResp.CouponInfo> coupons = new ArrayList<>();
    private OnItemClickListener<CustomHomeCouponCardResp.CouponInfo> couponClickListener;

    public CHomeCouponAdapter(Context context, CustomHomeCouponCardResp cardResp) {
        this.context = context;
        this.cardResp = cardResp;
    }

    /**
     * @param replace true 时替换已有优惠券，否则追加
     */
    public void updateData(boolean replace, List<CustomHomeCouponCardResp.CouponInfo> list) {
        // With replace false the new coupons go after the existing ones, so passing the same page
        // twice shows it twice. A null list only triggers the refresh, which after a replace
        // leaves the row empty.
        if (replace) {
            coupons.clear();
        }
        if (list != null) {
            coupons.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setOnCouponClickListener(OnItemClickListener<CustomHomeCouponCardResp.CouponInfo> listener) {
        this.couponClickListener = listener;
    }

    @NonNull
    @Override
    public CouponHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        CHomeCouponArcView couponView = new CHomeCouponArcView(context);
        couponView.setLayoutParams(new RecyclerView.LayoutParams(DensityUtil.dp2px(context, 110), DensityUtil.dp2px(context, 64)));
        // Colors are resolved for each created view, with built-in fallbacks when the response is
        // null or a color is empty. They do not depend on position, so onBindViewHolder has
        // nothing to recolor.
        String bgColor = cardResp == null || TextUtils.isEmpty(cardResp.getBgColor()) ? "#FFFFF4F2" : cardResp.getBgColor();
        String borderColor = cardResp == null || TextUtils.isEmpty(cardResp.getBorderColor()) ? "#FFFF5A3C" : cardResp.getBorderColor();
        couponView.setColors(borderColor, bgColor);
        return new CouponHolder(couponView);
    }

    @Override
    public void onBindViewHolder(@NonNull CouponHolder holder, int position) {
        CustomHomeCouponCardResp.CouponInfo coupon = coupons.get(position);
        // The position is read when the tap happens, not captured at bind time, so it stays
        // correct after inserts or removals. CommonUtil.isFastClick drops repeated taps before the
        // listener is reached.
        holder.itemView.setOnClickListener(v -> {
            if (CommonUtil.isFastClick(v)) {
                return;
            }
            if (couponClickListener != null && coupon != null) {
                couponClickListener.onItemClick(0, holder.getAdapterPosition(), coupon);
            }
        });
    }

    @Override
    public int getItemCount() {
        return coupons.size();
    }

    static class CouponHolder extends RecyclerView.ViewHolder {
        CouponHolder(CHomeCouponArcView itemView) {
            super(itemView);
        }
    }
}
