/*
 * Stand-in for com.google.android.libraries.places.api.net.PlacesClient of the Google Places SDK
 * (see Places).
 */
package com.google.android.libraries.places.api.net;

import com.google.android.gms.tasks.Task;

public interface PlacesClient {

    Task<FindCurrentPlaceResponse> findCurrentPlace(FindCurrentPlaceRequest request);
}
