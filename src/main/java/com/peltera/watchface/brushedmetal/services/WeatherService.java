/*
 * Fetches the current weather condition and temperature, either from Yahoo (by GPS or a saved
 * place name) or from OpenWeather (by GPS or saved coordinates), and pushes any changed values to
 * the wearable. onStartCommand reads preference flags, arms or cancels the weather alarm through
 * AlarmService, and picks the lookup. Results arrive through gotWeatherInfo, gotLocation or the
 * OpenWeather worker thread, and each successful path ends in syncData. syncData stores changed
 * values in preferences and hands a data item to sendData, which connects the client; onConnected
 * then puts the item, and a delayed task disconnects the client and stops the service. The
 * instance fields weatherCondition, currentTemp, refreshWeather and requestToSend carry state
 * between these asynchronous callbacks.
 */
package com.peltera.watchface.brushedmetal.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.Toast;

import com.peltera.watchface.brushedmetal.R;
import com.peltera.watchface.brushedmetal.activities.MainActivity;
import com.peltera.watchface.brushedmetal.weather.OpenWeather.ConvertCondition;
import com.peltera.watchface.brushedmetal.weather.OpenWeather.RemoteFetch;
import com.peltera.watchface.brushedmetal.weather.UserLocationUtils;
import com.peltera.watchface.brushedmetal.weather.WeatherInfo;
import com.peltera.watchface.brushedmetal.weather.YahooWeather;
import com.peltera.watchface.brushedmetal.weather.YahooWeatherExceptionListener;
import com.peltera.watchface.brushedmetal.weather.YahooWeatherInfoListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;

import org.json.JSONObject;

/**
 * The service registers itself as the listener for the Google API client, the Yahoo lookup and the
 * location lookup, so every answer comes back to one of the methods below.
 */
