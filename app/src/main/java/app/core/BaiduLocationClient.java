/*
 * Wraps one Baidu LocationClient built on the application context and preset with a high-accuracy
 * bd09ll option that asks for the address and nearby POIs. Callers register a listener, may
 * replace the option, then start and stop the client. start and stop check isStarted, so repeated
 * calls have no extra effect. setOption stops a running client before applying the new option.
 */
package app.core;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 百度地图定位服务接口
 * {@link com.baidu.location.LocationClient}
 */
public class BaiduLocationClient {

    private LocationClient client = null;
    private LocationClientOption option;
    private LocationClientOption pendingOption;
    /**
     * Guards construction, start and stop; registerListener, setOption and unregisterListener do
     * not take it.
     */
    private final Object lock = new Object();

    //创建LocationClient实例
    public BaiduLocationClient(Context context) {
        synchronized (lock) {
            if (client == null) {
                try {
                    client = new LocationClient(context.getApplicationContext());
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new IllegalStateException(e);
                }
                // If construction threw, the error was rethrown above with its cause, so client
                // is set here.
                client.setLocOption(defaultOption());
            }
        }
    }

    /**
     * Built once and cached in option, so repeated calls return the same instance, and a change
     * one caller makes to it is seen by later callers.
     */
    public LocationClientOption defaultOption() {
        if (option == null) {
            option = new LocationClientOption();
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            option.setCoorType("bd09ll");
            option.setIsNeedAddress(true);
            option.setIsNeedLocationDescribe(true);
            option.setNeedDeviceDirect(false);
            option.setLocationNotify(false);
            option.setIgnoreKillProcess(true);
            option.setIsNeedLocationDescribe(false);
            // 获取定位附近标志的信息
            option.setIsNeedLocationPoiList(true);
            option.SetIgnoreCacheException(false);
            option.setIsNeedAltitude(false);
        }
        return option;
    }

    //注册定位监听器
    public boolean registerListener(BDAbstractLocationListener listener) {
        if (listener != null) {
            client.registerLocationListener(listener);
            return true;
        }
        return false;
    }

    public void setOption(LocationClientOption option) {
        if (option != null) {
            // The client is stopped here and not restarted, so a caller must call start() again
            // after changing the option.
            if (client.isStarted()) {
                client.stop();
            }
            this.pendingOption = option;
            client.setLocOption(option);
        }
    }

    public void start() {
        synchronized (lock) {
            if (client != null && !client.isStarted()) {
                client.start();
            }
        }
    }

    public void stop() {
        synchronized (lock) {
            if (client != null && client.isStarted()) {
                client.stop();
            }
        }
    }

    //注销定位监听器
    public void unregisterListener(BDAbstractLocationListener listener) {
        if (listener != null) {
            client.unRegisterLocationListener(listener);
        }
    }
}
