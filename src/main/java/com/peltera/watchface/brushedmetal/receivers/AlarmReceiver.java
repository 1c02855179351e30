/*
 * Each broadcast it receives starts WeatherService with the "Refresh" action. AlarmService points
 * its repeating half-hour alarm at this receiver, so every alarm firing becomes one weather
 * refresh request.
 */
package com.peltera.watchface.brushedmetal.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.peltera.watchface.brushedmetal.services.WeatherService;

public class AlarmReceiver extends BroadcastReceiver {

    private final String TAG = "AlarmReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {

        Intent startWeatherServiceIntent = new Intent(context, WeatherService.class);
        startWeatherServiceIntent.setAction("Refresh");
        context.startService(startWeatherServiceIntent);

        Log.d(TAG, "WeatherService Started from AlarmReceiver");
    }
}
