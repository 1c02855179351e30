/*
 * Home-screen widget provider for the small widget that shares its flag file and service control
 * with the large widget. When enabled, it records itself as active, starts the widget updater, and
 * starts the battery and weather services only if their preference switches are on. When disabled,
 * it clears its flag and stops the updater once the large widget flag is also clear. It sends stop
 * requests to both services and cancels the weather alarm only when the watch face flag is clear
 * too. Each periodic update re-sends the updater start request.
 */
package com.peltera.watchface.brushedmetal.widgets;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.peltera.watchface.brushedmetal.MyApplication;
import com.peltera.watchface.brushedmetal.services.AlarmService;
import com.peltera.watchface.brushedmetal.services.BatteryService;
import com.peltera.watchface.brushedmetal.services.UpdateWidgetsService;
import com.peltera.watchface.brushedmetal.services.WeatherService;

public class ClockWidgetSmall extends AppWidgetProvider {

    /**
     * These are static, so one reference is shared across instances. Each callback reassigns them
     * from the context it receives before reading or writing.
     */
    private static SharedPreferences sharedPrefs;
    private static SharedPreferences.Editor prefEditor;
    /**
     * Must equal the name used by the large widget, because the shutdown checks read both widgets'
     * active flags from this file.
     */
    private final String SHARED_PREF_NAME = "BrushedMetal_Prefs";
    private final String TAG = "ClockWidgetSmall";
    /**
     * Same action string as the large widget's; the updater start intents carry it.
     */
    static final String UPDATE_TIME = "com.peltera.watchface.brushedmetal.WIDGET_UPDATE";

    /**
     * Public no-argument constructor, which the system needs to instantiate this receiver.
     */
    public ClockWidgetSmall() {
    }

    @Override
    public void onEnabled(Context context) {
        Log.d(TAG, "onEnabled()");
        super.onEnabled(context);

        sharedPrefs = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        prefEditor = sharedPrefs.edit();
        // commit() writes before returning, so the flag is saved before the services are started
        // below.
        prefEditor.putBoolean("isSmallWidgetActive", true).commit();

        // Make sure the updater is started
        Intent startUpdateIntent = new Intent(context, UpdateWidgetsService.class);
        startUpdateIntent.setAction(UPDATE_TIME);
        context.startService(startUpdateIntent);

        // Start BatteryService if phone or step battery is enabled
        if (sharedPrefs.getBoolean("isPhoneSwitch", false) || sharedPrefs.getBoolean("isStepSwitch", false)) {
            Intent startBatteryServiceIntentStart = new Intent(context, BatteryService.class);
            startBatteryServiceIntentStart.setAction("Start");
            context.startService(startBatteryServiceIntentStart);
        }

        // Start WeatherService if weather is enabled
        if (sharedPrefs.getBoolean("isWeatherSwitch", false)) {
            Intent startWeatherServiceIntent = new Intent(context, WeatherService.class);
            startWeatherServiceIntent.setAction("Start");
            context.startService(startWeatherServiceIntent);
        }

        MyApplication.getInstance().trackEvent("Widget", "Small", "Enabled");
    }

    @Override
    public void onDisabled(Context context) {
        Log.d(TAG, "onDisabled()");
        super.onDisabled(context);

        sharedPrefs = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        prefEditor = sharedPrefs.edit();
        // The flag is cleared before the checks below, so this widget counts as inactive. The
        // first check then turns only on the large widget flag.
        prefEditor.putBoolean("isSmallWidgetActive", false).commit();

        // Check if a widget is still active before terminating updater service
        if (!sharedPrefs.getBoolean("isSmallWidgetActive", false) && !sharedPrefs.getBoolean("isLargeWidgetActive", false)) {
            Intent stopUpdateIntent = new Intent(context, UpdateWidgetsService.class);
            // Only the updater is stopped directly. The other services receive a "Stop" action
            // through startService, so their shutdown follows their own handling of that action.
            context.stopService(stopUpdateIntent);
        }

        // Prevent stopping battery and weather services if the watchface or a widget is active
        if (!sharedPrefs.getBoolean("isWatchfaceActive", false) && !sharedPrefs.getBoolean("isSmallWidgetActive", false) && !sharedPrefs.getBoolean("isLargeWidgetActive", false)) {
            Intent stopBatteryServiceIntent = new Intent(context, BatteryService.class);
            stopBatteryServiceIntent.setAction("Stop");
            context.startService(stopBatteryServiceIntent);

            Intent stopWeatherServiceIntent = new Intent(context, WeatherService.class);
            stopWeatherServiceIntent.setAction("Stop");
            context.startService(stopWeatherServiceIntent);

            // Cancel the weather sync alarm
            Intent cancelWeatherAlarmIntent = new Intent(context, AlarmService.class);
            cancelWeatherAlarmIntent.setAction("CancelWeatherAlarm");
            context.startService(cancelWeatherAlarmIntent);
        }
        MyApplication.getInstance().trackEvent("Widget", "Small", "Disabled");
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] allWidgetIds) {
        Log.d(TAG, "onUpdate()");

        // Make sure the updater is started
        Intent startUpdateIntent = new Intent(context, UpdateWidgetsService.class);
        startUpdateIntent.setAction(UPDATE_TIME);
        context.startService(startUpdateIntent);
    }
}
