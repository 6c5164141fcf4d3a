/*
 * Starts the shared send-location screen, naming "amap" as the map type the base class passes to
 * its location lookup.
 */
package cn.calsaza.uikit.ui.chat;

import android.app.Activity;

/**
 * 发送位置（高德地图定位）。
 */
public class AMapSendLocationActivity extends SendLocationActivity {

    public static void start(Activity activity, int position) {
        start(activity, AMapSendLocationActivity.class, position);
    }

    @Override
    String mapType() {
        return "amap";
    }
}
