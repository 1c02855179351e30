package com.google.android.gms.location;

import android.location.Location;

/**
 * Stands in for Google Play services (com.google.android.gms.location.LocationListener): told each
 * location the fused provider finds.
 */
public interface LocationListener {

    void onLocationChanged(Location location);
}
