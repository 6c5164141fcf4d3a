package cn.calsaza.nativeui.server.resp;

/**
 * Gson-mapped item settings of the bargain card (the fields of the flash sale card's).
 */
public class CustomHomeBargainDataConfigResp extends CustomHomeFlashDataConfigResp {
}
