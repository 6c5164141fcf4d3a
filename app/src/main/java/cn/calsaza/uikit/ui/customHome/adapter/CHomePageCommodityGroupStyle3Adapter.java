package cn.calsaza.uikit.ui.customHome.adapter;

import android.content.Context;

import callback.OnItemClickListener;
import cn.calsaza.nativeui.server.resp.CustomHomeCommodityGroupCardResp;
import cn.calsaza.nativeui.server.resp.CustomHomeCommodityGroupItemResp;
import cn.calsaza.nativeui.server.resp.CustomHomeCommodityStyle2Resp;

import java.util.List;

/**
 * 商品组样式3轮播中一页的商品网格：与样式2横向列表的格子相同（每格宽度按单行个数平分屏幕，
 * 点击时把商品链接交给监听器，type 0）。
 */
public class CHomePageCommodityGroupStyle3Adapter extends CHomeCommodityGroupStyle2Adapter {

    public CHomePageCommodityGroupStyle3Adapter(Context context, CustomHomeCommodityGroupCardResp card, CustomHomeCommodityStyle2Resp style) {
        super(context, card, style);
    }

    public void setItems(List<CustomHomeCommodityGroupItemResp> list) {
        setData(list);
    }

    public void setItemClickListener(OnItemClickListener<String> listener) {
        setOnItemClickListener(listener);
    }
}
