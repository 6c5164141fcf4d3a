/*
 * Reuses the mall product cells unchanged for group-buy products and adds two more entry points.
 * updateData adds or replaces a page of items through the base putItems. finishLoad ends a page
 * load through the base showLoadFail.
 */
package cn.calsaza.uikit.ui.customHome.adapter;

import android.content.Context;

import cn.calsaza.nativeui.server.resp.CustomHomeListCommodityConfigResp;
import cn.calsaza.nativeui.server.resp.CustomHomeListDataConfigResp;
import cn.calsaza.nativeui.server.resp.CustomHomeListResp;
import cn.calsaza.nativeui.server.resp.MallCommodityItemResp;

import java.util.List;

/**
 * 团购商品列表的双列（网格或瀑布流）样式：格子与商城商品列表相同（商品封面、标题、价格与划线价）。
 * 点击类型见 {@link CHomeListStaggeredGridAdapter}（商品为 2）。
 */
public class CHomeListStaggeredGridTuanCommodityAdapter extends CHomeListStaggeredGridShopCommodityAdapter {

    public CHomeListStaggeredGridTuanCommodityAdapter(Context context, CustomHomeListResp listResp,
                                                     CustomHomeListDataConfigResp dataConfig, CustomHomeListCommodityConfigResp config) {
        super(context, listResp, dataConfig, config);
    }

    /**
     * @param replace true 时替换已有商品（第一页），否则追加
     */
    public void updateData(boolean replace, List<MallCommodityItemResp> list) {
        // Behaves the same as the inherited setData, since both call putItems with the same
        // arguments.
        putItems(replace, list);
    }

    /**
     * 加载下一页没有数据或失败：结束加载，已有商品末尾显示“没有更多了”
     */
    public void finishLoad(String text) {
        // The text is passed to the base unchanged; how and where it is drawn is decided there.
        showLoadFail(text);
    }
}
