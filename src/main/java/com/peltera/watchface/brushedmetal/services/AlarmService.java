package com.peltera.watchface.brushedmetal.services;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.peltera.watchface.brushedmetal.receivers.AlarmReceiver;

/**
 * Sets or cancels the repeating weather alarm. As an IntentService it handles intents one at a
 * time on a worker thread.
 */
public class AlarmService extends IntentService {

    private final String SHARED_PREF_NAME = "BrushedMetal_Prefs";
    private static SharedPreferences sharedPrefs;
    private static SharedPreferences.Editor prefEditor;

    private final String TAG = "AlarmService";
    private final long TWO_MINUTES = 120000L;
    private AlarmManager alarmManager;

    private PendingIntent alarmPendingIntent;

    public AlarmService() {
        super(AlarmService.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The prefs are reloaded for every intent, because the static fields may hold a stale
        // instance.
        sharedPrefs = getSharedPreferences(SHARED_PREF_NAME, MODE_PRIVATE);
        prefEditor = sharedPrefs.edit();

        String action;
        if (intent != null)
            action = intent.getAction();
        else
            action = "";

        // Any other action, including the empty one used for a null intent, does nothing.
        switch (action) {
            case "SetWeatherAlarm":
                setWeatherAlarm();
                break;
            case "CancelWeatherAlarm":
                cancelWeatherAlarm();
                break;
        }
    }

    /**
     * Set the getWeatherAlarm in the Alarm Manager.
     */
    public void setWeatherAlarm() {
        Log.d(TAG, "setWeatherAlarm()");

        // Only if weather switch is on, watchface (or widget) is active and an alarm is not already set
        if (sharedPrefs.getBoolean("isWeatherSwitch", false) &&
                (sharedPrefs.getBoolean("isWatchfaceActive", false) ||
                        sharedPrefs.getBoolean("isSmallWidgetActive", false) ||
                        sharedPrefs.getBoolean("isLargeWidgetActive", false)) &&
                !sharedPrefs.getBoolean("isWeatherAlarm", false)) {

            // All good so create the AlarmManager and set a 30 minute repeating alarm
            alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            Intent getWeatherIntent = new Intent(this, AlarmReceiver.class);
            // The empty action, the request code 0 and flags 0 must stay identical in
            // cancelWeatherAlarm, or cancel will not match this PendingIntent.
            getWeatherIntent.setAction("");

            alarmPendingIntent = PendingIntent.getBroadcast(this, 0, getWeatherIntent, 0);

            // A trigger time of INTERVAL_HALF_HOUR (1800000 ms) after the epoch is already past, so
            // the first broadcast fires at once and then every 30 minutes.
            alarmManager.setRepeating(AlarmManager.RTC, AlarmManager.INTERVAL_HALF_HOUR, AlarmManager.INTERVAL_HALF_HOUR, alarmPendingIntent);

            // Save to SharedPrefs to stop duplicate setWeather alarms
            prefEditor.putBoolean("isWeatherAlarm", true).commit();

            Log.d(TAG, "AlarmService: Alarm Set");
        }
        shutdown();
    }


    /**
     * Cancel the getWeatherAlarm in the Alarm Manager.
     */
    public void cancelWeatherAlarm() {
        Log.d(TAG, "cancelWeatherAlarm()");

        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        if (alarmManager != null) {
            Intent getWeatherIntent = new Intent(this, AlarmReceiver.class);
            getWeatherIntent.setAction("");
            alarmPendingIntent = PendingIntent.getBroadcast(this, 0, getWeatherIntent, 0);
            // A cancel failure is only logged. The flag below is still cleared.
            try {
                alarmManager.cancel(alarmPendingIntent);
            } catch (Exception e) {
                Log.e(TAG, "AlarmManager update was not canceled. " + e.toString());
            }

            // Save to SharedPrefs to stop duplicate cancel requests
            prefEditor.putBoolean("isWeatherAlarm", false).commit();

            Log.d(TAG, "AlarmService: Alarm Canceled");
        }
        shutdown();
    }

    /**
     * Stops nothing: IntentService stops the service itself once no intent is left. A stopSelf()
     * here would also drop an intent queued meanwhile, such as a cancel sent right after a set.
     */
    private void shutdown() {
        Log.d(TAG, "shutdown()");
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy()");
        super.onDestroy();
    }
}
