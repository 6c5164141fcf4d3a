package cn.calsaza.uikit.ui.customHome.adapter;

import cn.calsaza.nativeui.server.resp.CustomHomeBargainCommodityResp;
import cn.calsaza.nativeui.server.resp.CustomHomeFlashCommodityResp;

/**
 * 营销活动（秒杀、抢购、拼团、砍价）商品的共同字段；抢购与拼团商品是秒杀商品的子类。
 */
final class MarketingItems {

    private MarketingItems() {
    }

    static String url(Object item) {
        if (item instanceof CustomHomeFlashCommodityResp) return ((CustomHomeFlashCommodityResp) item).getUrl();
        if (item instanceof CustomHomeBargainCommodityResp) return ((CustomHomeBargainCommodityResp) item).getUrl();
        return "";
    }

    static String image(Object item) {
        if (item instanceof CustomHomeFlashCommodityResp) return ((CustomHomeFlashCommodityResp) item).getImage();
        if (item instanceof CustomHomeBargainCommodityResp) return ((CustomHomeBargainCommodityResp) item).getImage();
        return "";
    }

    static String title(Object item) {
        if (item instanceof CustomHomeFlashCommodityResp) return ((CustomHomeFlashCommodityResp) item).getTitle();
        if (item instanceof CustomHomeBargainCommodityResp) return ((CustomHomeBargainCommodityResp) item).getTitle();
        return "";
    }

    /**
     * 活动价（砍价商品为砍后价）
     */
    static String price(Object item) {
        if (item instanceof CustomHomeFlashCommodityResp) return ((CustomHomeFlashCommodityResp) item).getPrice();
        if (item instanceof CustomHomeBargainCommodityResp) return ((CustomHomeBargainCommodityResp) item).getBargainPrice();
        return "";
    }

    static String originalPrice(Object item) {
        if (item instanceof CustomHomeFlashCommodityResp) return ((CustomHomeFlashCommodityResp) item).getOriginalPrice();
        if (item instanceof CustomHomeBargainCommodityResp) return ((CustomHomeBargainCommodityResp) item).getOriginalPrice();
        return "";
    }
}
