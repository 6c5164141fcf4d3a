/*
 * One shared instance whose public fields callers set and read directly; each starts null until
 * something assigns it.
 */
package cn.calsaza.business.model;

/**
 * Process-wide app state shared by the screens and the JS bridge: the third-party login keys of
 * the config, the push switch ("on"/"off") and the push token.
 */
public class AppInfoModel {

    public static final AppInfoModel INSTANCE = new AppInfoModel();

    public AppLogin loginInfo;

    public String pushStatus;

    public String pushToken;

    private AppInfoModel() {
    }
}
