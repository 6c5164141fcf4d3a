package cn.calsaza.nativeui.server.resp;

/**
 * 更多菜单中的模块（字段见功能模块）
 */
public class MoreModuleResp extends FuncResp {
}
