package app.core;

import android.app.Application;
import android.content.Context;

import com.umeng.commonsdk.UMConfigure;
import com.zxy.tiny.Tiny;

import app.common.AppPreferences;
import app.res.attrs.AppConfig;

/**
 * 同意隐私协议后初始化 SDK（友盟、图片压缩）。未同意时不初始化；同一进程只初始化一次。
 */
public class StartupInitializer {

    private static boolean initialized;

    private StartupInitializer() {
    }

    public static synchronized void init(Context context) {
        if (initialized || context == null || !AppPreferences.isPrivacyShown(context)) {
            return;
        }
        Context appContext = context.getApplicationContext();
        UMConfigure.init(appContext, AppConfig.getInstance().getUmengAppKey(), "Umeng", UMConfigure.DEVICE_TYPE_PHONE, "");
        if (appContext instanceof Application) {
            Tiny.getInstance().init((Application) appContext);
        }
        initialized = true;
    }
}
