package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

/**
 * Stands in for Google Play services (com.google.android.gms.location.FusedLocationProviderApi):
 * hands location requests on to android.location.LocationManager. A low-power request asks the
 * network provider (city-level fixes), any other the GPS provider; each Location the framework
 * reports goes to the listener on the main looper.
 */
public class FusedLocationProviderApi {

    FusedLocationProviderApi() {
    }

    public PendingResult<Status> requestLocationUpdates(final GoogleApiClient client, final LocationRequest request,
                                                        final LocationListener listener) {
        return client.enqueue(new PendingResult<Status>() {
            @Override
            protected Status execute() {
                LocationManager locationManager =
                        (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
                String provider = request.priority == LocationRequest.PRIORITY_LOW_POWER
                        ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
                locationManager.requestLocationUpdates(provider, request.interval, 0,
                        new android.location.LocationListener() {
                            @Override
                            public void onLocationChanged(Location location) {
                                listener.onLocationChanged(location);
                            }
                        }, Looper.getMainLooper());
                return new Status(Status.SUCCESS);
            }
        });
    }
}
