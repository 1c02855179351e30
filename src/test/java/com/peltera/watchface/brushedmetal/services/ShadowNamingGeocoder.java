package com.peltera.watchface.brushedmetal.services;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Robolectric's Geocoder names no place; this one names every location LOCALITY (the place the
 * tests' weather server knows), as a device's geocoder names the town around a fix.
 */
@Implements(Geocoder.class)
public class ShadowNamingGeocoder {

    public static final String LOCALITY = "Springfield";

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        Address address = new Address(Locale.ENGLISH);
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        address.setLocality(LOCALITY);
        List<Address> addresses = new ArrayList<Address>();
        addresses.add(address);
        return addresses;
    }
}
