package com.google.android.gms.common.api;

/**
 * Stands in for Google Play services (com.google.android.gms.common.api.Api): names an API that a
 * GoogleApiClient is built with (Wearable.API, Fitness.HISTORY_API, LocationServices.API).
 */
public final class Api {

    private final String name;

    public Api(String name) {
        this.name = name;
    }
}
