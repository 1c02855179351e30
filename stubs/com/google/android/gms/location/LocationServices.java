package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

/**
 * Stands in for Google Play services (com.google.android.gms.location.LocationServices): the
 * location API and its fused location provider.
 */
public class LocationServices {

    public static final Api API = new Api("LocationServices.API");
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    private LocationServices() {
    }
}
