/*
 * Uses the style 2 page adapter unchanged, except that the page index is fixed at 0.
 */
package cn.calsaza.uikit.ui.customHome.adapter;

import android.content.Context;

import cn.calsaza.nativeui.server.resp.CustomHomeCommodityGroupCardResp;
import cn.calsaza.nativeui.server.resp.CustomHomeCommodityStyle2Resp;

/**
 * 商品组样式3轮播中一页的商品网格：与样式2横向列表的格子相同（每格宽度按单行个数平分屏幕，
 * 点击时把商品链接交给监听器，type 0）。
 */
public class CHomePageCommodityGroupStyle3Adapter extends CHomePageCommodityGroupStyle2Adapter {

    public CHomePageCommodityGroupStyle3Adapter(Context context, CustomHomeCommodityGroupCardResp card, CustomHomeCommodityStyle2Resp style) {
        // The page index is always 0 here, whichever page of the carousel this adapter shows.
        super(context, 0, card, style);
    }
}
