/*
 * Keeps a started service that pushes the phone's battery level and the stored weather values to
 * the watch through the Wearable data layer. A battery-changed receiver, registered on start
 * commands, stores each new percentage and triggers a battery-only sync, while start commands
 * trigger a full sync. Each sync puts a data map at /watch_face_config, connecting the
 * GoogleApiClient if needed, and disconnects it two seconds after the put reports back. On
 * connecting it may request low-power location updates at most once per 15 minutes, saving
 * coordinates and a geocoded place name to the shared preferences. When destroyed while the watch
 * face or a widget is active, it schedules its own restart.
 */
package com.peltera.watchface.brushedmetal.services;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;

import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class BatteryService extends Service implements
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * This is the same preferences file the receivers and AlarmService use. Every switch and
     * active flag read here comes from it.
     */
    private final String SHARED_PREF_NAME = "BrushedMetal_Prefs";
    /**
     * The field is static and is overwritten both in onCreate and in the battery receiver, which
     * fetch the same file, so both point to the same preferences.
     */
    private static SharedPreferences sharedPrefs;
    private static SharedPreferences.Editor prefEditor;

    private final String TAG = "BatteryService";
    /**
     * Pre-incremented for every sync, so consecutive data maps never have identical content, even
     * when battery and weather are unchanged. It restarts from 0 with each new service instance.
     */
    private int messageIncrement = 0;

    private GoogleApiClient googleApiClient;
    private PutDataRequest requestToSend;

    /**
     * Keeps registration to at most once per instance. It also lets unregisterReceivers skip an
     * unregistered receiver, since unregisterReceiver throws IllegalArgumentException for one.
     */
    boolean isBatteryPercentageReceiver = false;
    /**
     * Holds the battery text in the form level plus "%", for example "85%".
     */
    private String phoneBattery;

    private boolean isGoogleApiStep = false;
    /**
     * Set only when sendData finds the client already connected. onConnectionSuspended then
     * reconnects once and clears it.
     */
    private boolean reconnectToGoogle = false;

    //  Location
    private LocationRequest mLocationRequest;
    /**
     * 1000 * 60 * 15 = 900000 ms, the minimum gap isTime() requires between location checks.
     */
    long MAX_DURATION = 1000 * 60 * 15; // 15 mins


    @Override
    public void onCreate() {
        super.onCreate();

        // onCreate runs once per instance before any onStartCommand, so sharedPrefs is ready for
        // the start-up check.
        sharedPrefs = getSharedPreferences(SHARED_PREF_NAME, MODE_PRIVATE);
        prefEditor = sharedPrefs.edit();

        // Use the GoogleApi for connecting and sending to Watch
        googleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Wearable.API)
                .addApi(LocationServices.API)
                .build();

        // Get SharedPreferences
        phoneBattery = sharedPrefs.getString("phoneBattery", "");
    }

    /**
     * Returns START_STICKY, so after the process is killed the system recreates the service and
     * may call this with a null intent.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Start receivers
        registerReceivers();

        String action;
        // A null intent, as from a sticky restart, becomes the empty action and falls into the
        // default branch.
        if (intent != null)
            action = intent.getAction();
        else
            action = "";

        // Service Start-up Check
        if (!sharedPrefs.getBoolean("isWatchfaceActive", false) &&
                !sharedPrefs.getBoolean("isSmallWidgetActive", false) &&
                !sharedPrefs.getBoolean("isLargeWidgetActive", false)) {
            // stopSelf only requests the stop, so the switch below still runs in this call; a
            // "Start" still sends one sync first. onDestroy then finds no active flag and
            // schedules no restart.
            shutdown();
        }

        switch (action) {
            // "Start" and "Sync" both do a full sync; passing false includes weather.
            case "Start":
                syncData(false);
                break;
            case "Sync":
                syncData(false);
                break;
            case "Stop":
                shutdown();
                break;
            default:
                // For example, a sticky restart with a null intent while both the phone and step
                // switches are off stops the service.
                if (!sharedPrefs.getBoolean("isPhoneSwitch", false) &&
                        !sharedPrefs.getBoolean("isStepSwitch", false)) {
                    shutdown();
                }
        }
        return START_STICKY;
    }


    /**
     * phoneBatteryPercentage.
     * Receiver to receive changes in Battery status
     */
    private BroadcastReceiver batteryInfoReceiver = new BroadcastReceiver() {
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so this also runs right after registration
        // with the current battery state.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
                Log.d(TAG, "Battery not changed - nothing to do");
            } else {
                sharedPrefs = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
                prefEditor = sharedPrefs.edit();

                if (sharedPrefs.getBoolean("isPhoneSwitch", false)) {

                    // The raw EXTRA_LEVEL becomes the text: 85 gives "85%". A missing extra gives
                    // "0%".
                    int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                    String batteryPercentage = String.valueOf(level) + "%";

                    // Only sync when the level differs from the stored one
                    phoneBattery = sharedPrefs.getString("phoneBattery", "");
                    // This broadcast also repeats when other battery values change, so comparing
                    // with the stored text skips syncs at an unchanged level.
                    if (!phoneBattery.equals(batteryPercentage)) {
                        phoneBattery = batteryPercentage;
                        // Committed before syncData, because syncData reads the percentage from
                        // the preferences, not from the field.
                        prefEditor.putString("phoneBattery", phoneBattery).commit();

                        // Update Sync Steps and Google Fit Step Count
                        if ((sharedPrefs.getBoolean("isSmallWidgetActive", false) ||
                                sharedPrefs.getBoolean("isLargeWidgetActive", false)) &&
                                sharedPrefs.getBoolean("isStepSwitch", false) &&
                                sharedPrefs.getBoolean("isFitAccount", false)) {

                            // Call StepService with action getSteps()
                            Intent getStepsIntent = new Intent(BatteryService.this, StepService.class);
                            // Steps are refreshed only when a widget is active, the step switch is
                            // on and a Fit account is flagged.
                            getStepsIntent.setAction("getSteps");
                            startService(getStepsIntent);
                        }

                        Log.d(TAG, "PhoneBattery Sync: " + phoneBattery);
                        // true means a battery-only sync, so the watch gets the new percentage
                        // without the weather fields.
                        syncData(true);
                    }
                }
            }
        }
    };


    /**
     * Gets latest values and Syncs them with the watch.
     */
    public void syncData(Boolean justBattery) {

        // Create data map
        PutDataMapRequest putDataMapReq = PutDataMapRequest.create("/watch_face_config").setUrgent();
        // Pre-increment, so the first map of an instance has id 1.
        putDataMapReq.getDataMap().putInt("id", ++messageIncrement);
        putDataMapReq.getDataMap().putInt("type", 0);

        // Phone Battery %
        if (sharedPrefs.getBoolean("isPhoneSwitch", false)) {
            Log.d(TAG, "syncData() Phone Battery: " + sharedPrefs.getString("phoneBattery", "-%"));
            // The default "-%" is sent when no percentage has been stored yet.
            putDataMapReq.getDataMap().putString("phoneBattery", sharedPrefs.getString("phoneBattery", "-%"));
        }


        // Weather
        // Weather is only sent on full syncs, not on battery-only ones
        if (!justBattery) {
            if (sharedPrefs.getBoolean("isWeatherSwitch", false)) {
                // Weather Condition
                Log.d(TAG, "syncData() weatherCondition: " + sharedPrefs.getInt("weatherCondition", -1));
                // The defaults -1 and 0 are sent when no weather has been stored yet.
                putDataMapReq.getDataMap().putInt("weatherCondition", sharedPrefs.getInt("weatherCondition", -1));

                // Current Temperature
                Log.d(TAG, "syncData() currentTemp: " + sharedPrefs.getInt("currentTemp", 0));
                putDataMapReq.getDataMap().putInt("currentTemp", sharedPrefs.getInt("currentTemp", 0));
            }
        }

        PutDataRequest request = putDataMapReq.asPutDataRequest().setUrgent();
        sendData(request);
    }


    /**
     * Sends data to the watch
     */
    public void sendData(PutDataRequest request) {

        Log.d(TAG, "sendData()");
        Log.d(TAG, "googleApiClient: " + googleApiClient.isConnected());

        requestToSend = request;
        // connect() returns at once and reports through onConnected or onConnectionFailed. The put
        // below is issued without waiting for either.
        if (!googleApiClient.isConnected()) {
            Log.d(TAG, "NOT ready to send request because connection not set");
            googleApiClient.connect(); // onConnected() is called when connection succeeded
        } else {
            reconnectToGoogle = true;
        }

        // Send the request
        Log.d(TAG, "ready to send request " + request.getAsset("id"));
        PendingResult<DataApi.DataItemResult> pendingResult =
                Wearable.DataApi.putDataItem(googleApiClient, request);

        // Each result restarts a 2 s timer. For puts whose results arrive 1 s apart, the client
        // stays connected until 2 s after the second result.
        pendingResult.setResultCallback(new ResultCallback<DataApi.DataItemResult>() {
            @Override
            public void onResult(DataApi.DataItemResult dataItemResult) {
                Log.d(TAG, "sent : " + dataItemResult.getStatus() + "  " + dataItemResult.hashCode());
                mHandlerDisconnect.removeCallbacks(mTaskDisconnect);
                mHandlerDisconnect.postDelayed(mTaskDisconnect, 2000);
            }
        });
    }

    /**
     * Created during field initialisation on the thread that creates the service, so the delayed
     * disconnect runs on that thread's looper.
     */
    private Handler mHandlerDisconnect = new Handler();

    private Runnable mTaskDisconnect = new Runnable() {
        public void run() {
            mHandlerDisconnect.removeCallbacks(mTaskDisconnect);
            releaseGoogleApiClient();
        }
    };

    //  Broadcast Receivers
    private void registerReceivers() {
        if (!isBatteryPercentageReceiver) {
            isBatteryPercentageReceiver = true;
            IntentFilter filterBattery = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            registerReceiver(batteryInfoReceiver, filterBattery);
        }
    }

    private void unregisterReceivers() {
        if (isBatteryPercentageReceiver) {
            isBatteryPercentageReceiver = false;
            unregisterReceiver(batteryInfoReceiver);
        }
    }


    //  Implemented Methods
    @Override
    public void onConnected(Bundle bundle) {
        Log.d(TAG, "onConnected");
        // isTime() is evaluated first and stores the check time whenever it returns true. The
        // 15-minute window therefore restarts even when the weather switch is off or permission is
        // missing.
        if (isTime() &&
                sharedPrefs.getBoolean("isWeatherSwitch", false)) {

            // Check Permissions
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                //  Location
                mLocationRequest = LocationRequest.create();
                mLocationRequest.setPriority(LocationRequest.PRIORITY_LOW_POWER);
                // 60 * 60 * 1000 = 3600000 ms between updates, at low-power priority.
                mLocationRequest.setInterval(60 * 60 * 1000); // 1 hour

                startLocationUpdates();
            }
        }
    }

    @SuppressWarnings("MissingPermission")
    protected void startLocationUpdates() {

        // Check Permissions
        if (googleApiClient.isConnected()) {
            // Either fine or coarse permission passes here; its caller onConnected has already
            // required fine.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                    ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                Log.d(TAG, "Location update started");
                // This service is the listener, so each fix arrives in onConnectionChanged's
                // neighbour, onLocationChanged.
                LocationServices.FusedLocationApi.requestLocationUpdates(
                        googleApiClient, mLocationRequest, this);
            }
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.e(TAG, "onConnectionSuspended");
        // This reconnects once per flag setting, after the flag was set by a send on an already
        // connected client.
        if (reconnectToGoogle) {
            googleApiClient.connect();
            reconnectToGoogle = false;
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d(TAG, "Connection Failed. Cause: " + connectionResult.toString());
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service cannot be bound; it runs only through start commands.
        return null;
    }


    /**
     * Shutdown the service
     */
    private void shutdown() {
        Log.d(TAG, "shutdown()");
        // Leads to onDestroy, which releases the client, unregisters the receiver and may schedule
        // a restart.
        stopSelf();
    }


    /**
     * Release google api client.
     */
    private void releaseGoogleApiClient() {
        // disconnect() is called only on a connected client; the client exists from onCreate
        // onwards.
        if (googleApiClient != null && googleApiClient.isConnected()) {
            googleApiClient.disconnect();
        }
    }

    /**
     * Returns true, and stores the current time as the last check,
     * when at least MAX_DURATION has passed since the last location check.
     */
    private boolean isTime() {
        // A never-set timestamp reads as 0, so the first call returns true. Last check 10:00, now
        // 10:10: 600000 < 900000 gives false. At 10:15 the 900000 ms gap gives true and stores the
        // new time.
        Log.d(TAG, "isTime()");
        Date now = new Date();
        Date previous = new Date(sharedPrefs.getLong("locationLastChecked", 0));
        Log.d(TAG, "now:" + now.getTime());
        Log.d(TAG, "previous:" + previous.getTime());

        long duration = now.getTime() - previous.getTime();
        if (duration >= MAX_DURATION) {
            Log.d(TAG, "isTime: true");
            prefEditor.putLong("locationLastChecked", now.getTime()).commit();
            return true;
        } else {
            Log.d(TAG, "isTime: false");
            return false;
        }
    }

    // Schedules a one-shot restart of this service one second from now
    private void restartService() {
        // Targets this same service class explicitly, with "Start" so the restart does a full
        // sync.
        Intent restartServiceTask = new Intent(getApplicationContext(), this.getClass());
        restartServiceTask.setPackage(getPackageName());
        restartServiceTask.setAction("Start");
        // Request code 1 and FLAG_ONE_SHOT make the PendingIntent usable for a single delivery.
        PendingIntent restartPendingIntent = PendingIntent.getService(getApplicationContext(), 1, restartServiceTask, PendingIntent.FLAG_ONE_SHOT);
        AlarmManager myAlarmService = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        // ELAPSED_REALTIME counts from boot and does not wake a sleeping device, so the restart
        // waits until the device is awake.
        myAlarmService.set(
                AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + 1000,
                restartPendingIntent);
    }


    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.d(TAG, "onTaskRemoved()");
        // Called when the app's task is removed; a restart is scheduled one second later.
        restartService();
        super.onTaskRemoved(rootIntent);
    }


    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy()");
        releaseGoogleApiClient();
        unregisterReceivers();

        // Restarts only while something is active. A "Stop" command while the watch face or a
        // widget is active therefore still leads to a "Start" one second later.
        if (sharedPrefs.getBoolean("isWatchfaceActive", false) ||
                sharedPrefs.getBoolean("isSmallWidgetActive", false) ||
                sharedPrefs.getBoolean("isLargeWidgetActive", false)) {
            restartService();
        }
        super.onDestroy();
    }


    @Override
    public void onLocationChanged(Location location) {
        Log.d(TAG, "onLocationChanged()");

        // Coordinates are stored as decimal strings produced by String.valueOf(double).
        String lat = String.valueOf(location.getLatitude());
        String lon = String.valueOf(location.getLongitude());

        Log.d(TAG, "Got Location - lat: " + lat + ", lon: " + lon);

        // Save lat and lon for next time we need it
        prefEditor.putString("lat", lat).commit();
        prefEditor.putString("lon", lon).commit();

        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        List<Address> addresses;
        String cityName;
        try {
            // Asks for at most one address.
            addresses = geocoder.getFromLocation(
                    location.getLatitude(),
                    location.getLongitude(),
                    1); // max number of results


            // With no address found, only lat and lon are saved, and "location" keeps its previous
            // value.
            if (addresses.size() > 0) {
                String city;

                // An empty or null locality falls back to a stored "City" value, then to an empty
                // name.
                if (addresses.get(0).getLocality() != null &&
                        !addresses.get(0).getLocality().isEmpty()) {
                    city = addresses.get(0).getLocality();

                } else if
                        (sharedPrefs.getString("City", "") != "") {
                    city = sharedPrefs.getString("City", "");

                } else {
                    city = "";
                }

                // Joins city, admin area and country with commas. An empty city gives a value
                // starting with a comma, for example ",Ontario,Canada".
                cityName = city + "," +
                        addresses.get(0).getAdminArea() + "," +
                        addresses.get(0).getCountryName();
                Log.d(TAG, "CityName: " + cityName);

                prefEditor.putString("location", cityName).commit();
                prefEditor.putString("lat", String.valueOf(location.getLatitude())).commit();
                prefEditor.putString("lon", String.valueOf(location.getLongitude())).commit();
            }

        } catch (IOException e) {
            // Geocoder throws IOException when the lookup fails. lat and lon were already
            // committed above, so only the place name is lost.
            e.printStackTrace();
        }
    }
}
