package com.google.android.gms.location;

/**
 * Stands in for Google Play services (com.google.android.gms.location.LocationRequest): how often
 * and how precisely locations are wanted.
 */
public final class LocationRequest {

    public static final int PRIORITY_LOW_POWER = 104;

    /** Play services' defaults: balanced power (102), one hour. */
    int priority = 102;
    long interval = 60 * 60 * 1000;

    private LocationRequest() {
    }

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public LocationRequest setInterval(long millis) {
        this.interval = millis;
        return this;
    }
}
