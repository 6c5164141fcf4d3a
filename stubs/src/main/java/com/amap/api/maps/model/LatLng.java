/*
 * Stand-in for com.amap.api.maps.model.LatLng of the AMap map SDK: a point in degrees.
 */
package com.amap.api.maps.model;

public class LatLng {

    public final double latitude;
    public final double longitude;

    /**
     * Kept as given; the AMap LatLng clamps latitude to ±90 and wraps longitude into ±180.
     */
    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
