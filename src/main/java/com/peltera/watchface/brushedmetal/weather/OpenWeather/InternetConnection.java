/*
 * Tests network reachability with a blocking DNS lookup of a fixed host name. Any exception,
 * including an unresolvable name, yields false.
 */
package com.peltera.watchface.brushedmetal.weather.OpenWeather;

import java.net.InetAddress;

public class InternetConnection {

    public static boolean isInternetAvailable() {

        // Only return true if the host name can be resolved
        boolean isInternetAvailable = false;
        try {
            InetAddress ipAddress = InetAddress.getByName("google.com");
            // A resolved address never prints as an empty string, so reaching this test already
            // means true.
            if (!ipAddress.toString().equals(""))
                isInternetAvailable = true;
        } catch (Exception e) {
            isInternetAvailable = false;
        }

        return isInternetAvailable;
    }
}
