package com.peltera.watchface.brushedmetal.watchface;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.peltera.watchface.brushedmetal.R;

/**
 * Picks the face's weather icon for a stored condition: -1 (no weather yet), Yahoo's condition
 * codes 0 to 47 and 3200 (not available), which ConvertCondition also produces.
 */
public class WeatherIcons {

    public static Bitmap getWeatherIcon(int condition, Context context) {
        int iconId;

        switch (condition) {
            case 0: //tornado
            case 1: //tropical storm
            case 2: //hurricane
            case 23: //blustery
            case 24: //windy
                iconId = R.drawable.weather_wind;
                break;
            case 3: //severe thunderstorms
            case 4: //thunderstorms
            case 37: //isolated thunderstorms
            case 38: //scattered thunderstorms
            case 39: //scattered thunderstorms
            case 45: //thundershowers
            case 47: //isolated thundershowers
                iconId = R.drawable.weather_storm;
                break;
            case 5: //mixed rain and snow
            case 7: //mixed snow and sleet
            case 13: //snow flurries
            case 14: //light snow showers
            case 15: //blowing snow
            case 16: //snow
            case 25: //cold
            case 41: //heavy snow
            case 42: //scattered snow showers
            case 43: //heavy snow
            case 46: //snow showers
                iconId = R.drawable.weather_snow;
                break;
            case 6: //mixed rain and sleet
            case 8: //freezing drizzle
            case 9: //drizzle
            case 10: //freezing rain
            case 11: //showers
            case 12: //showers
            case 17: //hail
            case 18: //sleet
            case 35: //mixed rain and hail
            case 40: //scattered showers
                iconId = R.drawable.weather_rain;
                break;
            case 19: //dust
            case 20: //foggy
            case 21: //haze
            case 22: //smoky
                iconId = R.drawable.weather_fog;
                break;
            case 26: //cloudy
            case 27: //mostly cloudy (night)
            case 28: //mostly cloudy (day)
            case 29: //partly cloudy (night)
            case 30: //partly cloudy (day)
            case 44: //partly cloudy
                iconId = R.drawable.weather_cloud;
                break;
            case 31: //clear (night)
            case 32: //sunny
            case 33: //fair (night)
            case 34: //fair (day)
            case 36: //hot
                iconId = R.drawable.weather_sun;
                break;
            default: //-1 no weather yet, 3200 not available
                iconId = R.drawable.weather_unknown;
                break;
        }

        return BitmapFactory.decodeResource(context.getResources(), iconId);
    }
}
