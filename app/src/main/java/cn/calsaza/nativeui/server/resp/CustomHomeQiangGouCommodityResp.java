package cn.calsaza.nativeui.server.resp;

/**
 * Gson-mapped panic buying item: the fields of the flash sale item.
 */
public class CustomHomeQiangGouCommodityResp extends CustomHomeFlashCommodityResp {
}
