/*
 * Home-screen widget provider that keeps on/off flags in a private preferences file and starts or
 * stops background services based on them. When enabled, it marks the large widget active and
 * starts the widget updater. It starts the battery and weather services only if their switches are
 * on. When disabled, it clears its flag and stops the updater once neither widget flag is set.
 * Stop requests and the weather alarm cancel are sent only when the watch face flag is clear as
 * well. Each update only re-sends the updater start request.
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

public class ClockWidgetLarge extends AppWidgetProvider {

    /**
     * These are static, so one reference is shared by every instance of this provider. Each
     * callback reloads them from its context before use rather than relying on an earlier call.
     */
    private static SharedPreferences sharedPrefs;
    private static SharedPreferences.Editor prefEditor;
    /**
     * Must match the file name used by the small widget, because each provider reads the other's
     * active flag from this file.
     */
    private final String SHARED_PREF_NAME = "BrushedMetal_Prefs";
    private final String TAG = "ClockWidgetLarge";
    /**
     * Action put on every updater start intent; the small widget declares the same string.
     */
    static final String UPDATE_TIME = "com.peltera.watchface.brushedmetal.WIDGET_UPDATE";

    @Override
    public void onEnabled(Context context) {
        Log.d(TAG, "onEnabled()");
        super.onEnabled(context);

        sharedPrefs = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        prefEditor = sharedPrefs.edit();
        // commit() writes synchronously, so the flag is stored before any service is started
        // below.
        prefEditor.putBoolean("isLargeWidgetActive", true).commit();

        // Make sure the updater is started
        Intent startUpdateIntentStart = new Intent(context, UpdateWidgetsService.class);
        startUpdateIntentStart.setAction(UPDATE_TIME);
        context.startService(startUpdateIntentStart);

        // Start BatteryService if phone or step battery is enabled
        if (sharedPrefs.getBoolean("isPhoneSwitch", false) || sharedPrefs.getBoolean("isStepSwitch", false)) {
            Intent startBatteryServiceIntentStart = new Intent(context, BatteryService.class);
            startBatteryServiceIntentStart.setAction("Start");
            context.startService(startBatteryServiceIntentStart);
        }

        if (sharedPrefs.getBoolean("isWeatherSwitch", false)) {
            Log.d(TAG, "isWeatherSwitch");
            Intent startWeatherServiceIntent = new Intent(context, WeatherService.class);
            startWeatherServiceIntent.setAction("Start");
            context.startService(startWeatherServiceIntent);
        }

        MyApplication.getInstance().trackEvent("Widget", "Large", "Enabled");
    }

    @Override
    public void onDisabled(Context context) {
        Log.d(TAG, "onDisabled()");
        super.onDisabled(context);

        sharedPrefs = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        prefEditor = sharedPrefs.edit();
        // The flag is cleared first so that both checks below treat this widget as inactive. As a
        // result, the first check depends only on the small widget flag.
        prefEditor.putBoolean("isLargeWidgetActive", false).commit();

        // Check if a widget is still active before terminating updater service
        if (!sharedPrefs.getBoolean("isSmallWidgetActive", false) && !sharedPrefs.getBoolean("isLargeWidgetActive", false)) {
            Intent stopUpdateIntent = new Intent(context, UpdateWidgetsService.class);
            // The updater is stopped with stopService. The battery and weather services below are
            // instead sent a "Stop" action through startService, which leaves the stopping to how
            // each service handles that action.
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
        MyApplication.getInstance().trackEvent("Widget", "Large", "Disabled");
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
