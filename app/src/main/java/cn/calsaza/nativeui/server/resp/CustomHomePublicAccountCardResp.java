package cn.calsaza.nativeui.server.resp;

/**
 * Gson-mapped official-account (wechat) card of the custom home page: the fields of the mine page's card.
 */
public class CustomHomePublicAccountCardResp extends MinePublicAccountCardResp {
}
