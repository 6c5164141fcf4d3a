package app.core;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Build;

import org.greenrobot.eventbus.EventBus;

import cn.calsaza.uikit.common.event.EventOnDisconnectNetwork;

/**
 * 应用进程：启动时监听默认网络，网络断开时发出 {@link EventOnDisconnectNetwork}（由 BaseActivity 打开断网页）。
 */
public class PortalApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            manager.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
                @Override
                public void onLost(Network network) {
                    EventBus.getDefault().post(new EventOnDisconnectNetwork());
                }
            });
        }
    }
}
