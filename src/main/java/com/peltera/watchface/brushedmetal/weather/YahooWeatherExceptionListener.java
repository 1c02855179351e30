package com.peltera.watchface.brushedmetal.weather;

/**
 * Told why a lookup failed, on the main thread, just before gotWeatherInfo(null).
 */
public interface YahooWeatherExceptionListener {
    void onFailConnection(Exception e);

    void onFailParsing(Exception e);

    void onFailFindLocation(Exception e);
}
