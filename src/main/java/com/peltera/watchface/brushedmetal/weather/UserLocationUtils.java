/*
 * Answers a one-shot location request through a LocationResult callback. A cached fix is posted to
 * the main looper right away; otherwise a single update is requested and delivered on the main
 * looper when it arrives. YahooWeather's GPS query uses this and treats a null location as a
 * failure to find the place.
 */
package com.peltera.watchface.brushedmetal.weather;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Finds the user's location with LocationManager: the last known fix of the GPS or network
 * provider, else the next update of the first enabled one. The answer always comes on the main
 * thread, and is null when no provider is enabled or the permission is missing.
 */
public class UserLocationUtils {
    private final String TAG = "UserLocationUtils";

    public interface LocationResult {
        void gotLocation(Location location, Context context);
    }

    public void findUserLocation(final Context context, final LocationResult locationResult) {
        final Handler handler = new Handler(Looper.getMainLooper());
        final LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // GPS comes first, so its last fix wins over the network one when both exist.
        String[] providers = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
        Location location = null;
        String enabledProvider = null;

        try {
            // Two separate searches share one loop: the first non-null last fix, and the first
            // enabled provider for the fallback. For example, GPS with no fix plus network enabled
            // without a fix leads to one network update request.
            for (String provider : providers) {
                if (location == null) {
                    location = locationManager.getLastKnownLocation(provider);
                }
                if (enabledProvider == null && locationManager.isProviderEnabled(provider)) {
                    enabledProvider = provider;
                }
            }

            if (location == null && enabledProvider != null) {
                Log.d(TAG, "No last known location, waiting for " + enabledProvider);
                // The listener fires at most once, on the main looper; if no fix ever arrives,
                // locationResult is never called.
                locationManager.requestSingleUpdate(enabledProvider, new LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        locationResult.gotLocation(location, context);
                    }

                    @Override
                    public void onStatusChanged(String provider, int status, Bundle extras) {
                    }

                    @Override
                    public void onProviderEnabled(String provider) {
                    }

                    @Override
                    public void onProviderDisabled(String provider) {
                    }
                }, Looper.getMainLooper());
                // Returning here keeps the posted answer below from also being sent.
                return;
            }
        } catch (SecurityException e) {
            Log.e(TAG, "No location permission", e);
        }

        // Copied into a final local so the Runnable can capture it.
        final Location foundLocation = location;
        // Posted rather than called directly, so even a cached fix arrives on the main thread and
        // only after findUserLocation has returned.
        handler.post(new Runnable() {
            @Override
            public void run() {
                locationResult.gotLocation(foundLocation, context);
            }
        });
    }
}
