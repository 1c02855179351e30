package com.peltera.watchface.brushedmetal.watchface;

/**
 * Temperature conversion for the face. The weather services store "currentTemp" in Fahrenheit.
 */
public class ConverterUtil {

    /**
     * Rounds to the nearest degree, so 70 F gives 21 C and 0 F gives -18 C.
     */
    public static int convertFahrenheitToCelsius(int fahrenheit) {
        return Math.round((fahrenheit - 32) * 5f / 9f);
    }
}
