package com.peltera.watchface.brushedmetal.weather;

/**
 * Answered on the main thread with the parsed weather, or null when the lookup failed.
 */
public interface YahooWeatherInfoListener {
    void gotWeatherInfo(WeatherInfo weatherInfo);
}
