/*
 * Stand-in for com.amap.api.location.AMapLocationListener of the AMap location SDK: receives the
 * results of an AMapLocationClient.
 */
package com.amap.api.location;

public interface AMapLocationListener {

    void onLocationChanged(AMapLocation location);
}
