package cn.calsaza.nativeui.server.resp;

/**
 * Gson-mapped item settings of the group buying card (the fields of the flash sale card's).
 */
public class CustomHomePinTuanDataConfigResp extends CustomHomeFlashDataConfigResp {
}
