/*
 * Clears the stored weather-alarm flag on each broadcast, then restarts background work only when
 * the watch face or a widget is marked active. In that case it starts BatteryService if the
 * phone-battery switch is on, and asks AlarmService to set the weather alarm if the weather switch
 * is on.
 */
package com.peltera.watchface.brushedmetal.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.peltera.watchface.brushedmetal.services.AlarmService;
import com.peltera.watchface.brushedmetal.services.BatteryService;

public class BootReceiver extends BroadcastReceiver {

    private final String SHARED_PREF_NAME = "BrushedMetal_Prefs";
    private static SharedPreferences sharedPrefs;
    private static SharedPreferences.Editor prefEditor;

    private static final String TAG = "BootReceiver";


    @Override
    public void onReceive(Context context, Intent intent) {
        // The file name must match the one AlarmService and BatteryService read, because the flags
        // checked here are the ones they write and test.
        sharedPrefs = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        prefEditor = sharedPrefs.edit();

        // Reset the weather alarm flag
        prefEditor.putBoolean("isWeatherAlarm", false).commit();

        // If any of these 3 variables are TRUE then start the correct service and set AlarmManager
        if (sharedPrefs.getBoolean("isWatchfaceActive", false) ||
                sharedPrefs.getBoolean("isSmallWidgetActive", false) ||
                sharedPrefs.getBoolean("isLargeWidgetActive", false)) {

            if (sharedPrefs.getBoolean("isPhoneSwitch", false)) {
                // Start BatteryService
                Intent startBatteryServiceIntent = new Intent(context, BatteryService.class);
                // BatteryService maps "Start" to a full sync, which also carries weather values
                // when its weather switch is on.
                startBatteryServiceIntent.setAction("Start");
                context.startService(startBatteryServiceIntent);
                Log.d(TAG, "BatteryService Started from BootReceiver");
            }

            // This relies on the flag reset above, because AlarmService.setWeatherAlarm schedules
            // nothing while isWeatherAlarm is true. A true value carried over would leave no
            // weather alarm at all.
            if (sharedPrefs.getBoolean("isWeatherSwitch", false)) {
                // Start AlarmService to set alarms
                Intent startAlarmServiceIntent = new Intent(context, AlarmService.class);
                startAlarmServiceIntent.setAction("SetWeatherAlarm");
                context.startService(startAlarmServiceIntent);
                Log.d(TAG, "AlarmService Started from BootReceiver");
            }
        }
    }

}
