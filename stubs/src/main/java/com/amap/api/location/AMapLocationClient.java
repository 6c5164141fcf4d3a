/*
 * Stand-in for com.amap.api.location.AMapLocationClient of the AMap (高德) location SDK, which no
 * registry serves. Each startLocation() reports one result to the listener, on the main thread:
 * the position that the system property stubs.location gives (see LocationSetting), in the given
 * coordinates, or ERROR_CODE_FAILURE_LOCATION when none is set.
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    /**
     * Stored but never read: the result does not depend on the options, while the SDK's client
     * applies them.
     */
    private AMapLocationClientOption option;

    /** Declares Exception as the SDK does (it refuses before the privacy agreement). */
    public AMapLocationClient(Context context) throws Exception {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        mainHandler.post(() -> {
            if (listener == null) return;
            LocationSetting setting = LocationSetting.read();
            listener.onLocationChanged(setting != null ? AMapLocation.fromSetting(setting) : AMapLocation.noPosition());
        });
    }
}
