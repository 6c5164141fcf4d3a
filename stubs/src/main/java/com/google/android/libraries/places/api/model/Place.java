/*
 * Stand-in for com.google.android.libraries.places.api.model.Place of the Google Places SDK: a
 * place with its name, address and coordinates (WGS-84).
 */
package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;

public final class Place {

    private final String name;
    private final String address;
    private final LatLng latLng;

    public Place(String name, String address, LatLng latLng) {
        this.name = name;
        this.address = address;
        this.latLng = latLng;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public enum Field {
        ADDRESS,
        NAME,
        LAT_LNG
    }
}
