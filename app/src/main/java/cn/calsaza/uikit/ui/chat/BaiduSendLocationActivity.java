/*
 * Starts the shared send-location screen, naming "baidu" as the map type the base class passes to
 * its location lookup.
 */
package cn.calsaza.uikit.ui.chat;

import android.app.Activity;

/**
 * 发送位置（百度地图定位）。
 */
public class BaiduSendLocationActivity extends SendLocationActivity {

    public static void start(Activity activity, int position) {
        start(activity, BaiduSendLocationActivity.class, position);
    }

    @Override
    String mapType() {
        return "baidu";
    }
}
