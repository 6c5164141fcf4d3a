package cn.calsaza.uikit.ui;

import cn.calsaza.business.model.AppInfoModel;
import cn.calsaza.business.model.AppLogin;

/**
 * 第三方登录配置（QQ、微信、微博的 appId 与密钥）：启动页从应用配置取得并放在
 * {@link AppInfoModel#loginInfo}，网页第一次使用本类时取用它。
 */
public final class LoginCache {

    /** 第三方登录配置，启动页取得应用配置前为 null */
    public static AppLogin loginInfo = AppInfoModel.INSTANCE.loginInfo;

    private LoginCache() {
    }
}
