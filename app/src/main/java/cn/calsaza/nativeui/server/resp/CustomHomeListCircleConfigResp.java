package cn.calsaza.nativeui.server.resp;

/**
 * Gson-mapped settings of a circle (dynamics) list.
 */
public class CustomHomeListCircleConfigResp {

}
