/*
 * Shows mall products in the two-column list on top of the shared staggered-grid base, which keeps
 * the items and item width and routes clicks. The public methods only forward to base methods
 * under this adapter's own names. Each holder gets a cell with a fixed 1f ratio. bindItem fills
 * the cover, title, price and original price, and reports clicks with type 2 and the product.
 */
package cn.calsaza.uikit.ui.customHome.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import callback.OnItemClickListener;
import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.nativeui.server.resp.CustomHomeListCommodityConfigResp;
import cn.calsaza.nativeui.server.resp.CustomHomeListDataConfigResp;
import cn.calsaza.nativeui.server.resp.CustomHomeListResp;
import cn.calsaza.nativeui.server.resp.MallCommodityItemResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;

import java.util.List;

/**
 * 商城商品列表的双列（网格或瀑布流）样式：每格为商品封面、标题、价格与划线价。
 * 点击类型见 {@link CHomeListStaggeredGridAdapter}（商品为 2）。
 */
public class CHomeListStaggeredGridShopCommodityAdapter extends CHomeListStaggeredGridAdapter<MallCommodityItemResp> {

    public CHomeListStaggeredGridShopCommodityAdapter(Context context, CustomHomeListResp listResp,
                                                     CustomHomeListDataConfigResp dataConfig, CustomHomeListCommodityConfigResp config) {
        super(context, listResp, dataConfig);
    }

    public void setOnItemClickListener(OnItemClickListener<Object> listener) {
        setClickListener(listener);
    }

    public void setSiteConfig(TextSiteConfigResp config) {
        applySiteConfig(config);
    }

    /**
     * @param replace true 时替换已有商品（第一页），否则追加
     */
    public void setData(boolean replace, List<MallCommodityItemResp> list) {
        putItems(replace, list);
    }

    @Override
    RecyclerView.ViewHolder createItemHolder(@NonNull ViewGroup parent) {
        // Every cell uses the same fixed ratio of 1f and the width the base provides in itemWidth.
        return new CellHolder(CommodityCell.create(context, itemWidth, 1f));
    }

    @Override
    void bindItem(@NonNull RecyclerView.ViewHolder holder, int position, MallCommodityItemResp item) {
        CommodityCell cell = ((CellHolder) holder).cell;
        // Both price values go to the cell as given, so a product without an original price simply
        // passes what getOriginalPrice returns.
        cell.bind(context, item.getCover(), 4, item.getTitle(), item.getPrice(), item.getOriginalPrice());
        cell.root.setOnClickListener(v -> {
            // Fast repeat taps are ignored.
            if (CommonUtil.isFastClick(v)) {
                return;
            }
            // The position is read when clicked so it follows later inserts or removals. It is -1
            // if the holder is detached.
            dispatchClick(holder.getAdapterPosition(), 2, item);
        });
    }

    /**
     * This holder is separate from the merchant adapter's, so each adapter casts only its own
     * holder type in bindItem.
     */
    static class CellHolder extends RecyclerView.ViewHolder {
        final CommodityCell cell;

        CellHolder(CommodityCell cell) {
            super(cell.root);
            this.cell = cell;
        }
    }
}
