/*
 * Shows merchant entries in the two-column list by extending the shared staggered-grid base, which
 * owns the item list, the item width and click dispatch. The public setters only forward to base
 * methods (setClickListener, applySiteConfig, putItems), so callers use merchant-specific names
 * while the base keeps the state. createItemHolder builds each cell once with the style from
 * config. bindItem then fills it per position, putting address and distance into the cell's price
 * line, and reports clicks with type 2 and the merchant.
 */
package cn.calsaza.uikit.ui.customHome.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import callback.OnItemClickListener;
import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.nativeui.server.resp.CustomHomeListBusinessConfigResp;
import cn.calsaza.nativeui.server.resp.CustomHomeListBusinessInfoResp;
import cn.calsaza.nativeui.server.resp.CustomHomeListDataConfigResp;
import cn.calsaza.nativeui.server.resp.CustomHomeListResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;

import java.util.List;

/**
 * 商家列表的双列（网格或瀑布流）样式：每格为商家图片、名称、地址与距离。
 * 点击类型见 {@link CHomeListStaggeredGridAdapter}（商家为 2）。
 */
public class CHomeListStaggeredGridBusinessAdapter extends CHomeListStaggeredGridAdapter<CustomHomeListBusinessInfoResp> {

    /**
     * Style settings for every cell. It may be null, and then the fallbacks in createItemHolder
     * apply.
     */
    private final CustomHomeListBusinessConfigResp config;

    public CHomeListStaggeredGridBusinessAdapter(Context context, CustomHomeListResp listResp,
                                                 CustomHomeListDataConfigResp dataConfig, CustomHomeListBusinessConfigResp config) {
        super(context, listResp, dataConfig);
        this.config = config;
    }

    public void setItemClickListener(OnItemClickListener<Object> listener) {
        setClickListener(listener);
    }

    public void setNoDataText(TextSiteConfigResp config) {
        applySiteConfig(config);
    }

    /**
     * @param replace true 时替换已有商家（第一页），否则追加
     */
    public void updateItems(boolean replace, List<CustomHomeListBusinessInfoResp> list) {
        putItems(replace, list);
    }

    @Override
    RecyclerView.ViewHolder createItemHolder(@NonNull ViewGroup parent) {
        // The ratio falls back to 1 when config is missing or gives zero or a negative ratio. For
        // example, 0 becomes 1f and 1.5 stays 1.5.
        float ratio = config == null || config.getImageRatio() <= 0 ? 1f : config.getImageRatio();
        CommodityCell cell = CommodityCell.create(context, itemWidth, ratio);
        // Text colour and size are set only when the config gives them; otherwise the cell keeps
        // the values it was created with. The colour string must be one Color.parseColor accepts.
        if (config != null && !TextUtils.isEmpty(config.getTextColor())) {
            cell.title.setTextColor(Color.parseColor(config.getTextColor()));
        }
        if (config != null && config.getTextSize() > 0) {
            cell.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.getTextSize());
        }
        // The price view carries the address line here, so it is restyled as smaller grey 11sp
        // text.
        cell.price.setTextColor(0xFF999999);
        cell.price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        return new CellHolder(cell);
    }

    @Override
    void bindItem(@NonNull RecyclerView.ViewHolder holder, int position, CustomHomeListBusinessInfoResp item) {
        CommodityCell cell = ((CellHolder) holder).cell;
        // Both prices are null because the price slot is filled with the address text just below.
        cell.bind(context, item.getLogo(), 4, item.getTitle(), null, null);
        String address = item.getAddress() == null ? "" : item.getAddress();
        String distance = item.getDistance() == null ? "" : item.getDistance();
        // Two spaces join address and distance, and with no distance only the address shows. For
        // example, address "A" with distance "1km" gives "A  1km", and with an empty distance it
        // gives "A". A null address or distance counts as empty.
        cell.price.setText(TextUtils.isEmpty(distance) ? address : address + "  " + distance);
        cell.root.setOnClickListener(v -> {
            // Rapid repeat taps on the same view are dropped before dispatching.
            if (CommonUtil.isFastClick(v)) {
                return;
            }
            // The position is read at click time, not taken from the bound position, so it follows
            // later inserts and removals. It can be -1 if the holder is no longer attached to the
            // adapter.
            dispatchClick(holder.getAdapterPosition(), 2, item);
        });
    }

    /**
     * Keeps the cell so bindItem can reach its views directly after casting the holder.
     */
    static class CellHolder extends RecyclerView.ViewHolder {
        final CommodityCell cell;

        CellHolder(CommodityCell cell) {
            super(cell.root);
            this.cell = cell;
        }
    }
}
