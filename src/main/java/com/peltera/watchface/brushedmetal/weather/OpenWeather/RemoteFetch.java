package com.peltera.watchface.brushedmetal.weather.OpenWeather;

import android.util.Log;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * OpenWeatherMap's current weather at a latitude and longitude, in Fahrenheit.
 */
public class RemoteFetch {
    private static final String TAG = "RemoteFetch";
    private static final String OPEN_WEATHER_MAP_API =
            "http://api.openweathermap.org/data/2.5/weather?lat=%s&lon=%s&units=imperial&APPID=%s";

    /**
     * Blocks on the network, so it must run off the main thread. Returns null on any failure.
     */
    public static JSONObject getJSON(String lat, String lon, String apiKey) {
        try {
            URL url = new URL(String.format(OPEN_WEATHER_MAP_API, lat, lon, apiKey));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            StringBuilder json = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                json.append(line).append("\n");
            }
            reader.close();
            connection.disconnect();
            return new JSONObject(json.toString());
        } catch (Exception e) {
            Log.e(TAG, "getJSON failed", e);
            return null;
        }
    }
}
