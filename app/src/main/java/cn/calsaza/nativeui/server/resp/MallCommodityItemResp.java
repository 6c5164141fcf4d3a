package cn.calsaza.nativeui.server.resp;

/**
 * 商城商品（自定义首页商品列表），字段与团购商品相同
 */
public class MallCommodityItemResp extends TuanCommodityItemResp {
}
