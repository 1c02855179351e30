/*
 * Maps a numeric weather condition code to a second numeric code. It tests the input against
 * inclusive ranges and single values in ascending order, and the first match wins. Any value
 * outside every listed range maps to 3200. The method keeps no state, so it can be called from any
 * thread.
 */
package com.peltera.watchface.brushedmetal.weather.OpenWeather;

public class ConvertCondition {

    /**
     * Both ends of each range are included and no two ranges overlap. For example, 502 falls in
     * 502 to 504 and returns 12, while 505 through 510 match nothing and return 3200.
     */
    public static int ConvertConditionResult(int openWeatherCode) {

        // This starting value is never returned, because the final else assigns 3200 whenever no
        // branch matches.
        int convertedCondition = 11;

        // Gaps between the listed values fall through to the final else, for example 613 to 614,
        // 623 to 700 and 772 to 780. Several inputs share one result: 951 gives the same 44 as 801
        // to 804, and 956 and 957 to 959 all give 24.
        if (openWeatherCode >= 200 && openWeatherCode <= 232)
            convertedCondition = 4;
        else if (openWeatherCode >= 300 && openWeatherCode <= 321)
            convertedCondition = 9;
        else if (openWeatherCode >= 500 && openWeatherCode <= 501)
            convertedCondition = 11;
        else if (openWeatherCode >= 502 && openWeatherCode <= 504)
            convertedCondition = 12;
        else if (openWeatherCode == 511)
            convertedCondition = 10;
        else if (openWeatherCode >= 520 && openWeatherCode <= 521)
            convertedCondition = 11;
        else if (openWeatherCode >= 522 && openWeatherCode <= 531)
            convertedCondition = 12;
        else if (openWeatherCode == 600)
            convertedCondition = 14;
        else if (openWeatherCode == 601)
            convertedCondition = 16;
        else if (openWeatherCode == 602)
            convertedCondition = 41;
        else if (openWeatherCode >= 611 && openWeatherCode <= 612)
            convertedCondition = 8;
        else if (openWeatherCode >= 615 && openWeatherCode <= 620)
            convertedCondition = 5;
        else if (openWeatherCode >= 621 && openWeatherCode <= 622)
            convertedCondition = 10;
        else if (openWeatherCode >= 701 && openWeatherCode <= 771)
            convertedCondition = 15;
        else if (openWeatherCode == 781)
            convertedCondition = 2;
        else if (openWeatherCode == 800)
            convertedCondition = 32;
        else if (openWeatherCode >= 801 && openWeatherCode <= 804)
            convertedCondition = 44;
        else if (openWeatherCode >= 900 && openWeatherCode <= 902)
            convertedCondition = 2;
        else if (openWeatherCode == 903)
            convertedCondition = 25;
        else if (openWeatherCode == 904)
            convertedCondition = 36;
        else if (openWeatherCode == 905)
            convertedCondition = 24;
        else if (openWeatherCode == 906)
            convertedCondition = 17;
        else if (openWeatherCode == 951)
            convertedCondition = 44;
        else if (openWeatherCode >= 952 && openWeatherCode <= 955)
            convertedCondition = 20;
        else if (openWeatherCode == 956)
            convertedCondition = 24;
        else if (openWeatherCode >= 957 && openWeatherCode <= 959)
            convertedCondition = 24;
        else if (openWeatherCode == 960)
            convertedCondition = 37;
        else if (openWeatherCode == 961 || openWeatherCode == 962)
            convertedCondition = 2;
        else
            convertedCondition = 3200;

        // Zero and negative inputs also reach this point holding 3200.
        return convertedCondition;
    }
}
