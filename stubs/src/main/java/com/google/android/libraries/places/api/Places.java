/*
 * Stand-in for com.google.android.libraries.places.api.Places of the Google Places SDK, which no
 * registry serves. Its client reports the place at the position that the system property
 * stubs.location gives ("latitude,longitude"; stubs.location.name and .address name it), or fails
 * when none is set.
 */
package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.PlaceLikelihood;
import com.google.android.libraries.places.api.net.FindCurrentPlaceRequest;
import com.google.android.libraries.places.api.net.FindCurrentPlaceResponse;
import com.google.android.libraries.places.api.net.PlacesClient;

import java.util.Collections;

public final class Places {

    private Places() {
    }

    public static PlacesClient createClient(Context context) {
        return Places::findCurrentPlace;
    }

    /** The set position as the one likely place, or a failed task when none is set. */
    private static Task<FindCurrentPlaceResponse> findCurrentPlace(FindCurrentPlaceRequest request) {
        String value = System.getProperty("stubs.location");
        String[] parts = value == null ? new String[0] : value.split(",");
        if (parts.length != 2) {
            return Tasks.forException(new IllegalStateException("no position is set (stubs.location)"));
        }
        LatLng latLng;
        try {
            latLng = new LatLng(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()));
        } catch (NumberFormatException e) {
            return Tasks.forException(new IllegalStateException("stubs.location is not \"latitude,longitude\": " + value));
        }
        Place place = new Place(System.getProperty("stubs.location.name", ""),
                System.getProperty("stubs.location.address", ""), latLng);
        return Tasks.forResult(new FindCurrentPlaceResponse(Collections.singletonList(new PlaceLikelihood(place, 1.0))));
    }
}
