package cn.calsaza.uikit.ui;

/**
 * 模块页面（{@link ModuleActivity}）交给原生模块首页（商城、资讯、圈子首页，按类名反射加载）的监听：
 * 模块首页经它取得所在的页面，以切换页签或打开页面。与首页的 {@code home.HomeActivityHolder} 相同，
 * 只持有页面。
 */
public final class ModuleSwitchPageListener {

    public final ModuleActivity activity;

    public ModuleSwitchPageListener(ModuleActivity activity) {
        this.activity = activity;
    }
}
