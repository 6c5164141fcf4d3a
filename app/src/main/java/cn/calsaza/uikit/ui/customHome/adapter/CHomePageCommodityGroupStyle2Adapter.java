/*
 * Gives the parent CHomeCommodityGroupStyle2Adapter two extra names: setItems calls its setData
 * and setItemClickListener calls its setOnItemClickListener. Cell layout and click handling stay
 * in the parent, and the page index goes straight to the parent constructor.
 */
package cn.calsaza.uikit.ui.customHome.adapter;

import android.content.Context;

import callback.OnItemClickListener;
import cn.calsaza.nativeui.server.resp.CustomHomeCommodityGroupCardResp;
import cn.calsaza.nativeui.server.resp.CustomHomeCommodityGroupItemResp;
import cn.calsaza.nativeui.server.resp.CustomHomeCommodityStyle2Resp;

import java.util.List;

/**
 * 商品组样式2轮播中一页的商品（横向一行）：格子与样式2横向列表相同，点击时把商品链接交给监听器（type 为页码）。
 */
public class CHomePageCommodityGroupStyle2Adapter extends CHomeCommodityGroupStyle2Adapter {

    public CHomePageCommodityGroupStyle2Adapter(Context context, int pageIndex, CustomHomeCommodityGroupCardResp card, CustomHomeCommodityStyle2Resp style) {
        super(context, pageIndex, card, style);
    }

    public void setItems(List<CustomHomeCommodityGroupItemResp> list) {
        // Forwards the list unchanged, so null handling is whatever the parent's setData does.
        setData(list);
    }

    public void setItemClickListener(OnItemClickListener<String> listener) {
        setOnItemClickListener(listener);
    }
}
