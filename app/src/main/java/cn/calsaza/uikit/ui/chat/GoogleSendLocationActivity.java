/*
 * Starts the shared send-location screen, naming "google" as the map type the base class passes to
 * its location lookup.
 */
package cn.calsaza.uikit.ui.chat;

import android.app.Activity;

/**
 * 发送位置（谷歌地图定位）。
 */
public class GoogleSendLocationActivity extends SendLocationActivity {

    public static void start(Activity activity, int position) {
        start(activity, GoogleSendLocationActivity.class, position);
    }

    @Override
    String mapType() {
        return "google";
    }
}
