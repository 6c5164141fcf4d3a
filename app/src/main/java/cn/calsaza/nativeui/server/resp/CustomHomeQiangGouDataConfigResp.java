package cn.calsaza.nativeui.server.resp;

/**
 * Gson-mapped item settings of the panic buying card (the fields of the flash sale card's).
 */
public class CustomHomeQiangGouDataConfigResp extends CustomHomeFlashDataConfigResp {
}
