/*
 * Stand-in for com.baidu.location.LocationClient of Baidu's location SDK, which no registry
 * serves. Each start() reports one result to the registered listeners, on the main thread: the
 * position that the system property stubs.location gives (see LocationSetting), as a GPS fix in
 * the given coordinates, or TypeCriteriaException when none is set.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option;
    private boolean started;

    /** Declares Exception as the SDK does (it refuses before the privacy agreement). */
    public LocationClient(Context context) throws Exception {
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        started = true;
        mainHandler.post(this::deliver);
    }

    public void stop() {
        started = false;
    }

    /** One result per start; nothing when stopped before it is delivered. */
    private void deliver() {
        if (!started) return;
        LocationSetting setting = LocationSetting.read();
        BDLocation location = setting != null ? BDLocation.fromSetting(setting) : BDLocation.noPosition();
        List<BDAbstractLocationListener> targets;
        synchronized (listeners) {
            targets = new ArrayList<>(listeners);
        }
        for (BDAbstractLocationListener listener : targets) {
            listener.onReceiveLocation(location);
        }
    }
}
