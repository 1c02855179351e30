package com.peltera.watchface.brushedmetal.weather;

/**
 * Current conditions from Yahoo's weather service. The WOEID names come from the place lookup
 * and are empty when the lookup did not name them.
 */
public class WeatherInfo {

    private String title;
    private String WOEIDneighborhood;
    private String WOEIDCounty;
    private String WOEIDState;
    private String WOEIDCountry;
    private int currentCode;
    private int currentTemp;

    public WeatherInfo(String title, String WOEIDneighborhood, String WOEIDCounty, String WOEIDState,
                       String WOEIDCountry, int currentCode, int currentTemp) {
        this.title = title;
        this.WOEIDneighborhood = WOEIDneighborhood;
        this.WOEIDCounty = WOEIDCounty;
        this.WOEIDState = WOEIDState;
        this.WOEIDCountry = WOEIDCountry;
        this.currentCode = currentCode;
        this.currentTemp = currentTemp;
    }

    public String getTitle() {
        return title;
    }

    public String getWOEIDneighborhood() {
        return WOEIDneighborhood;
    }

    public String getWOEIDCounty() {
        return WOEIDCounty;
    }

    public String getWOEIDState() {
        return WOEIDState;
    }

    public String getWOEIDCountry() {
        return WOEIDCountry;
    }

    /**
     * Yahoo's condition code, e.g. 32 for sunny; 3200 when not available.
     */
    public int getCurrentCode() {
        return currentCode;
    }

    /**
     * In the unit set on YahooWeather when the query was made.
     */
    public int getCurrentTemp() {
        return currentTemp;
    }
}
