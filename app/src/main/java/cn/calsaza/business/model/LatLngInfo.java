/*
 * Immutable pair: both values are fixed by the constructor and never change.
 */
package cn.calsaza.business.model;

/**
 * A latitude/longitude pair, the result of a coordinate conversion.
 */
public class LatLngInfo {

    private final double lat;

    private final double lng;

    /**
     * Argument order is latitude first, then longitude.
     */
    public LatLngInfo(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
