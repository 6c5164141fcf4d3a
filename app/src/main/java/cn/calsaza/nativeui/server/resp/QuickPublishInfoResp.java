/*
 * Holds the two lists behind the quick publish menu, the config entries and the publishable
 * modules, both as FuncResp items read through getters.
 */
package cn.calsaza.nativeui.server.resp;

import java.util.List;

/**
 * 快捷发布菜单：发布配置入口和可发布的模块
 */
public class QuickPublishInfoResp {

    // 发布配置入口
    private List<FuncResp> configNavList;

    // 可发布的模块
    private List<FuncResp> moduleNavList;

    /**
     * There is no setter, and the list is returned as held, so a null list stays null and callers
     * share the same instance.
     */
    public List<FuncResp> getConfigNavList() {
        return configNavList;
    }

    public List<FuncResp> getModuleNavList() {
        return moduleNavList;
    }
}
