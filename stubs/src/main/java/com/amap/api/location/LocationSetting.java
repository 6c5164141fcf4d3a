/*
 * Part of the stand-in for the AMap (高德) location SDK (com.amap.api.location): the device position
 * it reports, taken from system properties that tests and the start command set:
 * stubs.location = "latitude,longitude" (required), and optionally stubs.location.address,
 * .name, .province, .city, .district, .town. With no usable stubs.location there is no position.
 */
package com.amap.api.location;

final class LocationSetting {

    final double latitude;
    final double longitude;
    final String address;
    final String name;
    final String province;
    final String city;
    final String district;
    final String town;

    private LocationSetting(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = System.getProperty("stubs.location.address", "");
        this.name = System.getProperty("stubs.location.name", "");
        this.province = System.getProperty("stubs.location.province", "");
        this.city = System.getProperty("stubs.location.city", "");
        this.district = System.getProperty("stubs.location.district", "");
        this.town = System.getProperty("stubs.location.town", "");
    }

    /** Null when stubs.location is unset or not "latitude,longitude". */
    static LocationSetting read() {
        String value = System.getProperty("stubs.location");
        if (value == null) return null;
        String[] parts = value.split(",");
        if (parts.length != 2) return null;
        try {
            return new LocationSetting(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
