/*
 * Mutable, Serializable place record filled through setters. The coordinates are doubles that
 * default to 0.0, so a position that was never set reads as latitude 0 and longitude 0 rather than
 * as missing.
 */
package cn.calsaza.uikit.model;

import java.io.Serializable;

/**
 * A place: name, address and coordinates. Passed in intents as the take-out address result.
 */
public class Location implements Serializable {

    private String locationName;

    private String address;

    /**
     * Numeric here, unlike LocationInfo, which keeps its coordinates as strings.
     */
    private double latitude;

    private double longitude;

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public String getAddress() {
        return address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