public class WeatherService extends Service implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        YahooWeatherInfoListener,
        YahooWeatherExceptionListener,
        UserLocationUtils.LocationResult {

    private final String TAG = "WeatherService";
    private GoogleApiClient googleApiClient;
    /**
     * Set by sendData before connecting, because onConnected reads it only once the connection is
     * up.
     */
    private PutDataRequest requestToSend;

    /**
     * True only while a lookup started by a "Refresh" action is pending, so failures of automatic
     * lookups show no toast in gotWeatherInfo.
     */
    private boolean refreshWeather = false;
    /**
     * Pre-incremented in syncData, so the first item sent by a service instance carries id 1, the
     * next id 2, and so on.
     */
    private int messageIncrement = 0;

    private SharedPreferences       sharedPrefs;
    /**
     * Assigned in onCreate and used by the lookup callbacks and syncData to write results.
     */
    private static SharedPreferences.Editor prefEditor;
    private final String            SHARED_PREF_NAME = "BrushedMetal_Prefs";

    private boolean isYahooWeather;
    /**
     * Built by the field initializer, so it exists even when the weather switch is off, but its
     * exception listener is set only in onCreate when the switch is on.
     */
    private YahooWeather mYahooWeather = YahooWeather.getInstance(5000, 5000, true);
    /**
     * These starting values equal the defaults syncData reads back from preferences, so a first
     * result of exactly -1 or 0 is not sent.
     */
    private int weatherCondition = -1;
    private int currentTemp = 0;
    private final String API_KEY = "YOUR_OPENWEATHER_API_KEY";

    @Override
    public void onCreate() {
        super.onCreate();

        sharedPrefs = getSharedPreferences(SHARED_PREF_NAME, MODE_PRIVATE);
        prefEditor = sharedPrefs.edit();

        // The client is built only if the weather switch is on at creation; onStartCommand checks
        // the same preference and stops before any lookup when it is off.
        if(sharedPrefs.getBoolean("isWeatherSwitch", false)) {
            googleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(Wearable.API)
                    .build();

            mYahooWeather.setExceptionListener(this);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand");
        String taskAction = "";
        // Re-read on every start, so a change of provider takes effect on the next run.
        isYahooWeather = sharedPrefs.getBoolean("isYahooWeather", true);

        // A null intent or a missing action leaves taskAction empty, which falls through to the
        // lookup from saved location below.
        if(intent != null && intent.getAction() != null) {
            taskAction = intent.getAction();
        }

        // shutdown() only asks the system to stop the service, so each branch that stops it also
        // returns, and the lookup block below is not reached.
        if(!sharedPrefs.getBoolean("isWeatherSwitch", false)) {
            Intent cancelWeatherAlarmIntent = new Intent(this, AlarmService.class);
            cancelWeatherAlarmIntent.setAction("CancelWeatherAlarm");
            startService(cancelWeatherAlarmIntent);
            shutdown();
            return START_NOT_STICKY;
        }
        else if(!sharedPrefs.getBoolean("isWatchfaceActive", false) &&
                !sharedPrefs.getBoolean("isSmallWidgetActive", false)&&
                !sharedPrefs.getBoolean("isLargeWidgetActive", false)) {
            Intent cancelWeatherAlarmIntent = new Intent(this, AlarmService.class);
            cancelWeatherAlarmIntent.setAction("CancelWeatherAlarm");
            startService(cancelWeatherAlarmIntent);
            shutdown();
            return START_NOT_STICKY;
        }
        else if(taskAction.equals("Start")) {
            Log.d(TAG, "Start");
            Intent startWeatherAlarmIntent = new Intent(this, AlarmService.class);
            startWeatherAlarmIntent.setAction("SetWeatherAlarm");
            startService(startWeatherAlarmIntent);
            taskAction = "Refresh";
        }
        else if(taskAction.equals("Stop")) {
            Intent cancelWeatherAlarmIntent = new Intent(this, AlarmService.class);
            cancelWeatherAlarmIntent.setAction("CancelWeatherAlarm");
            startService(cancelWeatherAlarmIntent);
            shutdown();
            return START_NOT_STICKY;
        }

        // A refresh always looks up the current GPS position and ignores any saved location;
        // without fine-location permission no lookup starts.
        if(taskAction.equals("Refresh")) {
            refreshWeather = true; //Report a failed lookup to the user
            if(isYahooWeather) {
                if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    searchByGPS();
                }
            }
            else {
                if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    getOpenWeatherGPS();
                }
            }
        }
        else if(sharedPrefs.getBoolean("isWeatherSwitch", false)) {
            if(isYahooWeather) {
                if (sharedPrefs.getString("location", "").equals("")) {
                    if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        searchByGPS();
                    }
                }
                else {
                    searchByPlaceName(sharedPrefs.getString("location", ""));
                }
            }
            else {
                if (sharedPrefs.getString("lat", "").equals("")) {
                    if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        getOpenWeatherGPS();
                    }
                }
                else {
                    // The "0" defaults can only apply to lon, since lat was just found non-empty.
                    getOpenWeatherLatLon(sharedPrefs.getString("lat", "0"), sharedPrefs.getString("lon", "0"));
                }
            }
        }

        return START_NOT_STICKY;
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        Log.d(TAG, "onConnected");
        // connectionHint is not read, which lets sendData call this method directly with null.
        PendingResult<DataApi.DataItemResult> pendingResult = Wearable.DataApi.putDataItem(googleApiClient, requestToSend);
        pendingResult.setResultCallback(new ResultCallback<DataApi.DataItemResult>() {
            @Override
            public void onResult(DataApi.DataItemResult dataItemResult) {
                Log.d(TAG, "sent : " + dataItemResult.getStatus() + "  " + dataItemResult.hashCode());
                // The disconnect is re-armed on each result, so the client disconnects and the
                // service stops 2000 ms after the latest put completes.
                mHandlerDisconnect.removeCallbacks(mTaskDisconnect);
                mHandlerDisconnect.postDelayed(mTaskDisconnect, 2000);
            }
        });
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Log.e(TAG, "onConnectionSuspended");
        // A suspended connection ends the run without retrying the put.
        shutdown();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Log.e(TAG, "onConnectionFailed");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void gotWeatherInfo(WeatherInfo weatherInfo) {
        Log.d(TAG, "gotWeatherInfo()");
        // A null result means the lookup found nothing; the toast is shown only for a user
        // refresh, and refreshWeather is cleared first so it appears once.
        if (weatherInfo != null) {
            Log.d(TAG, "Current Location: " +
                    weatherInfo.getTitle() + "\n" +
                    weatherInfo.getWOEIDneighborhood() + ", " +
                    weatherInfo.getWOEIDCounty() + ", " +
                    weatherInfo.getWOEIDState() + ", " +
                    weatherInfo.getWOEIDCountry());

            // The Yahoo current code is stored as is, and the temperature is in Fahrenheit because
            // both Yahoo search methods set that unit.
            weatherCondition = weatherInfo.getCurrentCode();
            Log.d(TAG, "weatherCondition: " + weatherCondition);
            currentTemp = weatherInfo.getCurrentTemp();
            Log.d(TAG, "currentTemp: " + currentTemp);
            syncData();
        }
        else {
            Log.d(TAG, "No Results");
            if(refreshWeather) {
                refreshWeather = false;
                Toast.makeText(getApplicationContext(), R.string.problem_getting_weather, Toast.LENGTH_SHORT).show();
            }
            shutdown();
        }
    }

    /**
     * Only logs the stack trace; no toast or shutdown happens here.
     */
    @Override
    public void onFailConnection(Exception e) {
        Log.d(TAG, "onFailConnection()");
        e.printStackTrace();
    }

    @Override
    public void onFailParsing(Exception e) {
        Log.d(TAG, "onFailParsing()");
        e.printStackTrace();
    }

    @Override
    public void onFailFindLocation(Exception e) {
        Log.d(TAG, "onFailFindLocation()");
        e.printStackTrace();
    }

    /**
     * Checks the weather switch again, because the Refresh path reaches here without the check
     * below it in onStartCommand.
     */
    private void searchByGPS() {
        if(sharedPrefs.getBoolean("isWeatherSwitch", false)) {
            Log.d(TAG, "searchByGPS()");
            // Yahoo results are requested in Fahrenheit and without icon downloads.
            mYahooWeather.setNeedDownloadIcons(false);
            mYahooWeather.setUnit(YahooWeather.UNIT.FAHRENHEIT);
            mYahooWeather.setSearchMode(YahooWeather.SEARCH_MODE.GPS);
            mYahooWeather.queryYahooWeatherByGPS(getApplicationContext(), this);
        }
        else {
            shutdown();
        }
    }

    /**
     * Called only from onStartCommand after the weather switch has been checked.
     */
    private void searchByPlaceName(String location) {
        mYahooWeather.setNeedDownloadIcons(false);
        mYahooWeather.setUnit(YahooWeather.UNIT.FAHRENHEIT);
        mYahooWeather.setSearchMode(YahooWeather.SEARCH_MODE.PLACE_NAME);
        mYahooWeather.queryYahooWeatherByPlaceName(getApplicationContext(), location, this);
    }

    /**
     * The position comes back asynchronously in gotLocation, which saves it and starts the
     * OpenWeather fetch.
     */
    private void getOpenWeatherGPS() {
        UserLocationUtils myLocation = new UserLocationUtils();
        myLocation.findUserLocation(getApplicationContext(), this);
    }

    /**
     * The network call runs on a new thread, while the Handler is tied to the calling thread's
     * looper, so parsing, preference writes, toasts and syncData are posted back to that thread.
     */
    public void getOpenWeatherLatLon(final String lat, final String lon){
        final Handler handler = new Handler();
        new Thread() {
            public void run() {
                final JSONObject json = RemoteFetch.getJSON(lat, lon, API_KEY);
                // A null JSON object means the fetch failed; the toast appears whether or not the
                // user asked for a refresh.
                if(json == null) {
                    handler.post(new Runnable() {
                        public void run() {
                            Toast.makeText(getApplicationContext(), R.string.problem_getting_weather, Toast.LENGTH_SHORT).show();
                            shutdown();
                        }
                    });
                } else {
                    handler.post(new Runnable() {
                        public void run(){
                            try {
                                Log.d(TAG, "OpenWeather - Received Info");
                                // The condition comes from weather[0].id and the temperature from
                                // main.temp; any missing key throws into the catch below, which
                                // shows the toast and stops the service.
                                JSONObject details = json.getJSONArray("weather").getJSONObject(0);
                                JSONObject main = json.getJSONObject("main");

                                Log.d(TAG, "Location: "+json.getString("name")+", "+json.getJSONObject("sys").getString("country"));
                                // The city name is saved under "City".
                                prefEditor.putString("City", json.getString("name")).commit();

                                weatherCondition = ConvertCondition.ConvertConditionResult(details.getInt("id"));
                                Log.d(TAG, "OpenWeather - weatherCondition: " + weatherCondition);
                                // The cast truncates toward zero, so 21.7 becomes 21 and -3.6
                                // becomes -3.
                                currentTemp = (int)(main.getDouble("temp"));
                                Log.d(TAG, "OpenWeather - currentTemp: " + currentTemp);

                                syncData();
                            }catch(Exception e){
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(), R.string.problem_getting_weather, Toast.LENGTH_SHORT).show();
                                shutdown();
                            }
                        }
                    });
                }
            }
        }.start();

    }

    /**
     * Compares the new values with the ones last stored, writes any that changed, and sends only
     * those; it then refreshes the settings preview and the widgets.
     */
    public void syncData(){
        Log.d(TAG, "syncData()");
        boolean sync = false;
        // Every item goes to the path "/watch_face_config" with type 0 and a new id, plus
        // whichever weather values changed.
        PutDataMapRequest putDataMapReq = PutDataMapRequest.create("/watch_face_config").setUrgent();
        putDataMapReq.getDataMap().putInt("id", ++messageIncrement);
        putDataMapReq.getDataMap().putInt("type", 0);

        // For example, if the condition changed but the temperature equals the stored one, the map
        // holds id, type and weatherCondition only.
        if(weatherCondition != sharedPrefs.getInt("weatherCondition", -1) ) {
            prefEditor.putInt("weatherCondition", weatherCondition).commit();
            putDataMapReq.getDataMap().putInt("weatherCondition", weatherCondition);
            sync = true;
        }
        if(currentTemp != sharedPrefs.getInt("currentTemp", 0) ) {
            prefEditor.putInt("currentTemp", currentTemp).commit();
            putDataMapReq.getDataMap().putInt("currentTemp", currentTemp);
            sync = true;
        }

        if (sync) {
            PutDataRequest request = putDataMapReq.asPutDataRequest().setUrgent();
            sendData(request);
        } else {
            // Nothing to send, so no disconnect task will stop the service.
            shutdown();
        }

        // The settings preview is redrawn only when that screen is set up and ready, and its
        // exceptions are caught so they cannot stop the widget update below.
        if(sharedPrefs.getBoolean("drawWatchfaceSetup", false)) {
            try {
                if (MainActivity.getSettingsFragment() != null &&
                        MainActivity.getSettingsFragment().getDrawWatchFace() != null &&
                        MainActivity.getSettingsFragment().getDrawWatchFace().isWatchfaceReady()) {
                    MainActivity.getSettingsFragment().getDrawWatchFace().endWatchRefresh();
                    MainActivity.getSettingsFragment().getDrawWatchFace().setWeather();
                    MainActivity.getSettingsFragment().getDrawWatchFace().start();
                    Log.d(TAG, "Watch weather updated from WeatherService");
                }
            }catch(Exception e) {
                e.printStackTrace();
            }
        }

        // Widgets are redrawn through UpdateWidgetsService, which runs after the data item has
        // been handed to sendData.
        if(sharedPrefs.getBoolean("isSmallWidgetActive", false) ||
                sharedPrefs.getBoolean("isLargeWidgetActive", false)) {
            Intent serviceIntent = new Intent(this, UpdateWidgetsService.class);
            serviceIntent.setAction(UpdateWidgetsService.UPDATE_TIME);
            startService(serviceIntent);

            Log.d(TAG, "Widget weather updated from WeatherService");
        }
    }

    /**
     * Once the put completes, onConnected's result callback schedules the disconnect that stops
     * the service.
     */
    public void sendData(PutDataRequest request) {
        requestToSend = request;
        // Any later toast from a failed lookup in this run no longer depends on the refresh flag.
        refreshWeather = false; //Finished refreshing

        if (!googleApiClient.isConnected()) {
            Log.d(TAG, "NOT ready to send request because connection not set");
            googleApiClient.connect(); // it will call onConnected
        } else {
            Log.d(TAG, "ready to send request " + request.getAsset("id"));
            // Already connected, so onConnected will not come again: put the request now.
            onConnected(null);
        }
    }

    private void shutdown() {
        Log.d(TAG, "shutdown()");
        stopSelf();
    }

    /**
     * Created during instance initialisation, so its runnables are posted to the looper of the
     * thread that created the service.
     */
    private Handler mHandlerDisconnect = new Handler();
    private Runnable mTaskDisconnect = new Runnable() {
        public void run() {
            // Removes any other pending copy so the disconnect and stop run once.
            mHandlerDisconnect.removeCallbacks(mTaskDisconnect);
            googleApiClient.disconnect();
            shutdown();
        }
    };

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy()");
        // The client is null when the weather switch was off at creation, so it is checked before
        // use.
        if(googleApiClient != null && googleApiClient.isConnected()) {
            googleApiClient.disconnect();
        }
        super.onDestroy();
    }

    /**
     * Saving the coordinates means later runs without "Refresh" use them in onStartCommand instead
     * of asking for GPS again.
     */
    @Override
    public void gotLocation(Location location, Context context) {
        // With no location, only a log line is written and no weather fetch starts.
        if(location == null) {
            Log.d(TAG, "Location cannot be found");
        }
        else {
            String strLatitude = String.valueOf(location.getLatitude());
            String strLongitude = String.valueOf(location.getLongitude());
            Log.d(TAG, "Got Location - lat: "+strLatitude+", lon: "+strLongitude);
            prefEditor.putString("lat", strLatitude).commit();
            prefEditor.putString("lon", strLongitude).commit();
            // Reads back the strings just committed, so the "0" defaults are not used here.
            getOpenWeatherLatLon(sharedPrefs.getString("lat", "0"), sharedPrefs.getString("lon", "0"));
            shutdown();
        }
    }
}
